/*
 * Sits between the dialogue layer and a NetworkAgent. Outgoing commands are encoded to JSON,
 * logged, offered to MessageMonitor and sent, after a delay when a display time is set and a
 * RequestText is present. Agent notifications return through onNetworkAgentNotification, where
 * responses are decoded, given pending SMS text and forwarded to the ServiceListener on a task
 * only while the state is WAITING_RESPONSE. The agent is chosen once in the constructor from a
 * preference; initialize must run before requests, since it initializes the agent and registers
 * this service as its listener, and destroy sets the agent to null.
 */
package network.session;

import app.speech.HttpNetworkAgent;
import com.selbetix.ids.protocol.IdsCommand;
import com.selbetix.ids.protocol.commands.DoAction;
import com.selbetix.ids.protocol.commands.RequestText;
import com.selbetix.ids.protocol.commands.ResponseText;
import com.selbetix.ids.protocol.commands.RouteGuide;
import com.selbetix.ids.protocol.commands.Start;
import com.selbetix.ids.services.sms.SmsService;
import com.selbetix.ids.util.Preference;
import app.ids.BaseTask;
import app.ids.Logger;
import app.service.BaseController;
import app.resourceids.ServiceContext;
import ids.state.IdsState;

import java.util.List;

public class NetworkService extends BaseController implements NetworkAgent.NotificationListener {
    private Logger logger = new Logger("NetworkService");

    /**
     * Null after destroy, so sendRequest is only usable between initialize and destroy.
     */
    private NetworkAgent agent;
    private CommandJsonCodec codec;
    private MessageMonitor monitor;

    /**
     * May be null, in which case state events and forwarded agent events are silently dropped.
     */
    private ServiceListener listener;

    public NetworkService() {
        codec = new CommandJsonCodec();

        monitor = new MessageMonitor();
        agent = createAgent();
    }

