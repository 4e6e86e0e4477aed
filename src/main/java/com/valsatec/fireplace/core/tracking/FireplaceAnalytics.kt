/*
 * Turns poll activity (question views, response taps, result views, read-more taps, view loads,
 * API timing and errors) into named analytics events with flat string parameter maps, and hands
 * each one to the injected IOathAnalyticsHelper. Poll-scoped methods first look up the poll by id
 * in the experience's items and return without logging when it is absent. They then fill shared
 * keys (aid, cpos, ll2 title, ll3 item count, ll4 poll text, optional sec/subsec) plus keys
 * specific to the event. The caller's additionalTrackingParams supplies cpos and is also passed on
 * unchanged for the helper to merge, while trigger, type and user-interaction flag are fixed per
 * method.
 */
package com.valsatec.fireplace.core.tracking

import androidx.annotation.VisibleForTesting
import com.quatador.mobile.analytics.Config
import com.valsatec.fireplace.core.datamodel.Experience
import com.valsatec.fireplace.core.datamodel.Item
import com.valsatec.fireplace.core.tracking.interfaces.IFireplaceAnalytics
import com.valsatec.fireplace.core.tracking.interfaces.IOathAnalyticsHelper
import java.net.MalformedURLException
import java.net.URL
import java.util.HashMap

/**
 * FireplaceAnalytics is the default implementation of IFireplaceAnalytics
 * The default implementation gather necessary data points for collecting events in response to user action
 */
internal class FireplaceAnalytics(private val oathAnalyticsHelper: IOathAnalyticsHelper) : IFireplaceAnalytics {

    /**
     * These literal strings are the keys and values placed into event parameter maps, so changing
     * a constant's value changes what is reported.
     */
    companion object {
        const val VALUE_NONE = "nothing_display"
        const val VALUE_EXPL = "explanation"
        const val VALUE_ELINK = "explanation_link"
        const val VALUE_RHDLN = "rhdln"
        const val VALUE_BUTTON = "btn"

        const val SDK_NAME = "fireplace_sdk"

        const val KEY_SDK = "sdk_name"
        const val KEY_ELM = "elm"
        const val KEY_CPOS = "cpos"
        const val KEY_AID = "aid"
        const val KEY_POS = "pos"
        const val KEY_TAR = "tar"
        const val KEY_TAR_URI = "tar_uri"
        const val KEY_SEC = "sec"
        const val KEY_P_SEC = "p_sec"
        const val KEY_SUBSEC = "subsec"
        const val KEY_P_SUBSEC = "p_subsec"
        const val KEY_POLL_ARTICLE_UUID = "ll1"
        const val KEY_POLL_TITLE = "ll2"
        const val KEY_TOT_QUES = "ll3"
        const val KEY_TEXT = "ll4"
        const val KEY_SLK = "slk"
        const val KEY_OUTCM = "outcm"
        const val KEY_ERROR = "error_desc"
    }

    /**
     * Each entry's value is the event-name string the helper sends, so changing a value changes
     * the reported event name.
     */
    enum class FlurryEvents(var value: String) {
        QUESTION_VIEW("questn_view"),
        QUESTION_RESPONSE("questn_response"),
        QUESTION_RESULT("questn_see_results"),
        QUESTION_RESULT_VIEW("questn_results_view"),
        QUESTION_RESULT_REVIEW("questn_results_review"),
        QUESTION_VIEW_MORE("questn_results_more"),
        QUESTION_LOAD("questn_load"),
        QUESTION_API_TIME("quest_api_time"),
        RESULTS_API_TIME("rslts_api_time"),
        QUESTION_INVALID("expr_invalid")
    }

    /**
     * Returns the first item whose itemId equals pollId, or null; experienceData.items must be
     * non-null, since the !! throws NullPointerException before any comparison.
     */
    private fun findItem(experience: Experience, pollId: String): Item? {
        experience.experienceData.items!!.forEach { item ->
            if (pollId == item.itemId) {
                return item
            }
        }
        return null
    }

