/*
 * Supplies the action, data and view maps from command name to controller, which ControllerLookup
 * searches in that order.
 */
package app.controller;

import java.util.Map;

public interface ControllerMapProvider {
    Map<String, CommandController> getActionControllerMap();

    Map<String, CommandController> getDataControllerMap();

    Map<String, CommandController> getViewControllerMap();
}
