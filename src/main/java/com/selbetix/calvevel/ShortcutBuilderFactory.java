/*
 * Provides one static helper that builds a ShortcutInfo.Builder for the given context and shortcut
 * id.
 */
package com.selbetix.calvevel;

import android.content.Context;
import android.content.pm.ShortcutInfo;

public abstract class ShortcutBuilderFactory {
    public static ShortcutInfo.Builder createShortcutBuilder(Context context, String id) {
        return new ShortcutInfo.Builder(context, id);
    }
}
