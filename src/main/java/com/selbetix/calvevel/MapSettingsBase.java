/*
 * Declares an abstract class with no members, so it defines no behavior.
 */
package com.selbetix.calvevel;

public abstract class MapSettingsBase {
}
