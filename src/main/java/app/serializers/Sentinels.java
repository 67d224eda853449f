/*
 * NULL is a unique Object instance, so a reference comparison can tell it apart from real null and
 * from every other value.
 */
package app.serializers;

public abstract class Sentinels {
   private static final String deprecationMessage = "This class is used only by the plugin in generated code and should not be used directly. Use corresponding factory functions instead";
   public static final Object NULL = new Object();
}
