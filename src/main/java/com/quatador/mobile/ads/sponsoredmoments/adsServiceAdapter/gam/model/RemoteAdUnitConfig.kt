package com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.model

/**
 * The remote (app config) settings of one ad unit, kept by ad unit id. No setting of it is read
 * yet.
 */
class RemoteAdUnitConfig
