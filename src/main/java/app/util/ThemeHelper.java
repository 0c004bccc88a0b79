/*
 * Sets the current window's layout direction from a string resource holding a boolean.
 */
package app.util;

import android.app.Activity;
import android.view.View;

import com.melvevio.olav7byerezis.R;

public class ThemeHelper {

    /** Lays the screen out right-to-left when R.string.isRTL is true, else left-to-right. */
    public static void applyTheme(Activity activity) {
        // Boolean.parseBoolean is true only for "true" in any letter case, so any other text gives
        // left-to-right.
        boolean rtl = Boolean.parseBoolean(activity.getString(R.string.isRTL));
        activity.getWindow().getDecorView().setLayoutDirection(rtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
    }
}
