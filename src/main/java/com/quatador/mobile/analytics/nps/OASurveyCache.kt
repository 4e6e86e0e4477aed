/*
 * Stores survey settings and history in one private shared-preferences file. Typed helpers open
 * that file and commit each write with apply. Delay and install times are longs that default to 0.
 * Allowed domains are a string set that falls back to a resource array when unset. History is a
 * single semicolon-joined string of recent survey URLs. putSurveyUri refuses any URL already in
 * the history, and addToSurveyHistory appends a shown URL and clears the stored survey URI, so
 * together they keep a recently shown survey from being selected again.
 */
package com.quatador.mobile.analytics.nps

import android.content.Context
import android.net.Uri

/**************************************************************************************************
 * Caches survey settings and history in shared preferences.
 **************************************************************************************************/
object OASurveyCache {
    private const val SHARED_PREFS_PATH = "survey.shared.prefs"

    // Keys
    private const val MIN_DELAY = "mindelay"
    private const val MIN_INSTALL = "mininstall"
    private const val INSTALL_TIME = "surveyinstalltime"
    private const val SURVEY_HISTORY = "surveyhistory"
    private const val ALLOWED_SURVEY_DOMAINS = "allowedsurveydomains"

    // Temporary Keys - Will store the survey that it is currently displaying.
    private const val SURVEY_URI = "surveyuri"

    /******************************************************************************************
     * Interact with the Shared Preferences system.
     ******************************************************************************************/

    private fun getLongPref(context: Context, key: String, defaultValue: Long): Long {
        // Each helper opens the file by name, and Android returns the same preferences instance
        // for that name within a process, so reads see earlier writes from apply right away.
        val sharedPref = context.getSharedPreferences(
                SHARED_PREFS_PATH, Context.MODE_PRIVATE)
        return sharedPref.getLong(key, defaultValue)
    }

    private fun putStringPref(context: Context, key: String, value: String?) {
        val sharedPref = context.getSharedPreferences(
                SHARED_PREFS_PATH, Context.MODE_PRIVATE)
        with(sharedPref.edit()) {
            putString(key, value)
            // apply updates memory at once and writes to disk in the background. A failed disk
            // write is not reported to the caller.
            apply()
        }
    }

    private fun getStringPref(context: Context, key: String, defaultValue: String?): String? {
        val sharedPref = context.getSharedPreferences(
                SHARED_PREFS_PATH, Context.MODE_PRIVATE
        )
        return sharedPref.getString(key, defaultValue)
    }

    private fun putLongPref(context: Context, key: String, value: Long) {
        val sharedPref = context.getSharedPreferences(
                SHARED_PREFS_PATH, Context.MODE_PRIVATE)
        with(sharedPref.edit()) {
            putLong(key, value)
            apply()
        }
    }

    private fun putStringSetPref(context: Context, key: String, value: Set<String>?) {
        val sharedPref = context.getSharedPreferences(
                SHARED_PREFS_PATH, Context.MODE_PRIVATE
        )
        with(sharedPref.edit()) {
            putStringSet(key, value)
            apply()
        }
    }

    private fun getStringSetPref(context: Context, key: String, defaultValue: Set<String>?): Set<String>? {
        val sharedPref = context.getSharedPreferences(SHARED_PREFS_PATH, Context.MODE_PRIVATE)
        return sharedPref.getStringSet(key, defaultValue)
    }

    private fun removePref(context: Context, key: String) {
        val sharedPref = context.getSharedPreferences(
                SHARED_PREFS_PATH, Context.MODE_PRIVATE)
        with(sharedPref.edit()) {
            remove(key)
            apply()
        }
    }

    fun getMinDelayTime(context: Context): Long {
        // A stored value of 0 and a missing value read the same.
        return getLongPref(context, MIN_DELAY, 0)
    }

    /**
     * Sets the minimum delay time, in seconds.
     */
    fun putMinDelayTime(context: Context, @androidx.annotation.IntRange(from = 0) minDelayTimeInSecs: Long) {
        putLongPref(context, MIN_DELAY, minDelayTimeInSecs)
    }

    fun getMinInstallTime(context: Context): Long {
        return getLongPref(context, MIN_INSTALL, 0)
    }

    /**
     * Sets the minimum install time, in seconds.
     */
    fun putMinInstallTime(context: Context, @androidx.annotation.IntRange(from = 0) minInstallTimeInSecs: Long) {
        putLongPref(context, MIN_INSTALL, minInstallTimeInSecs)
    }

