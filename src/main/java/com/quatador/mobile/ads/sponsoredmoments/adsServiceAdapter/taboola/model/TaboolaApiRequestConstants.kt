/*
 * Holds the JSON key strings for building the request body by hand, grouped by the nested object
 * each key belongs to. Many strings repeat across groups, such as id, name, version and type, so a
 * key has meaning only inside its parent object.
 */
package com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.model

/**
 * Constants for Taboola API request body structure.
 */
internal object TaboolaApiRequestConstants {

    // Top-level request fields
    const val PLACEMENTS = "placements"
    const val USER = "user"
    const val APP = "app"
    const val VIEW = "view"
    const val SOURCE = "source"
    const val PUBLISHER_CUSTOM_PARAMS = "publisherCustomParams"

    // Placement fields
    const val PLACEMENT_NAME = "name"
    /**
     * Keep these equal to the SerializedName keys on TaboolaApiPlacement, which maps the same
     * fields through Gson.
     */
    const val PLACEMENT_REC_COUNT = "recCount"
    const val ORGANIC_TYPE = "organicType"
    const val THUMBNAIL = "thumbnail"
    const val ICON = "icon"
    const val IMAGE_WIDTH = "width"
    const val IMAGE_HEIGHT = "height"

    // User fields
    const val USER_ID = "id"
    const val USER_SESSION = "session"
    const val USER_DEVICE = "device"
    const val USER_UNIFIED_ID = "unifiedId"
    /**
     * unifiedId and unified-id are distinct JSON keys, not aliases of one another.
     */
    const val USER_HYPHEN_ID = "unified-id"

    // Device fields
    const val DEVICE_OS = "os"
    const val DEVICE_VERSION = "version"
    const val DEVICE_MODEL = "model"
    const val DEVICE_UI = "ui"
    const val DEVICE_LOCALE = "locale"
    const val DEVICE_NETWORK = "network"

    // App fields
    const val APP_NAME = "name"
    const val APP_ORIGIN = "origin"
    const val APP_API_KEY = "apiKey"
    const val APP_TYPE = "type"
    const val APP_MOBILE_DATA = "mobileData"
    const val APP_CONSENT = "consent"

    // Mobile data fields
    const val MOBILE_DATA_DEVICE = "device"
    /**
     * Nested under APP_MOBILE_DATA. Their strings equal the top-level APP key and USER_DEVICE, but
     * they name different objects.
     */
    const val MOBILE_DATA_APP = "app"

    // Mobile app fields
    const val MOBILE_APP_ID = "id"
    const val MOBILE_APP_NAME = "name"
    const val MOBILE_APP_VERSION = "version"

    // Consent fields
    const val CONSENT_GPP = "gpp"
    /**
     * Nested under APP_CONSENT.
     */
    const val CONSENT_GPP_SID = "gppSid"
    const val CONSENT_TC_STRING = "tcString"
    const val CONSENT_GDPR_APPLIES = "gdprApplies"

    // View fields
    const val VIEW_ID = "id"

    // Source fields
    const val SOURCE_TYPE = "type"
    const val SOURCE_URL = "url"
    const val SOURCE_ID = "id"

    // Publisher custom params fields
    const val PBLOB = "pblob"
}
