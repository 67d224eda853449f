package crypto;

import com.google.crypto.tink.mac.l_2;
import com.google.crypto.tink.mac.n_2;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

import bytes.ByteString2;

/**
 * Feeds data into the CMAC computer, then compares its output with the tag supplied when this
 * verifier was built.
 */
final class CmacVerifier implements l_2 {
    private final ByteString2 expectedMac;
    private final CmacComputer mac;

    CmacVerifier(n_2 key, byte[] tag) {
        this.mac = new CmacComputer(key);
        this.expectedMac = ByteString2.copyFrom(tag);
    }

    @Override
    public void update(ByteBuffer byteBuffer) {
        this.mac.update(byteBuffer);
    }

    @Override
    public void verifyMac() throws GeneralSecurityException {
        // A mismatch raises GeneralSecurityException. Success is signalled only by returning
        // without an exception.
        if (!this.expectedMac.equals(ByteString2.copyFrom(this.mac.computeMac()))) {
            throw new GeneralSecurityException("invalid MAC");
        }
    }
}
