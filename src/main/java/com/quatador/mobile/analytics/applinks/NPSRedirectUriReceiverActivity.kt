/*
 * Shows a thank-you layout and, when the launching intent carries a data URI, logs an
 * nps_survey_done analytics event with that URI. onCreate sets the layout first and then calls
 * handleIntent, which passes the intent's data to sendEventLog. An intent with no data shows the
 * page but logs nothing.
 */
package com.quatador.mobile.analytics.applinks

import android.net.Uri
import android.os.Bundle
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AppCompatActivity
import com.quatador.mobile.analytics.Config
import com.quatador.mobile.analytics.EventParamMap
import com.quatador.mobile.analytics.OathAnalytics

/**
 * Receives the NPS redirect uri, shows a thank you page and logs the survey as done.
 */
class NPSRedirectUriReceiverActivity : AppCompatActivity() {

    @VisibleForTesting
    fun handleIntent() {
        // A null data URI skips the apply block, so no event is sent.
        intent.data?.apply {
            sendEventLog(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.thank_you_layout)

        handleIntent()
    }

    @VisibleForTesting
    fun sendEventLog(uri: Uri) {
        // The full URI string goes under the same done-URL key that EventLogger uses, next to a
        // fixed nps_ver value.
        val defaultCustomParams = hashMapOf<String, Any>(
                "nps_survey_done_url" to uri.toString(),
                "nps_ver" to "9.4.3"
        )
        val paramBuilder = EventParamMap.withDefaults()
        paramBuilder.sdkName("nps")
        paramBuilder.customParams(defaultCustomParams)
        OathAnalytics.logEvent("nps_survey_done", Config.EventType.STANDARD,
                Config.EventTrigger.UNCATEGORIZED,
                paramBuilder
        )
    }

    companion object
}
