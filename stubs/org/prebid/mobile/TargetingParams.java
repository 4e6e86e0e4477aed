// Stand-in for the Prebid Mobile SDK (org.prebid:prebid-mobile-sdk), which no registry serves;
// written from its callers. Targeting values are held in memory for the bid requests that are never sent.
package org.prebid.mobile;

import org.prebid.mobile.rendering.models.openrtb.bidRequests.Ext;

import java.util.LinkedHashMap;
import java.util.Map;

public final class TargetingParams {
    private static final Map<String, ExternalUserId> externalUserIds = new LinkedHashMap<>();
    private static String bundleName;
    private static String omidPartnerName;
    private static String omidPartnerVersion;
    private static Boolean subjectToCoppa;
    private static Ext userExt;

    private TargetingParams() {
    }

    public static void setBundleName(String name) {
        bundleName = name;
    }

    public static void setOmidPartnerName(String name) {
        omidPartnerName = name;
    }

    public static void setOmidPartnerVersion(String version) {
        omidPartnerVersion = version;
    }

    public static void setSubjectToCOPPA(Boolean subject) {
        subjectToCoppa = subject;
    }

    /** No TCF consent is read in this stand-in, so device access consent is unknown. */
    public static Boolean getDeviceAccessConsent() {
        return null;
    }

    public static void setUserExt(Ext ext) {
        userExt = ext;
    }

    /** One id is kept per source; a later id for the same source replaces the earlier one. */
    public static synchronized void storeExternalUserId(ExternalUserId externalUserId) {
        externalUserIds.put(externalUserId.getSource(), externalUserId);
    }
}
