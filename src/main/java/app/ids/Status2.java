/*
 * Mutable pair of an integer code, exposed as id through getId and setId, and an optional data
 * object that stays null when only the code is given.
 */
package app.ids;

public class Status2 {

	public static final int DEFAULT = -1;
	private int code;
	private Object data;
	
	public Status2(int id) {
		this.code = id;
	}
	
	public Status2(int id, Object data) {
		this.code = id;
		this.data = data;
	}
	
	public Object getData() {
		return data;
	}

	public int getId() {
		return code;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void setId(int id) {
		this.code = id;
	}
	
	@Override
	public String toString() {
		return "Status{" +
				"id=" + code +
				", data=" + data +
				'}';
	}
}
