package app.resourceids;

import com.selbetix.ids.protocol.IdsCommand;

import java.util.List;

import app.ids2.CommandError2;
import app.ids2.IdsContextHolder;

/**
 * The voice assistant engine as the app sees it (DefaultIdsManager). initialize builds the
 * services from the holder's context, app controller and controller container; start opens a
 * dialogue, optionally with a first command; the listener hears the engine's state changes.
 */
public interface IdsEngine {

	void destroy();

	int getWakeUpMode();

	void initialize(IdsContextHolder contextHolder);

	void pause();

	void resume();

	void sendCommand(IdsCommand command);

	void sendCommand(List<IdsCommand> commands);

	void setIdsListener(IdsListener listener);

	void setWakeUpMode(int mode);

	void start();

	void start(IdsCommand command);

	void stop();

	void stop(IdsCommand command);

	void stopRecognition();

	void stopTts();

	/**
	 * Called on the thread that changed the state, not necessarily the main thread.
	 */
	interface IdsListener {

		void onIdsInitialized();

		void onIdsDestroyed();

		void onIdsStarted();

		void onIdsStartedByWakeup();

		void onIdsUpdateStatus();

		void onIdsStopped();

		void onIdsRecording();

		void onIdsWaiting();

		void onIdsTtsPlaying();

		void onIdsError(CommandError2 error);
	}
}
