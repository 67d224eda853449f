/*
 * Routes batches of protocol commands either to local command controllers or to the network
 * service, and turns network responses back into controller work. An outgoing batch passes through
 * sendCommand and dispatchRequest: if the router finds a client command in it, the batch is
 * processed locally, otherwise ClientInfo is appended and the batch is sent out. Responses arrive
 * through onNetworkServiceNotification. Each command is posted as a ProcessCommandEvent onto the
 * dispatcher's own event loop, where a controller may return a follow-up command that re-enters
 * sendCommand. A batch holding a text response is split: the text is handled first and the rest
 * waits in SuspendCommandHandler until TTS_PLAYING_DONE. initialize must run before commands are
 * sent, and a listener must be set before responses are handled.
 */
package app.dispatcher;

import com.selbetix.ids.protocol.IdsCommand;
import com.selbetix.ids.protocol.commands.ClientInfo;
import com.selbetix.ids.protocol.commands.CommandError;
import com.selbetix.ids.protocol.commands.Dial;
import com.selbetix.ids.protocol.commands.PlayTts;
import com.selbetix.ids.protocol.commands.ResponseText;
import com.selbetix.ids.protocol.commands.data.SmsText;
import com.selbetix.ids.services.sms.SmsService;
import com.selbetix.ids.util.Preference;

