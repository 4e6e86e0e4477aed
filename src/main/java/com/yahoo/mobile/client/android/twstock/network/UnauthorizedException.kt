/*
 * Signals a GQL request failure with status 401 and optional error details.
 */
package com.yahoo.mobile.client.android.twstock.network

class UnauthorizedException(errorCode: Long? = null, errorMessage: String? = null) :
    GqlRequestException(401, errorCode, errorMessage)
