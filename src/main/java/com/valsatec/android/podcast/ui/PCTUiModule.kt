/*
 * Entry point the rest of the app uses to open podcast screens: each show method builds an Intent
 * through PCTActivity's factory methods and starts it on the given Context, while the matching get
 * method returns that same Intent for the caller to launch. Page state lives in the companion
 * object, so every instance shares one LiveData, written only through setUiPageState.
 */
package com.valsatec.android.podcast.ui

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.valsatec.android.podcast.core.sub_module.PCTUi
import com.valsatec.android.podcast.core.sub_module.ui_state.PCTUiPageState
import com.valsatec.android.podcast.ui.common.activity.PCTActivity
import com.valsatec.android.podcast.ui.discover.fragment.DiscoverPageFragment

class PCTUiModule : PCTUi {

    override fun getUiPageState(): LiveData<PCTUiPageState?> {
        return uiPageState
    }

    /**
     * A new fragment is created on every call; withHeader goes straight to
     * DiscoverPageFragment.newInstance.
     */
    override fun getDiscoverPageFragment(withHeader: Boolean): Fragment {
        return DiscoverPageFragment.newInstance(withHeader)
    }

    override fun showDiscoveryPage(context: Context) {
        context.startActivity(
            PCTActivity.createIntentForDiscoverPage(context = context)
        )
    }

    override fun getShowDiscoveryPageIntent(context: Context): Intent =
        PCTActivity.createIntentForDiscoverPage(context = context)

    override fun getShowPodcastPageIntent(
        context: Context,
        podcastId: String,
        fromDeepLink: Boolean
    ): Intent =
        PCTActivity.createIntentForPodcastPage(
            context,
            podcastId,
            fromDeepLink
        )

    override fun showPodcastPage(context: Context, podcastId: String, showDiscoverButton: Boolean) {
        context.startActivity(
            PCTActivity.createIntentForPodcastPage(
                context,
                podcastId,
                showDiscoverButton
            )
        )
    }

    override fun showAudioPage(
        context: Context,
        podcastId: String,
        episodeId: String,
        showDiscoverButton: Boolean
    ) {
        // episodeId is passed before podcastId, the reverse of this method's parameter order; both
        // are Strings, so a swapped order would still compile.
        context.startActivity(
            PCTActivity.createIntentForAudioPage(context, episodeId, podcastId, showDiscoverButton)
        )
    }

    override fun getShowAudioPageIntent(
        context: Context,
        podcastId: String,
        episodeId: String,
        showDiscoverButton: Boolean
    ): Intent = PCTActivity.createIntentForAudioPage(context, episodeId, podcastId, showDiscoverButton)

    override fun showSearchPage(context: Context) {
        context.startActivity(PCTActivity.createIntentForSearchPage(context))
    }

    override fun getShowSearchPageIntent(context: Context): Intent =
        PCTActivity.createIntentForSearchPage(context = context)

    companion object {
        // Starts as null, meaning no page state has been published yet.
        private val pageStateLiveData = MutableLiveData<PCTUiPageState?>(null)
        internal val uiPageState: LiveData<PCTUiPageState?> = pageStateLiveData

        // Uses LiveData.setValue, so it must run on the main thread; active observers of
        // uiPageState receive the value at once.
        internal fun setUiPageState(pms: PCTUiPageState?) {
            pageStateLiveData.value = pms
        }
    }
}
