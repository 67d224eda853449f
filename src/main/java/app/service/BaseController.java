package app.service;

import android.content.Context;

import com.selbetix.ids.protocol.IdsCommand;

import java.util.List;

import app.ids.BaseTask;
import app.resourceids.ServiceContext;
import ids.state.IdsState;

/**
 * Base of the IDS services (network session, recognizer, TTS, SMS, mic button, wake-up, player).
 * ServiceManager keeps them by id and initializes them with the shared ServiceContext, through
 * which a service reaches the app context, the other services, the current state and the
 * dispatcher.
 */
public abstract class BaseController {

	private ServiceContext serviceContext;

	public abstract void destroy();

	public void initialize(ServiceContext context) {
		this.serviceContext = context;
	}

	/**
	 * Null until initialize has run.
	 */
	protected Context getContext() {
		if (serviceContext == null) {
			return null;
		}
		return serviceContext.getContext();
	}

	protected ServiceContext getServiceContext() {
		return serviceContext;
	}

	public IdsState getCurrentState() {
		if (serviceContext == null) {
			return IdsState.IDLE;
		}
		return serviceContext.getCurrentState();
	}

	/**
	 * Runs the task later on the dispatcher's event loop, after the tasks already posted there.
	 */
	protected void postTask(BaseTask task) {
		if (serviceContext != null) {
			serviceContext.sendEvent(task);
		}
	}

	/**
	 * Runs the task now, on the calling thread.
	 */
	protected void runTask(BaseTask task) {
		task.run();
	}

	/**
	 * Hands a command to the dispatcher, which runs it locally when a controller takes it and
	 * otherwise sends it to the dialogue server.
	 */
	protected void sendMessage(IdsCommand command) {
		if (serviceContext != null) {
			serviceContext.sendCommand(command);
		}
	}

	protected void sendMessages(List<IdsCommand> commands) {
		if (serviceContext != null) {
			serviceContext.sendCommand(commands);
		}
	}
}
