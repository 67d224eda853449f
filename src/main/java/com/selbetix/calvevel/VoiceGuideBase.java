/*
 * Declares an empty abstract class with no fields, constructors or methods.
 */
package com.selbetix.calvevel;

public abstract class VoiceGuideBase {
}
