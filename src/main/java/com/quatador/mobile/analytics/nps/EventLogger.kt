/*
 * Forwards NPS survey events to the shared analytics logger. Each call adds the nps_ver value,
 * tags the event with sdk name "nps", and sends it as a STANDARD, UNCATEGORIZED event. The nested
 * constants hold the event names and the parameter keys that the survey screen fills in before
 * calling logEvent.
 */
package com.quatador.mobile.analytics.nps

import com.quatador.mobile.analytics.Config
import com.quatador.mobile.analytics.EventParamMap
import com.quatador.mobile.analytics.OathAnalytics

object EventLogger {

    const val PARAM_KEY_SURVEY_URL = "nps_survey_url"
    const val PARAM_KEY_DONE_URL = "nps_survey_done_url"
    const val PARAM_KEY_SURVEY_INSTANCE_ID = "paid"

    /**
     * The private constructor stops instances from being made, so the class serves only as a
     * namespace for event-name constants.
     */
    class NPSSurveyEvents private constructor() {
        companion object {
            const val EVENT_NPS_NETWORK_FAILURE = "nps_network_failure"
            const val EVENT_NPS_SURVEY_AVAILABLE = "nps_survey_available"
            const val EVENT_NPS_SURVEY_CANCELED = "nps_survey_canceled"
            const val EVENT_NPS_SURVEY_DONE = "nps_survey_done"
            const val EVENT_NPS_SURVEY_SHOWN = "nps_survey_shown"
        }
    }


    /**
     * The default argument builds a new map on each call, so omitting it never shares state
     * between calls.
     */
    fun logEvent(eventName: String, customParams: MutableMap<String, Any?>? = HashMap()) {
        // A null argument is swapped for an empty map. A non-null map is written to directly, so
        // the caller's own map gains nps_ver and loses any earlier value stored under that key.
        var param =  customParams ?: HashMap()
        val paramBuilder = EventParamMap.withDefaults()
        param["nps_ver"] = "9.4.3"
        paramBuilder.customParams(param)
        paramBuilder.sdkName("nps")
        OathAnalytics.logEvent(
                eventName,
                Config.EventType.STANDARD,
                Config.EventTrigger.UNCATEGORIZED,
                paramBuilder
        )
    }

}
