/*
 * Lets the host app hand over its current app info and play a requested sound.
 */
package app.ids2;

import com.selbetix.ids.protocol.commands.internal.PlaySound;

public interface IdsAppController {

    IdsAppInfo getAppInfo();
    void playSound(PlaySound sound);
}
