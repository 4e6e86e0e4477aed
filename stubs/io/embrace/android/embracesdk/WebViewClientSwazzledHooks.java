// Stand-in for the Embrace Android SDK (io.embrace:embrace-android-sdk), which no registry serves;
// written from its callers. The page-start hook that Embrace's bytecode instrumentation left in
// the WebViewClients records nothing here.
package io.embrace.android.embracesdk;

import android.graphics.Bitmap;
import android.webkit.WebView;

public final class WebViewClientSwazzledHooks {
    private WebViewClientSwazzledHooks() {
    }

    public static void _preOnPageStarted(WebView view, String url, Bitmap favicon) {
    }
}
