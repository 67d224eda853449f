/*
 * Accepts only runInitialize, logging it and passing it to the attached operation when one is set.
 */
package ids.state;

import app.ids.Logger;

public class IdleState extends IdsState {

	private Logger logger = new Logger("IdleState");

	public IdleState(String name) {
		super(name);
	}

	@Override
	public void runInitialize() {
		logger.info("runInitialize");
		if (getIdsStateOperation() != null) {
			getIdsStateOperation().runInitialize();
		}
	}

}
