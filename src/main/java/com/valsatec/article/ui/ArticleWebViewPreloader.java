package com.valsatec.article.ui;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.webkit.WebView;

import com.valsatec.article.ui.tracking.ArticleTrackingUtils;

/**
 * Starts the Chromium engine ahead of use, once the main thread is idle.
 */
public class ArticleWebViewPreloader {

    private static boolean startEngineOnIdle(Application application) {
        startChromiumEngine(application);
        return false; // "true" would repeat the call whenever there's another idle moment
    }

    private static void scheduleEngineStart(Application application) {
        try {
            // A failure to register is logged and reported, never rethrown.
            Looper.myQueue().addIdleHandler(() -> startEngineOnIdle(application));
        } catch (Throwable ex) {
            Log.e("ArticleWebViewPreloader", "Oops!", ex);
            ArticleTrackingUtils.logWebViewPrewarmErrors("ArticleWebViewPreloader",
                    "preloadWebView", ex.toString());
        }
    }

    private static void startChromiumEngine(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String processName = Application.getProcessName();
                String myPackageName = context.getPackageName();
                // Only processes whose name differs from the package name get a data directory
                // suffix; the main process keeps the default one. The suffix must be set before the
                // engine start below loads the WebView.
                if (!myPackageName.equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            }

            long startTime = SystemClock.uptimeMillis();

            // The provider and its engine start are reached by reflection. Any failure lands in
            // the catch below and leaves the WebView to start normally on first use.
            Class<?> webViewFactory = Class.forName("android.webkit.WebViewFactory");
            Object webViewProvider = ArticleWebViewReflector.invokeStaticMethod(webViewFactory,
                    "getProvider");
            ArticleWebViewReflector.invokeMethod(webViewProvider, "startYourEngines",
                    new Class[]{boolean.class}, new Object[]{true});

            long endTime = SystemClock.uptimeMillis();
            long webViewInitTime = endTime - startTime;
            Log.i("ArticleWebViewPreloader", "Start chromium engine complete: " + webViewInitTime + " " +
                    "ms");
            ArticleTrackingUtils.logWebViewPrewarmSuccess(webViewInitTime);

        } catch (Throwable ex) {
            Log.e("ArticleWebViewPreloader", "Start chromium engine error", ex);
            ArticleTrackingUtils.logWebViewPrewarmErrors("ArticleWebViewPreloader",
                    "startChromiumEngine", ex.toString());
        }
    }

    /**
     * Schedules the Chromium engine start for the main thread's next idle moment.
     */
    public static void preloadWebView(Application application) {
        // Navigate to the main thread
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Looper.myQueue() reads the calling thread's queue, so posting here puts the idle handler
        // on the main queue whichever thread calls this.
        mainHandler.post(() -> scheduleEngineStart(application));
    }
}
