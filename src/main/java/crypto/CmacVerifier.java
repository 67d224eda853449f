/*
 * Verifies an AES-CMAC tag over data that arrives in chunks. Each update hands its buffer to a
 * CmacComputer built from the key. verifyMac, called once all data is in, compares the computed
 * tag with the expected tag copied at construction and throws GeneralSecurityException if they
 * differ.
 */
package crypto;

import com.google.crypto.tink.mac.AesCmacKey;
import com.google.crypto.tink.mac.ChunkedMacVerification;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

import com.google.crypto.tink.util.Bytes;

final class CmacVerifier implements ChunkedMacVerification {
    private final Bytes expectedMac;
    private final CmacComputer mac;

    CmacVerifier(AesCmacKey key, byte[] tag) {
        this.mac = new CmacComputer(key);
        this.expectedMac = Bytes.copyFrom(tag);
    }

    @Override
    public void update(ByteBuffer byteBuffer) {
        this.mac.update(byteBuffer);
    }

    @Override
    public void verifyMac() throws GeneralSecurityException {
        if (!this.expectedMac.equals(Bytes.copyFrom(this.mac.computeMac()))) {
            throw new GeneralSecurityException("invalid MAC");
        }
    }
}
