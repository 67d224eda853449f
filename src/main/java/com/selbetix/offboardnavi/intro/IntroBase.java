/*
 * Declares IntroBase as an abstract class with no members, so it cannot be instantiated directly.
 */
package com.selbetix.offboardnavi.intro;

public abstract class IntroBase {
}
