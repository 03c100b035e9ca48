/*
 * Keeps running numeric totals grouped by namespace and key, storing each total as its decimal
 * string and adding new amounts under one class-wide lock.
 */
package app.cyvetor;

import app.fileutil.DiagnosticLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MetricStore {
    /**
     * Both map levels are concurrent, but the read-add-write in add stays whole only because add
     * is synchronized.
     */
    public static Map<String, Map<String, String>> counters = new ConcurrentHashMap<>();

    public static synchronized void add(String namespace, String key, double value) {
        try {
            if (!counters.containsKey(namespace)) {
                counters.put(namespace, new ConcurrentHashMap<>());
            }
            Map<String, String> storage = counters.get(namespace);
            String oldValue = storage.get(key);
            double oldVal = 0;
            if (oldValue != null) {
                try {
                    // An unparseable stored value is logged and counted as zero, so the new amount
                    // overwrites it; stored "1.5" plus 2 becomes "3.5".
                    oldVal = Double.parseDouble(oldValue);
                } catch (Exception e) {
                    DiagnosticLog.error("SdkMetric", "invalid double string", e);
                }
            }
            double newVal = oldVal + value;
            DiagnosticLog.debug("SdkMetric", "update " + key + " from " + oldVal + " to " + newVal);
            storage.put(key, Double.toString(newVal));
        } catch (Exception e) {
            DiagnosticLog.error("SdkMetric", "add counter ", e);
        }
    }
}
