// Stand-in for the Google Mobile Ads SDK public API (play-services-ads-api), which no registry
// serves; written from its callers. The targeting a request carries.
package com.google.android.gms.ads.admanager;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdManagerAdRequest {
    private final Bundle customTargeting;
    /**
     * Unlike the SDK, which exposes these through getNetworkExtrasBundle, getPublisherProvidedId
     * and getContentUrl, this stub keeps them with no getter.
     */
    private final Map<Class<?>, Bundle> networkExtras;
    private final String publisherProvidedId;
    private final String contentUrl;

    private AdManagerAdRequest(Builder builder) {
        customTargeting = new Bundle(builder.customTargeting);
        networkExtras = new HashMap<>(builder.networkExtras);
        publisherProvidedId = builder.publisherProvidedId;
        contentUrl = builder.contentUrl;
    }

    public Bundle getCustomTargeting() {
        return customTargeting;
    }

    public static class Builder {
        private final Bundle customTargeting = new Bundle();
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();
        private String publisherProvidedId;
        private String contentUrl;

        public Builder setPublisherProvidedId(String id) {
            publisherProvidedId = id;
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        /** Several values go under one key as a comma-separated list. */
        public Builder addCustomTargeting(String key, List<String> values) {
            customTargeting.putString(key, String.join(",", values == null ? new ArrayList<>() : values));
            return this;
        }

        public Builder setContentUrl(String url) {
            contentUrl = url;
            return this;
        }

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest(this);
        }
    }
}
