package app.metadata;

public abstract
interface NameResolver {

    /**
     * All three lookups take the same kind of int index.
     */
    public
    boolean isLocalClassName(int i);

    public
    String getString(int i);

    public
    String getQualifiedClassName(int i);

}