    /**
     * Returns the position of the first selectable item whose selectableItemId matches, or -1 when
     * selectableItems is null or nothing matches; logResponseClick treats -1 as a reason not to
     * log.
     */
    private fun findSelectableItemIndex(poll: Item, selectedResponseId: String): Int {
        poll.selectableItems?.let {
            it.forEachIndexed { index, element ->
                if (element.selectableItemId == selectedResponseId) {
                    return index
                }
            }
        }

        return -1
    }

    /**
     * Explanation text takes precedence over a link: non-blank text gives "explanation" whatever
     * the url; blank or missing text with a non-blank reference url gives "explanation_link";
     * neither gives "nothing_display".
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun getOutcm(poll: Item): String {
        var outcm = VALUE_NONE
        // isNullOrBlank on the safe-call chain treats a missing explanation and null, empty or
        // whitespace-only text the same way.
        if (!poll.explanation?.text.isNullOrBlank()) {
            outcm = VALUE_EXPL
        } else {
            val url = poll.explanation?.reference?.url ?: ""
            if (url.isNotBlank()) {
                outcm = VALUE_ELINK
            }
        }
        return outcm
    }

    /**
     * aid is left out of the map when experienceId is null, and no additional tracking params are
     * passed on.
     */
    override fun logError(experienceId: String?, errorDesc: String) {
        val params = HashMap<String, String>()
        experienceId?.let {
            params[KEY_AID] = it
        }
        params[KEY_ERROR] = errorDesc
        oathAnalyticsHelper.logEvent(FlurryEvents.QUESTION_INVALID,
            Config.EventTrigger.UNCATEGORIZED,
            Config.EventType.STANDARD,
            false,
            params,
            null)
    }

    /**
     * Called with start=true before a poll request and false after it; both calls share the event
     * name and aid, differing only in TIMED_START versus TIMED_END.
     */
    override fun logPollRequestTime(experienceId: String, start: Boolean) {
        val params = HashMap<String, String>().apply {
            this[KEY_AID] = experienceId
        }
        oathAnalyticsHelper.logEvent(FlurryEvents.QUESTION_API_TIME,
            Config.EventTrigger.UNCATEGORIZED,
            if (start) Config.EventType.TIMED_START else Config.EventType.TIMED_END,
            false,
            params)
    }

    /**
     * Same start/end pairing as logPollRequestTime, but for the results request under
     * RESULTS_API_TIME.
     */
    override fun logPollResultsRequestTime(experienceId: String, start: Boolean) {
        val params = HashMap<String, String>().apply {
            this[KEY_AID] = experienceId
        }
        oathAnalyticsHelper.logEvent(FlurryEvents.RESULTS_API_TIME,
            Config.EventTrigger.UNCATEGORIZED,
            if (start) Config.EventType.TIMED_START else Config.EventType.TIMED_END,
            false,
            params)
    }

