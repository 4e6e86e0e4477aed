package com.quatador.mobile.ads.sponsoredmoments.utils

/**
 * @class CustomTargetingKeys
 * This class defines all the SDK reports params key values that we setup for client access. These customized keys
 * could be general IDs, advertisement related IDs or other targeting keys for AdManager Requests.
 */
enum class CustomTargetingKeys(val targetingKey: String) {
    /**
     * These strings are the exact keys written into the targeting map. Renaming one changes what
     * the request carries.
     */
    SITE("site"),
    REGION("region"),
    /**
     * addCustomTargetPreFetch uses this "lang" key, not LANGUAGE.
     */
    LANG("lang"),
    LANGUAGE("language"),
    BUCKET("bucket"),
    COBRAND("cobrand"),
    SPACE_ID("spaceid"),
    PBLOB_SPACE_ID("spid"),
    DEVICE("device"),
    /**
     * This shares "ver" with PRODUCT_VERSION, so writing both into one map keeps only the later
     * value.
     */
    VERSION("ver"),
    SDK_VERSION("sdkVersion"),
    AD_LOCATION("loc"),
    BEST_KNOWN_AGE("bka"),
    BEST_KNOWN_GENDER("bkg"),
    PARTNER("partner"),
    AXID("axid"),
    BUNDLE_ID("bundleId"),
    LOGGED_IN_STATE("lu"),
    PPID("ppid"),
    SCREEN_NAME("_sn"),
    APP_VERSION("appver"),
    PAGE_TYPE("pt"),
    PAGE_CONTENT_TYPE("pct"),
    PAGE_URL_STRING("pageUrl"),
    PAGE_URL("pu"),
    LMSID("lmsid"),
    PSTAID("pstaid"),
    EDITORIAL_TAGS("hashtag"),
    PAGE_DESIGN("pd"),
    PRODUCT_VERSION("ver"),
    PAGE_NAME("pg_name"),
    CLIENT("client"),
    GAM_AD_CODE("gamAdCode"),
    GAM_AD_LOC("gamLoc"),
}
