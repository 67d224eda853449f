/*
 * Holds one int constant, set in a static initializer rather than inline.
 */
package app.resources4;

public abstract class BadgeStringIds {
	public static final int mtrl_badge_content_description;

	static {
		mtrl_badge_content_description = 2131755008;
	}
}
