/*
 * Prepares a dial command: the phone number is decoded in place on the command, the
 * "use_in_calling" preference is set, and outside test mode the speakerphone is switched on one
 * second later. Returns null, so there is no reply.
 */
package app.controller.handlers;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

import com.selbetix.ids.protocol.IdsCommand;
import com.selbetix.ids.protocol.commands.Dial;
import com.selbetix.ids.util.Preference;

import app.ids.PhoneNumberCipher;

public class DialController extends BaseController {
    private AudioManager audioManager = null;

    private void enableSpeakerphoneDelayed() {
        this.audioManager = (AudioManager) getIdsContext().getContext().getSystemService(Context.AUDIO_SERVICE);
        // Posted to the main looper with a 1000 ms delay; when it runs, it turns the speakerphone
        // on only if it is still off.
        new Handler(getIdsContext().getContext().getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!DialController.this.audioManager.isSpeakerphoneOn()) {
                    DialController.this.audioManager.setSpeakerphoneOn(true);
                }
            }
        }, 1000);
    }

    @Override
    public IdsCommand process(IdsCommand cmd) {
        Dial dialCmd = (Dial) cmd;
        dialCmd.setPhoneNumber(PhoneNumberCipher.getPhoneNumberDecoded(dialCmd.getPhoneNumber()));
        Preference.set("use_in_calling", true);
        if (!Preference.isTestMode()) {
            enableSpeakerphoneDelayed();
        }
        return null;
    }
}
