/*
 * A single static helper ends the given activity, and the private constructor keeps the class from
 * being instantiated.
 */
package app.ui.base;

import android.app.Activity;

/**
 * Back navigation of the session screens: back closes the screen it was pressed on.
 */
public final class BackNavigation {

    private BackNavigation() {
    }

    public static void notifyBack(Activity activity) {
        activity.finish();
    }
}
