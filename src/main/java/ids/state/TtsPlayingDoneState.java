/*
 * runStop is the one command forwarded here, after logging, provided an operation is attached; the
 * rest only log.
 */
package ids.state;

import app.ids.Logger;

public class TtsPlayingDoneState extends IdsState {

	private Logger logger = new Logger("TtsPlayingDone");

	public TtsPlayingDoneState(String name) {
		super(name);
	}

	@Override
	public void runStop() {
		logger.info("stop");
		if (getIdsStateOperation() != null) {
			getIdsStateOperation().runStop();
		}
	}

}
