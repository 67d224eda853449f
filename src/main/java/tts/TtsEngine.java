/*
 * Contract for a pluggable speech engine that reports lifecycle and speech events to one
 * registered listener.
 */
package tts;

import android.content.Context;

public interface TtsEngine {
	public void destroy();
	public void initialize(Context ctx);
	public void setNotificationListener(TtsListener listener);
	public void startTextToSpeech(String text);
	public void stopTextToSpeech();

	public interface TtsListener {
		public void onTextToSpeechNotification(TtsEvent ttsEvent);
	}
}
