/*
 * Wraps Android TextToSpeech for Korean speech and reports its lifecycle as TtsEvent notifications
 * to the listener given to setNotificationListener. That listener must be set before initialize,
 * because onInit reports through it. initialize creates the engine with this object as both the
 * init listener and the utterance-completed listener, and onInit then selects the language.
 * startTextToSpeech posts speaking to the main looper, while stopTextToSpeech and destroy act on
 * the calling thread.
 */
package app.speech;

import android.content.Context;
import android.os.Handler;
import android.speech.tts.TextToSpeech;

import app.ids.Logger;
import tts.TtsEngine;
import tts.TtsEvent;

import java.util.HashMap;
import java.util.Locale;

public class GoogleTextToSpeech implements TtsEngine,
		TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {

	private TextToSpeech textToSpeech;
	private Context context;
	private Handler handler;
	private Logger log;
	private TtsEngine.TtsListener notificationListener;

	public GoogleTextToSpeech() {
		super();
		this.log = new Logger("GoogleTextToSpeech");
	}

	private Context getContext() {
		return this.context;
	}

	private TextToSpeech.OnInitListener getInitListener() {
		return this;
	}

	private TextToSpeech.OnUtteranceCompletedListener getUtteranceListener() {
		return this;
	}

	private void notifyStatus(int status) {
		notifyTtsEvent(status, null);
	}

	private void notifyTtsEvent(int eventcode, Object message) {
		this.notificationListener.onTextToSpeechNotification(
				new TtsEvent(eventcode, message));
	}

	@Override
	public void destroy() {
		log.debug("destroy");

		if (this.textToSpeech != null) {
			this.textToSpeech.shutdown();
			this.textToSpeech = null;
			notifyStatus(TtsEvent.DESTROYED);
		}
	}

	@Override
	public void initialize(Context context) {
		log.debug("initialize");

		this.context = context;
		this.handler = new Handler(context.getMainLooper());

		// The engine is created only once per lifecycle. Since destroy shuts it down and clears the field,
		// initialize after destroy creates a new engine.
		if (this.textToSpeech == null) {
			this.textToSpeech = new TextToSpeech(getContext(), getInitListener());
			this.textToSpeech.setOnUtteranceCompletedListener(getUtteranceListener());
		}
	}

	@Override
	public void onInit(int status) {
		// Only LANG_MISSING_DATA and LANG_NOT_SUPPORTED count as failure. Any other setLanguage
		// result, such as an available country variant, reports INITIALIZED.
		if (status == TextToSpeech.SUCCESS) {
			int result = this.textToSpeech.setLanguage(Locale.KOREAN);

			if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
				log.debug("Language is not supported");
				notifyTtsEvent(TtsEvent.ERROR, Integer.valueOf(TtsEvent.ERROR_DATA_PROBLEM));
			} else {
				log.debug("Initialized!");
				notifyStatus(TtsEvent.INITIALIZED);
			}

		} else {
			log.debug("Initialization Failed!");
			notifyTtsEvent(TtsEvent.ERROR, Integer.valueOf(TtsEvent.ERROR_INITIALIZE_FAIL));
		}
	}

	@Override
	public void onUtteranceCompleted(String utteranceId) {
		log.debug("onUtteranceCompleted!");
		notifyStatus(TtsEvent.COMPLETED);
	}

	@Override
	public void setNotificationListener(TtsEngine.TtsListener notificationListener) {
		this.notificationListener = notificationListener;
	}

	/**
	 * Requires initialize first, since the handler is created there.
	 */
	@Override
	public void startTextToSpeech(String text) {
		log.debug("startTextToSpeech");
		this.handler.post(new SpeakTask(text));
	}

	@Override
	public void stopTextToSpeech() {
		log.debug("stopTextToSpeech");

		// Stops immediately on the calling thread, so a SpeakTask still queued in the handler will
		// speak afterwards.
		if (this.textToSpeech != null) {
			this.textToSpeech.stop();
			notifyStatus(TtsEvent.STOPPED);
		}
	}

	private class SpeakTask implements Runnable {
		private String text;

		public SpeakTask(String text) {
			this.text = text;
		}

		@Override
		public void run() {
			HashMap<String, String> params = new HashMap<>();
			// The engine reports completion only for utterances with an id, so
			// onUtteranceCompleted depends on this entry.
			params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "ids_tts_id");

			log.debug("Started!");

			// Text posted after destroy is dropped without an event.
			if (textToSpeech == null) {
				return;
			}

			// QUEUE_FLUSH drops whatever is playing or queued. STARTED is sent once the text has
			// been handed to the engine, not when audio begins.
			textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, params);
			notifyTtsEvent(TtsEvent.STARTED, text);
		}
	}
}
