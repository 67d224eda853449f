/*
 * Declares index-based lookup of strings, qualified class names and local-class flags.
 */
package app.metadata;

public abstract
interface NameResolver {

    public
    boolean isLocalClassName(int index);

    public
    String getString(int index);

    public
    String getQualifiedClassName(int index);

}
