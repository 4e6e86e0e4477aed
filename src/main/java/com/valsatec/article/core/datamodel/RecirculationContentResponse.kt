/*
 * Result of a recirculation request: the stream items, or an error code and message.
 */
package com.valsatec.article.core.datamodel

/**
 * stream is nullable and defaults to null, unlike the non-null list in
 * NCPRecirculationContentResponse.Stream.
 */
data class RecirculationContentResponse(val stream: List<NCPItem>? = null,
                                        // POJO error code
                                        val errorCode: Int? = null,
                                        // POJO error message
                                        val errorMessage: String? = null)
