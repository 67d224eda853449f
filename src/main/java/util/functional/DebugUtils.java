/*
 * Appends a short identity tag: the simple class name, or for anonymous classes the text after the
 * last dot (a.b.Outer$1 gives Outer$1), then '{' and the identity hash in hex. A name with no dot
 * is kept whole.
 */
package util.functional;

public abstract class DebugUtils {
  public static void buildShortClassTag(Object object, StringBuilder out) {
    if (object == null) {
      out.append("null");
    } else {
      String name = object.getClass().getSimpleName();
      if (name.length() <= 0) {
        name = object.getClass().getName();
        int lastDot = name.lastIndexOf('.');
        if (lastDot > 0) {
          name = name.substring(lastDot + 1);
        }
      }

      out.append(name);
      out.append('{');
      out.append(Integer.toHexString(System.identityHashCode(object)));
    }
  }
}
