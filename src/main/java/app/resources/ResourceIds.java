/*
 * Holds one integer resource identifier constant as a static final field.
 */
package app.resources;

public abstract class ResourceIds {
  public static final int view_tree_lifecycle_owner = 2131298590;
}
