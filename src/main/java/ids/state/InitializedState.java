/*
 * Accepts start and destroy, logging each and forwarding it to the attached operation; start
 * passes the original command on. Any other command falls to the logging-only defaults in
 * IdsState.
 */
package ids.state;

import app.ids.Logger;

import com.selbetix.ids.protocol.IdsCommand;

public class InitializedState extends IdsState {

	private Logger logger = new Logger("InitializedState");

	public InitializedState(String name) {
		super(name);
	}

	@Override
	public void runStart(IdsCommand command) {
		logger.info("start");
		if (getIdsStateOperation() != null) {
			getIdsStateOperation().runStart(command);
		}
	}

	@Override
	public void runDestroy() {
		logger.info("destroy");
		if (getIdsStateOperation() != null) {
			getIdsStateOperation().runDestroy();
		}
	}

}
