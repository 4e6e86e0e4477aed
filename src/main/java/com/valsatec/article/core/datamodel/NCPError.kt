/*
 * Maps one JSON error entry: a message plus its extensions.
 */
package com.valsatec.article.core.datamodel

import com.google.gson.annotations.SerializedName

/**
 * Defaults are an empty message and Extensions with internalCode 0.
 */
data class NCPError(@SerializedName("message") val message: String? = "",
                         @SerializedName("extensions") val extensions: Extensions? = Extensions())
