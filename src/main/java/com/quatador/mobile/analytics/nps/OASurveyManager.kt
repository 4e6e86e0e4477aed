package com.quatador.mobile.analytics.nps

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.util.Log
import androidx.annotation.MainThread
import androidx.annotation.VisibleForTesting
import androidx.browser.customtabs.CustomTabsIntent
import java.util.HashMap
import java.util.Locale
import java.util.UUID

/**
 * Class OASurveyManager is Ads Mobile Survey Service which shows the survey whenever it is
 * available on a web browser.
 *
 */
class OASurveyManager private constructor() {
    private lateinit var allowedUriDomains: List<String>
    internal var appStartTime = 0L
    internal var appInstallTime = 0L
    /**
     * Once true, appStartTime and appInstallTime stay fixed for the life of this instance.
     */
    @Volatile internal var timeStampsUpdated = false
    internal var enableToolbar = true

    /**
     * lang and os are added only when the URI lacks them, so values already in the configured URI
     * win. asset_id is always appended. build() is called each time to see the parameters present
     * so far.
     */
    internal fun appendQueryParams(uri: Uri, surveyInstanceId: String?): Uri =
        uri.buildUpon().apply {
            if (build().getQueryParameter(QUERY_PARAM_LANG) == null) {
                appendQueryParameter(QUERY_PARAM_LANG, Locale.getDefault().language)
            }
            if (build().getQueryParameter(QUERY_PARAM_OS) == null) {
                appendQueryParameter(QUERY_PARAM_OS, QUERY_PARAM_OS_VALUE)
            }
            appendQueryParameter(QUERY_PARAM_SURVEY_INSTANCE_ID, surveyInstanceId)
        }.build()

    fun enableToolbar(isEnable: Boolean) {
        this.enableToolbar = isEnable
    }

