/*
 * Hosts the quote page by building launch intents that carry a symbol, a symbol list and an
 * optional landing tab, then reading them back lazily and handing them to a QspMainFragment added
 * once into fl_qsp. Back presses go to that fragment first; if it does not consume them, the
 * activity pops its own back stack or finishes. The toolbar title is refreshed from the fragment's
 * ToolbarConfig whenever onToolbarInvalid is called. The swipe tutorial view is shown, closed and
 * queried through the QspSwipeTutorialInterface methods.
 */
package com.yahoo.mobile.client.android.twstock.qsp

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ActivityLifecycleViewReferenceFactory
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ViewFinder
import com.yahoo.mobile.client.android.twstock.community.CommunityTrendsFragment
import com.yahoo.mobile.client.android.twstock.community.TrendType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.navigation.NavigationFragmentConfigProvider
import com.yahoo.mobile.client.android.twstock.navigation.ToolbarConfig
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class QspActivity : Hilt_QspActivity(), ToolbarConfig.InvalidHandler, QspSwipeTutorialInterface {
    companion object {
        private val TAG = QspActivity::class.java.simpleName
        private const val ARG_YSSYMBOL = "YSSYMBOL"
        private const val ARG_YSSYMBOL_LIST = "YSSYMBOL_LIST"
        private const val ARG_LANDING_INFO_TAB = "LANDING_INFO_TAB"

        /**
         * The list defaults to a one-element list of the symbol and is copied into an ArrayList
         * because putParcelableArrayListExtra takes that type; a null landing is stored as a null
         * extra.
         */
        @JvmOverloads
        fun createIntent(
            ysSymbol: YSSymbol,
            ysSymbolList: List<YSSymbol> = listOf(ysSymbol),
            landing: QspFragment.Landing? = null
        ): Intent {
            val i = Intent(ContextRegistry.getApplicationContext(), QspActivity::class.java)
            i.putExtra(ARG_YSSYMBOL, ysSymbol)
            i.putParcelableArrayListExtra(ARG_YSSYMBOL_LIST, ArrayList(ysSymbolList))
            i.putExtra(ARG_LANDING_INFO_TAB, landing)
            return i
        }
    }

    /**
     * Lazy, so the intent is read on first use in onCreate; a missing or wrongly typed extra
     * throws IllegalArgumentException carrying the key name.
     */
    private val ysSymbol: YSSymbol by lazy {
        intent?.extras?.get(ARG_YSSYMBOL) as? YSSymbol
            ?: throw IllegalArgumentException(ARG_YSSYMBOL)
    }

    @Suppress("UNCHECKED_CAST")
    private val ysSymbolList: List<YSSymbol> by lazy {
        intent?.extras?.get(ARG_YSSYMBOL_LIST) as? List<YSSymbol>
            ?: throw IllegalArgumentException(ARG_YSSYMBOL_LIST)
    }

    /**
     * Unlike the two required extras, a missing landing does not throw; null is passed on to the
     * fragment.
     */
    private val landing: QspFragment.Landing? by lazy {
        intent?.extras?.get(ARG_LANDING_INFO_TAB) as? QspFragment.Landing
    }

    private lateinit var toolbarTitleTv: TextView

    private val swipeTutorial: QspSwipeTutorialView by ViewFinder(
        ActivityLifecycleViewReferenceFactory(this),
        { findViewById(R.id.qsp_swipe_tutorial_activity_qsp_main) }
    )

    /**
     * Enabled from the start, so this callback receives every back press while the activity is
     * registered with the dispatcher.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            val qspFragment =
                supportFragmentManager.findFragmentByTag(QspMainFragment.TAG) as? QspMainFragment
            val isBackHandled = qspFragment?.onBackPressed() ?: false

            // Example: with the community trends page added on top, backStackEntryCount is 1 and
            // popping returns to the quote page; with a count of 0 the activity finishes.
            if (!isBackHandled && supportFragmentManager.backStackEntryCount > 0) {
                supportFragmentManager.popBackStack()
            } else if (!isBackHandled) {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qsp_main)

        initToolbar()
        // Only on first creation; after recreation the FragmentManager restores the fragment under
        // the same tag, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(
                    R.id.fl_qsp,
                    QspMainFragment.newInstance(ysSymbol, ysSymbolList, landing),
                    QspMainFragment.TAG
                )
                .commit()
        }
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    private fun initToolbar() {
        // Returns early when the layout has no such toolbar; toolbarTitleTv is assigned only past
        // this point, and onToolbarInvalid writes to it.
        val toolbar = findViewById<Toolbar>(com.flurry.android.ymadlite.R.id.toolbar) ?: return
        setSupportActionBar(toolbar)
        LayoutInflater.from(this).inflate(R.layout.toolbar_content, toolbar)
        toolbarTitleTv = toolbar.findViewById(R.id.toolbar_content_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)
    }

    override fun onToolbarInvalid() {
        val fragment = supportFragmentManager.findFragmentByTag(QspMainFragment.TAG)
            as? NavigationFragmentConfigProvider
        // Nothing changes when the fragment gives no config, while config types other than Title
        // and Quote clear the title to an empty string.
        fragment?.toolbarConfig?.let { config ->
            toolbarTitleTv.text = when (config) {
                is ToolbarConfig.Title -> config.title
                is ToolbarConfig.Quote -> config.spannable
                else -> ""
            }
        }
    }

    /**
     * Shows the community trends page over the quote page; back returns to the quote page.
     */
    fun launchCommunityTrendsPage(trendType: TrendType) {
        // Added rather than replaced, so the quote fragment stays underneath; the back stack entry
        // lets the back callback pop it off.
        supportFragmentManager.beginTransaction()
            .add(R.id.fl_qsp, CommunityTrendsFragment.newInstance(landingTrendType = trendType))
            .addToBackStack(null)
            .commit()
    }

    override fun showTutorial(listener: QspSwipeTutorialView.FakeDragEventListener?) {
        swipeTutorial.setFakeDragEventListener(listener)
        swipeTutorial.show()
    }

    override fun closeTutorial() {
        swipeTutorial.close()
    }

    override fun isShowingTutorial(): Boolean {
        // Visibility is the only signal used to tell whether the tutorial is showing.
        return swipeTutorial.visibility == View.VISIBLE
    }
}
