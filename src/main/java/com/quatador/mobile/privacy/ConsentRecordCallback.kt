package com.quatador.mobile.privacy

/** The result of a consent record request. */
interface ConsentRecordCallback {
    fun success(consentRecord: ConsentRecord)

    fun failure(exception: Exception)
}
