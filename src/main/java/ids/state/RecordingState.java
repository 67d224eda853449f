/*
 * Accepts runStop and runStopRecognition, and no other state forwards the latter. Each is logged,
 * then passed to the attached operation when one is set.
 */
package ids.state;

import app.ids.Logger;

public class RecordingState extends IdsState {

	private Logger logger = new Logger("RecordingState");

	public RecordingState(String name) {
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
	public void runStopRecognition() {
		logger.info("runStopRecognition");
		if (getIdsStateOperation() != null) {
			getIdsStateOperation().runStopRecognition();
		}
	}

}
