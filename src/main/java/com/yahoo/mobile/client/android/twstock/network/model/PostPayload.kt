/*
 * Builds OkHttp JSON bodies through one Gson helper: Cg bodies put extensions and variables at top
 * level, while Gql bodies nest their pairs under templateVariableValues.
 */
package com.yahoo.mobile.client.android.twstock.network.model

import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

fun createCgPostPayload(
    requestType: RequestType,
    variables: Any
) = createCgPostPayload(
    "extensions" to createExtensions(requestType),
    "variables" to variables
)

/**
 * Wraps the receiver with a crumb as template values; the result is not yet a request body.
 */
fun <T> T.createGqlPostPayload(crumb: String): GqlPostPayload<T> {
    val values = GqlTemplateVariableValues(
        crumb,
        this
    )
    return GqlPostPayload(values)
}

private fun jsonRequestBody(
    init: () -> Any
) = Gson().toJson(init())
    .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

/**
 * E.g. ("a" to 1) gives {"templateVariableValues":{"a":1}}; duplicate keys keep the last value.
 */
fun createGqlPostPayload(vararg params: Pair<String, Any>): RequestBody = jsonRequestBody {
    mapOf(
        "templateVariableValues" to params.toMap()
    )
}

fun createCgPostPayload(vararg params: Pair<String, Any>): RequestBody = jsonRequestBody {
    params.toMap()
}
