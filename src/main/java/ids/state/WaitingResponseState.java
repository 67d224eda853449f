/*
 * Passes runStop, after logging it, to the attached operation when one exists; other commands keep
 * the base logging-only behavior.
 */
package ids.state;

import app.ids.Logger;

public class WaitingResponseState extends IdsState {

	private Logger logger = new Logger("WaitingResponseState");

	public WaitingResponseState(String name) {
		super(name);
	}

	@Override
	public void runStop() {
		logger.info("runStop");
		if (getIdsStateOperation() != null) {
			getIdsStateOperation().runStop();
		}
	}

}
