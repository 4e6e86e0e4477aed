package com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.exception

/**
 * A failure of a GAM ad request or of the data it needs (such as the AXID).
 */
class GAMException(message: String) : Exception(message)
