/*
 * Receives a font lookup result: a Typeface with a synchronous flag, or an int failure reason.
 */
package font;

import android.graphics.Typeface;

public abstract class FontRetrievalCallback {
    public abstract void onFontRetrievalFailed(int reason);

    public abstract void onFontRetrieved(Typeface typeface, boolean synchronous);
}
