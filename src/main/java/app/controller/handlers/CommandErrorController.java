/*
 * Handles an error command by logging its code and message and forwarding an ERROR NetworkEvent to
 * the state service. It never returns a reply.
 */
package app.controller.handlers;

import com.selbetix.ids.protocol.IdsCommand;
import com.selbetix.ids.protocol.commands.CommandError;

import app.ids.Logger;
import network.session.NetworkEvent;

public class CommandErrorController extends BaseController {
    private Logger logger = new Logger("CommandErrorController");

    /**
     * E.g. code 7 is sent as 1 and code 4 as 4.
     */
    private NetworkEvent buildAgentNotification(int errorCode) {
        NetworkEvent notification = new NetworkEvent(NetworkEvent.ERROR);
        // Only error codes 2 and 4 are passed through; everything else is reported as 1
        if (errorCode == 2 || errorCode == 4) {
            notification.setData(errorCode);
        } else {
            notification.setData(1);
        }
        return notification;
    }

    @Override
    public IdsCommand process(IdsCommand cmd) {
        // Any failure, including a command that is not a CommandError, is printed and swallowed.
        try {
            CommandError error = (CommandError) cmd;
            this.logger.error("Error Code : " + error.getCode() + ", " + error.getMessage());
            getStateService().onNetworkAgentNotification(buildAgentNotification(error.getCode()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
