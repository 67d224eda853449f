/*
 * Extends Paint so a PorterDuff transfer mode can be set at construction, with or without Paint
 * flags. It also overrides setTextLocales with an empty body, so locale lists passed to it are
 * ignored.
 */
package app.graphics2;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.LocaleList;

public class XfermodePaint extends Paint {

    public XfermodePaint() {
        super();
    }

    public XfermodePaint(int flags) {
        super(flags);
    }

    public XfermodePaint(PorterDuff.Mode mode) {
        super();
        // Each instance gets its own new PorterDuffXfermode built from the given mode.
        setXfermode(new PorterDuffXfermode(mode));
    }

    public XfermodePaint(int flags, PorterDuff.Mode mode) {
        super(flags);
        setXfermode(new PorterDuffXfermode(mode));
    }

    /********** overriding **********/
    @Override
    public void setTextLocales(LocaleList localeList) {
    }
}
