/*
 * Saves the session id from a ServerInfo command under "idsapp_last_session_id" in the default
 * shared preferences and returns no reply.
 */
package app.controller.handlers;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selbetix.ids.protocol.IdsCommand;
import com.selbetix.ids.protocol.commands.ServerInfo;

public class ServerInfoController extends BaseController {
    @Override
    public IdsCommand process(IdsCommand command) {
        ServerInfo info = (ServerInfo) command;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getIdsContext().getContext()).edit();
        editor.putString("idsapp_last_session_id", info.getSessionId());
        // commit writes synchronously, so the value is stored before process returns.
        editor.commit();
        return null;
    }
}
