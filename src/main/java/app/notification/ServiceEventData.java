package app.notification;

import app.ids.Status2;

/**
 * Event from the SMS service's receivers: id 1 is a received SMS (data SmsText), id 2 a received
 * MMS (data: the sender's name).
 */
public class ServiceEventData extends Status2 {

	public static final int RECEIVED_SMS = 1;
	public static final int RECEIVED_MMS = 2;

	public ServiceEventData(int id) {
		super(id);
	}

	public ServiceEventData(int id, Object data) {
		super(id, data);
	}
}
