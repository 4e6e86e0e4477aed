package com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.model

/**
 * The privacy consents that, when opted out, keep GAM ads from being personalised; read from the
 * app config with Gson.
 */
class RemoteConfigGAMPrivacyConsentList {
    var privacyConsents: List<String>? = null
}
