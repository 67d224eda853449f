// Stand-in for the IDS dialogue server (reached in the app by app.speech.HttpNetworkAgent through
// app.auth.remote.RemoteMessageSender). Used when the preference use_custom_dialogue is true: the
// app then creates this class by the name in custom_network_agent_class.
// It reads each request with the app's own command codec and answers on its own thread:
//  - a request with a start command: "말씀하세요." and doAction startRecog (listen);
//  - a requestText: the response JSON that the preference map test_dialogue_script
//    (Map<String, String>, utterance to command JSON) holds for the utterance, or, for an
//    utterance it doesn't know, "인식할 수 없는 명령어입니다." and doAction stop;
//  - anything else (the client's answers, such as dialResponse): "완료되었습니다." and doAction
//    stop.
package com.selbetix.ids.thirdparty.test.networkagent;

import com.selbetix.ids.protocol.IdsCommand;
import com.selbetix.ids.protocol.commands.DoAction;
import com.selbetix.ids.protocol.commands.RequestText;
import com.selbetix.ids.protocol.commands.ResponseText;
import com.selbetix.ids.protocol.commands.Start;
import com.selbetix.ids.util.Preference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.event.loop.EventLoop;
import app.ids.BaseTask;
import app.resourceids.ServiceContext;
import network.session.CommandJsonCodec;
import network.session.NetworkAgent;
import network.session.NetworkEvent;

public class TestNetworkAgent implements NetworkAgent {

    public static final String DIALOGUE_SCRIPT = "test_dialogue_script";

    private final CommandJsonCodec codec = new CommandJsonCodec();
    private final EventLoop thread = ServiceContext.getNewThread("TestNetworkAgent");
    private NotificationListener listener;

    @Override
    public void initialize() {
        thread.start();
    }

    @Override
    public void destroy() {
        thread.end();
    }

    @Override
    public void setNotificationListener(NotificationListener listener) {
        this.listener = listener;
    }

    @Override
    public void sendRequest(final String request) {
        final NotificationListener target = listener;
        thread.postEvent(new BaseTask() {
            @Override
            public void run() {
                if (target != null) {
                    target.onNetworkAgentNotification(new NetworkEvent(NetworkEvent.RESPONSE, answer(request)));
                }
            }
        });
    }

    private String answer(String request) {
        List<IdsCommand> commands = codec.toCommandList(request);
        for (IdsCommand command : commands) {
            if (command instanceof Start) {
                return reply("말씀하세요.", "startRecog");
            }
        }
        for (IdsCommand command : commands) {
            if (command instanceof RequestText) {
                String text = ((RequestText) command).getText();
                Map<String, String> script = Preference.getObject(DIALOGUE_SCRIPT);
                if (script != null && text != null && script.containsKey(text)) {
                    return script.get(text);
                }
                return reply("인식할 수 없는 명령어입니다.", "stop");
            }
        }
        return reply("완료되었습니다.", "stop");
    }

    private String reply(String text, String action) {
        List<IdsCommand> response = new ArrayList<IdsCommand>();
        response.add(new ResponseText(text));
        response.add(new DoAction(action));
        return codec.toJson(response);
    }
}
