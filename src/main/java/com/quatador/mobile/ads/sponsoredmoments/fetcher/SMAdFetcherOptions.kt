package com.quatador.mobile.ads.sponsoredmoments.fetcher

import android.text.TextUtils
import android.util.Log
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.utils.GAMUtils
import com.quatador.mobile.ads.sponsoredmoments.ui.AdInstrumentationCallback

/**
 *
 * Stores all the options for fetching an Ad from a certain placement
 *
 * pageContextParams: Key-value pairs; non-empty string values and string lists (joined with "," and stripped of whitespace) are kept
 * onDemandFetch: Flag indicating whether to fetch ad on-demand
 * enableGAMAdPlaceholder: Flag indicating whether GAM ad placeholders are enabled
 * enableGAMAdLoader: Flag indicating whether the GAM ad loader is enabled
 * gamPlaceholderCallback: GamAdPlaceholderListener callback for GAM ad placeholders
 * adInstrumentationCallback: Optional instrumentation callback
 * gamAdLoadListener: Optional GAM ad load listener
 *
 */
class SMAdFetcherOptions @JvmOverloads constructor(
        pageContextParams: HashMap<String, Any> = HashMap(),
        val onDemandFetch: Boolean = false,
        val enableGAMAdPlaceholder: Boolean = false,
        val enableGAMAdLoader: Boolean = false,
        val gamPlaceholderCallback: GAMUtils.GamAdPlaceholderListener? = null,
        val adInstrumentationCallback: AdInstrumentationCallback? = null,
        val gamAdLoadListener: GAMAdLoadListener? = null
) {
    companion object {
        private val logTag = SMAdFetcherOptions::class.simpleName
    }

    /**
     * Holds only the entries that pass the filtering below; the constructor's map itself is not
     * kept.
     */
    val pageContextParams = HashMap<String, String>()

    init {
        try {
            //Create a copy of the pageContextParams before validating it to prevent modifications later
            pageContextParams.forEach { (key, value) ->
                if (TextUtils.isEmpty(key)) {
                    Log.e(logTag, "Empty key or value for pageContextParams")
                    return@forEach
                }
                // Values that are neither a String nor an ArrayList, such as numbers or other list
                // types, are dropped without logging.
                when (value) {
                    is String -> {
                        if (value.isNotEmpty()) {
                            this.pageContextParams[key] = value
                        }
                    }
                    is ArrayList<*> -> {
                        // Only the first element is checked; joinToString calls toString on every
                        // element, so a mixed list still joins.
                        if (value.firstOrNull() is String) {
                            // Removes all whitespace, even inside items: ["a b", " c"] becomes
                            // "ab,c".
                            val stringValue = value.joinToString(",").replace("\\s".toRegex(), "")
                            if (stringValue.isNotEmpty()) {
                                this.pageContextParams[key] = stringValue
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // On an exception, entries copied so far stay and the rest are skipped.
            Log.e(logTag, "Exception when setting the pageContextParams")
        }
    }
}
