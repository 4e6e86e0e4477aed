package com.yahoo.android.comments.internal.service

/**
 * A failed call to the comments gateway: the HTTP code (1337 when no response came) and the
 * error body.
 */
class ApiException(val errorCode: Int, message: String) : Exception(message)
