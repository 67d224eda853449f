package app.autofill;

import android.view.autofill.AutofillId;

/**
 * AutofillId compatibility wrapper.
 */
public class AutofillIdCompat {

    private final Object autofillId;

    /**
     * Only this constructor sets the field, and it takes an AutofillId, so the cast in
     * toAutofillId always succeeds; null passes through unchanged.
     */
    private AutofillIdCompat(AutofillId autofillId) {
        this.autofillId = autofillId;
    }

    /**
     * Creates a compat instance from an AutofillId.
     */
    public static AutofillIdCompat toAutofillIdCompat(AutofillId autofillId) {
        return new AutofillIdCompat(autofillId);
    }

    /**
     * Returns the underlying AutofillId.
     */
    public AutofillId toAutofillId() {
        return (AutofillId) autofillId;
    }
}
