/*
 * Speech recognizer events as Status2 objects carrying an int id and optional data. The first set
 * of constants are event ids; the second set are error codes.
 */
package app.recognizer;

import app.ids.Status2;

/**
 * State class defined for the speech recognizer.
 */
public class RecognizerEvent extends Status2 {

    public final static int INITIALIZED = 1;
    public final static int DESTROYED = 2;

    public final static int STARTED = 3;
    public final static int STOPPED = 4;

    public final static int ERROR = 5;
    public final static int READY_FOR_SPEECH = 6;
    public final static int BEGIN_OF_SPEECH = 7;
    public final static int END_OF_SPEECH = 8;

    public final static int PAUSED = 9;
    public final static int CANCELED = 10;

    public final static int RESULT = 11;
    public final static int CHANGED_RMS = 12;
    public final static int PARTIAL_RESULT = 13;

    /**
     * Error codes reuse the numbers 1 to 7 of the event ids but form a separate set. They travel
     * as the Integer data of an ERROR event, never as an id.
     */
    public final static int ERROR_NETWORK_TIMEOUT = 1;
    public final static int ERROR_NETWORK = 2;
    public final static int ERROR_AUDIO = 3;
    public final static int ERROR_SERVER = 4;
    public final static int ERROR_CLIENT = 5;
    public final static int ERROR_SPEECH_TIMEOUT = 6;
    public final static int ERROR_NO_MATCH = 7;

    public RecognizerEvent(int id, Object data) {
        super(id, data);
    }

    public RecognizerEvent(int id) {
        super(id);
    }
}
