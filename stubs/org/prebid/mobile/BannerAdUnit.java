// Stand-in for the Prebid Mobile SDK (org.prebid:prebid-mobile-sdk), which no registry serves;
// written from its callers.
package org.prebid.mobile;

import org.prebid.mobile.configuration.AdUnitConfiguration;

public class BannerAdUnit {
    private final AdUnitConfiguration configuration;
    private String ortbConfig;

    public BannerAdUnit(String configId) {
        configuration = new AdUnitConfiguration(configId);
    }

    public AdUnitConfiguration getConfiguration() {
        return configuration;
    }

    public String getOrtbConfig() {
        return ortbConfig;
    }

    public void setOrtbConfig(String ortbConfig) {
        this.ortbConfig = ortbConfig;
    }
}
