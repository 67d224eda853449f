/*
 * Sends a text message for a SendMessage command and reports the outcome. In test mode it only
 * logs and replies success at once. Otherwise it registers a listener on the SMS service and sends
 * the message. The listener later sends a SendMessageResponse on success, or a ResponseText with a
 * fixed failure message on failure.
 */
package app.controller.handlers;

import com.selbetix.ids.protocol.IdsCommand;
import com.selbetix.ids.protocol.commands.ResponseText;
import com.selbetix.ids.protocol.commands.SendMessage;
import com.selbetix.ids.protocol.commands.SendMessageResponse;
import com.selbetix.ids.protocol.commands.data.SmsText;
import com.selbetix.ids.util.Preference;

import app.ids.Logger;
import app.ids.PhoneNumberCipher;
import com.selbetix.ids.services.sms.SmsService;

public class SendMessageController extends BaseController {
    private Logger logger = new Logger("SendMessageController");

    private IdsCommand failureResponse() {
        return new ResponseText("문자 메시지 전송에 실패하였습니다.");
    }

    private IdsCommand successResponse() {
        return new SendMessageResponse("send", "success");
    }

    @Override
    public IdsCommand process(IdsCommand cmd) {
        SendMessage message = (SendMessage) cmd;
        // The decoded number is written back into the command before it is copied into the
        // SmsText.
        message.setPhoneNumber(PhoneNumberCipher.getPhoneNumberDecoded(message.getPhoneNumber()));
        SmsText smsText = new SmsText();
        smsText.setPhoneNumber(message.getPhoneNumber());
        smsText.setBody(message.getBody());
        if (Preference.isTestMode()) {
            this.logger.debug("Send Message : " + smsText);
            return successResponse();
        }
        // Set before sendSms so that result events raised by the send reach this listener; events
        // other than the two shown are ignored.
        getSmsService().setListener(new SmsService.SmsNotificationListener() {
            @Override
            public void notification(String event) {
                switch (event) {
                    case "message_sent_success":
                        SendMessageController.this.getIdsContext().sendCommand(SendMessageController.this.successResponse());
                        return;
                    case "message_sent_fail":
                        SendMessageController.this.getIdsContext().sendCommand(SendMessageController.this.failureResponse());
                        return;
                    default:
                        return;
                }
            }
        });
        // A true return means the result will arrive through the listener, so there is no reply
        // now; false gives an immediate failure reply.
        if (getSmsService().sendSms(smsText)) {
            return null;
        }
        return failureResponse();
    }
}
