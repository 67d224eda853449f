/*
 * Only runStop is accepted here. It is logged, then handed to the attached operation when present,
 * while other commands just log.
 */
package ids.state;

import app.ids.Logger;

public class RecognitionDoneState extends IdsState {

	private Logger logger = new Logger("RecognitionDoneState");

	public RecognitionDoneState(String name) {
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
