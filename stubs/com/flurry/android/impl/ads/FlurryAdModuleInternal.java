// Stand-in for the maker's absent ads library (flurry ads internals), written from its callers;
// ad services are not rebuilt: the ads module: the application context, a background
// handler, the more-info URL handler and the asset cache (which holds nothing).
package com.flurry.android.impl.ads;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.flurry.android.impl.ads.adobject.IAdObject;
import com.flurry.android.impl.ads.controller.AdController;
import com.flurry.android.impl.ads.util.LaunchUtils;
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry;

public class FlurryAdModuleInternal {

    private static final FlurryAdModuleInternal INSTANCE = new FlurryAdModuleInternal();

    private final ActionHandler actionHandler = new ActionHandler();
    private final AssetCacheManager assetCacheManager = new AssetCacheManager();
    private Handler backgroundHandler;

    public static FlurryAdModuleInternal getInstance() {
        return INSTANCE;
    }

    public Context getApplicationContext() {
        return ContextRegistry.getApplicationContext();
    }

    public ActionHandler getActionHandler() {
        return actionHandler;
    }

    public AssetCacheManager getAssetCacheManager() {
        return assetCacheManager;
    }

    public synchronized void postOnBackgroundHandler(Runnable runnable) {
        if (backgroundHandler == null) {
            HandlerThread thread = new HandlerThread("FlurryAdModuleInternal");
            thread.start();
            backgroundHandler = new Handler(thread.getLooper());
        }
        backgroundHandler.post(runnable);
    }

    public static class ActionHandler {
        public void processMoreInfoURL(Context context, String url, boolean external, IAdObject adObject) {
            LaunchUtils.launchBrowserActivity(context, adObject == null ? 0 : adObject.getId(), url, external);
        }
    }

    public static class AssetCacheManager {
        public void remove(AdController controller) {
        }
    }
}
