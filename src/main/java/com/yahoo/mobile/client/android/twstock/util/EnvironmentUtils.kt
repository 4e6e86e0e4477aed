/*
 * Holds fixed build facts: a hard-coded version name and code, the device API level and the build
 * type. From these it derives the user agent, the production flag and the sidebar version label.
 */
package com.yahoo.mobile.client.android.twstock.util

import android.os.Build
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

object EnvironmentUtils {
    private const val versionName = "2.68.0"
    private const val versionCode = 268002625
    private val apiLevel = Build.VERSION.SDK_INT
    val buildType = BuildType.fromBuildConfig()
    val userAgent = "ytwstock/$versionName/Android/$apiLevel"
    val isProduction = buildType == BuildType.Release
    const val isDarkMode = true
    /**
     * Release builds show name(code); other builds also append a dash and the build type's label.
     */
    val displayVersion: String
        get() = if (buildType == BuildType.Release)
            string(R.string.sidebar_logo_version) + " $versionName($versionCode)"
        else
            string(R.string.sidebar_logo_version) + " $versionName($versionCode)-${buildType.buildType}"

    fun isVersionBelowOrEqualsTo(targetVersion: String) = versionName.isVersionBelowOrEqualsTo(targetVersion)
}
