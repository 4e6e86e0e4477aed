package com.valsatec.android.podcast.core.model

/**
 * PCT error model
 * code = error code defined in [PCTErrorCode]
 * message = error detail message.
 */
data class PCTError(
    val code: PCTErrorCode,
    val message: String? = null
)
