// Stand-in for the Google Mobile Ads SDK's AdMob mediation adapter, which no registry serves;
// written from its callers, who only name its class as the key of a request's network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
