package com.selbetix.ids.services.sms;

import app.ids.Logger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

public class SentSmsBroadcastReceiver extends SmsBroadcastReceiver {

	private Logger logger = new Logger("SentSmsBroadcastReceiver");

	private int partCount;
	private SentStatusListener listener;

	public static final String SMS_SENT = "SMS_SENT";

	public interface SentStatusListener {
		public void notification(String message);
	}

	private SentStatusListener getListener() {
		return listener;
	}

	private void notifyResult(String message) {

		--partCount;
		if (partCount > 0 && "message_sent_success".equals(message)) {
			if (getListener() != null) {
				getListener().notification("message_sent_success_cont");
			}
		} else {
			if (getListener() != null) {
				getListener().notification(message);
			}
		}
	}

	@Override
	protected IntentFilter createIntentFilter() {
		return new IntentFilter(SMS_SENT);
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		switch (getResultCode()) {
		case Activity.RESULT_OK:
			logger.debug("RESULT_OK");
			notifyResult("message_sent_success");
	        break;
	    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
			logger.debug("SMS_SENT:RESULT_ERROR_GENERIC_FAILURE");
			notifyResult("message_sent_fail");
	        break;
	    case SmsManager.RESULT_ERROR_NO_SERVICE:
			logger.debug("SMS_SENT:RESULT_ERROR_NO_SERVICE");
			notifyResult("message_sent_fail");
	        break;
	    case SmsManager.RESULT_ERROR_NULL_PDU:
			logger.debug("SMS_SENT:RESULT_ERROR_NULL_PDU");
			notifyResult("message_sent_fail");
	        break;
	    case SmsManager.RESULT_ERROR_RADIO_OFF:
			logger.debug("SMS_SENT:RESULT_ERROR_RADIO_OFF");
			notifyResult("message_sent_fail");
	        break;
		}
	}

	public void setListener(SentStatusListener listener) {
		this.listener = listener;
	}

	public void setMultiPartMessageCount(int count) {
		this.partCount = count;
	}
}
