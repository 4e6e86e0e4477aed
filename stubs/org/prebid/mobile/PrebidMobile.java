// Stand-in for the Prebid Mobile SDK (org.prebid:prebid-mobile-sdk), which no registry serves;
// written from its callers. Settings are kept; no bid request is ever sent.
package org.prebid.mobile;

import android.content.Context;

import org.prebid.mobile.api.data.InitializationStatus;
import org.prebid.mobile.rendering.listeners.SdkInitializationListener;

import java.util.HashMap;

public final class PrebidMobile {
    private static String prebidServerAccountId = "";
    private static Host prebidServerHost;
    private static boolean pbsDebug;
    private static boolean shareGeoLocation;
    private static int creativeFactoryTimeout;
    private static int timeoutMillis;
    private static HashMap<String, String> customHeaders = new HashMap<>();

    private PrebidMobile() {
    }

    public static void setPrebidServerAccountId(String accountId) {
        prebidServerAccountId = accountId;
    }

    public static void setPrebidServerHost(Host host) {
        prebidServerHost = host;
    }

    public static void setPbsDebug(boolean debug) {
        pbsDebug = debug;
    }

    public static void setShareGeoLocation(boolean share) {
        shareGeoLocation = share;
    }

    public static void setCreativeFactoryTimeout(int timeout) {
        creativeFactoryTimeout = timeout;
    }

    public static void setTimeoutMillis(int timeout) {
        timeoutMillis = timeout;
    }

    public static void setCustomHeaders(HashMap<String, String> headers) {
        customHeaders = headers;
    }

    /** The settings need no server to be taken, so initialization reports success at once. */
    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        if (listener != null) {
            listener.onInitializationComplete(InitializationStatus.SUCCEEDED);
        }
    }
}
