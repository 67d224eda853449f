/*
 * Verifies an HMAC tag over data that arrives in chunks. Each update hands its buffer to an
 * HmacComputer built from the key, and update may itself throw GeneralSecurityException.
 * verifyMac, called after the last update, throws when the computed tag differs from the expected
 * tag copied at construction.
 */
package crypto;

import com.google.crypto.tink.mac.ChunkedMacVerification;
import com.google.crypto.tink.mac.HmacKey;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

import com.google.crypto.tink.util.Bytes;

final class HmacVerifier implements ChunkedMacVerification {
    private final Bytes expectedMac;
    private final HmacComputer mac;

    HmacVerifier(HmacKey key, byte[] tag) {
        this.mac = new HmacComputer(key);
        this.expectedMac = Bytes.copyFrom(tag);
    }

    @Override
    public void update(ByteBuffer byteBuffer) throws GeneralSecurityException {
        this.mac.update(byteBuffer);
    }

    @Override
    public void verifyMac() throws GeneralSecurityException {
        if (!this.expectedMac.equals(Bytes.copyFrom(this.mac.computeMac()))) {
            throw new GeneralSecurityException("invalid MAC");
        }
    }
}
