/*
 * Callback StateManager invokes with the new state after each real change.
 */
package ids.state;

public interface StateListener {

	void onStateChanged(IdsState newState);

}
