// Stand-in for the maker's absent ads library (flurry ads internals), written from its callers: the
// fetcher that loads an ad object's assets; ad services are not rebuilt, so it has nothing to render
// ahead of time.
package com.flurry.android.impl.ads.controller;

public interface AdFetcher {
    void startPrerender();
}
