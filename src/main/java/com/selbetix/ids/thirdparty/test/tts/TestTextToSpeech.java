/*
 * A text-to-speech engine that produces no audio: each request reports STARTED at once on the
 * caller's thread and COMPLETED later from its own event loop. `setNotificationListener` must be
 * called before `initialize`, `startTextToSpeech` or `destroy`, which all notify the listener. The
 * loop is started in `initialize` and ended in `destroy`.
 */
package com.selbetix.ids.thirdparty.test.tts;

import app.event.loop.EventLoop;
import app.ids.Logger;

import android.content.Context;

import app.resourceids.ServiceContext;
import tts.TtsEngine;
import tts.TtsEvent;

public class TestTextToSpeech implements TtsEngine {
    private Logger logger = new Logger("TestTextToSpeech");

    /**
     * Created with the instance but only started in `initialize`; events posted before that wait
     * on or miss the loop, depending on `EventLoop`.
     */
    private EventLoop textToSpeechThread = ServiceContext.getNewThread("TestTextToSpeech");
    private TtsListener notificationListener;

    @Override
    public void destroy() {
        logger.d("destroy");
        notificationListener.onTextToSpeechNotification(new TtsEvent(TtsEvent.DESTROYED));
        textToSpeechThread.end();
    }

    @Override
    public void initialize(Context context) {
        logger.d("initialize");
        textToSpeechThread.start();
        notificationListener.onTextToSpeechNotification(new TtsEvent(TtsEvent.INITIALIZED));
    }

    @Override
    public void setNotificationListener(TtsListener listener) {
        notificationListener = listener;
    }

    @Override
    public void startTextToSpeech(String text) {
        logger.d("startTextToSpeech");
        // STARTED is sent synchronously before COMPLETED is queued, so listeners always see them
        // in that order.
        notificationListener.onTextToSpeechNotification(new TtsEvent(TtsEvent.STARTED, text));
        textToSpeechThread.postEvent(new TestTextToSpeechEvent(text, notificationListener));
    }

    @Override
    public void stopTextToSpeech() {
        logger.d("stopTextToSpeech");
    }

}
