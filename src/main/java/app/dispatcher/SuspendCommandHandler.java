/*
 * Picks out the first command of a batch whose name is registered, only responseText, so it can
 * run alone, and stores the rest of that batch until the caller releases or clears it. The stored
 * list is the caller's own list object, not a copy, so later changes to either are shared.
 */
package app.dispatcher;

import com.selbetix.ids.protocol.IdsCommand;

import app.ids.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SuspendCommandHandler
{

    public SuspendCommandHandler()
    {
        log = new Logger("SuspendCommandHandler");
        suspendCommandNames = new ArrayList();
        registerSuspendCommands();
    }

    public void clearWaitingCommands()
    {
        log.d("clearWaitingCommands");
        if(waitingCommands != null)
            waitingCommands.clear();
    }

    /**
     * Returns the live stored list, or null until a batch has been suspended.
     */
    public List<IdsCommand> getWaitingCommands()
    {
        return waitingCommands;
    }

    public boolean hasWaitingCommands()
    {
        if(waitingCommands != null)
            return !waitingCommands.isEmpty();
        else
            return false;
    }

    /**
     * The found command is removed from the caller's list. That list then replaces any earlier
     * waiting list instead of joining it, so commands still waiting from an earlier batch are
     * dropped. A batch without a match leaves the state unchanged.
     */
    public IdsCommand processSuspendCommands(List<IdsCommand> commands)
    {
        IdsCommand waitingCommand = findSuspendCommand(commands);
        if(waitingCommand != null)
        {
            log.d("Found Suspend Command : "+waitingCommand.getName());
            commands.remove(waitingCommand);
            setWaitingCommands(commands);
            return waitingCommand;
        }else
        {
            return null;
        }
    }

    private IdsCommand findSuspendCommand(List commands)
    {
        IdsCommand command;
        Iterator commandsIter = commands.iterator();
        while(commandsIter.hasNext()) {
            command = (IdsCommand) commandsIter.next();

            if(suspendCommandNames.contains(command.getName()))
                return command;
        }
        return null;
    }

    private void registerSuspendCommands()
    {
        suspendCommandNames.add("responseText");
    }

    private void setWaitingCommands(List commands)
    {
        waitingCommands = commands;
    }

    private Logger log;
    private List waitingCommands;
    private List suspendCommandNames;
}