import app.controller.CommandController;
import app.controller.CommandControllerRouter;
import app.event.loop.EventLoop;
import app.ids.BaseTask;
import app.ids.Logger;
import app.resourceids.ServiceContext;
import network.session.NetworkService;
import ids.state.IdsState;
import ids.state.StateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CommandDispatcher implements NetworkService.ServiceListener, StateListener {
    private Logger log = new Logger("Dispatcher");
    private SuspendCommandHandler suspendHandler;
    /**
     * Loop on which every controller call runs; initialize starts it, and destroy ends it and sets
     * it to null, after which sendEvent and sendEventDelayed drop their tasks.
     */
    private EventLoop handler;
    private ServiceContext context;
    private NetworkService networkService;
    private CommandControllerRouter controllerManager;
    private DispatcherListener listener;

    public CommandDispatcher(ServiceContext context)
    {
        handler = ServiceContext.getNewThread("Dispatcher");
        this.context = context;
    }

    /**
     * Appends the client info to the caller's own list, so the list given to sendCommand is
     * changed. Any exception, whether from getClientInfo or from add on a list that cannot grow,
     * is printed, and the request still goes out without the client info.
     */
    private void addClientInfo(List commands) {
        try
        {
            ClientInfo ci = context.getClientInfo();
            if(ci != null)
                commands.add(ci);
        }catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * The whole text is used as a format string and filled with the body of the SMS stored under
     * key_received_sms. With nothing stored, the literal %s stays in the text.
     */
    private void fillSmsBody(ResponseText rc) {
        if(rc.getText().contains("%s")) {
            SmsText smsText = (SmsText) Preference.getObject("key_received_sms");
            if (smsText != null) {
                String text = String.format(rc.getText(), smsText.getBody());
                rc.setText(text);
            }
        }
    }

    /**
     * Every command batch goes out through here. If the router reports a client command anywhere
     * in the batch, the whole batch is handled locally and none of it reaches the network;
     * otherwise the whole batch is sent. Before initialize or after destroy the batch is logged
     * and dropped.
     */
    private void dispatchRequest(List commands) {
        log.d("Request Commands : "+commands);
        if(controllerManager == null)
        {
            log.e("controllerManager is null");
            return;
        }

        if(controllerManager.containClientCommand(commands))
            processCommands(commands);
        else
            sendToNetwork(commands);

    }

    /**
     * Processing can remove the text command from this same list before the Dial scan runs, which
     * does not change the Dial count.
     */
    private void handleResponses(List commands) {
        processResponseCommands(commands);
        updatePendingSmsCount(commands);
    }

    private void processResponseCommands(java.util.List res) {
        log.d("Response Commands : "+res);
        // Only a lone CommandError or a batch of two or more commands is processed. An empty
        // batch, or a single command of another type such as one ResponseText, is replaced by a
        // CommandError with code 4 dispatched through sendCommand.
        if(res.size() == 1 && res.get(0) instanceof CommandError)
            processCommands(res);
        else if(res.size() > 1)
        {
            processCommands(res);
        }else
            sendCommand(new CommandError(4, "no available commands"));

    }

    /**
     * Calls initPendingMessageCount on service 4 once for each Dial, so a batch with two Dials
     * triggers it twice. Every element must be an IdsCommand, or the cast throws.
     */
    private void updatePendingSmsCount(List commands) {
        Iterator commandsIter = commands.iterator();
        while(commandsIter.hasNext())
        {
            IdsCommand command = (IdsCommand) commandsIter.next();
            if(command instanceof Dial)
            {
                ((SmsService) context.getService(4)).initPendingMessageCount();
            }
        }
    }

    /**
     * Example: for [ResponseText, Dial], the handler removes the ResponseText and keeps the same
     * list, now [Dial], as waiting. Only the text is handled now, and the Dial runs when
     * TTS_PLAYING_DONE arrives. Without a text command, each command is processed in list order.
     */
    private void processCommands(List commands) {
        IdsCommand waitingTts = suspendHandler.processSuspendCommands(commands);
        if(waitingTts != null)
            processCommandWithText(waitingTts);
        else
        {
            IdsCommand command;
            java.util.Iterator commandsIter = commands.iterator();
            while(commandsIter.hasNext())
            {
                command = (IdsCommand) commandsIter.next();
                processCommand(command);
            }
        }
    }

    private void processCommandWithText(IdsCommand command) {
        // The suspend lookup matches by the name responseText, so a command with that name that is
        // not a ResponseText instance is processed plainly here.
        if(command instanceof ResponseText) {
            handleTextResponse(command);
        } else {
            processCommand(command);
        }
    }

    /**
     * Waiting commands are posted in stored order. The list is cleared only after the loop,
     * because it is the list being iterated. The return value tells whether anything was flushed.
     */
    private boolean flushWaitingCommands() {
        if(suspendHandler.hasWaitingCommands())
        {
            IdsCommand command;
            java.util.List commands = suspendHandler.getWaitingCommands();
            java.util.Iterator commandsIter = commands.iterator();
            for(; commandsIter.hasNext(); processCommand(command))
                command = (IdsCommand)commandsIter.next();

            suspendHandler.clearWaitingCommands();
            return true;
        }else
        {
            return false;
        }
    }

    private void normalizeDialNumbers(ResponseText rc) {
        HashMap replaceMap = new HashMap();
        replaceMap.put("114님", "1 1 4 님");
        replaceMap.put("114 님", "1 1 4 님");
        String text = rc.getText();
        String previous;
        String changed;
        // only the first prefix that matches is replaced
        for(Iterator nums = replaceMap.entrySet().iterator(); nums.hasNext(); ) {
            java.util.Map.Entry entry = (java.util.Map.Entry) nums.next();
            previous = (String) entry.getKey();
            changed = (String) entry.getValue();
            // The two keys differ at their fourth character, so at most one can be a prefix and
            // the unspecified HashMap order has no effect. The match is tested only at the start,
            // but String.replace rewrites every occurrence of that key in the text.
            if(text.startsWith(previous)) {
                rc.setText(text.replace(previous, changed));
                break;
            }
        }
    }

    private void handleTextResponse(IdsCommand command) {
        ResponseText rc = (ResponseText)command;
        // Runs first so the later contains and startsWith checks never see a null text. Each step
        // rewrites the same ResponseText in place.
        ensureNonEmptyText(rc);
        normalizeDialNumbers(rc);
        fillSmsBody(rc);
        applyResponseHint(rc);
        appendHelpHint(rc);
        // The controllers get the text once it is final, before its TTS is requested.
        processCommand(rc);
        // PlayTts goes through sendCommand, so like any request it is handled locally or sent to
        // the network. When the application plays TTS itself, nothing is requested here, yet
        // waiting commands are still released only by TTS_PLAYING_DONE or cleared by stop.
        if(!Preference.getBoolean("use_application_tts"))
            sendCommand(new PlayTts("play", rc.getText()));
    }

    /**
     * Before initialize, with no network service, the batch is logged and discarded.
     */
    private void sendToNetwork(List commands) {
        if(networkService == null)
        {
            log.d("networkService is null");
            return;
        }else
        {
            addClientInfo(commands);
            networkService.sendRequest(commands);
            return;
        }
    }

    /**
     * A text containing either phrase takes the hint saved from the last response without them, if
     * one was saved. Every other response stores its own hint for that later use.
     */
    private void applyResponseHint(ResponseText rc) {
        String savedHint = Preference.getString("response_hint");
        if(rc.getText().contains("인식할 수") || rc.getText().contains("지원하지 않는"))
        {
            if(savedHint != null)
                rc.setHint(savedHint);
        } else
        {
            Preference.set("response_hint", rc.getHint());
        }
    }

    private void appendHelpHint(ResponseText rc) {
        // Tests the same two phrases as applyResponseHint, and the help sentence goes at the end
        // of the text.
        if(rc.getText().contains("인식할 수") || rc.getText().contains("지원하지 않는"))
        {
            rc.setText(rc.getText() + " 도움말이 필요하시면 \"" + "도움말 보여줘." + "\"라고 말씀하세요.");
        }
    }

    /**
     * Null and empty texts both become a single space, so nothing later sees null and the spoken
     * text is never empty.
     */
    private void ensureNonEmptyText(ResponseText rc) {
        if(rc.getText() == null)
            rc.setText(" ");
        if(rc.getText().isEmpty())
            rc.setText(" ");
    }

    /**
     * Releases the router and ends the loop. Afterwards processCommand and sendCommand log and
     * return, and posted tasks are dropped.
     */
    public void destroy()
    {
        log.d("destroy");
        controllerManager.destroy();
        controllerManager = null;
        suspendHandler = null;
        handler.end();
        handler = null;
    }

    public boolean hasWaitingCommands() {
        return suspendHandler.hasWaitingCommands();
    }

    /**
     * The router and suspend handler exist and the loop is started before the dispatcher registers
     * with service 1, so no response can arrive before they are ready.
     */
    public void initialize()
    {
        log.d("initialize");
        controllerManager  = new CommandControllerRouter(context);
        suspendHandler = new SuspendCommandHandler();
        controllerManager.initialize(context);
        handler.start();
        networkService = (NetworkService) context.getService(1);
        networkService.setNotificationListener(this);
    }

    @Override
    public void onNetworkServiceNotification(network.session.NetworkEvent event)
    {
        // With no listener set, every event is ignored, responses included, so
        // setNotificationListener has to be called first.
        if(listener != null)
        {
            NetworkEvent e = new NetworkEvent(NetworkEvent.DEFAULT);
            if(event == null)
                return;
            // An id without a case is forwarded with the DEFAULT id, and only ERROR copies the
            // event data across.
            switch(event.getId()) {
                case network.session.NetworkEvent.RESPONSE:
                    e.setId(NetworkEvent.NETWORK_RESPONSE);
                    break;

                case network.session.NetworkEvent.FINAL_REQUEST:
                    e.setId(NetworkEvent.NETWORK_FINAL_REQUEST);
                    break;

                case network.session.NetworkEvent.ERROR:
                    e.setId(NetworkEvent.NETWORK_ERROR);
                    e.setData(event.getData());
                    break;

                case network.session.NetworkEvent.REQUEST:
                    e.setId(NetworkEvent.NETWORK_REQUEST);
                    break;
            }
            listener.onDispatcherNotification(e);
            // The commands run once RECEIVED_RESPONSE is set, so it can't overwrite a state they lead to.
            if(event.getId() == network.session.NetworkEvent.RESPONSE)
                handleResponses((java.util.List) event.getData());
        }
    }

    @Override
    public void onStateChanged(IdsState state) {
        // Only this state releases waiting commands, and the flush result is not used.
        if(state == IdsState.TTS_PLAYING_DONE)
            flushWaitingCommands();
    }

    /**
     * Public entry that skips dispatchRequest. Each controller found, internal or local, gets its
     * own task, with the internal one posted first, so one command can be processed twice.
     */
    public void processCommand(IdsCommand command)
    {
        if(controllerManager == null)
        {
            log.e("controllerManager is null");
            return;
        }
        CommandController iController = controllerManager.getInternalController(command);
        CommandController cController = controllerManager.getLocalController(command);
        if(iController != null)
            sendEvent(new ProcessCommandEvent(command, iController));
        if(cController != null)
            sendEvent(new ProcessCommandEvent(command, cController));
        if(iController == null && cController == null)
            log.d("No available client controller for "+command.getName());
    }

    /**
     * The fresh ArrayList lets later steps append ClientInfo or remove a text command without
     * touching caller data.
     */
    public void sendCommand(IdsCommand command)
    {
        List list = new ArrayList();
        list.add(command);
        sendCommand(list);
    }

    /**
     * A null task, or any task after destroy, is dropped without notice.
     */
    public void sendEvent(BaseTask task)
    {
        if(handler != null && task != null)
            handler.postEvent(task);
    }

    public void sendEventDelayed(final BaseTask task, long delay)
    {
        if(handler != null && task != null)
            handler.postEventDelayed(task, delay);
    }

    public void setNotificationListener(DispatcherListener listener)
    {
        this.listener = listener;
    }

    /**
     * Discards queued loop tasks and waiting commands but keeps the router and the network link,
     * so the dispatcher stays usable.
     */
    public void stop() {
        handler.removeEvents();
        suspendHandler.clearWaitingCommands();
    }

    /**
     * The caller's list is used in place: it may gain ClientInfo, lose its text command and be
     * kept as the waiting list. Pass a list that supports add and remove and is not reused.
     */
    public void sendCommand(List<IdsCommand> commands)
    {
        dispatchRequest(commands);
    }


    /**
     * Runs one command through one controller on the loop. A non-null result goes back through
     * sendCommand, so controllers can chain commands. An exception is printed and not rethrown,
     * and no follow-up command is sent.
     */
    private class ProcessCommandEvent extends BaseTask
    {
        @Override
        public void run()
        {
            try
            {
                log.d("Run Command : "+command);
                log.d("Run IdsController Process : "+controller.getClass().getSimpleName());
                IdsCommand res = controller.process(command);

                if(res != null)
                    sendCommand(res);
            }catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        private IdsCommand command;
        private CommandController controller;
        private Logger log;

        public ProcessCommandEvent(IdsCommand command, CommandController controller)
        {
            log = new Logger("ProcessControllerEvent");
            this.command = command;
            this.controller = controller;
        }
    }

    /**
     * Gets each network notification as a NetworkEvent, before any response commands in it are
     * processed.
     */
    public interface DispatcherListener
    {

        public abstract void onDispatcherNotification(NetworkEvent networkevent);
    }
}
