/*
 * Declares an empty abstract class that adds no state or behavior.
 */
package com.selbetix.calvevel;

public abstract class DrivingProfileBase {
}
