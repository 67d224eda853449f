/*
 * Converts between the JSON wire form and lists of IdsCommand objects through an
 * IdsNetworkParameter holder, using one pretty-printing Gson instance for both directions.
 */
package network.session;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selbetix.ids.protocol.IdsCommand;
import com.selbetix.ids.protocol.IdsNetworkParameter;

import java.util.ArrayList;
import java.util.List;

public class CommandJsonCodec {
    private Gson gson;

    public CommandJsonCodec() {
        gson = new GsonBuilder().setPrettyPrinting().create();
    }

    public List<IdsCommand> toCommandList(String cmdJson) {
        List<IdsCommand> list = new ArrayList<IdsCommand>();

        IdsNetworkParameter params = gson.fromJson(cmdJson, IdsNetworkParameter.class);
        List<IdsCommand> cmds = params.getCommandList();

        // Null entries are dropped, so callers receive only set commands; a holder with none set
        // yields an empty, mutable ArrayList.
        for (IdsCommand cmd : cmds) {
            if (cmd != null) {
                list.add(cmd);
            }
        }

        return list;
    }

    public String toJson(List<IdsCommand> commands) {
        IdsNetworkParameter params = new IdsNetworkParameter();

        // Every command goes into the same holder, so a whole list travels as one JSON object.
        for (IdsCommand cmd : commands) {
            params.setField(cmd);
        }

        return gson.toJson(params);
    }

    public String toJson(IdsCommand command) {
        IdsNetworkParameter params = new IdsNetworkParameter();
        params.setField(command);

        return gson.toJson(params);
    }
}
