/*
 * Finds the controller for a command by searching two ControllerLookup tables. The first is built
 * in initialize from a ControllerRegistry and is always checked first. The second is built in the
 * constructor from the context's controller container and is used only when the first has no
 * match. initialize must run before getController, hasController or containClientCommand, since
 * the internal lookup is only assigned there.
 */
package app.controller;

import com.selbetix.ids.protocol.IdsCommand;

import app.controller.handlers.ControllerRegistry;
import app.resourceids.ServiceContext;

import java.util.List;

public class CommandControllerRouter {
    private ControllerLookup internalControllers;
    private ControllerLookup localControllers;

    public CommandControllerRouter(ServiceContext idsContext) {
        localControllers = new ControllerLookup(idsContext.getIdsControllerContainer());
    }

    /**
     * True as soon as any command in the list has a controller; an empty list gives false.
     */
    public boolean containClientCommand(List<IdsCommand> commands) {
        for (IdsCommand command : commands) {
            if (hasController(command)) {
                return true;
            }
        }
        return false;
    }

    public void destroy() {
    }

    public CommandController getController(IdsCommand cmd) {
        CommandController controller = getInternalController(cmd);
        if (controller == null) {
            return getLocalController(cmd);
        }
        return controller;
    }

    public CommandController getInternalController(IdsCommand cmd) {
        return internalControllers.getController(cmd);
    }

    public CommandController getLocalController(IdsCommand cmd) {
        return localControllers.getController(cmd);
    }

    public boolean hasController(IdsCommand cmd) {
        return getController(cmd) != null;
    }

    public void initialize(ServiceContext idsContext) {
        internalControllers = new ControllerLookup(new ControllerRegistry(idsContext));
    }
}
