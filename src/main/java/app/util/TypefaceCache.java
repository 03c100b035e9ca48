/*
 * Loads font files from the app's assets once and reuses them from a shared map keyed by file
 * name. getDefaultTypeface always returns the regular file, while getTypeface picks between the
 * regular and bold files by style.
 */
package app.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TypefaceCache {
    public static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

    public static Typeface getDefaultTypeface(Context c) {
        // Holding the map's lock across the check, the load and the put stops two threads from
        // loading the same font twice.
        synchronized (cache) {
            if (!cache.containsKey("HelveticaNeue.ttf")) {
                Typeface t = Typeface.createFromAsset(c.getAssets(), "HelveticaNeue.ttf");
                cache.put("HelveticaNeue.ttf", t);
            }

            return cache.get("HelveticaNeue.ttf");
        }
    }

    public static Typeface getTypeface(Context c, int style) {
        String fontFile = "HelveticaNeue.ttf";

        // Only the value 2 selects the bold file; every other style, including 0 and 1, gets the
        // regular one.
        if (2 == style) {
            fontFile = "HelveticaNeueBold.ttf";
        }

        synchronized (cache) {
            if (!cache.containsKey(fontFile)) {
                Typeface t = Typeface.createFromAsset(c.getAssets(), fontFile);
                cache.put(fontFile, t);
            }

            return cache.get(fontFile);
        }
    }
}
