/*
 * IOException that carries the numeric error code from a failed cookie refresh.
 */
package com.yahoo.mobile.client.android.twstock.network

import java.io.IOException

class CookieRefreshException(val errorCode: Int, override val message: String?) : IOException(message)
