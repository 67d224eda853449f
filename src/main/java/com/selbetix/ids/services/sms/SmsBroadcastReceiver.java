package com.selbetix.ids.services.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import app.ids.BaseTask;
import app.ids.ContactNameLookup;
import app.resourceids.ServiceContext;

public abstract class SmsBroadcastReceiver extends BroadcastReceiver {

	private boolean registered = false;

	private ServiceContext service;
	private SmsService.SmsServiceListener smsServiceListener;

	private ContactNameLookup contactResolver = new ContactNameLookup();

	protected abstract IntentFilter createIntentFilter();

	protected String resolveContactName(Context context, String phoneNumber) {
		return contactResolver.getContactName(context, phoneNumber);
	}

	protected Context getContext() {
		return service.getContext();
	}

	protected SmsService.SmsServiceListener getSmsServiceListener() {
		return this.smsServiceListener;
	}

	protected void sendEvent(BaseTask task) {
		service.sendEvent(task);
	}

	public void initialize(ServiceContext service) {
		this.service = service;
	}

	public void registerReceiver() {
		if (!registered) {
			registered = true;
			service.getContext().registerReceiver(this, createIntentFilter());
		}
	}

	public void setSmsServiceListener(SmsService.SmsServiceListener smsServiceListener) {
		this.smsServiceListener = smsServiceListener;
	}

	public void unregisterReceiver() {
		if (registered) {
			registered = false;
			service.getContext().unregisterReceiver(this);
		}
	}
}
