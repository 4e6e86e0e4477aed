package com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.model

/**
 * Gson model of the user's privacy consent sent with a request. No field of it is read or set yet.
 */
class TaboolaApiConsent
