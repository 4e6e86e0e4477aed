// Stand-in for the maker's absent ads library (flurry internal API), written from its callers.
package com.flurry.android.internal;

import java.util.List;

/** The sponsor's part of a native ad: its links. */
public class SponsoredAd {

    public static class EmbeddedLandingUrl {
    }

    private final String url;
    private final String clickUrl;
    private final List<EmbeddedLandingUrl> embeddedLandingUrls;

    public SponsoredAd(String url, String clickUrl, List<EmbeddedLandingUrl> embeddedLandingUrls) {
        this.url = url;
        this.clickUrl = clickUrl;
        this.embeddedLandingUrls = embeddedLandingUrls;
    }

    public String getUrl() {
        return url;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public List<EmbeddedLandingUrl> getEmbeddedLandingUrls() {
        return embeddedLandingUrls;
    }
}
