/*
 * Accepts only runStop, which is logged and then forwarded to the attached operation if one is
 * set; other commands only log.
 */
package ids.state;

import app.ids.Logger;

public class ReceivedResponseState extends IdsState {

	private Logger logger = new Logger("ReceivedResponseState");

	public ReceivedResponseState(String name) {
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