    override fun logReadMoreClick(
        experience: Experience,
        pollId: String,
        url: String?,
        uuid: String?,
        pollStyle: String?,
        pollType: String?,
        additionalTrackingParams: HashMap<String, String>?
    ) {
        // Nothing is logged when pollId is not among the experience's items.
        val poll = findItem(experience, pollId) ?: return

        var targetPath: String? = null
        var targetHost: String? = null
        // A url that fails to parse leaves both targetPath and targetHost null; the exception is
        // swallowed so the event is still logged.
        url?.let {
            try {
                val urlObj = URL(url)
                targetPath = urlObj.path
                targetHost = urlObj.host
            } catch (e: MalformedURLException) {
            }
        }
        val params = HashMap<String, String>().apply {
            this[KEY_AID] = pollId
            // cpos comes from the caller's extra params, defaulting to "0"; pos is always "0" for
            // this event.
            this[KEY_CPOS] = additionalTrackingParams?.get(KEY_CPOS) ?: "0"
            this[KEY_POS] = "0"
            this[KEY_ELM] = VALUE_RHDLN
            this[KEY_POLL_TITLE] = experience.title ?: ""
            // ll3 is the total item count of the experience, e.g. three items give "3";
            // displayItem and its text must be non-null or the !! throws.
            this[KEY_TOT_QUES] = experience.experienceData.items!!.size.toString()
            this[KEY_TEXT] = poll.displayItem!!.text!!
            this[KEY_SLK] = "Related Content"
            // After a successful parse both parts are set, so tar_uri gets the path and tar the
            // host; only a url that was given but failed to parse reaches the else branch and
            // reports "malformed URL", and a null url adds neither key.
            if (targetPath != null || targetHost != null) {
                targetPath?.let { this[KEY_TAR_URI] = targetPath!! }
                targetHost?.let { this[KEY_TAR] = targetHost!! }
            } else if (url != null) {
                // unable to get host from url provided
                this[KEY_TAR_URI] = "malformed URL"
            }
            uuid?.let { this[KEY_POLL_ARTICLE_UUID] = uuid }
            pollStyle?.let { this[KEY_SEC] = pollStyle }
            pollType?.let { this[KEY_SUBSEC] = pollType }
        }
        // additionalTrackingParams is passed along for the helper to merge over these params, so
        // any key present in both ends up with the caller's value.
        oathAnalyticsHelper.logEvent(FlurryEvents.QUESTION_VIEW_MORE,
            Config.EventTrigger.TAP,
            Config.EventType.STANDARD,
            true,
            params,
            additionalTrackingParams)
    }

    override fun logResponseClick(
        experience: Experience,
        pollId: String,
        selectedResponseId: String,
        pollStyle: String?,
        pollType: String?,
        additionalTrackingParams: HashMap<String, String>?
    ) {
        val poll = findItem(experience, pollId) ?: return

        // A response id not found among the poll's selectable items drops the event.
        val selectedIndex = findSelectableItemIndex(poll, selectedResponseId)
        if (selectedIndex == -1) {
            return
        }

        val params = HashMap<String, String>().apply {
            this[KEY_AID] = pollId
            this[KEY_ELM] = VALUE_BUTTON
            this[KEY_CPOS] = additionalTrackingParams?.get(KEY_CPOS) ?: "0"
            this[KEY_POLL_TITLE] = experience.title ?: ""
            this[KEY_TOT_QUES] = experience.experienceData.items!!.size.toString()
            this[KEY_TEXT] = poll.displayItem!!.text!!
            // slk is the chosen option's text, looked up by the index found above; both
            // selectableItems and that option's text must be non-null.
            this[KEY_SLK] = poll.selectableItems!![selectedIndex].text!!
            pollStyle?.let { this[KEY_SEC] = pollStyle }
            pollType?.let { this[KEY_SUBSEC] = pollType }
        }
        oathAnalyticsHelper.logEvent(FlurryEvents.QUESTION_RESPONSE,
            Config.EventTrigger.TAP,
            Config.EventType.STANDARD,
            true,
            params,
            additionalTrackingParams)
    }

    override fun logSeeResultsClick(
        experience: Experience,
        pollId: String,
        pollStyle: String?,
        pollType: String?,
        additionalTrackingParams: HashMap<String, String>?
    ) {
        val poll = findItem(experience, pollId) ?: return

        val params = HashMap<String, String>().apply {
            this[KEY_AID] = pollId
            this[KEY_CPOS] = additionalTrackingParams?.get(KEY_CPOS) ?: "0"
            this[KEY_ELM] = VALUE_BUTTON
            this[KEY_POLL_TITLE] = experience.title ?: ""
            this[KEY_TOT_QUES] = experience.experienceData.items!!.size.toString()
            this[KEY_TEXT] = poll.displayItem!!.text!!
            // slk is a fixed label for the results button rather than option text.
            this[KEY_SLK] = "Jump to Results"
            pollStyle?.let { this[KEY_SEC] = pollStyle }
            pollType?.let { this[KEY_SUBSEC] = pollType }
        }

        oathAnalyticsHelper.logEvent(FlurryEvents.QUESTION_RESULT,
            Config.EventTrigger.TAP,
            Config.EventType.STANDARD,
            true,
            params,
            additionalTrackingParams)
    }

