/*
 * Null-returning lookups on a Gson JsonObject: each reads a named member as an object, array or
 * primitive, and yields null instead of throwing.
 */
@file:JvmName("JsonParserUtilsKt")

package com.yahoo.mobile.client.android.twstock.util

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

fun JsonObject.optJsonObject(name: String): JsonObject? {
    // If the member is of another kind, the cast throws, and that case comes back as null.
    return try {
        getAsJsonObject(name)
    } catch (e: Exception) {
        null
    }
}

fun JsonObject.optJsonArray(name: String): JsonArray? {
    return try {
        getAsJsonArray(name)
    } catch (e: Exception) {
        null
    }
}

fun JsonObject.optJsonPrimitive(name: String): JsonPrimitive? {
    return try {
        getAsJsonPrimitive(name)
    } catch (e: Exception) {
        null
    }
}
