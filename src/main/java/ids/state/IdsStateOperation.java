/*
 * Six commands implemented by StateManager, by every IdsState, and by the operation the states
 * forward to.
 */
package ids.state;

import com.selbetix.ids.protocol.IdsCommand;

public interface IdsStateOperation {

	void runDestroy();

	void runInitialize();

	void runStart(IdsCommand command);

	void runStop();

	void runStopRecognition();

	void runStopTts();

}
