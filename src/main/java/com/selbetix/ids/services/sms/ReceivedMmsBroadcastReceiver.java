package com.selbetix.ids.services.sms;

import app.ids.BaseTask;
import app.ids.Logger;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.selbetix.ids.protocol.commands.data.SmsText;

import java.text.MessageFormat;
import java.util.Calendar;

import app.notification.ServiceEventData;

public class ReceivedMmsBroadcastReceiver extends SmsBroadcastReceiver {

	private Logger logger = new Logger("ReceivedMmsBroadcastReceiver");

	private Context context;

	private static final String ACTION_MMS_RECEIVED = "android.provider.Telephony.WAP_PUSH_RECEIVED";
	private static final String MMS_DATA_TYPE = "application/vnd.wap.mms-message";
	private static final int MMS_WAITING_TIME = 3000;

	private void queryLastMms() {
		ContentResolver resolver = context.getContentResolver();

		String[] projection = new String[] {
				"_id",
				"ct_t"
		};

		Cursor cursor = resolver.query(Uri.parse("content://mms"), projection, null, null, "_id desc limit 1");

		if (cursor == null) {
			logger.debug("mms last cursor is null");
			return;
		}

		if (cursor.getCount() == 0) {
			cursor.close();
			logger.debug("message not found");
			return;
		}

		cursor.moveToFirst();
		String mmsId = cursor.getString(cursor.getColumnIndex("_id"));
		String mmsType = cursor.getString(cursor.getColumnIndex("ct_t"));

		cursor.close();

		logger.debug("MMS Type : " + mmsType);

		SmsText mmsInfo = queryMmsSender(mmsId);
		String messageBody = queryMmsText(mmsId, mmsType);

		if (mmsInfo == null) {
			logger.debug("MMS Info is null");
			return;
		}

		if (messageBody == null || !messageBody.contains("http://share.example")) {
			notifyMmsError(mmsInfo.getName());
		} else {
			mmsInfo.setBody(messageBody);

			String[] header = mmsInfo.getBody().split("http");
			if (header.length > 1) {
				mmsInfo.setLocation("http" + header[1]);
			}

			notifyMmsText(mmsInfo);
		}
	}

	private SmsText queryMmsSender(String mmsId) {

		String[] projection = new String[] {
				"address"
		};

		String mmsRecipientUri = "content://mms/{0}/addr";
		String mmsRecipientSelection = "msg_id = ? and type = 137";
		String mmsRecipientSortOrder = "_id asc limit 1";

		Uri uri = Uri.parse(MessageFormat.format(mmsRecipientUri, mmsId));
		String[] selectionArgs = new String[] {
				mmsId
		};

		Cursor cursor = context.getContentResolver().query(uri, projection, mmsRecipientSelection, selectionArgs, mmsRecipientSortOrder);

		if (cursor == null) {
			logger.debug("mms cursor is null");
			return null;
		}

		if (cursor.getCount() == 0) {
			cursor.close();
			logger.debug("message not found");
			return null;
		}

		cursor.moveToFirst();

		String phoneNumber = cursor.getString(cursor.getColumnIndex("address"));
		cursor.close();

		String name = null;
		if (phoneNumber != null) {
			name = resolveContactName(context, phoneNumber);
		}

		if (name == null) {
			name = phoneNumber;
		}

		SmsText smsText = new SmsText();
		smsText.setName(name);
		smsText.setPhoneNumber(phoneNumber);

		Calendar calendar = Calendar.getInstance();

		try {
			calendar.setTimeInMillis(cursor.getLong(2));
		} catch (Exception e) {
			calendar.setTimeInMillis(System.currentTimeMillis());
		}

		smsText.setHour(calendar.get(Calendar.HOUR));
		smsText.setMin(calendar.get(Calendar.MINUTE));
		smsText.setAm(calendar.get(Calendar.AM_PM));

		logger.debug("MMS : " + smsText);

		return smsText;
	}

	private String queryMmsText(String mmsId, String mmsType) {

		String messageBody = null;
		String mmsWhere = "mid=" + mmsId;
		Uri uri = Uri.parse("content://mms/part");
		if (mmsType == null || !mmsType.startsWith("application/vnd.wap.multipart")) {
			logger.debug("mmsType is invalid");
			return null;
		}

		Cursor cursor = context.getContentResolver().query(uri, null, mmsWhere, null, null);

		if (cursor == null) {
			logger.debug("multipart cursor is null");
			return null;
		}

		if (cursor.moveToFirst()) {
			do {
				String type = cursor.getString(cursor.getColumnIndex("ct"));
				if ("text/plain".equals(type)) {
					messageBody = cursor.getString(cursor.getColumnIndex("text"));
					if (messageBody == null) {
						logger.debug("messageBody is null");
					} else {
						logger.debug("messageBody : " + messageBody);
						if (messageBody.length() > 0) {
							break;
						}
					}
				}
			} while (cursor.moveToNext());

			cursor.close();

			if (messageBody == null || messageBody.length() == 0) {
				return null;
			}
		} else {
			cursor.close();
			return null;
		}

		return messageBody;
	}

	private void notifyMmsError(final String name) {
		if (getSmsServiceListener() != null) {
			sendEvent(new SmsNotificationTask(new ServiceEventData(ServiceEventData.RECEIVED_MMS, name), getSmsServiceListener()));
		}
	}

	private void notifyMmsText(SmsText smsText) {
		if (getSmsServiceListener() != null) {
			sendEvent(new SmsNotificationTask(new ServiceEventData(ServiceEventData.RECEIVED_SMS, smsText), getSmsServiceListener()));
		}
	}

	@Override
	protected IntentFilter createIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();

		try {
			intentFilter.addAction(ACTION_MMS_RECEIVED);
			intentFilter.addDataType(MMS_DATA_TYPE);
		} catch (IntentFilter.MalformedMimeTypeException e) {
			e.printStackTrace();
		}

		return intentFilter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		this.context = context;

		if (CallBroadcastReceiver.getPhoneInUse()) {
			logger.debug("ignore sms because of phone in use");
			return;
		}

		String action = intent.getAction();
		String type = intent.getType();

		if (action.equals(ACTION_MMS_RECEIVED) && type.equals(MMS_DATA_TYPE)) {
			Handler handler = new Handler(context.getMainLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					queryLastMms();
				}
			}, MMS_WAITING_TIME);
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
