package com.yahoo.mobile.client.android.twstock.home

import com.quatador.mobile.analytics.nps.OASurveyActivity
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitTrue
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitValue
import com.yahoo.mobile.client.android.twstock.MainActivityV2
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport
import com.yahoo.mobile.client.android.twstock.manager.StockConfigManager
import com.yahoo.mobile.client.android.twstock.view.NpsPromptView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Home's survey prompt, in a class of its own: the survey SDK's manager, set up once a process when
 * Home first asks for a survey, keeps the survey in preferences, which Robolectric clears between tests.
 */
@RunWith(RobolectricTestRunner::class)
class HomeSurveyPromptTest {

    /**
     * The app's config names a survey, which the survey SDK offers once the app has run a moment
     * (after the start and install times it keeps): back on Home, its prompt slides up, and taking it
     * opens the survey while the prompt slides away.
     */
    @Test
    fun theSurveyPromptShowsOnHomeAndTakingItOpensTheSurvey() {
        BackendTestSupport.firstRunDone()
        val screen = Robolectric.buildActivity(MainActivityV2::class.java).setup()
        val activity = screen.get()
        BackendTestSupport.settle(activity.window.decorView)
        // The user leaves the app and comes back to it.
        screen.pause().stop().restart().start().resume()
        val prompt = awaitValue {
            activity.findViewById<NpsPromptView>(R.id.nps_prompt_home)?.takeIf { it.isShown && it.height > 0 && it.translationY == 0f }
        }
        assertTrue(SemanticsTestSupport.texts(prompt).contains(activity.getString(R.string.nps_prompt_description)))
        val survey = BackendTestSupport.startedBy(OASurveyActivity::class.java) { SemanticsTestSupport.click(prompt, activity.getString(R.string.nps_prompt_accept)) }
        assertTrue(survey.getStringExtra(OASurveyActivity.SURVEY_BASE_URL)!!.startsWith(StockConfigManager.nps!!.url!!))
        awaitTrue { prompt.translationY == prompt.height.toFloat() }
    }
}
