package com.selbetix.ids.services.sms;

import app.ids.BaseTask;
import app.ids.Logger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BaseBundle;
import android.telephony.SmsMessage;

import com.selbetix.ids.protocol.commands.data.SmsText;

import java.util.Calendar;

import app.resourceids.ServiceContext;
import app.notification.ServiceEventData;

public class ReceivedSmsBroadcastReceiver extends SmsBroadcastReceiver {

	private Logger logger = new Logger("ReceivedSmsBroadcastReceiver");

	private static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";

	@Override
	protected IntentFilter createIntentFilter() {
		return new IntentFilter(SMS_RECEIVED_ACTION);
	}

	private boolean isHiddenTagMessage(String messageBody) {

		String formatMessage = messageBody.toLowerCase();

		boolean hasHiddenTag = formatMessage.contains("[navi]");
		boolean containsPreviewUrl = messageBody.contains("http://share.example");

		if (hasHiddenTag && !containsPreviewUrl) {
			return true;
		} else {
			return false;
		}
	}

	private void processPdus(Intent intent) {
		BaseBundle intentExtra = intent.getExtras();

		if (intentExtra == null) {
			logger.debug("intentExtra is null");
		} else {

			Object[] smsList = new Object[0];
			try {
				smsList = (Object[]) intentExtra.get("pdus");
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (smsList == null) {
				logger.debug("smsList is null");

			} else {
				for (Object smsPdus : smsList) {
					SmsMessage sms = null;
					try {
						sms = SmsMessage.createFromPdu((byte[]) smsPdus);
						if (sms == null) {
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(sms.getTimestampMillis());

					SmsText smsText = new SmsText();
					smsText.setName(resolveContactName(getContext(), sms.getOriginatingAddress()));
					smsText.setPhoneNumber(sms.getOriginatingAddress());
					smsText.setBody(sms.getMessageBody());

					smsText.setHour(calendar.get(Calendar.HOUR));
					smsText.setMin(calendar.get(Calendar.MINUTE));
					smsText.setAm(calendar.get(Calendar.AM_PM));

					if (isHiddenTagMessage(smsText.getBody())) {
						break;
					}

					if (smsText.getBody().contains("http://share.example")) {
						String[] header = smsText.getBody().split("http");
						if (header.length > 1) {
							smsText.setLocation("http" + header[1]);
						}
					}

					if (smsText.getName() == null) {
						smsText.setName(smsText.getPhoneNumber());
						logger.error("sms doesn't have a sender name");
					}

					notifySms(smsText);
				}

				if (smsList.length == 0) {
					logger.debug("intentExtra is null");
				}
			}
		}
	}

	private void notifySms(SmsText smsText) {
		if (getSmsServiceListener() != null) {
			sendEvent(new SmsNotificationTask(new ServiceEventData(ServiceEventData.RECEIVED_SMS, smsText), getSmsServiceListener()));
		}
	}

	@Override
	public void initialize(ServiceContext service) {
		super.initialize(service);
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		logger.debug("getResultCode() : " + getResultCode());

		if (CallBroadcastReceiver.getPhoneInUse()) {
			logger.debug("ignore sms because of phone in use");
			return;
		}

		if (getResultCode() == Activity.RESULT_OK) {
			try {
				processPdus(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static class SmsNotificationTask extends BaseTask {

		private ServiceEventData event;
		private SmsService.SmsServiceListener listener;

		public SmsNotificationTask(ServiceEventData data, SmsService.SmsServiceListener listener) {
			this.event = data;
			this.listener = listener;
		}
		@Override
		public void run() {
			try {
				listener.onSmsServiceNotification(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
