/*
 * Builds the controller tables used for the internal lookup. Each handler is created once, stored
 * under the command name it answers, and given the shared ServiceContext. The constructor fills
 * the action, data and view maps in turn. The getters return those same map instances, so
 * ControllerLookup sees the handlers exactly as registered.
 */
package app.controller.handlers;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import app.controller.CommandController;
import app.controller.ControllerMapProvider;
import app.resourceids.ServiceContext;

public class ControllerRegistry implements ControllerMapProvider {
    private Map actionControllers = new HashMap();
    private Map dataControllers = new HashMap();
    private ServiceContext idsContext;
    private Map viewControllers = new HashMap();

    public ControllerRegistry(ServiceContext idsContext) {
        // Assigned before registration because setContextOnAll reads it for every handler.
        this.idsContext = idsContext;
        registerActionControllers();
        registerDataControllers();
        registerViewControllers();
    }

    private void registerActionControllers() {
        // Keys must equal the command names returned by IdsCommand.getName(); a duplicate key
        // would replace the earlier handler.
        this.actionControllers.put("doAction", new DoActionController());
        this.actionControllers.put("playTts", new PlayTtsController());
        this.actionControllers.put("commandError", new CommandErrorController());
        this.actionControllers.put("requestRecipient", new RequestRecipientController());
        this.actionControllers.put("sendMessage", new SendMessageController());
        this.actionControllers.put("requestAction", new RequestActionController());
        this.actionControllers.put("dial", new DialController());
        setContextOnAll(this.actionControllers);
    }

    /**
     * Casts each value to BaseController, so every handler put in these maps must extend it or
     * registration throws ClassCastException.
     */
    private void setContextOnAll(Map map) {
        for (CommandController controller : (Collection<CommandController>) map.values()) {
            ((BaseController) controller).setIdsContext(this.idsContext);
        }
    }

    private void registerDataControllers() {
        this.dataControllers.put("serverInfo", new ServerInfoController());
        this.dataControllers.put("dataFeed", new DataFeedController());
        setContextOnAll(this.dataControllers);
    }

    private void registerViewControllers() {
        this.viewControllers.put("showItem", new ShowItemController());
        setContextOnAll(this.viewControllers);
    }

    @Override
    public Map<String, CommandController> getActionControllerMap() {
        return this.actionControllers;
    }

    @Override
    public Map<String, CommandController> getDataControllerMap() {
        return this.dataControllers;
    }

    @Override
    public Map<String, CommandController> getViewControllerMap() {
        return this.viewControllers;
    }
}
