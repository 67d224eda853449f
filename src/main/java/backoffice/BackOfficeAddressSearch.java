/*
 * Carries one address search record as a mutable bean: every field has a plain getter and setter
 * with no checks, and toString joins all nine fields into one line for logging. Nothing is derived
 * or shared, so the setters may be called in any order.
 */
package backoffice;

public class BackOfficeAddressSearch {

	/**
	 * The int and byte fields default to 0, so toString cannot tell an unset field from one set to
	 * zero.
	 */
	private int eventCode;
	/**
	 * The only reference field; it stays null until set, and toString then prints the word null.
	 */
	private String adminCode;
	private byte settingSan;
	private int juBunji;
	private int buBunji;
	/**
	 * toString prints this field and curLatitude under the shorter labels longitude and latitude.
	 */
	private int curLongitude;
	private int curLatitude;
	private int resultCode;
	private int clickTime;
	
	public String getAdminCode() {
		return adminCode;
	}
	public int getBuBunji() {
		return buBunji;
	}
	public int getClickTime() {
		return clickTime;
	}
	public int getCurLatitude() {
		return curLatitude;
	}
	public int getCurLongitude() {
		return curLongitude;
	}
	public int getEventCode() {
		return eventCode;
	}
	public int getJuBunji() {
		return juBunji;
	}
	public int getResultCode() {
		return resultCode;
	}
	public byte getSettingSan() {
		return settingSan;
	}
	
	public void setAdminCode(String adminCode) {
		this.adminCode = adminCode;
	}
	public void setBuBunji(int buBunji) {
		this.buBunji = buBunji;
	}
	public void setClickTime(int clickTime) {
		this.clickTime = clickTime;
	}
	public void setCurLatitude(int curLatitude) {
		this.curLatitude = curLatitude;
	}
	public void setCurLongitude(int curLongitude) {
		this.curLongitude = curLongitude;
	}
	public void setEventCode(int eventCode) {
		this.eventCode = eventCode;
	}
	public void setJuBunji(int juBunji) {
		this.juBunji = juBunji;
	}
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
	public void setSettingSan(byte settingSan) {
		this.settingSan = settingSan;
	}
	@Override
	public String toString() {
		return "BackOfficeAddressSearch [eventCode=" + eventCode + ", adminCode=" + adminCode + ", settingSan="
				+ settingSan + ", juBunji=" + juBunji + ", buBunji=" + buBunji + ", longitude=" + curLongitude
				+ ", latitude=" + curLatitude + ", resultCode=" + resultCode + ", clickTime=" + clickTime + "]";
	}	
}
