/*
 * Fetches remote settings and pushes them into the shared LiveIntent and LiveRamp extents on
 * Global. getInstance builds the single instance, and its init registers with ConfigManager, turns
 * on experimentation and forces a refresh. On a successful fetch, and only while LiveIntent is
 * enabled and remote config isn't bypassed, the callback reads the config JSON, parses it with
 * Gson into RemoteConfig and hands each section to its update method. It then marks
 * remoteConfigInitialUpdateComplete. Fetch errors are only logged.
 */
package com.quatador.mobile.ads.yahooaxidmanager.config

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.quatador.mobile.ads.yahooaxidmanager.Global
import com.quatador.mobile.ads.yahooaxidmanager.YahooAxidManager
import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.android.yconfig.ConfigManagerError
import com.yahoo.android.yconfig.ConfigManagerForceFetchListener

/**
 * The private constructor means the class is built only through getInstance, so the registration
 * and forced refresh in init run once per process.
 */
class AxidManagerYConfig private constructor(context: Context) {

    var configManager : ConfigManager

    init {
        configManager = ConfigManager.getInstance(context).registerSdkIntoYconfig("com.yahoo.android.yaxidmanager", "1.13.1")
        configManager.setExperimentationEnabled(true)
        // The listener runs asynchronously, so getInstance returns before any remote values are
        // applied.
        configManager.forceRefresh(object : ConfigManagerForceFetchListener {
            override fun onForceFetchSuccess() {
                // When this guard fails nothing is applied, and remoteConfigInitialUpdateComplete
                // is not set either.
                if (YahooAxidManager.enableLiveIntent.get() && !YahooAxidManager.bypassRemoteConfig.get()) {
                    try {
                        val jsonObject = configManager.getDomainConfig("com.yahoo.android.yaxidmanager").getLatestJSONObject("config")
                        if (jsonObject != null) {
                            // Gson can leave a missing section null despite the non-null type, and
                            // the update call then throws into the catch below.
                            val remoteConfig: RemoteConfig = Gson().fromJson<RemoteConfig>(jsonObject.toString(), RemoteConfig::class.java)
                            // Each update method catches its own errors, so a LiveIntent failure
                            // does not stop the LiveRamp update.
                            updateLiveIntentConfig(remoteConfig.liveIntentConfig)
                            updateLiveRampConfig(remoteConfig.liveRampConfig)
                        } else {
                            Log.e(TAG, "AxidManager YConfig JSON is null")
                        }
                    } catch (e: Exception) {
                        if (e is JsonSyntaxException || e is JsonParseException) {
                            Log.e(TAG, "Invalid Json object in the YConfig, error: ${e.message}")
                        } else {
                            Log.e(TAG, "Failed to get AxidManager YConfig data, error: ${e.message}")
                        }
                    }

                    // This sits in its own try after the parse, so the flag is set even when the
                    // JSON was null or failed to parse.
                    try {
                        Global.globalExtent.remoteConfigInitialUpdateComplete.updateWithAction(true)
                    } catch (e: Exception) {
                        Log.e(TAG, "Failed to update remoteConfigInitialUpdateComplete, error: ${e.message}")
                    }
                }
            }

            // Only a log; no extent is touched and the completion flag stays unset.
            override fun onForceFetchError(yconfigManagerError: ConfigManagerError?) {
                Log.e(TAG, "Error in fetching YConfig data, errorCode: ${yconfigManagerError?.code}")
            }

            override fun onForceFetchFinished() {}
        })
    }

    /**
     * Updates run in order, and the first one that throws skips the rest while earlier values stay
     * applied.
     */
    private fun updateLiveIntentConfig(liveIntentConfig: RemoteLiveIntentConfig) {
        try {
            Global.liveIntentExtent.featureEnabledRemoteConfig.updateWithAction(liveIntentConfig.featureEnabled)
            Global.liveIntentExtent.earlyRefreshRelativeRate.updateWithAction(liveIntentConfig.earlyRefreshRate)
            Global.liveIntentExtent.retryTimes.updateWithAction(liveIntentConfig.retryBackoff)
            Global.liveIntentExtent.controlBucketSize.updateWithAction(liveIntentConfig.controlBucketSize)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to update resource with YConfig data")
        }
    }

    /**
     * Same rule as updateLiveIntentConfig: a failure part way leaves the earlier fields updated
     * and the later ones unchanged.
     */
    private fun updateLiveRampConfig(liveRampConfig: RemoteLiveRampConfig) {
        try {
            Global.liveRampExtent.featureEnabledRemoteConfig.updateWithAction(liveRampConfig.featureEnabled)
            Global.liveRampExtent.noConsentExpirationTime.updateWithAction(liveRampConfig.noConsentExpiration)
            Global.liveRampExtent.envelopesUnavailableExpirationTime.updateWithAction(liveRampConfig.envelopesUnavailableExpiration)
            Global.liveRampExtent.dropEnvelopesOnConsentRefresh.updateWithAction(liveRampConfig.consentRefreshDropEnvelopes)
            Global.liveRampExtent.controlPairIdBucketSizePercent.updateWithAction(liveRampConfig.pairIdControlBucketSizePercent)
            Global.liveRampExtent.controlRampIdBucketSizePercent.updateWithAction(liveRampConfig.rampIdControlBucketSizePercent)
            Global.liveRampExtent.retryTimes.updateWithAction(liveRampConfig.retryBackoff)
            // toLong truncates toward zero, so an expiration of 3600.9 is stored as 3600.
            Global.liveRampExtent.envelopesExpirationTime.updateWithAction(liveRampConfig.expiration.toLong())
            Global.liveRampExtent.envelopesUnavailableStatusCodes.updateWithAction(liveRampConfig.envelopesUnavailableCodes)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to update resource with YConfig data")
        }
    }

    companion object {
        private val TAG = AxidManagerYConfig::class.java.simpleName
        /**
         * Volatile makes a fully built instance visible to threads that read it outside the lock.
         */
        @Volatile
        private var instance: AxidManagerYConfig? = null

        // Double-checked lazy singleton
        fun getInstance(context: Context): AxidManagerYConfig {
            // The check is repeated inside the lock so two racing callers cannot both construct
            // the object. Only the first caller's context is used.
            return instance ?: synchronized(this) {
                instance ?: AxidManagerYConfig(context).also { instance = it }
            }
        }
    }

}
