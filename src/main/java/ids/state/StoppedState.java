/*
 * Accepts start and destroy, the same pair InitializedState takes. Each is logged and forwarded to
 * the attached operation if present, and start carries its command along.
 */
package ids.state;

import app.ids.Logger;

import com.selbetix.ids.protocol.IdsCommand;

public class StoppedState extends IdsState {

	private Logger logger = new Logger("StoppedState");

	public StoppedState(String name) {
		super(name);
	}

	@Override
	public void runStart(IdsCommand command) {
		logger.info("runStart");
		if (getIdsStateOperation() != null) {
			getIdsStateOperation().runStart(command);
		}
	}

	@Override
	public void runDestroy() {
		logger.info("runDestroy");
		if (getIdsStateOperation() != null) {
			getIdsStateOperation().runDestroy();
		}
	}

}
