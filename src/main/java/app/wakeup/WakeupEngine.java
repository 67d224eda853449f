package app.wakeup;

import android.content.Context;

/**
 * A wake-word detector (IntelloidWakeupAgent, or the class named by custom_wakeup_class). It
 * reports a detected wake word as WakeupNotification.DETECTED and a failure as ERROR with an
 * Integer code.
 */
public interface WakeupEngine {

	void destroy();

	void initialize(Context context);

	void setNotificationListener(WakeupListener listener);

	void startWakeup();

	void stopWakeup();

	interface WakeupListener {

		void onWakeupNotification(WakeupNotification notification);
	}
}
