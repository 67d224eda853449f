package app.resourceids;

import android.content.Context;

import com.selbetix.ids.protocol.IdsCommand;
import com.selbetix.ids.protocol.commands.ClientInfo;
import com.selbetix.ids.util.Preference;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.controller.ControllerMapProvider;
import app.dispatcher.CommandDispatcher;
import app.event.loop.EventLoop;
import app.event.loop.HandlerEventThread;
import app.ids.BaseTask;
import app.ids2.IdsAppController;
import app.ids2.IdsAppInfo;
import app.ids2.IdsContextHolder;
import app.service.BaseController;
import app.service.ServiceManager;
import ids.state.IdsState;
import ids.state.StateListener;
import ids.state.StateManager;

/**
 * What DefaultIdsManager shares with its services, dispatcher and controllers: the app's context,
 * app controller and controller container (from the IdsContextHolder), the services by id, the
 * state manager and the dispatcher. It listens to the state manager and passes each state change
 * on to the listeners registered here.
 */
public class ServiceContext implements StateListener {

	private IdsContextHolder appContext;
	private ServiceManager serviceManager;
	private StateManager stateManager;
	private CommandDispatcher dispatcher;
	private IdsAppInfo appInfo;
	private Set<StateListener> stateListeners = new HashSet<StateListener>();

	/**
	 * A new event loop of its own thread; it runs tasks only after start().
	 */
	public static EventLoop getNewThread(String name) {
		return new HandlerEventThread(name);
	}

	public void setAppContext(IdsContextHolder appContext) {
		this.appContext = appContext;
	}

	public void setServiceManager(ServiceManager serviceManager) {
		this.serviceManager = serviceManager;
	}

	public void setStateManager(StateManager stateManager) {
		this.stateManager = stateManager;
	}

	public void setDispatcher(CommandDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	public Context getContext() {
		return appContext != null ? appContext.getContext() : null;
	}

	public IdsAppController getIdsAppController() {
		return appContext != null ? appContext.getIdsAppController() : null;
	}

	public ControllerMapProvider getIdsControllerContainer() {
		return appContext != null ? appContext.getIdsControllerContainer() : null;
	}

	public BaseController getService(int id) {
		return serviceManager != null ? serviceManager.getService(id) : null;
	}

	public IdsState getCurrentState() {
		return stateManager != null ? stateManager.getState() : IdsState.IDLE;
	}

	public void sendCommand(IdsCommand command) {
		if (dispatcher != null) {
			dispatcher.sendCommand(command);
		}
	}

	public void sendCommand(List<IdsCommand> commands) {
		if (dispatcher != null) {
			dispatcher.sendCommand(commands);
		}
	}

	/**
	 * Runs the task on the dispatcher's event loop.
	 */
	public void sendEvent(BaseTask task) {
		if (dispatcher != null) {
			dispatcher.sendEvent(task);
		}
	}

	/**
	 * Asks the app for its current info (user, favourites, screen, driving condition); the next
	 * Start and ClientInfo carry it.
	 */
	public void updateAppInfo() {
		IdsAppController controller = getIdsAppController();
		if (controller != null) {
			appInfo = controller.getAppInfo();
		}
	}

	public List<String> getFavorites() {
		if (appInfo == null || appInfo.getFavorites() == null) {
			return new ArrayList<String>();
		}
		return appInfo.getFavorites();
	}

	/**
	 * Identifies this client to the dialogue server with every request.
	 */
	public ClientInfo getClientInfo() {
		ClientInfo clientInfo = new ClientInfo();
		clientInfo.setVersion(Preference.getVersion());
		clientInfo.setClientId(Preference.getString(Preference.CLIENT_ID));
		clientInfo.setUserType(Preference.getString(Preference.CONFIG_USER_TYPE));
		if (appInfo != null) {
			clientInfo.setUserId(appInfo.getUserId());
			clientInfo.setAuthCode(appInfo.getAuthCode());
			clientInfo.setStatus(appInfo.getStatus());
			clientInfo.setCondition(appInfo.getCondition());
		} else {
			clientInfo.setUserId(Preference.getString(Preference.CONFIG_USER_ID));
		}
		return clientInfo;
	}

	public synchronized void registerStateChangeBroadcastReceiver(StateListener listener) {
		stateListeners.add(listener);
	}

	@Override
	public void onStateChanged(IdsState newState) {
		List<StateListener> listeners;
		synchronized (this) {
			listeners = new ArrayList<StateListener>(stateListeners);
		}
		for (StateListener listener : listeners) {
			listener.onStateChanged(newState);
		}
	}
}