    /**
     * Checks if the network connectivity is available
     *
     * @param context: Activity Context
     *
     * @return true if Network connectivity is available else returns false
     */
    internal fun isNetworkConnectivityAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val ni = cm?.activeNetworkInfo
        return ni != null && ni.isConnected
    }

    /**
     * Checks if a survey is available based on conditions specified in Assets and Local cache.
     *
     * @param context: Activity Context
     *
     * @return true only if:
     * 1. The network is available and the cached survey URL uses https
     * 2. The survey URL is not in the survey history
     * 3. Minimum install time from first install is greater than survey-set install time
     * 4. Minimum app initialization time is greater than survey-set initialization time
     * 5. The survey URL host is one of the allowed domains or a subdomain of one
     */
    fun isSurveyAvailable(context: Context): Boolean {
        // Fixes the start time on the first call, so the delay counts from then.
        updateAppTimestamps(context)

        val result = if (isNetworkConnectivityAvailable(context)) {
            // Cached values are in milliseconds. For example, an install at T with an 86400-second
            // minimum passes only once the current time exceeds T + 86,400,000.
            val minInstallTime = appInstallTime + OASurveyCache.getMinInstallTime(context)
            val minDelayTime = appStartTime + OASurveyCache.getMinDelayTime(context)
            val currentTime = System.currentTimeMillis()
            val surveyUrl = OASurveyCache.getSurveyUri(context)
            val surveyHistory = OASurveyCache.getSurveyHistory(context)
            allowedUriDomains = OASurveyCache.getAllowedSurveyDomains(context)

            // History holds the URI without the appended query, matching what startSurveyForResult
            // records.
            surveyUrl != null &&
                    surveyUrl.scheme?.lowercase(Locale.getDefault()) == "https" &&
                    !surveyHistory.contains(surveyUrl.toString()) &&
                    currentTime > minInstallTime &&
                    currentTime > minDelayTime &&
                    allowedUriDomains.any {
                        // A host passes if it equals an allowed domain or is a subdomain of it. An
                        // empty allowed list rejects every URI.
                        surveyUrl.host?.let { host ->
                            host == it || host.endsWith(if (it.startsWith(".")) it else ".$it")
                        } == true
                    }

        } else {
            // log the network failure with the cached survey URL
            val data = HashMap<String, Any?>().apply {
                // Logged even when no URI is cached, in which case the value is null.
                put("nps_survey_url", OASurveyCache.getSurveyUri(context))
            }
            EventLogger.logEvent("nps_network_failure", data)
            false
        }
        return result
    }

    /**
     * Marks the survey as skipped
     *
     * @param activity
     */
    fun onSurveySkipped(activity: Activity) {
        val context = activity.applicationContext
        // Recording the URI in history keeps isSurveyAvailable false for it afterwards.
        OASurveyCache.getSurveyUri(context)?.run {
            OASurveyCache.addToSurveyHistory(context, this)
        }
    }

    /**
     * Sets the allowed survey domains.
     *
     * @param allowedUriDomains list of allowed domains.
     */
    fun setAllowedSurveyDomains(context: Context, allowedUriDomains: List<String>?) {
        OASurveyCache.putAllowedSurveyDomains(context, allowedUriDomains)
    }

    /**
     * Starts the survey and displays it to the user.
     *
     * @param activity Activity used to display the survey.
     *
     * @return boolean value if is library shows the survey.
     */
    @MainThread
    fun startSurveyForResult(activity: Activity, builder: CustomTabsIntent.Builder, requestCode: Int): Boolean {
        val context = activity.applicationContext
        // The conditions are rechecked by isSurveyAvailable, which reads the cache again.
        OASurveyCache.getSurveyUri(context)?.also {
            if (isSurveyAvailable(context)) {
                // A fresh id is made for each display. It is sent as asset_id and logged under
                // "paid" so the two events can be tied together.
                val surveyGuid = UUID.randomUUID().toString()
                val uri = appendQueryParams(it, surveyGuid)
                val pm = context.packageManager
                val viewIntent = Intent(Intent.ACTION_VIEW, uri)
                // Custom tabs are used only when some app resolves a plain view of the URI.
                // Otherwise the bundled activity shows it.
                val info = pm.resolveActivity(viewIntent, 0)
                val data = HashMap<String, Any?>().apply {
                    put("nps_survey_url", uri)
                }
                EventLogger.logEvent("nps_survey_available", data)
                if (info != null) {
                    // An activity can handle the survey URL
                    val intent = builder.build().apply {
                        intent.data = uri
                        // This replaces any flags the builder set, before CLEAR_TOP is added.
                        intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    }
                    activity.startActivityForResult(intent.intent, requestCode)
                } else {
                    // No activity handles the survey URL, show it in-app
                    val intent = Intent(activity, OASurveyActivity::class.java).apply {
                        putExtra("com.quatador.mobile.analytics.nps.OASurveyActivity.base-url", uri.toString())
                        putExtra("toolbar_status", enableToolbar)
                    }
                    activity.startActivityForResult(intent, requestCode)
                }

                // Record the survey as shown
                OASurveyCache.addToSurveyHistory(context, it)

                // The original URI, not the one with query parameters, was put into history above,
                // so it is not offered again whatever the result. This map is the one used for
                // nps_survey_available, so this event carries both the URL and the id.
                data["paid"] = surveyGuid
                EventLogger.logEvent("nps_survey_shown", data)
                return true
            }
        }
        Log.d(TAG, "Survey is not available!")
        return false
    }

    /**
     * This API is used to update the timestamps of app start and install times
     * @param context: Packaged application context.
     */
    @VisibleForTesting
    @Synchronized
    internal fun updateAppTimestamps(context: Context) {
        // Runs once per instance. A cached 0 means no install time is stored yet, so one is saved
        // and then read back.
        if (!timeStampsUpdated) {
            appStartTime = System.currentTimeMillis()
            appInstallTime = OASurveyCache.getInstallTime(context)
            if (appInstallTime == 0L) {
                OASurveyCache.saveInstallTimeIfNotSet(context)
                appInstallTime = OASurveyCache.getInstallTime(context)
            }
            timeStampsUpdated = true
        }
    }

    /**
     * Update cached configuration.
     * @param context: Activity Context
     * @param config: Asset Config
     */
    @Synchronized
    fun updateConfig(context: Context, config: OASurveyConfig) {
        // Done before storing, so the delay counts from the first config update or availability
        // check, whichever comes first.
        updateAppTimestamps(context)
        OASurveyCache.apply {
            putMinDelayTime(context, config.minDelayTime)
            putMinInstallTime(context, config.minInstallTime)
            putSurveyUri(context, config.surveyUri)
        }
    }

    companion object {

        const val TAG = "NPS_Survey_Debug_Log"
        const val QUERY_PARAM_LANG = "lang"
        const val QUERY_PARAM_OS = "os"
        const val QUERY_PARAM_SURVEY_INSTANCE_ID = "asset_id"
        const val QUERY_PARAM_OS_VALUE = "Android"
        private var instance: OASurveyManager? = null

        /**
         * Used to retrieve the instance of the Survey Manager class
         *
         * @return OASurveyManager singleton instance of the class
         */
        @JvmStatic
        fun getInstance(): OASurveyManager = synchronized(this) {
            // Created lazily under the companion lock, so concurrent callers share one instance.
            instance ?: OASurveyManager().also { instance = it }
        }
    }
}
