/*
 * Forwards only runStop to the attached operation, after logging, when one is set; other commands
 * fall to the base defaults.
 */
package ids.state;

import app.ids.Logger;

public class StartedState extends IdsState {

	private Logger logger = new Logger("StartedState");

	public StartedState(String name) {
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
