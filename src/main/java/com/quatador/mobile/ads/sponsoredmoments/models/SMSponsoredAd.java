/*
 * Holds one sponsored asset as fixed values: the outer object keeps the media URL, usage type,
 * content type, click URL and a list of EmbeddedLandingUrl entries, and each entry describes one
 * indexed landing link with its type, label, landing page and URL. Every field is final and set
 * only by a constructor, and each getter returns the stored value unchanged.
 */
package com.quatador.mobile.ads.sponsoredmoments.models;

import java.util.List;

/**
 * A sponsored asset of an ad view tag: the media url with its usage and content type, the click
 * url, and the landing urls embedded in the media.
 */
public class SMSponsoredAd {

    /**
     * Being static, an EmbeddedLandingUrl can be built on its own and holds no reference to any
     * SMSponsoredAd.
     */
    public static class EmbeddedLandingUrl {
        private final int index;
        private final String type;
        private final String label;
        private final String landingPage;
        private final String url;

        public EmbeddedLandingUrl(int index, String type, String label, String landingPage, String url) {
            this.index = index;
            this.type = type;
            this.label = label;
            this.landingPage = landingPage;
            this.url = url;
        }

        public int getIndex() {
            return index;
        }

        public String getType() {
            return type;
        }

        public String getLabel() {
            return label;
        }

        public String getLandingPage() {
            return landingPage;
        }

        public String getUrl() {
            return url;
        }
    }

    private final String url;
    private final String usageType;
    private final String contentType;
    private final String clickUrl;
    /**
     * The list is kept exactly as passed, with no copy and no null check, so any change made to it
     * later through a held reference shows up in getEmbeddedLandingUrls.
     */
    private final List<EmbeddedLandingUrl> embeddedLandingUrls;

    public SMSponsoredAd(String url, String usageType, String contentType, String clickUrl,
                         List<EmbeddedLandingUrl> embeddedLandingUrls) {
        this.url = url;
        this.usageType = usageType;
        this.contentType = contentType;
        this.clickUrl = clickUrl;
        this.embeddedLandingUrls = embeddedLandingUrls;
    }

    public String getUrl() {
        return url;
    }

    public String getUsageType() {
        return usageType;
    }

    public String getContentType() {
        return contentType;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public List<EmbeddedLandingUrl> getEmbeddedLandingUrls() {
        return embeddedLandingUrls;
    }
}
