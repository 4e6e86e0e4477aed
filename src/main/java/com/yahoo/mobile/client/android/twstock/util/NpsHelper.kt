/*
 * Wraps the survey manager singleton. When the object is first touched, it configures the manager
 * once, using the URL from an enabled nps entry in the stock config. Availability checks the URL
 * again and asks the manager. Starting a survey opens a custom tab styled from the activity's
 * theme, with request code 900 unless given.
 */
package com.yahoo.mobile.client.android.twstock.util

import android.app.Activity
import android.net.Uri
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import com.quatador.mobile.analytics.nps.OASurveyConfig
import com.quatador.mobile.analytics.nps.OASurveyManager
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.twstock.manager.StockConfigManager

object NpsHelper {
    private const val REQUEST_CODE = 900
    private val surveyManager by lazy { OASurveyManager.getInstance() }

    /**
     * Null when the nps entry is absent or disabled.
     */
    private fun getSurveyUrl(): String? = StockConfigManager.nps?.takeIf { it.enabled }?.url

    /**
     * Runs only once, so later config changes never reach updateConfig.
     */
    init {
        getSurveyUrl()?.let {
            if (it.isNotEmpty()) {
                val config = OASurveyConfig.Builder()
                    .setSurveyUri(Uri.parse(getSurveyUrl()))
                    .build()
                surveyManager.enableToolbar(false)
                surveyManager.updateConfig(ContextRegistry.getApplicationContext(), config)
            }
        }
    }

    /**
     * An empty or missing URL makes this false before the manager is asked.
     */
    fun isSurveyAvailable(): Boolean {
        return getSurveyUrl()?.isNotEmpty() == true &&
            surveyManager.isSurveyAvailable(ContextRegistry.getApplicationContext())
    }

    fun skipSurvey(activity: Activity) =
        surveyManager.onSurveySkipped(activity)

    fun startSurveyForResult(
        activity: Activity,
        requestCode: Int = REQUEST_CODE
    ) {
        // The toolbar color comes from the theme attribute; the URL bar stays visible and the
        // title is hidden.
        val customTabsBuilder = CustomTabsIntent.Builder().setDefaultColorSchemeParams(
            CustomTabColorSchemeParams.Builder()
                .setToolbarColor(
                    activity.getStyledAttrs().getColor(R.attr.ysBackgroundLevel1)
                )
                .build()
        ).setUrlBarHidingEnabled(false)
            .setShowTitle(false)
        surveyManager.startSurveyForResult(activity, customTabsBuilder, requestCode)
    }
}
