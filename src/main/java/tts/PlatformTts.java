package tts;

import android.content.Context;

/**
 * Engine that does no speaking itself; it only reports its lifecycle and started texts to the listener.
 */
public class PlatformTts implements TtsEngine{
	/**
	 * Stays null until setNotificationListener is called; until then every notification is dropped
	 * without any error.
	 */
	private TtsListener listener;

	@Override
	public void destroy() {
		if (listener != null) {
			listener.onTextToSpeechNotification(new TtsEvent(TtsEvent.DESTROYED, "DESTROYED"));
		}
	}

	@Override
	public void initialize(Context ctx) {
		if (listener != null) {
			listener.onTextToSpeechNotification(new TtsEvent(TtsEvent.INITIALIZED, "INITIALIZED"));
		}
	}

	@Override
	public void setNotificationListener(TtsListener listener) {
		this.listener = listener;
	}

	/**
	 * The text goes out unchanged as the event data, even when it is null or empty.
	 */
	@Override
	public void startTextToSpeech(String text) {
		if (listener != null) {
			listener.onTextToSpeechNotification(new TtsEvent(TtsEvent.STARTED, text));
		}
	}

	/**
	 * This engine never sends STOPPED or COMPLETED events.
	 */
	@Override
	public void stopTextToSpeech() {
		// nothing to stop
	}
}
