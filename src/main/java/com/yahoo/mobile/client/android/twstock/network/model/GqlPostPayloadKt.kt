package com.yahoo.mobile.client.android.twstock.network.model

import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Wraps the receiver as data next to the crumb. This returns an object, not a serialized
 * RequestBody.
 */
fun <T> T.createGqlPostPayload(crumb: String): GqlPostPayload<T> {
    val gqlTemplateVariableValues = GqlTemplateVariableValues(
        crumb = crumb,
        data = this
    )
    return GqlPostPayload(gqlTemplateVariableValues)
}

/**
 * convert the value produced by the given function into a json request body.
 *
 * @param init - function producing the object to be serialized with Gson
 *
 * @return the body of request.
 */
private fun jsonRequestBody(init: () -> Any?): RequestBody {
    // If init returns null, Gson writes the literal string "null".
    val body = Gson().toJson(init())
    // This literal is a valid media type, so the parse does not yield null.
    return body.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
}

/**
 * create [RequestBody] for GraphQL from simple map,
 * wrapping the given pairs under "templateVariableValues"
 */
fun createGqlPostPayload(
    vararg params: Pair<String, Any?>
): RequestBody = jsonRequestBody { mapOf("templateVariableValues" to params.toMap()) }