    /**
     * Appends to the shared list stored under last_dialogue_log; if none is stored nothing is
     * logged, and a failure such as a non-list value is printed and ignored.
     */
    private void saveDialogueLog(String commandJson) {
        try {
            List<String> requestLog = (List<String>) Preference.getObject("last_dialogue_log");
            if (requestLog != null) {
                requestLog.add(commandJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Instantiates the class named by the custom_network_agent_class preference and casts it to
     * NetworkAgent.
     */
    private NetworkAgent createCustomAgent() {
        return (NetworkAgent) Preference.newInstanceWithKey("custom_network_agent_class");
    }

    private NetworkAgent createDefaultAgent() {
        return new HttpNetworkAgent();
    }

    /**
     * Picked once at construction from use_custom_dialogue; changing the preference later has no
     * effect on this service.
     */
    private NetworkAgent createAgent() {
        NetworkAgent agent = null;

        if (useCustomAgent()) {
            agent = createCustomAgent();
        } else {
            agent = createDefaultAgent();
        }

        return agent;
    }

    /**
     * Stops at the first RequestText; an empty list gives false.
     */
    private boolean hasRequestCommand(List<IdsCommand> cmds) {
        boolean hasRequest = false;

        for (IdsCommand cmd : cmds) {
            if (cmd instanceof RequestText) {
                hasRequest = true;
                break;
            }
        }

        return hasRequest;
    }

    /**
     * Empties the shared dialogue log for each Start command, so the request saved next begins a
     * fresh log; a missing list throws inside the try and is only printed.
     */
    private void clearLogOnStart(List<IdsCommand> cmds) {
        for (IdsCommand cmd : cmds) {
            if (cmd instanceof Start) {
                try {
                    List<String> requestLog = (List<String>) Preference.getObject("last_dialogue_log");
                    requestLog.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Waits for the configured user text display time before sending the request.
    private static class DelayedRequestTask extends BaseTask {
        private NetworkAgent agent;
        private String request;

        public DelayedRequestTask(NetworkAgent agent, String request) {
            this.agent = agent;
            this.request = request;
        }

        @Override
        public void run() {
            synchronized (this) {
                try {
                    // Nothing in this class notifies the monitor, so this waits the full display
                    // time in milliseconds, e.g. a setting of 3 gives 3000 ms; an interrupt skips
                    // the send entirely. Callers use it only for settings above zero, since
                    // wait(0) would block until notified.
                    wait(Preference.getInt("config_user_text_display_time") * 1000);
                    agent.sendRequest(request);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Carries one agent event to the service listener inside a task, catching listener exceptions
     * so they stop here.
     */
    private static class NotificationTask extends BaseTask {
        private NetworkEvent event;
        private ServiceListener listener;

        public NotificationTask(NetworkEvent event, ServiceListener listener) {
            this.event = event;
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                if (listener != null) {
                    listener.onNetworkServiceNotification(event);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void notifyState(int status) {
        notifyEvent(status, null);
    }

    /**
     * Calls the listener directly on the calling thread, unlike agent events, which go through
     * runTask.
     */
    private void notifyEvent(int eventId, Object eventData) {
        if (listener != null) {
            listener.onNetworkServiceNotification(new NetworkEvent(eventId, eventData));
        }
    }

    /**
     * sendRequest calls this only after finding a RequestText; without one nothing would be sent
     * here.
     */
    private void holdRequestAndSend(List<IdsCommand> cmds, String request) {
        if (hasRequestCommand(cmds)) {
            logger.debug("Hold Request");

            runTask(new DelayedRequestTask(agent, request));
            logger.debug("Resume Request");
        }
    }

    /**
     * If a RouteGuide or a DoAction "stop" is present and the SMS service reports pending text,
     * that text is appended with a space to the last ResponseText or added as a new one, and the
     * pending count is reset. Example: response "OK" plus pending "2 new" becomes "OK 2 new".
     * Adding works because toCommandList returns an ArrayList.
     */
    private void applyPendingMessages(List<IdsCommand> commands) {
        ResponseText response = null;
        boolean isStopCommand = false;
        boolean hasDriveDeviceCommand = false;

        for (IdsCommand cmd : commands) {
            if (cmd instanceof RouteGuide) {
                hasDriveDeviceCommand = true;
            } else if (cmd instanceof DoAction) {
                if (((DoAction) cmd).getAction().equals("stop")) {
                    isStopCommand = true;
                }
            } else if (cmd instanceof ResponseText) {
                response = (ResponseText) cmd;
            }
        }

        SmsService smsService = (SmsService) getServiceContext().getService(4);
        String pendingMessage = smsService.getPendingMessageCountText();

        if (hasDriveDeviceCommand || isStopCommand) {
            if (pendingMessage != null) {
                if (response != null) {
                    response.setText(response.getText() + " " + pendingMessage);
                } else {
                    response = new ResponseText(pendingMessage);
                    commands.add(response);
                }
                smsService.initPendingMessageCount();
            }
        }
    }

    private boolean useCustomAgent() {
        logger.debug("use custom network " + Preference.getBoolean("use_custom_dialogue"));
        return Preference.getBoolean("use_custom_dialogue");
    }

    /**
     * The agent is shut down before listeners hear DESTROYED, then released.
     */
    @Override
    public void destroy() {
        logger.debug("destroy");

        agent.destroy();

        notifyState(NetworkEvent.DESTROYED);

        agent = null;
    }

    /**
     * The agent is initialized before this service registers as its listener, and INITIALIZED then
     * goes straight to the service listener.
     */
    @Override
    public void initialize(ServiceContext context) {
        super.initialize(context);
        logger.debug("initialize");

        agent.initialize();
        agent.setNotificationListener(this);

        notifyState(NetworkEvent.INITIALIZED);
    }

    @Override
    public void onNetworkAgentNotification(NetworkEvent event) {
        logger.debug("NetworkStatusId: " + event.getId());

        // Errors are always forwarded; other non-response events, like decoded responses, reach
        // the listener only while waiting for a response.
        switch (event.getId()) {
            default:
                if (getCurrentState() == IdsState.WAITING_RESPONSE) {
                    NotificationTask task = new NotificationTask(event, listener);
                    runTask(task);
                }
                break;
            case NetworkEvent.ERROR:
                NotificationTask task = new NotificationTask(event, listener);
                runTask(task);
                break;
            case NetworkEvent.RESPONSE:
                String cmdString = (String) event.getData();
                logger.debug("Response Commands : " + cmdString);
                // Logging happens before the null check, so a null response is appended to the log
                // as null.
                saveDialogueLog(cmdString);

                if (cmdString != null) {
                    if (monitor.monitorResponse(cmdString)) {
                        // NOTE: Ignore response-command if conditions match
                        return;
                    }

                    if (getCurrentState() == IdsState.WAITING_RESPONSE) {
                        List<IdsCommand> list = codec.toCommandList(cmdString);
                        applyPendingMessages(list);
                        // Replaces the JSON string with the decoded list, so listeners always
                        // receive List<IdsCommand> data for RESPONSE events.
                        event.setData(list);
                        NotificationTask responseTask = new NotificationTask(event, listener);
                        runTask(responseTask);
                    }
                }
                break;
        }
    }

    /**
     * Encodes the commands, clears the log on Start, logs the request, lets the monitor veto it,
     * announces REQUEST, then sends it immediately or through the delayed task.
     */
    public void sendRequest(List<IdsCommand> cmds) {
        String request = codec.toJson(cmds);

        logger.debug("Request Commands : " + request);
        clearLogOnStart(cmds);

        saveDialogueLog(request);

        if (monitor.monitorRequest(request)) {
            // NOTE: Do not request-command if conditions match
            return;
        }

        notifyState(NetworkEvent.REQUEST);

        // A display time of zero or less sends at once, which also keeps DelayedRequestTask away
        // from an unbounded wait(0).
        if (Preference.getInt("config_user_text_display_time") > 0 && hasRequestCommand(cmds)) {
            holdRequestAndSend(cmds, request);
        } else {
            agent.sendRequest(request);
        }
    }

    public interface ServiceListener {
        void onNetworkServiceNotification(NetworkEvent event);
    }

    /**
     * Set before initialize for the INITIALIZED event to be seen, since it is delivered directly
     * during that call.
     */
    public void setNotificationListener(ServiceListener listener) {
        this.listener = listener;
    }
}
