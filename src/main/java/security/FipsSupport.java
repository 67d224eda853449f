/*
 * Exposes two static helpers over Tink: one asks Tink's Registry to limit itself to FIPS-approved
 * primitives (Tink allows this only while the registry is still empty), and one reports whether
 * FIPS-only mode is in force.
 */
package security;

import com.google.crypto.tink.Registry;
import com.google.crypto.tink.config.internal.TinkFipsUtil;

import java.security.GeneralSecurityException;

public abstract class FipsSupport {
    public static void restrictToFips() throws GeneralSecurityException {
        Registry.restrictToFipsIfEmpty();
    }

    public static boolean useOnlyFips() {
        return TinkFipsUtil.useOnlyFips();
    }
}
