/*
 * Wraps one speech engine chosen from preferences and forwards start, stop and destroy to it.
 * During initialize it registers itself as the engine's listener before starting the engine. It
 * then posts each engine event as a task that hands the event to the service's own listener.
 */
package tts;

import app.ids.BaseTask;
import app.ids.Logger;
import com.selbetix.ids.util.Preference;
import app.resourceids.ServiceContext;
import app.service.BaseController;
import app.speech.GoogleTextToSpeech;

public class TtsService extends BaseController implements TtsEngine.TtsListener {
	private Logger logger = new Logger("TextToSpeechService");

	private TtsEngine engine;
	private ServiceListener listener;

	public interface ServiceListener {
		public void onTextToSpeechServiceNotification(TtsEvent ttsEvent);
	}

	public TtsService() {
		// The engine is picked only here, so later preference changes do not switch the engine of
		// this instance.
		engine = chooseEngine();
	}

	private TtsEngine createCustomEngine() {
		// The configured class is created by key and cast, so a non-null object that is not a
		// TtsEngine fails here with ClassCastException.
		return (TtsEngine)Preference.newInstanceWithKey("custom_text_to_speech_class");
	}

	private TtsEngine createBasicEngine() {
		return new GoogleTextToSpeech();
	}

	private TtsEngine createPlatformEngine() {
		return new PlatformTts();
	}

	// application TTS takes precedence over a custom engine; the basic engine is the fallback
	private TtsEngine chooseEngine() {
		if (isApplicationTtsEnabled()) {
			return createPlatformEngine();
		} else if (isCustomTtsEnabled()) {
			return createCustomEngine();
		} else {
			return createBasicEngine();
		}
	}

	private boolean isCustomTtsEnabled() {
		return Preference.getBoolean("use_custom_tts");
	}

	private boolean isApplicationTtsEnabled() {
		return Preference.getBoolean("use_application_tts");
	}

	@Override
	public void destroy() {
		logger.debug("destroy");
		engine.destroy();
	}

	@Override
	public void initialize(ServiceContext ctx) {
		super.initialize(ctx);
		logger.debug("initialize");
		// The listener must be set before engine.initialize, because PlatformTts reports
		// INITIALIZED synchronously from initialize and would otherwise find no listener.
		engine.setNotificationListener(this);
		engine.initialize(getContext());
	}

	@Override
	public void onTextToSpeechNotification(TtsEvent ttsEvent) {
		logger.debug("onTextToSpeechNotification : " + ttsEvent);
		// The task captures the listener at the moment the event arrives, so a listener set
		// afterwards does not get events that were already posted.
		postTask(new NotifyTask(ttsEvent, listener));
	}

	private static class NotifyTask extends BaseTask {
		private TtsEvent event;
		private ServiceListener listener;

		public NotifyTask(TtsEvent event, ServiceListener listener) {
			this.event = event;
			this.listener = listener;
		}

		@Override
		public void run() {
			try {
				listener.onTextToSpeechServiceNotification(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setNotificationListener(ServiceListener listener) {
		this.listener = listener;
	}

	public void startTextToSpeech(String text) {
		logger.debug("startTextToSpeech");
		engine.startTextToSpeech(text);
	}

	public void stopTextToSpeech() {
		logger.debug("stopTextToSpeech");
		engine.stopTextToSpeech();
	}
}
