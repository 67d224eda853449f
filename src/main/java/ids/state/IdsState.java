/*
 * Base of the ten state objects, in which every command only logs the state name and is otherwise
 * ignored. Each subclass overrides just the commands valid in its state and forwards them to the
 * IdsStateOperation attached through setController. The states are static singletons shared by
 * every StateManager. StateManager dispatches each incoming command to whichever of them is
 * current.
 */
package ids.state;

import app.ids.Logger;

import com.selbetix.ids.protocol.IdsCommand;

public class IdsState implements IdsStateOperation {

	private Logger logger = new Logger("IdsState");

	private IdsStateOperation stateOperation;

	private String name;

	public IdsState(String name) {
		this.name = name;
	}

	public IdsStateOperation getIdsStateOperation() {
		return this.stateOperation;
	}

	public String getName() {
		return name;
	}

	/**
	 * Default for a command the state does not accept. For example, runStart while StartedState is
	 * current lands here and only logs, because StartedState overrides runStop alone.
	 */
	@Override
	public void runDestroy() {
		logger.info("Current State : " + getName() + " : runDestroy (do nothing)");
	}

	@Override
	public void runInitialize() {
		logger.info("Current State : " + getName() + " : runInitialize (do nothing)");
	}

	@Override
	public void runStart(IdsCommand command) {
		logger.info("Current State : " + getName() + " : runStart (do nothing)");
	}

	@Override
	public void runStop() {
		logger.info("Current State : " + getName() + " : runStop (do nothing)");
	}

	@Override
	public void runStopRecognition() {
		logger.info("Current State : " + getName() + " : runStopRecognition (do nothing)");
	}

	@Override
	public void runStopTts() {
		logger.info("Current State : " + getName() + " : runStopTts (do nothing)");
	}

	private StateManager controller;

	/**
	 * StateManager.initialize calls this on each shared instance. Because the instances are
	 * static, a later initialize on any manager replaces the operation for all of them.
	 */
	public void setController(IdsStateOperation stateOperation, StateManager controller) {
		this.stateOperation = stateOperation;
		this.controller = controller;
	}

	@Override
	public String toString() {
		return "IdsState{" +
				"name='" + name + '\'' +
				'}';
	}

	/**
	 * StateManager compares states by reference (currentState == newState), so callers must pass
	 * these constants, never fresh instances.
	 */
	public static final IdsState IDLE = new IdleState("idle");

	public static final IdsState INITIALIZED = new InitializedState("initialized");

	public static final IdsState STARTED = new StartedState("started");

	public static final IdsState STOPPED = new StoppedState("stopped");

	public static final IdsState RECORDING = new RecordingState("recording");

	public static final IdsState RECOGNITION_DONE = new RecognitionDoneState("recognition_done");

	public static final IdsState WAITING_RESPONSE = new WaitingResponseState("waiting_response");

	public static final IdsState RECEIVED_RESPONSE = new ReceivedResponseState("received_response");

	public static final IdsState TTS_PLAYING = new TtsPlayingState("tts_playing");

	public static final IdsState TTS_PLAYING_DONE = new TtsPlayingDoneState("tts_playing_done");

}
