/*
 * Resolves a command to a controller by its name across three maps from a ControllerMapProvider,
 * read once at construction. Lookup order is action, then data, then view. A name present in more
 * than one map therefore resolves to the action entry, or failing that the data entry, before the
 * view entry.
 */
package app.controller;

import com.selbetix.ids.protocol.IdsCommand;

import java.util.HashMap;
import java.util.Map;

public class ControllerLookup {
    private static final String ACTION = "action";
    private static final String DATA = "data";
    private static final String VIEW = "view";
    private Map controllerMaps = new HashMap();
    private ControllerMapProvider provider;

    public ControllerLookup(ControllerMapProvider provider) {
        this.provider = provider;
        registerControllers();
    }

    /**
     * A type with no map yields null rather than failing; otherwise the command name is the key.
     */
    private CommandController findController(String type, IdsCommand cmd) {
        return controllerMaps.get(type) != null ? (CommandController) ((Map) controllerMaps.get(type)).get(cmd.getName()) : null;
    }

    private void registerControllers() {
        controllerMaps.put(ACTION, provider.getActionControllerMap());
        controllerMaps.put(DATA, provider.getDataControllerMap());
        controllerMaps.put(VIEW, provider.getViewControllerMap());
    }

    public CommandController getController(IdsCommand cmd) {
        CommandController actionController = findController(ACTION, cmd);
        if (actionController == null) {
            actionController = findController(DATA, cmd);
        }
        return actionController == null ? findController(VIEW, cmd) : actionController;
    }
}
