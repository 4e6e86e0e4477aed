package com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.model

/**
 * Gson model of the device data sent with a request. No field of it is read or set yet.
 */
class TaboolaApiMobileData
