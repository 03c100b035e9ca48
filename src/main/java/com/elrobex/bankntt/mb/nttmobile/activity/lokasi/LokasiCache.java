/*
 * Holds one process-wide static map keyed by location type; entries stay until clear() runs or the
 * process ends.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.lokasi;

import java.util.HashMap;
import java.util.Map;

/**
 * The nearest-location replies of the locator screen, by location type (1 branch, 2 ATM). Cleared
 * when the screen is left, so the next visit asks again from the current position.
 */
public class LokasiCache {

    public static final Map<Integer, String> results = new HashMap<Integer, String>();

    /**
     * Empties the map for every type at once.
     */
    public static void clear() {
        results.clear();
    }
}
