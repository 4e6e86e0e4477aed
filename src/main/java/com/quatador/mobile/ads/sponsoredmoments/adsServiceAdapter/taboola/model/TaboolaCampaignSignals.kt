package com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.model

/**
 * Gson model of the campaign signals of an ad. No field of it is read or set yet.
 */
class TaboolaCampaignSignals
