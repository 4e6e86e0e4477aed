package com.quatador.mobile.privacy

/** The result of a GDPR jurisdiction check that needed a consent record fetch. */
interface GDPRStatusCallback {
    fun success(isGDPR: Boolean)

    fun failure(exception: Exception)
}
