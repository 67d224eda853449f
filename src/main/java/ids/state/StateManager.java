/*
 * Tracks the current and previous IdsState and routes each IdsStateOperation command to the
 * current state, which either forwards it or only logs it. initialize attaches one operation to
 * all ten shared states and must run before commands can reach that operation. State changes
 * happen only through setState, which records the old state and notifies listeners.
 */
package ids.state;

import app.ids.Logger;

import com.selbetix.ids.protocol.IdsCommand;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class StateManager implements IdsStateOperation {

	private Logger logger = new Logger("StateManager");

	/**
	 * Holds StateListener entries; duplicates are ignored on registration, and notification
	 * follows HashSet order, not registration order.
	 */
	private Set listeners = new HashSet();

	private IdsState previousState;

	private IdsState currentState;

	private IdsStateOperation stateOperation;

	private synchronized void broadcastState() {
		logger.debug("broadcast new state : " + currentState);
		// The loop body is empty; the update clause casts and calls each listener. Listeners run
		// on the caller's thread while this manager's lock is held.
		for (Iterator i = listeners.iterator(); i.hasNext(); ((StateListener) i.next()).onStateChanged(currentState)) {
			;
		}
	}

	private void attachController(IdsState state) {
		state.setController(stateOperation, this);
	}

	public void destroyed() {
	}

	public synchronized IdsState getPreviousState() {
		return previousState;
	}

	public synchronized IdsState getState() {
		return currentState;
	}

	/**
	 * Previous equals current at start, so the setState(IDLE) at the end of initialize changes
	 * nothing and broadcasts nothing.
	 */
	public StateManager() {
		currentState = IdsState.IDLE;
		previousState = currentState;
	}

	/**
	 * Until this runs, the states carry no operation unless another manager attached one, so
	 * commands only log.
	 */
	public void initialize(IdsStateOperation stateOperation) {
		this.stateOperation = stateOperation;

		attachController(IdsState.IDLE);
		attachController(IdsState.INITIALIZED);
		attachController(IdsState.STARTED);
		attachController(IdsState.STOPPED);
		attachController(IdsState.RECORDING);
		attachController(IdsState.RECOGNITION_DONE);
		attachController(IdsState.WAITING_RESPONSE);
		attachController(IdsState.TTS_PLAYING);
		attachController(IdsState.TTS_PLAYING_DONE);
		attachController(IdsState.RECEIVED_RESPONSE);

		setState(IdsState.IDLE);
	}

	public synchronized void registerBroadcastReceiver(StateListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Commands are dispatched unsynchronized and never change the state themselves.
	 */
	@Override
	public void runDestroy() {
		currentState.runDestroy();
	}

	@Override
	public void runInitialize() {
		currentState.runInitialize();
	}

	@Override
	public void runStart(IdsCommand command) {
		currentState.runStart(command);
	}

	@Override
	public void runStop() {
		currentState.runStop();
	}

	@Override
	public void runStopRecognition() {
		currentState.runStopRecognition();
	}

	@Override
	public void runStopTts() {
		currentState.runStopTts();
	}

	public synchronized void setPreviousState(IdsState previousState) {
		this.previousState = previousState;
	}

	public synchronized void setState(IdsState newState) {
		logger.info("new state : " + newState.getName());
		// Re-setting the current state is ignored. From STARTED, setState(RECORDING) makes
		// previous STARTED and broadcasts RECORDING; a second setState(RECORDING) leaves both
		// states as they are and notifies no one.
		if (currentState == newState) {
			return;
		} else {
			setPreviousState(currentState);
			currentState = newState;
			broadcastState();
			return;
		}
	}

}
