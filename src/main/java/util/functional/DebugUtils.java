package util.functional;

public abstract class DebugUtils {
  public static void buildShortClassTag(Object cs, StringBuilder out) {
    if (cs == null) {
      out.append("null");
    } else {
      String string = cs.getClass().getSimpleName();
      if (string.length() <= 0) {
        string = cs.getClass().getName();
        int lastDot = string.lastIndexOf('.');
        if (lastDot > 0) {
          string = string.substring(lastDot + 1);
        }
      }

      out.append(string);
      out.append('{');
      out.append(Integer.toHexString(System.identityHashCode(cs)));
    }
  }
}
