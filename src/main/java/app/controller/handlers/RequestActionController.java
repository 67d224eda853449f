/*
 * Answers a RequestAction: only "moveToMain" gets a RequestActionResponse with action "moveToMain"
 * and status "success".
 */
package app.controller.handlers;

import com.selbetix.ids.protocol.IdsCommand;
import com.selbetix.ids.protocol.commands.RequestAction;
import com.selbetix.ids.protocol.commands.RequestActionResponse;

import app.ids.Logger;

public class RequestActionController extends BaseController {
    private Logger logger = new Logger("RequestActionController-internal");

    @Override
    public IdsCommand process(IdsCommand cmd) {
        RequestAction req = (RequestAction) cmd;
        String action = req.getAction();
        this.logger.debug(req);
        // Stays null for actions other than "moveToMain", so those produce no reply.
        RequestActionResponse ret = null;
        if (action.equals("moveToMain")) {
            this.logger.debug("action : " + action);
            ret = new RequestActionResponse();
            ret.setAction("moveToMain");
            ret.setStatus("success");
        }
        return ret;
    }
}
