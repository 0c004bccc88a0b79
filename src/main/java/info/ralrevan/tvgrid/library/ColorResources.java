package info.ralrevan.tvgrid.library;

/**
 * These are compile-time constants copied into callers, so changing a value requires recompiling
 * every class using it.
 */
public final class ColorResources {
	public static final int notification_action_color_filter = 2131034261;
	public static final int notification_icon_bg_color = 2131034262;
	public static final int ripple_material_light = 2131034273;
	public static final int secondary_text_default_material_light = 2131034275;
	
	public static final int tvg_defFillColor = 2131034290;
	public static final int tvg_defFillColorSelected = 2131034291;
	public static final int tvg_defStrokeColor = 2131034292;
	public static final int tvg_defStrokeColorSelected = 2131034293;
}
