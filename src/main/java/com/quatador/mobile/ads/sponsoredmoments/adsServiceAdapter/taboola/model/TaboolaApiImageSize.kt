package com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.model

/**
 * Gson model of the image size a placement asks for. No field of it is read or set yet.
 */
class TaboolaApiImageSize
