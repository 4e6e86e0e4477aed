package com.valsatec.fireplace.core.datamodel

/**
 * Fireplace data fetch error.
 * @param errorCode error code
 * @param errorMessage error message
 * @param exception exception if there is any
 */
data class DataFetchError(
    val errorCode: Int,
    val errorMessage: String,
    val exception: Exception? = null
)
