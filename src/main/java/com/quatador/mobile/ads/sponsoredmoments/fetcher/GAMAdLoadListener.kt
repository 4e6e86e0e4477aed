package com.quatador.mobile.ads.sponsoredmoments.fetcher

/**
 * The app's listener for the GAM ad loads of a placement, handed through SMAdFetcherOptions to the
 * GAM ads loader.
 */
interface GAMAdLoadListener
