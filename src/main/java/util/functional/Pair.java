/*
 * Immutable holder of two values with value-based equality, hashing and text; either value may be
 * null.
 */
package util.functional;

public class Pair {
  public final Object first;
  public final Object second;

  public Pair(Object a, Object b) {
    this.first = a;
    this.second = b;
  }

  public static <A, B> Pair create(A a, B b) {
    return new Pair(a, b);
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof Pair)) {
      return false;
    } else {
      Pair that = (Pair)obj;
      // Order-sensitive: Pair(a, b) equals Pair(a, b) but not Pair(b, a) unless a equals b.
      return ObjectUtils.equals(that.first, this.first) && ObjectUtils.equals(that.second, this.second);
    }
  }

  @Override
  public int hashCode() {
    // The XOR ignores order, so Pair(a, b) and Pair(b, a) share a hash, and equal elements such as
    // Pair(x, x) hash to 0.
    int firstHash = this.first == null ? 0 : this.first.hashCode();
    int secondHash = this.second == null ? 0 : this.second.hashCode();
    return firstHash ^ secondHash;
  }

  @Override
  public String toString() {
    return "Pair{" + this.first + " " + this.second + "}";
  }
}
