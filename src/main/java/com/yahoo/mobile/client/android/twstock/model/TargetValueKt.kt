/*
 * Factory extensions that wrap a nullable number in a preset TargetValue variant. The presets are
 * plain numeric, percentage with or without sign tint, tinted volume, and a change percent whose
 * direction is derived from the sign.
 */
@file:JvmName("TargetValueKt")

package com.yahoo.mobile.client.android.twstock.model

fun Double?.toNumeric(): TargetValue.NumericData {
    return TargetValue.NumericData(
        value = this,
        showAsPercentage = false,
        tintChangeColor = false,
    )
}

fun Double?.toTintPercentage(): TargetValue.NumericData {
    return TargetValue.NumericData(
        value = this,
        showAsPercentage = true,
        tintChangeColor = true,
    )
}

fun Double?.toNonTintPercentage(): TargetValue.NumericData {
    return TargetValue.NumericData(
        value = this,
        showAsPercentage = true,
        tintChangeColor = false,
    )
}

fun Int?.toTintVolume(): TargetValue.Volume {
    return TargetValue.Volume(
        value = this,
        tintChangeColor = true
    )
}

fun Double?.toChangePercent(): TargetValue.ChangePercent {
    // For example, -0.5 gives Down and 2.0 gives Up. 0.0 and null give Even, and so does NaN,
    // which fails both comparisons.
    val change = when {
        this == null -> Quote.Change.Even
        this < 0.0 -> Quote.Change.Down
        this > 0.0 -> Quote.Change.Up
        else -> Quote.Change.Even
    }
    return TargetValue.ChangePercent(
        value = this,
        change = change,
    )
}
