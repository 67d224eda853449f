package tts;

import app.ids.Status2;

public class TtsEvent extends Status2 {
	/**
	 * The ERROR_ codes below reuse the values 1 and 2, the same as INITIALIZED and DESTROYED, so
	 * they form a separate set and must not be compared with status values.
	 */
	public static final int INITIALIZED = 1;		/// TextToSpeech Initialize
	public static final int DESTROYED = 2;			/// TextToSpeech destroy
	public static final int ERROR = 3;			/// TextToSpeech Error
	/**
	 * TtsEvent -> data(String)
	 */
	public static final int STARTED = 4;		/// speech on started
	public static final int STOPPED = 5;		/// speech on was interrupted
	public static final int COMPLETED = 6;		/// speech on completed

	/// initialize fail
	public static final int ERROR_INITIALIZE_FAIL = 1;
	/// data problem
	public static final int ERROR_DATA_PROBLEM = 2;

	public TtsEvent(int status) {
		super(status);
	}

	/**
	 * In the uses shown, data is the spoken text for STARTED and the status name otherwise.
	 */
	public TtsEvent(int status, Object data) {
		super(status, data);
	}

}
