/*
 * Wraps a native voice-trigger engine, loaded through JNI, behind the wakeup engine interface.
 * initialize reads sensitivity and mode from preferences and builds the engine. startWakeup and
 * stopWakeup start and stop listening, and destroy stops and frees the engine. Each state change
 * is also written to the "wakeup_status" preference. Results arrive through resultHandler, which
 * stops listening on any non-error result and notifies the listener only for scores of one or
 * more.
 */
package app.speech;

import android.content.Context;
import android.os.Message;

import com.intelloid.itldvoicetouch_api.ITLDVoiceTouch;
import com.selbetix.ids.util.Preference;

import app.ids.Logger;
import app.wakeup.WakeupEngine;
import app.wakeup.WakeupNotification;

public class IntelloidWakeupAgent implements WakeupEngine {

	private static final String WAKEUP_STATUS_INITIALIZED	= "initialized";
	private static final String WAKEUP_STATUS_ACTIVATED		= "activated";
	private static final String WAKEUP_STATUS_INACTIVATED	= "inactivated";
	private static final String WAKEUP_STATUS_DESTROYED		= "destroyed";
	
	static {
		// Runs once when the class loads, so a missing native library fails here, before any
		// engine is built.
		System.loadLibrary("itld_voicetouch_api-jni");
	}

	private Logger log = new Logger("IntelloidWakeUp");
	private Context context;
	private WakeupListener listener;

	private ITLDVoiceTouch voiceTouch = null;
	private int mode = 0;
	private int sensitivity = 0;
	private int level = 0;
	
	private ITLDVoiceTouch.OnResultListener resultHandler = new ITLDVoiceTouch.OnResultListener() {

		// The four negative codes are only logged and leave the engine running. Any other code
		// stops the trigger first, so a code of 0 stops listening without notifying, and
		// startWakeup must be called again to resume.
		@Override
		public void onResult(Message msg) {
			// negative codes are errors, anything else is a trigger score
			switch (msg.what) {
				case -4 :
					log.debug("RESULT_ERROR_ARGUMENT");
					break;
				case -3 :
					log.debug("RESULT_ERROR_JNI");
					break;
				case -2 :
					log.debug("RESULT_ERROR_AUDIO");
					break;
				case -1 :
					log.debug("RESULT_TIME_OUT");
					break;
				default :
					stopVoiceTrigger();
					log.debug("Score: " + (String) msg.obj);
					if (msg.what >= 1) {
						listener.onWakeupNotification(new WakeupNotification(WakeupNotification.DETECTED));
					}
					break;
			}
		}
		
	};
	
	/**
	 * This must run after sensitivity is set, because the engine takes it at construction. level
	 * is never changed from 0 in this class.
	 */
	private void createEngine() {
		log.debug("wakeup sensitivity : " + sensitivity);

		mode = Preference.getInt("set_wake_up_mode");

		voiceTouch = new ITLDVoiceTouch(mode, sensitivity, level, resultHandler);

		setWakeupStatus(WAKEUP_STATUS_INITIALIZED);
	}
	
	private void releaseEngine() {
		// Makes repeated destroy calls harmless.
		if (voiceTouch == null) {
			return;
		}

		// The status is written before stopping, so it reads destroyed even if stop or release
		// throws.
		setWakeupStatus(WAKEUP_STATUS_DESTROYED);

		try {
			voiceTouch.stop();
			voiceTouch.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Clearing the reference turns later start and stop calls into no-ops until initialize
		// builds a new engine.
		voiceTouch = null;
	}

	private void startVoiceTrigger() {
		if (voiceTouch == null) return;

		log.debug("startVoiceTrigger");
		
		setWakeupStatus(WAKEUP_STATUS_ACTIVATED);
		
		try {
			voiceTouch.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void stopVoiceTrigger() {
		if (voiceTouch == null) return;

		log.debug("stopVoiceTrigger");
		
		setWakeupStatus(WAKEUP_STATUS_INACTIVATED);

		try {
			voiceTouch.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setWakeupStatus(String status) {
		Preference.set("wakeup_status", status);
	}
	
	@Override
	public void destroy() {
		releaseEngine();
	}

	@Override
	public void initialize(Context context) {
		this.context = context;
		// Sensitivity is read here, before createEngine, while mode is read inside createEngine.
		sensitivity = Preference.getInt("wakeup_sensitivity");
		
		createEngine();
	}

	@Override
	public void setNotificationListener(WakeupListener listener) {
		this.listener = listener;
	}

	@Override
	public void startWakeup() {
		startVoiceTrigger();
	}

	@Override
	public void stopWakeup() {
		stopVoiceTrigger();
	}

}
