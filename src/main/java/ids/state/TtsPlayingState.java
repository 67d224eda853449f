/*
 * Accepts runStop and runStopTts, and is the only state forwarding runStopTts, so a stop-TTS
 * request in any other state is only logged.
 */
package ids.state;

import app.ids.Logger;

public class TtsPlayingState extends IdsState {

	private Logger logger = new Logger("TtsPlayingState");

	public TtsPlayingState(String name) {
		super(name);
	}

	@Override
	public void runStop() {
		logger.info("runStop");
		if (getIdsStateOperation() != null) {
			getIdsStateOperation().runStop();
		}
	}

	@Override
	public void runStopTts() {
		logger.info("runStopTts");
		if (getIdsStateOperation() != null) {
			getIdsStateOperation().runStopTts();
		}
	}

}
