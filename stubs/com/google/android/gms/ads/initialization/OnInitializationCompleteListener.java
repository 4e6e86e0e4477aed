// Stand-in for the Google Mobile Ads SDK public API (play-services-ads-api), which no registry
// serves; written from its callers.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
