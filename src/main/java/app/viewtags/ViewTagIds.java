/*
 * Holds three int constants, assigned in a static initializer, so they are not compile-time
 * constants.
 */
package app.viewtags;

public abstract class ViewTagIds {
	public static final int fragment_container_view_tag;
	public static final int special_effects_controller_view_tag;
	public static final int visible_removing_fragment_view_tag;

	static {
		fragment_container_view_tag = 2131296487;

		special_effects_controller_view_tag = 2131298500;

		visible_removing_fragment_view_tag = 2131298595;
	}
}
