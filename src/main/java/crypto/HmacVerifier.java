package crypto;

import com.google.crypto.tink.mac.l_2;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

import bytes.ByteString2;

/**
 * Accumulates data through update, then checks the computed MAC against the tag given at
 * construction.
 */
final class HmacVerifier implements l_2 {
    private final ByteString2 expectedMac;
    private final HmacComputer mac;

    HmacVerifier(com.google.crypto.tink.mac.a_2 key, byte[] tag) {
        this.mac = new HmacComputer(key);
        this.expectedMac = ByteString2.copyFrom(tag);
    }

    @Override
    public void update(ByteBuffer byteBuffer) throws GeneralSecurityException {
        this.mac.update(byteBuffer);
    }

    @Override
    public void verifyMac() throws GeneralSecurityException {
        // Throws GeneralSecurityException on a mismatch and returns normally on a match. There is
        // no boolean result.
        if (!this.expectedMac.equals(ByteString2.copyFrom(this.mac.computeMac()))) {
            throw new GeneralSecurityException("invalid MAC");
        }
    }
}
