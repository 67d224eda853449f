/*
 * Null-tolerant helpers for equality, hashing and string conversion, plus null checks that
 * delegate to java.util.Objects.
 */
package util.functional;

import java.util.Arrays;
import java.util.Objects;

public abstract class ObjectUtils {
    public static boolean equals(Object a, Object b) {
        // Two nulls are equal; a null a never equals a non-null b, and a.equals decides otherwise.
        return (a == b) || (a != null && a.equals(b));
    }

    /**
     * Hashes the argument array, so argument order matters; hash(x, y) and hash(y, x) usually
     * differ.
     */
    public static int hash(Object... values) {
        return Arrays.hashCode(values);
    }

    public static int hashCode(Object obj) {
        return (obj != null) ? obj.hashCode() : 0;
    }

    public static <T> T requireNonNull(T obj) {
        return Objects.requireNonNull(obj);
    }

    public static String toString(Object obj, String nullDefault) {
        return (obj != null) ? obj.toString() : nullDefault;
    }

    public static <T> T requireNonNull(T obj, String message) {
        return Objects.requireNonNull(obj, message);
    }
}
