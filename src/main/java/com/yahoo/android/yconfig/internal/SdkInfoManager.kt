/*
 * Tracks which SDKs have announced themselves, keeping their names and versions both in memory and
 * in private shared preferences so they persist beyond the process. This library's own entry and
 * the preferences are built lazily on first use. registerSdkInfo adds or replaces an entry, and
 * getSdkList merges all three sources into one list.
 */
package com.yahoo.android.yconfig.internal

import android.content.Context
import android.content.SharedPreferences

import com.yahoo.android.yconfig.R
import com.yahoo.mobile.client.share.logging.Log
import com.yahoo.mobile.client.share.util.Util

/**
 * Manages all the registered SDKs
 */
class SdkInfoManager(val context: Context) {

    /**
     * Opened only on first access, so constructing the manager does no disk work; each persisted
     * entry maps an SDK name to its version string.
     */
    private val preferences = lazy {
        context.getSharedPreferences(
            "YCONFIG_REGISTER_SDK_INFO",
            Context.MODE_PRIVATE
        )
    }

    private fun getPreferences(): SharedPreferences {
        return preferences.value
    }

    private val sdkInfo = lazy { buildSdkInfo() }

    private fun buildSdkInfo(): SdkInfo {
        val packageName = context.getString(R.string.YCONFIG_SDK_NAME)
        val version = "6.17.1"

        // An empty name or version is only logged; the entry is still returned and listed.
        if (Util.isEmpty(packageName) || Util.isEmpty(version)) {
            Log.d("YCONFIG", "YConfig Name and/or version could not be read.")
        }
        return SdkInfo(packageName, version)
    }

    private fun getSdkInfo(): SdkInfo {
        return sdkInfo.value
    }

    /**
     * Entries registered in this process; every read and write of it is done inside
     * synchronized(registeredSdks).
     */
    private val registeredSdks: MutableMap<String, String> = mutableMapOf()

    /**
     * Gives list of all the registered SDKs
     * @return List of SdkInfo, containing all the registered SDKs
     */
    fun getSdkList(): List<SdkInfo> {

        // Each later putAll overwrites earlier keys: if preferences hold foo=1.0 and memory holds
        // foo=1.1, the list reports 1.1.
        val sdkList: MutableMap<String, String> = mutableMapOf()
        val registeredSdksMap = getPreferences().all as Map<String, String>
        val sdkInfo = getSdkInfo()

        sdkList[sdkInfo.packageName] = sdkInfo.version
        sdkList.putAll(registeredSdksMap)
        synchronized(registeredSdks) {
            sdkList.putAll(registeredSdks)
        }

        // Convert Map into SdkInfo List
        val finalSdkList = sdkList.entries.map {
            SdkInfo(it.key, it.value)
        }
        return finalSdkList
    }

    /**
     * Register SDKs
     * @param sdkName Name of the SDK
     * @param version SDK version
     */
    fun registerSdkInfo(sdkName: String, version: String) {
        synchronized(registeredSdks) {
            // Blank input is dropped without touching memory or preferences.
            if (Util.isEmpty(sdkName) || Util.isEmpty(version)) {
                Log.d("YCONFIG", "SDK_NAME and/or SDK_VERSION is/are empty.")
                return
            } else {
                registeredSdks[sdkName] = version
            }
        }
        // persist sdks info
        getPreferences().edit().putString(sdkName, version).apply()
    }

}
