/*
 * Kotlin extension helpers for filling Yi13n parameter maps, compiled into a Java class named
 * TrackerKt.
 */
@file:JvmName("TrackerKt")

package com.yahoo.mobile.client.android.twstock.tracking

import com.yahoo.mobile.client.android.libs.planeswalker.tracking.PWTelemetryParams
import com.yahoo.mobile.client.android.twstock.tracking.Yi13n.Key
import com.yahoo.mobile.client.android.twstock.tracking.Yi13n.Value

/**
 * A null value leaves any existing entry for key untouched.
 */
fun MutableMap<Key, Value>.putY13nParamIfNonNull(key: Key, value: Value?) {
    if (value != null) put(key, value)
}

/**
 * Sets each Key/Value pair by its string forms, in argument order.
 */
fun PWTelemetryParams.setCustomParam(vararg keyValuePairs: Pair<Key, Value>) {
    for (pair in keyValuePairs) {
        set(pair.first.string, pair.second.string)
    }
}
