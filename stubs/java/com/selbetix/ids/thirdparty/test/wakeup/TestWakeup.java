// Stand-in for the wake-word engine (app.speech.IntelloidWakeupAgent over the Intelloid
// voice-touch library). Used when the preference use_custom_wakeup is true: the app creates this
// class by the name in custom_wakeup_class. It hears no audio: wakeUp() plays the part of a spoken
// wake word and is reported only while listening (between startWakeup and stopWakeup).
package com.selbetix.ids.thirdparty.test.wakeup;

import android.content.Context;

import com.selbetix.ids.util.Preference;

import app.wakeup.WakeupEngine;
import app.wakeup.WakeupNotification;

public class TestWakeup implements WakeupEngine {

    private WakeupListener listener;
    private boolean listening = false;

    @Override
    public void initialize(Context context) {
        Preference.set(Preference.WAKEUP_STATUS, "initialized");
    }

    @Override
    public void destroy() {
        listening = false;
        Preference.set(Preference.WAKEUP_STATUS, "destroyed");
    }

    @Override
    public void setNotificationListener(WakeupListener listener) {
        this.listener = listener;
    }

    @Override
    public void startWakeup() {
        listening = true;
        Preference.set(Preference.WAKEUP_STATUS, "activated");
    }

    @Override
    public void stopWakeup() {
        listening = false;
        Preference.set(Preference.WAKEUP_STATUS, "inactivated");
    }

    public boolean isListening() {
        return listening;
    }

    public void wakeUp() {
        if (listening && listener != null) {
            listening = false;
            listener.onWakeupNotification(new WakeupNotification(WakeupNotification.DETECTED));
        }
    }
}
