package com.yahoo.android.yconfig.internal

/**
 * One registered SDK: its package name and version, as sent in the config request's "sdks".
 */
data class SdkInfo(val packageName: String, val version: String)
