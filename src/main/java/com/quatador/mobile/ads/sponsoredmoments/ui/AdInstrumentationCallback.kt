package com.quatador.mobile.ads.sponsoredmoments.ui

/**
 * The app's hook for the instrumentation of a placement's ads, handed through SMAdPlacementConfig
 * and SMAdFetcherOptions to the ad loaders.
 */
interface AdInstrumentationCallback
