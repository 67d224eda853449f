/*
 * Holds one fixed int ID as a compile-time constant, inlined wherever it is read.
 */
package app.resources2;

public abstract class ViewTreeIds {
    public static final int view_tree_view_model_store_owner = 2131298593;
}
