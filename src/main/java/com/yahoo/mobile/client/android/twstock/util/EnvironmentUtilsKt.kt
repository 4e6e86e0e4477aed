/*
 * Compares dotted three-part version strings number by number and reports whether the receiver is
 * at or below the target, returning false on any parse failure.
 */
@file:JvmName("EnvironmentUtilsKt")

package com.yahoo.mobile.client.android.twstock.util

import androidx.annotation.VisibleForTesting

/**
 * version less or equal to this version
 * version > targetVersion -> return false
 * version <= targetVersion -> return true
 */
@VisibleForTesting
fun String.isVersionBelowOrEqualsTo(targetVersion: String): Boolean {
    try {
        val versionCodes = split(".").map { it.toInt() }
        val version = Triple(versionCodes[0], versionCodes[1], versionCodes[2])
        val targetVersionCodes = targetVersion.split(".").map { it.toInt() }
        // Missing target parts count as 999, so target "2.68" acts as 2.68.999 and "2.68.0" gives
        // true.
        val targetVersionCode = Triple(
            targetVersionCodes.getOrElse(0) { 999 },
            targetVersionCodes.getOrElse(1) { 999 },
            targetVersionCodes.getOrElse(2) { 999 })

        return when {
            version.first > targetVersionCode.first -> false
            version.first < targetVersionCode.first -> true
            version.second > targetVersionCode.second -> false
            version.second < targetVersionCode.second -> true
            version.third > targetVersionCode.third -> false
            version.third <= targetVersionCode.third -> true
            else -> true
        }
    } catch (ex: Exception) {
        // A receiver with fewer than three parts, or any non-numeric part on either side, ends up
        // here.
        return false
    }
}
