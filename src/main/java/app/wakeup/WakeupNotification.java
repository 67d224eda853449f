package app.wakeup;

import app.ids.Status2;

public class WakeupNotification extends Status2 {

	public static final int INITIALIZED = 1;
	public static final int DESTROYED = 2;
	public static final int ERROR = 3;
	public static final int STOPPED = 4;
	public static final int DETECTED = 5;

	public WakeupNotification(int id) {
		super(id);
	}

	public WakeupNotification(int id, Object data) {
		super(id, data);
	}
}
