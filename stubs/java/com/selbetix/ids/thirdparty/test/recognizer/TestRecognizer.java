// Stand-in for the speech recognition engine (app.speech.GoogleSpeechRecognizer, Android's
// SpeechRecognizer). Used when the preference use_custom_recognizer is true: the app creates this
// class by the name in custom_recognizer_class.
// Each recognition "hears" the next utterance of the list in the preference
// recognition_test_set_object (List<String>): it reports started, ready, begin and end of speech
// and the utterance as the result, on its own thread, and logs it as recognition_result_log. When
// the list is used up or missing it reports the no-match error.
package com.selbetix.ids.thirdparty.test.recognizer;

import android.content.Context;

import com.selbetix.ids.protocol.commands.data.RecognitionResult;
import com.selbetix.ids.util.Preference;

import java.util.ArrayList;
import java.util.List;

import app.event.loop.EventLoop;
import app.ids.BaseTask;
import app.recognizer.RecognizerEvent;
import app.recognizer.SpeechRecognizer2;
import app.resourceids.ServiceContext;

public class TestRecognizer implements SpeechRecognizer2 {

    private EventLoop thread;
    private RecognizerListener listener;
    private int next = 0;

    @Override
    public void initialize(Context context) {
        if (thread == null) {
            thread = ServiceContext.getNewThread("TestRecognizer");
            thread.start();
        }
    }

    @Override
    public void destroy() {
        if (thread != null) {
            thread.end();
            thread = null;
        }
    }

    @Override
    public void setIdsNotificationListener(RecognizerListener listener) {
        this.listener = listener;
    }

    @Override
    public void startRecognition() {
        if (thread == null) {
            return;
        }
        final String utterance = nextUtterance();
        thread.postEvent(new BaseTask() {
            @Override
            public void run() {
                notifyEvent(RecognizerEvent.STARTED, null);
                notifyEvent(RecognizerEvent.READY_FOR_SPEECH, null);
                if (utterance == null) {
                    notifyEvent(RecognizerEvent.ERROR, RecognizerEvent.ERROR_NO_MATCH);
                    return;
                }
                notifyEvent(RecognizerEvent.BEGIN_OF_SPEECH, null);
                notifyEvent(RecognizerEvent.END_OF_SPEECH, null);
                List<RecognitionResult> log = new ArrayList<RecognitionResult>();
                log.add(new RecognitionResult(utterance, 1.0f));
                Preference.set(Preference.RECOGNITION_RESULT_LOG, log);
                notifyEvent(RecognizerEvent.RESULT, utterance);
            }
        });
    }

    @Override
    public void stopRecognition() {
        notifyEvent(RecognizerEvent.STOPPED, null);
    }

    @Override
    public void pauseRecognition() {
        notifyEvent(RecognizerEvent.PAUSED, null);
    }

    @Override
    public void cancel() {
        notifyEvent(RecognizerEvent.CANCELED, null);
    }

    private synchronized String nextUtterance() {
        List<String> utterances = Preference.getObject(Preference.RECOGNITION_TEST_SET_OBJECT);
        if (utterances == null || next >= utterances.size()) {
            return null;
        }
        return utterances.get(next++);
    }

    private void notifyEvent(int id, Object data) {
        if (listener != null) {
            listener.onRecognizerNotification(new RecognizerEvent(id, data));
        }
    }
}
