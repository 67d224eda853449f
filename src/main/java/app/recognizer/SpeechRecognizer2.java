/*
 * Contract for a speech engine that the service drives through start, stop, pause, cancel and
 * lifecycle calls, with events returned through the nested RecognizerListener.
 */
package app.recognizer;

import android.content.Context;

/**
 * Interface class that defines the speech recognizer.
 */
public interface SpeechRecognizer2 {

    void cancel();

    void startRecognition();

    void stopRecognition();

    void pauseRecognition();

    void initialize(Context context);

    void destroy();

    void setIdsNotificationListener(RecognizerListener listener);

    interface RecognizerListener {
        public void onRecognizerNotification(RecognizerEvent notification);
    }
}
