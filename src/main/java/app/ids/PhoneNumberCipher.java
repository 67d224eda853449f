/*
 * Encrypts and decrypts phone number strings with AES under a key built from a fixed constant,
 * exchanging ciphertext as Base64 text. The public methods get the key as Base64 from defaultKey,
 * the *WithKey helpers decode it back to bytes, and the *Bytes helpers run a Cipher in a single
 * doFinal. Any failure is printed and turns into a null result instead of an exception.
 */
package app.ids;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class PhoneNumberCipher {
    private static final String SECRET_KEY_PASSWORD = "REPLACE_WITH_KEY";

    private static byte[] decodeBase64(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }

    private static String encodeBase64(byte[] bytes) {
        // DEFAULT flags wrap long output and end it with a newline; decodeBase64 accepts that
        // form, so round trips still match.
        return new String(Base64.encode(bytes, Base64.DEFAULT));
    }

    private static String decryptWithKey(String encryptedBase64Key, String encryptedStr) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return decryptBytes(decodeBase64(encryptedBase64Key), encryptedStr);
    }

    /**
     * Expects encryptedStr as Base64; a wrong key or altered text makes doFinal throw, and the
     * plaintext bytes become a String in the platform default charset.
     */
    private static String decryptBytes(byte[] encryptedKey, String encryptedStr) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKey secretKey = new SecretKeySpec(encryptedKey, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        byte[] decrypted = cipher.doFinal(decodeBase64(encryptedStr));
        return new String(decrypted);
    }

    private static String encryptWithKey(String encryptedBase64Key, String str) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return encryptBytes(decodeBase64(encryptedBase64Key), str);
    }

    /**
     * The input is turned into bytes with the platform default charset, so decryption must run
     * with the same charset to restore the text.
     */
    private static String encryptBytes(byte[] encryptedKey, String str) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKey secretKey = new SecretKeySpec(encryptedKey, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        byte[] encrypted = cipher.doFinal(str.getBytes());
        return encodeBase64(encrypted);
    }

    private static String defaultKey() {
        // The key bytes are the constant's default-charset bytes, and getEncoded returns them, so
        // encoding and later decoding yields the same key.
        SecretKey secretKey = new SecretKeySpec(SECRET_KEY_PASSWORD.getBytes(), "AES");
        return encodeBase64(secretKey.getEncoded());
    }

    /**
     * Returns null on any failure, including a null input; the log call uses the debug level,
     * whose branch prints nothing.
     */
    public static String getPhoneNumberDecoded(String str) {
        String decrypted = null;
        try {
            decrypted = decryptWithKey(defaultKey(), str);
            Logger.log("VirtualNumberUtil", "D", "decrypted = " + decrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypted;
    }

    /**
     * Same key and flow as decoding in reverse; returns null if encryption throws.
     */
    public static String getPhoneNumberEncoded(String str) {
        String encrypted = null;
        try {
            encrypted = encryptWithKey(defaultKey(), str);
            Logger.log("VirtualNumberUtil", "D", "encrypted = " + encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypted;
    }
}
