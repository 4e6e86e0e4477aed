package com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.model

/**
 * Gson model of the content a request is made next to. No field of it is read or set yet.
 */
class TaboolaApiSource
