/*
 * Lazily created shared instance that forwards event and screen-view logging calls to
 * Tracker.INSTANCE.
 */
package jalnorel.object.yahooApi;

import com.yahoo.mobile.client.android.twstock.tracking.Tracker;

import java.util.Map;

public class YahooLog {
    private static YahooLog instance;

    public static YahooLog getInstance() {
        if (instance == null) {
            instance = new YahooLog();
        }
        return instance;
    }

    /**
     * Writes action into the caller's params map under "spaceid" before forwarding, so the map
     * must be mutable and non-null, and the caller sees the added key afterwards.
     */
    public void LogEventWithAction(String prefix, String action, Map<String, String> params) {
        params.put("spaceid", action);
        Tracker.INSTANCE.logEventWithAction(prefix, action, params);
    }

    public void logScreenViewWithName(String className, String methodName, String unit, Map<String, String> params) {
        Tracker.INSTANCE.logScreenViewWithName(className, methodName, unit, params);
    }
}
