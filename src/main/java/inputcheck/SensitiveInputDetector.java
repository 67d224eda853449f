/*
 * Decides whether a view holds sensitive user data. isSensitiveUserData accepts only TextViews and
 * runs private checks in a fixed order: password, card-like number, person name, postal address,
 * phone, email. It returns true at the first match. Most checks compare the view's whole input
 * type with one constant. The number check runs a Luhn checksum on the view's text, and the email
 * check falls back to matching the text against a pattern. No check keeps state between calls.
 */
package inputcheck;

import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import com.facebook.appevents.codeless.internal.ViewHierarchy;
import com.facebook.internal.instrument.crashshield.CrashShieldHandler;

import kotlin.text.Regex;

/**
 * This is a stateless singleton. Every check returns false once CrashShieldHandler has flagged the object.
 * Any throwable is handed to CrashShieldHandler and yields false.
 */
public final class SensitiveInputDetector {
    /**
     * The only instance, since the constructor is private. The static entry point reaches the
     * private instance checks through it.
     */
    public static final SensitiveInputDetector INSTANCE = new SensitiveInputDetector();

    private SensitiveInputDetector() {
    }

    /**
     * Whitespace is removed first, so grouped numbers such as "4111 1111 1111 1111" count as 16
     * characters. The text must then be 12 to 19 characters long and all digits. Walking from the
     * right, every second digit is doubled. For 4111111111111111, the 8 undoubled ones give 8, the
     * 7 doubled ones give 14, and the doubled 4 gives 8, for a total of 30, which is a multiple of
     * 10, so the check passes.
     */
    private final boolean isLuhnValid(TextView textView) {
        if (CrashShieldHandler.isObjectCrashing(this)) {
            return false;
        }
        try {
            String digits = new Regex("\\s").replace(ViewHierarchy.getTextOfView(textView), "");
            if (digits.length() < 12 || digits.length() > 19) {
                return false;
            }
            // Luhn checksum, walking the digits from right to left
            int result = -1;
            int index = digits.length() - 1;
            boolean doubleDigit = false;
            int sum = 0;
            while (-1 < index) {
                char digitChar = digits.charAt(index);
                // Any remaining non-digit character, such as a dash, rejects the text at once.
                if (!Character.isDigit(digitChar)) {
                    return false;
                }
                int digit = kotlin.text.CharsKt.digitToInt(digitChar);
                if (doubleDigit) {
                    digit *= 2;
                    if (digit > 9) {
                        // A doubled digit lies between 10 and 18, and digit % 10 + 1 equals the
                        // sum of its two decimal digits. For example, 7 doubled is 14, which
                        // becomes 4 + 1 = 5.
                        digit = (digit % 10) + 1;
                    }
                }
                sum += digit;
                doubleDigit = !doubleDigit;
                index += -1;
            }
            if (sum % 10 == 0) {
                result = 1;
            }
            return result >= 0;
        } catch (Throwable e) {
            CrashShieldHandler.handleThrowable(e, this);
            return false;
        }
    }

    private final boolean isEmailInput(TextView textView) {
        if (CrashShieldHandler.isObjectCrashing(this)) {
            return false;
        }
        try {
            // The email input type alone is enough, even for an empty field. Otherwise the text
            // must be non-empty and match Patterns.EMAIL_ADDRESS as a whole, not just contain an
            // address.
            if (textView.getInputType() == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
                return true;
            }
            CharSequence textOfView = ViewHierarchy.getTextOfView(textView);
            if (textOfView == null || textOfView.length() == 0) {
                return false;
            }
            return Patterns.EMAIL_ADDRESS.matcher(textOfView).matches();
        } catch (Throwable e) {
            CrashShieldHandler.handleThrowable(e, this);
            return false;
        }
    }

    private final boolean isPasswordInput(TextView textView) {
        if (CrashShieldHandler.isObjectCrashing(this)) {
            return false;
        }
        try {
            // A field counts as a password field if either its input type says so or its text is
            // masked by a PasswordTransformationMethod.
            if (textView.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                return true;
            }
            return textView.getTransformationMethod() instanceof PasswordTransformationMethod;
        } catch (Throwable e) {
            CrashShieldHandler.handleThrowable(e, this);
            return false;
        }
    }

    private final boolean isPersonNameInput(TextView textView) {
        if (CrashShieldHandler.isObjectCrashing(this)) {
            return false;
        }
        try {
            return textView.getInputType() == InputType.TYPE_TEXT_VARIATION_PERSON_NAME;
        } catch (Throwable e) {
            CrashShieldHandler.handleThrowable(e, this);
            return false;
        }
    }

    private final boolean isPhoneInput(TextView textView) {
        if (CrashShieldHandler.isObjectCrashing(this)) {
            return false;
        }
        try {
            return textView.getInputType() == InputType.TYPE_CLASS_PHONE;
        } catch (Throwable e) {
            CrashShieldHandler.handleThrowable(e, this);
            return false;
        }
    }

    private final boolean isPostalAddressInput(TextView textView) {
        if (CrashShieldHandler.isObjectCrashing(this)) {
            return false;
        }
        try {
            return textView.getInputType() == InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS;
        } catch (Throwable e) {
            CrashShieldHandler.handleThrowable(e, this);
            return false;
        }
    }

    /**
     * A null view fails the instanceof test and yields false. The && chain stops at the first
     * check that returns true. Each helper catches its own throwables and returns false, so one
     * failing check does not stop the later checks.
     */
    public static final boolean isSensitiveUserData(View view) {
        if (CrashShieldHandler.isObjectCrashing(SensitiveInputDetector.class)) {
            return false;
        }
        try {
            SensitiveInputDetector sensitiveInputDetector = INSTANCE;
            if (!(view instanceof TextView)) {
                return false;
            }
            if (!sensitiveInputDetector.isPasswordInput((TextView) view) && !sensitiveInputDetector.isLuhnValid((TextView) view) && !sensitiveInputDetector.isPersonNameInput((TextView) view) && !sensitiveInputDetector.isPostalAddressInput((TextView) view) && !sensitiveInputDetector.isPhoneInput((TextView) view) && !sensitiveInputDetector.isEmailInput((TextView) view)) {
                return false;
            }
            return true;
        } catch (Throwable e) {
            CrashShieldHandler.handleThrowable(e, SensitiveInputDetector.class);
            return false;
        }
    }
}