    fun getInstallTime(context: Context): Long {
        // 0 means no install time has been recorded, and saveInstallTimeIfNotSet relies on that.
        return getLongPref(context, INSTALL_TIME, 0)
    }

    /**
     * A missing history reads as an empty string, so callers can search it with contains without
     * checking for null.
     */
    fun getSurveyHistory(context: Context): String {
        val survey = getStringPref(context, SURVEY_HISTORY, "")
        return survey!!
    }

    fun getAllowedSurveyDomains(context: Context): List<String> {
        val allowedDomains = getStringSetPref(context, ALLOWED_SURVEY_DOMAINS, null)

        // If this function doesn't return a set, then return the values we have in strings.xml by
        // reading R.array.allowed_survey_domains.
        return allowedDomains?.let { ArrayList(it) } ?:
        context.resources.getStringArray(R.array.allowed_survey_domains).toList()
    }

    fun putAllowedSurveyDomains(context: Context, allowedSurveyDomains: List<String>?) {
        // Passing null removes the key, so later reads fall back to the resource array. Duplicates
        // in a non-null list collapse into one entry in the set.
        if (allowedSurveyDomains == null) {
            removePref(context, ALLOWED_SURVEY_DOMAINS)
        } else {
            putStringSetPref(context, ALLOWED_SURVEY_DOMAINS, allowedSurveyDomains.toHashSet())
        }
    }

    /**
     * If the URL is already in the history, nothing changes, and the stored survey URI is kept
     * too.
     */
    fun addToSurveyHistory(context: Context, uri: Uri) {
        val surveyHistory = getSurveyHistory(context)
        val shortUrl = uri.toString()
        if (!surveyHistory.contains(shortUrl)) {
            val history = surveyHistory + uri + ";" // Semicolon delimiter
            // Keep history to a max constraint and the size
            val maxSurveyCount = 5
            // Example: history "a;b;c;d;" plus e gives "a;b;c;d;e;", which has 5 entries. Since 5
            // > 4, "a;" is removed, leaving "b;c;d;e;". With "a;b;c;" plus d there are 4 entries,
            // and nothing is removed.
            val toStrip = history.split(";").filter{ it != "" }
            var strippedHistory = history
            if (toStrip.size > (maxSurveyCount-1)) {
                // Remove the earliest added item
                val earliest = toStrip[0]
                strippedHistory = history.replace("$earliest;", "")
            }
            putStringPref(context, SURVEY_HISTORY, strippedHistory)
            // Clear the survey URI
            putStringPref(context, SURVEY_URI, null)
        }
    }

    fun saveInstallTimeIfNotSet(context: Context) {
        // The time is stored only when none exists, in epoch milliseconds, so later calls keep the
        // first value.
        if (getInstallTime(context) == 0L) {
            putLongPref(context, INSTALL_TIME, System.currentTimeMillis())
        }
    }

    fun getSurveyUri(context: Context): Uri? {
        // Returns null when no URI was stored or after addToSurveyHistory cleared it.
        val surveyUri = getStringPref(context, SURVEY_URI, null)
        return when {
            surveyUri != null -> {
                Uri.parse(surveyUri)
            }
            else -> {
                // We still do not have a Uri, current preference is not set.
                null
            }
        }
    }

    fun putSurveyUri(context: Context, uri: Uri) {
        // Ensure that we don't switch the survey URI if this is already in the history.
        val surveyHistory = getSurveyHistory(context)

        // An empty history lets any URI through. Otherwise a URI whose text appears in the history
        // is ignored, and the current value stays.
        if (!surveyHistory.isNullOrBlank() && surveyHistory.contains(uri.toString())) {
            // We've recently shown a survey, we don't need a new one
            return
        }
        putStringPref(context, SURVEY_URI, uri.toString())
    }

    /**
     * This function shall reset the entire cache back to defaults.
     */
    fun resetSurveyCache(context: Context) {
        // Removes every key, including install time and allowed domains, so install time is
        // recorded again on the next saveInstallTimeIfNotSet call.
        val sharedPref = context.getSharedPreferences(
                SHARED_PREFS_PATH, Context.MODE_PRIVATE)
        with(sharedPref.edit()) {
            clear()
            apply()
        }
    }

    fun resetSurveyHistory(context: Context?) {
        // A null context does nothing. Only the history is removed, and the stored survey URI and
        // settings are kept.
        context ?: return
        val sharedPref = context.getSharedPreferences(
                SHARED_PREFS_PATH, Context.MODE_PRIVATE)
        with(sharedPref.edit()) {
            remove(SURVEY_HISTORY)
            apply()
        }
    }
}
