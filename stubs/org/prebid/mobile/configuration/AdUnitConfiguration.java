// Stand-in for the Prebid Mobile SDK (org.prebid:prebid-mobile-sdk), which no registry serves;
// written from its callers.
package org.prebid.mobile.configuration;

public class AdUnitConfiguration {
    private final String configId;

    public AdUnitConfiguration(String configId) {
        this.configId = configId;
    }

    public String getConfigId() {
        return configId;
    }
}
