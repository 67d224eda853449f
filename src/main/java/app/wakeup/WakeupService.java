package app.wakeup;

import com.selbetix.ids.util.Preference;

import app.ids.BaseTask;
import app.ids.Logger;
import app.resourceids.ServiceContext;
import app.service.BaseController;
import app.speech.IntelloidWakeupAgent;

/**
 * Service 6: listens for the wake word while no dialogue runs. The engine is the Intelloid agent,
 * or the class named by custom_wakeup_class when use_custom_wakeup is set. While paused (the app
 * is in the background) startWakeup does nothing until resumeWakeup.
 */
public class WakeupService extends BaseController implements WakeupEngine.WakeupListener {

	private Logger logger = new Logger("WakeupService");

	private WakeupEngine engine;
	private WakeupListener listener;
	private boolean paused = false;

	public interface WakeupListener {
		void onWakeupServiceNotification(WakeupNotification notification);
	}

	public WakeupService() {
		engine = createEngine();
	}

	private WakeupEngine createEngine() {
		if (Preference.getBoolean("use_custom_wakeup")) {
			return (WakeupEngine) Preference.newInstanceWithKey("custom_wakeup_class");
		}
		return new IntelloidWakeupAgent();
	}

	@Override
	public void initialize(ServiceContext context) {
		super.initialize(context);
		logger.debug("initialize");
		engine.setNotificationListener(this);
		engine.initialize(getContext());
	}

	@Override
	public void destroy() {
		logger.debug("destroy");
		engine.destroy();
	}

	@Override
	public void onWakeupNotification(WakeupNotification notification) {
		logger.debug("onWakeupNotification : " + notification);
		postTask(new NotifyTask(notification, listener));
	}

	public void setNotificationListener(WakeupListener listener) {
		this.listener = listener;
	}

	public void startWakeup() {
		if (paused) {
			return;
		}
		engine.startWakeup();
	}

	public void stopWakeup() {
		engine.stopWakeup();
	}

	public void pauseWakeup() {
		paused = true;
		engine.stopWakeup();
	}

	public void resumeWakeup() {
		paused = false;
		engine.startWakeup();
	}

	private static class NotifyTask extends BaseTask {
		private WakeupNotification notification;
		private WakeupListener listener;

		NotifyTask(WakeupNotification notification, WakeupListener listener) {
			this.notification = notification;
			this.listener = listener;
		}

		@Override
		public void run() {
			try {
				if (listener != null) {
					listener.onWakeupServiceNotification(notification);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
