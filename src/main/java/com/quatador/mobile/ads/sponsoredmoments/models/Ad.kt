package com.quatador.mobile.ads.sponsoredmoments.models

/**
 * The base type of every ad that the fetchers and the ads service loaders hand back.
 */
open class Ad
