/*
 * Hosts an article screen. The companion builds intents carrying a mute flag and exactly one of
 * three sources: a uuid, a url, or a uuid list with a start index. On first creation, onCreate
 * reads those extras lazily and adds the matching ArticleSDKHelper fragment into the content view.
 * The activity is also the callback target for star and multi-select holdings changes. On success
 * it runs onHoldingsUpdateComplete, and when it is resumed and given a snackbar config it shows a
 * snackbar over the content view.
 */
package com.yahoo.mobile.client.android.twstock.article

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.multisymbol.MultiSymbolSelectionFragment
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickHelper
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickListener
import dagger.hilt.android.AndroidEntryPoint
import java.util.ArrayList

@AndroidEntryPoint
class StockArticleActivity : Hilt_StockArticleActivity(), StarClickListener,
    MultiSymbolSelectionFragment.OnMultiSelectCompleteListener {

    /**
     * Lazy, so the extras are read on first use in onCreate; a missing or non-String value gives
     * null.
     */
    private val uuid by lazy {
        intent?.extras?.get(ARG_UUID) as? String
    }

    private val url by lazy {
        intent?.extras?.get(ARG_URL) as? String
    }

    private val uuidList by lazy {
        intent?.extras?.get(ARG_UUID_LIST) as? ArrayList<String>
    }

    /**
     * A missing or non-Int extra falls back to 0, the first page.
     */
    private val index by lazy {
        intent?.extras?.get(ARG_INDEX) as? Int ?: 0
    }

    private val isMute by lazy {
        intent?.extras?.get(ARG_MUTE) as? Boolean ?: false
    }

    /**
     * Run after a successful update from either holdings callback; cleared in onDestroy so the
     * activity drops the reference when it ends.
     */
    var onHoldingsUpdateComplete: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped on recreation because the fragment manager restores the fragment itself; adding
        // it again would stack a duplicate.
        if (savedInstanceState == null) {
            // Priority is uuid, then url, then list; if none is present, no fragment is added and
            // the screen stays empty.
            when {
                uuid != null -> showArticle(uuid!!, isMute)
                url != null -> showArticleByUrl(url!!, isMute)
                uuidList != null -> showArticlePager(uuidList!!, index, isMute)
            }
        }
    }

    override fun onDestroy() {
        onHoldingsUpdateComplete = null
        super.onDestroy()
    }

    override fun onHoldingsUpdate(isSuccess: Boolean, isAdded: Boolean?, snackbarConfig: StockSnackbarConfig?, vararg ysSymbols: YSSymbol) {
        if (isSuccess) {
            onHoldingsUpdateComplete?.invoke()
        }

        // The completion hook runs even when not resumed, but the snackbar is shown only in the
        // resumed state and only with a config.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) && snackbarConfig != null) {
            StarClickHelper.showSnackbar(findViewById(android.R.id.content), snackbarConfig, supportFragmentManager, *ysSymbols)
        }
    }

    override fun onMultiSelectComplete(ysSymbols: List<YSSymbol>, isSuccess: Boolean, snackbarConfig: StockSnackbarConfig?) {
        if (isSuccess) {
            onHoldingsUpdateComplete?.invoke()
        }

        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) && snackbarConfig != null) {
            // The list is turned into an array so it can be spread into the vararg.
            StarClickHelper.showSnackbar(findViewById(android.R.id.content), snackbarConfig, supportFragmentManager, *ysSymbols.toTypedArray())
        }
    }

    /**
     * Fragments go straight into android.R.id.content, the root view, so no layout is inflated.
     */
    private fun showArticle(uuid: String, isMute: Boolean) {
        supportFragmentManager.beginTransaction()
            .add(android.R.id.content, ArticleSDKHelper.createArticleFragmentByUUID(uuid, isMute))
            .commit()
    }

    private fun showArticleByUrl(url: String, isMute: Boolean) {
        supportFragmentManager.beginTransaction()
            .add(android.R.id.content, ArticleSDKHelper.createArticleFragmentByURL(url, isMute))
            .commit()
    }

    /**
     * index is passed on as the page the pager starts on.
     */
    private fun showArticlePager(uuidList: List<String>, index: Int, isMute: Boolean) {
        supportFragmentManager.beginTransaction()
            .add(
                android.R.id.content,
                ArticleSDKHelper.createArticleSwiperPagerFragment(uuidList, index, isMute)
            )
            .commit()
    }

    companion object {

        private const val ARG_UUID = "UUID"
        private const val ARG_URL = "URL"
        private const val ARG_UUID_LIST = "UUID_LIST"
        private const val ARG_INDEX = "INDEX"
        private const val ARG_MUTE = "MUTE"

        @JvmStatic
        fun createIntent(id: String, isMute: Boolean): Intent {
            // Built from the application context, so callers do not need a Context of their own.
            return Intent(ContextRegistry.getApplicationContext(), StockArticleActivity::class.java).apply {
                putExtra(ARG_UUID, id)
                putExtra(ARG_MUTE, isMute)
            }
        }

        @JvmStatic
        fun createIntentByUrl(url: String, isMute: Boolean): Intent {
            return Intent(ContextRegistry.getApplicationContext(), StockArticleActivity::class.java).apply {
                putExtra(ARG_URL, url)
                putExtra(ARG_MUTE, isMute)
            }
        }

        @JvmStatic
        fun createIntent(uuids: List<String>, index: Int, isMute: Boolean): Intent {
            return Intent(ContextRegistry.getApplicationContext(), StockArticleActivity::class.java).apply {
                // Copied into an ArrayList because putStringArrayListExtra needs one; uuidList
                // reads it back with a cast.
                putStringArrayListExtra(ARG_UUID_LIST, ArrayList(uuids))
                putExtra(ARG_INDEX, index)
                putExtra(ARG_MUTE, isMute)
            }
        }
    }
}
