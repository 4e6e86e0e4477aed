package com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.model

/**
 * Gson model of the user a request is made for. No field of it is read or set yet.
 */
class TaboolaApiUser
