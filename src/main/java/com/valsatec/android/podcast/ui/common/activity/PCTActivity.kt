/*
 * Hosts one podcast UI page at a time inside a coordinator container and chooses that page from
 * intent extras. Callers build the starting intent with the companion factories. onCreate reads
 * those extras back and adds the first fragment. openFragment later swaps in other pages and keeps
 * the previous one on the back stack. Each page is a PCTUiFragment built by createPageFragment.
 */
package com.valsatec.android.podcast.ui.common.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.valsatec.android.podcast.core.sub_module.PCTUi
import com.valsatec.android.podcast.ui.R
import com.valsatec.android.podcast.ui.audio.fragment.AudioFragment
import com.valsatec.android.podcast.ui.common.fragment.PCTUiFragment
import com.valsatec.android.podcast.ui.discover.fragment.DiscoverPageFragment
import com.valsatec.android.podcast.ui.podcast.fragment.PodcastFragment
import com.valsatec.android.podcast.ui.search.SearchControlFragment

class PCTActivity : AppCompatActivity() {
    companion object {
        /**
         * Extra keys written by the factories below and read by the getters further down;
         * KEY_FROM_DEEPLINK holds the showDiscoverButton value.
         */
        const val KEY_PAGE_TYPE = "key_page_type"
        const val KEY_PODCAST_ID = "key_podcast_id"
        const val KEY_EPISODE_ID = "key_episode_id"
        const val KEY_FROM_DEEPLINK = "key_from_deeplink"
        /**
         * Name under which each page opened by openFragment is pushed onto the back stack.
         */
        const val PCT_BACKSTACK_TAG = "PCT_BACKSTACK"


        /**
         * The Discover page takes no ids, and createPageFragment ignores the stored
         * showDiscoverButton value for it.
         */
        fun createIntentForDiscoverPage(context: Context, showDiscoverButton: Boolean = false): Intent {
            val intent = Intent(context, PCTActivity::class.java)
            intent.putExtra(KEY_PAGE_TYPE, PCTUi.PageType.DISCOVER)
            intent.putExtra(KEY_FROM_DEEPLINK, showDiscoverButton)
            return intent
        }

        fun createIntentForPodcastPage(context: Context, podcastId: String, showDiscoverButton: Boolean = false): Intent {
            val intent = Intent(context, PCTActivity::class.java)
            intent.putExtra(KEY_PAGE_TYPE, PCTUi.PageType.PODCAST)
            intent.putExtra(KEY_PODCAST_ID, podcastId)
            intent.putExtra(KEY_FROM_DEEPLINK, showDiscoverButton)
            return intent
        }

        /**
         * episodeId comes before podcastId here, the same order createPageFragment and
         * AudioFragment.newInstance use.
         */
        fun createIntentForAudioPage(context: Context, episodeId: String, podcastId: String, showDiscoverButton: Boolean = false): Intent {
            val intent = Intent(context, PCTActivity::class.java)
            intent.putExtra(KEY_PAGE_TYPE, PCTUi.PageType.AUDIO)
            intent.putExtra(KEY_PODCAST_ID, podcastId)
            intent.putExtra(KEY_EPISODE_ID, episodeId)
            intent.putExtra(KEY_FROM_DEEPLINK, showDiscoverButton)
            return intent
        }

        /**
         * No KEY_FROM_DEEPLINK extra is written, so the reader falls back to false.
         */
        fun createIntentForSearchPage(context: Context): Intent {
            val intent = Intent(context, PCTActivity::class.java)
            intent.putExtra(KEY_PAGE_TYPE, PCTUi.PageType.SEARCH)
            return intent
        }

    }

    private lateinit var container: CoordinatorLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pct_ui_activity_pct)
        container = findViewById(R.id.pct_ui_activity_main_container)

        // After recreation the fragment manager restores the existing fragments itself, and adding
        // another here would put a second page over the restored one.
        if (savedInstanceState != null) return

        // Missing ids become empty strings, so pages that do not use them still receive non-null
        // arguments.
        val popularPodcastId = getPodcastIdFromIntent(intent)
        val popularEpisodeId = getEpisodeIdFromIntent(intent)
        val pageType = getPageTypeFromIntent(intent)
        val showDiscoverButton = getShowDiscoverButtonFromIntent(intent)
        val fragment = createPageFragment(pageType, popularEpisodeId, popularPodcastId, showDiscoverButton)
        // The first page is added without a back stack entry, so pressing back on it leaves the
        // activity; its tag is the fragment's simple class name.
        supportFragmentManager.beginTransaction()
            .add(container.id, fragment, fragment::class.java.simpleName)
            .commit()
    }

    /**
     * The defaults let callers open Discover or Search with only a page type. replace removes the
     * current page and addToBackStack records the change, so back restores the previous page; each
     * call adds one entry under PCT_BACKSTACK_TAG.
     */
    fun openFragment(pageType: PCTUi.PageType, episodeId: String = "", podcastId: String = "", showDiscoverButton: Boolean = false) {
        val fragment = createPageFragment(pageType, episodeId, podcastId, showDiscoverButton)
        supportFragmentManager.beginTransaction()
            .replace(container.id, fragment, fragment::class.java.simpleName)
            .addToBackStack(PCT_BACKSTACK_TAG)
            .commit()
    }

    private fun getPodcastIdFromIntent(intent: Intent) = intent.getStringExtra(KEY_PODCAST_ID) ?: ""
    private fun getEpisodeIdFromIntent(intent: Intent) = intent.getStringExtra(KEY_EPISODE_ID) ?: ""
    /**
     * Requires KEY_PAGE_TYPE to hold a PageType, which every factory above writes as a
     * Serializable extra.
     */
    private fun getPageTypeFromIntent(intent: Intent) = intent.getSerializableExtra(KEY_PAGE_TYPE) as PCTUi.PageType
    private fun getShowDiscoverButtonFromIntent(intent: Intent) = intent.getBooleanExtra(KEY_FROM_DEEPLINK, false)

    /**
     * There is no else branch, so each PageType value needs its own case here; Discover and Search
     * take neither the ids nor the flag.
     */
    private fun createPageFragment(pageType: PCTUi.PageType, episodeId: String, podcastId: String, showDiscoverButton: Boolean): PCTUiFragment {
        return when (pageType) {
            PCTUi.PageType.DISCOVER -> DiscoverPageFragment.newInstance()
            PCTUi.PageType.AUDIO -> AudioFragment.newInstance(episodeId, podcastId, showDiscoverButton)
            PCTUi.PageType.PODCAST -> PodcastFragment.newInstance(podcastId, showDiscoverButton)
            PCTUi.PageType.SEARCH -> SearchControlFragment.newInstance()
        }
    }

}
