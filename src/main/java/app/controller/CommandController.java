/*
 * Contract for a handler that processes one IdsCommand and returns a command, or null.
 */
package app.controller;

import com.selbetix.ids.protocol.IdsCommand;

public interface CommandController {
    IdsCommand process(IdsCommand idsCommand);
}
