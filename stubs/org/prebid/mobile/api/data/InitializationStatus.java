// Stand-in for the Prebid Mobile SDK (org.prebid:prebid-mobile-sdk), which no registry serves;
// written from its callers.
package org.prebid.mobile.api.data;

public enum InitializationStatus {
    SUCCEEDED("Prebid SDK initialized"),
    FAILED("Prebid SDK initialization failed");

    private final String description;

    InitializationStatus(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
