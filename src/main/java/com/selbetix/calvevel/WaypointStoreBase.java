/*
 * Declares an abstract class with no members, so it carries no behavior.
 */
package com.selbetix.calvevel;

public abstract class WaypointStoreBase {
}