    /**
     * Needs no poll lookup, so it still logs with a null experienceId (aid is then omitted); cpos
     * defaults to "0".
     */
    override fun logViewLoad(experienceId: String?, additionalTrackingParams: HashMap<String, String>?) {
        val params = HashMap<String, String>()
        experienceId?.let {
            params[KEY_AID] = it
        }
        params[KEY_CPOS] = additionalTrackingParams?.get(KEY_CPOS) ?: "0"

        oathAnalyticsHelper.logEvent(FlurryEvents.QUESTION_LOAD,
            Config.EventTrigger.SCROLL,
            Config.EventType.STANDARD,
            false,
            params,
            additionalTrackingParams)
    }

    /**
     * Logs a scroll-triggered, non-interactive question view carrying the shared poll keys but no
     * elm or slk.
     */
    override fun logViewQuestion(
        experience: Experience,
        pollId: String,
        pollStyle: String?,
        pollType: String?,
        additionalTrackingParams: HashMap<String, String>?
    ) {
        val poll = findItem(experience, pollId) ?: return

        val params = HashMap<String, String>().apply {
            this[KEY_AID] = pollId
            this[KEY_CPOS] = additionalTrackingParams?.get(KEY_CPOS) ?: "0"
            this[KEY_POLL_TITLE] = experience.title ?: ""
            this[KEY_TOT_QUES] = experience.experienceData.items!!.size.toString()
            this[KEY_TEXT] = poll.displayItem!!.text!!
            pollStyle?.let { this[KEY_SEC] = pollStyle }
            pollType?.let { this[KEY_SUBSEC] = pollType }
        }
        oathAnalyticsHelper.logEvent(FlurryEvents.QUESTION_VIEW,
            Config.EventTrigger.SCROLL,
            Config.EventType.STANDARD,
            false,
            params,
            additionalTrackingParams)
    }

    override fun logViewResults(
        experience: Experience,
        pollId: String,
        active: Boolean,
        pollStyle: String?,
        pollType: String?,
        additionalTrackingParams: HashMap<String, String>?
    ) {
        val poll = findItem(experience, pollId) ?: return

        val params = HashMap<String, String>().apply {
            this[KEY_AID] = pollId
            this[KEY_CPOS] = additionalTrackingParams?.get(KEY_CPOS) ?: "0"
            this[KEY_POLL_TITLE] = experience.title ?: ""
            this[KEY_TOT_QUES] = experience.experienceData.items!!.size.toString()
            this[KEY_TEXT] = poll.displayItem!!.text!!
            // outcm records whether the results show an explanation, a link or nothing, as decided
            // by getOutcm.
            this[KEY_OUTCM] = getOutcm(poll)
            pollStyle?.let { this[KEY_SEC] = pollStyle }
            pollType?.let { this[KEY_SUBSEC] = pollType }
        }

        // active selects the event: true logs QUESTION_RESULT_VIEW as a TAP user interaction,
        // false logs QUESTION_RESULT_REVIEW as a non-interactive SCROLL, with identical params
        // either way.
        if (active) { // triggered by a user click
            oathAnalyticsHelper.logEvent(FlurryEvents.QUESTION_RESULT_VIEW,
                Config.EventTrigger.TAP,
                Config.EventType.STANDARD,
                true,
                params,
                additionalTrackingParams)
        } else { // triggered by a user scroll
            oathAnalyticsHelper.logEvent(FlurryEvents.QUESTION_RESULT_REVIEW,
                Config.EventTrigger.SCROLL,
                Config.EventType.STANDARD,
                false,
                params,
                additionalTrackingParams)
        }
    }
}
