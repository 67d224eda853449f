package com.selbetix.ids.services.sms;

import app.ids.Logger;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.selbetix.ids.util.Preference;

public class CallBroadcastReceiver extends SmsBroadcastReceiver {

	private Logger logger = new Logger("CallBroadcastReceiver");

	private static final String PHONE_STATE_IN_USE = "phone_state_in_use";
	private static final String PHONE_STATE_ACTION = "android.intent.action.PHONE_STATE";

	static {
		Preference.set(PHONE_STATE_IN_USE, false);
	}

	public static synchronized boolean getPhoneInUse() {
		return Preference.getBoolean(PHONE_STATE_IN_USE);
	}

	public static synchronized void setPhoneInUse(boolean inUse) {
		Preference.set(PHONE_STATE_IN_USE, inUse);
	}

	@Override
	protected IntentFilter createIntentFilter() {

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(PHONE_STATE_ACTION);

		return intentFilter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		if (action.equals(PHONE_STATE_ACTION)) {
			String offHook = TelephonyManager.EXTRA_STATE_OFFHOOK;
			String ringing = TelephonyManager.EXTRA_STATE_RINGING;
			String idle    = TelephonyManager.EXTRA_STATE_IDLE;

			String phoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			if (phoneState.equals(offHook)) {
				logger.debug("EXTRA_STATE_OFFHOOK");
				setPhoneInUse(true);
			} else if (phoneState.equals(ringing)) {
				logger.debug("EXTRA_STATE_RINGING");
				setPhoneInUse(true);
			} else if (phoneState.equals(idle)) {
				logger.debug("EXTRA_STATE_IDLE");
				setPhoneInUse(false);
				Preference.set("use_in_calling", false);
			}
		}
	}
}
