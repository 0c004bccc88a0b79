/*
 * Exposes color resource IDs from the app's generated R class as public static int constants in
 * this package, so callers can reference these colors without importing R directly.
 */
package info.ralrevan.tvgrid.library;

import com.melvevio.olav7byerezis.R;

public final class ColorResources {
	/**
	 * Each constant holds the same resource ID as its R.color counterpart.
	 */
	public static final int notification_action_color_filter = R.color.notification_action_color_filter;
	public static final int notification_icon_bg_color = R.color.notification_icon_bg_color;
	public static final int ripple_material_light = R.color.ripple_material_light;
	public static final int secondary_text_default_material_light = R.color.secondary_text_default_material_light;
	
	/**
	 * Fill and stroke defaults come in pairs, each with a Selected variant.
	 */
	public static final int tvg_defFillColor = R.color.tvg_defFillColor;
	public static final int tvg_defFillColorSelected = R.color.tvg_defFillColorSelected;
	public static final int tvg_defStrokeColor = R.color.tvg_defStrokeColor;
	public static final int tvg_defStrokeColorSelected = R.color.tvg_defStrokeColorSelected;
}
