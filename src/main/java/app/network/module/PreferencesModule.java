/*
 * Opens the app-private SharedPreferences file named PREFERENCES from whatever Context the caller
 * passes.
 */
package app.network.module;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesModule {
    public PreferencesModule() {
    }

    public SharedPreferences providePreferences(Context context) {
        return context.getSharedPreferences("PREFERENCES",
                Context.MODE_PRIVATE);
    }
}
