/*
 * Carries the integer internalCode that Gson reads from an error's extensions JSON.
 */
package com.valsatec.article.core.datamodel

import com.google.gson.annotations.SerializedName

data class Extensions(@SerializedName("internalCode") val internalCode: Int? = 0)
