package com.quatador.mobile.ads.sponsoredmoments.exception

/**
 * A sponsored moments ad that could not be built or loaded.
 */
class SMAdException(message: String) : Exception(message)
