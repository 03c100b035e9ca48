/*
 * Computes the screen's aspect ratio from the context's display metrics. It also declares an
 * orientation enum and an isEnabled method that always returns true.
 */
package app.display;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayMetricsUtil {

    public static double getAspectRatio(Context context) {
        DisplayMetrics dm;
        dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // The result is height over width as doubles, so a 1080 by 1920 portrait screen gives
        // about 1.78. A zero width yields Infinity or NaN rather than an exception.
        return Double.valueOf(screenHeight) / Double.valueOf(screenWidth);
    }

    public enum ScreenOrientation {
        PORTRAIT,
        LANDSCAPE,
        PORTRAIT_REVERSE,
        LANDSCAPE_REVERSE
    }

    public static boolean isEnabled() {
        return true;
    }
}
