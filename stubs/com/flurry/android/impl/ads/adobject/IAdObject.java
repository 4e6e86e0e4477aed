// Stand-in for the maker's absent ads library (flurry ads internals), written from its callers;
// ad services are not rebuilt: an ad as the ads code holds it.
package com.flurry.android.impl.ads.adobject;

import android.content.Context;

import com.flurry.android.impl.ads.controller.AdController;
import com.flurry.android.impl.ads.controller.AdFetcher;

public interface IAdObject {
    int getId();

    Context getAdContext();

    AdController getAdController();

    boolean isExpired();

    AdFetcher getAdFetcher();
}
