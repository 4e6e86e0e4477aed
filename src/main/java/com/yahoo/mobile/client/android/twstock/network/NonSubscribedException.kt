/*
 * Signals a GQL request failure with status 403 and optional error details.
 */
package com.yahoo.mobile.client.android.twstock.network

class NonSubscribedException(errorCode: Long? = null, errorMessage: String? = null) :
    GqlRequestException(403, errorCode, errorMessage)
