/*
 * A task run on the test engine's loop that reports COMPLETED to the given listener; the text
 * argument is not kept.
 */
package com.selbetix.ids.thirdparty.test.tts;

import app.ids.BaseTask;

import tts.TtsEngine;
import tts.TtsEvent;

public class TestTextToSpeechEvent extends  BaseTask{
    private TtsEngine.TtsListener notificationListener;

    public TestTextToSpeechEvent(String text, TtsEngine.TtsListener listener) {
        notificationListener = listener;
    }

    @Override
    public void run() {
        notificationListener.onTextToSpeechNotification(new TtsEvent(TtsEvent.COMPLETED));
    }
}
