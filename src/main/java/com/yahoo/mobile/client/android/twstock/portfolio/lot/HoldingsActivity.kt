/*
 * Hosts the holdings screen for one portfolio inside a navigation host and shows the portfolio
 * name in a custom toolbar title. createIntent packs the id, type and name into the intent extras.
 * onCreate passes all of those extras to the navigation graph as start arguments. Only the name is
 * read here, lazily, by the destination listener, which sets the title on every navigation.
 * initToolbar must run before that listener is registered.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.lot

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.NavController
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.model.Portfolio
import com.yahoo.mobile.client.android.TWStock.R
import dagger.hilt.android.AndroidEntryPoint

/**
 * 個人投資組合
 */
@AndroidEntryPoint
class HoldingsActivity :
        Hilt_HoldingsActivity() {
    override val shouldCheckSubscriptionOnResume = true

    private lateinit var navController: NavController

    /**
     * This is first read inside the destination listener. If the extra is missing or not a String,
     * an IllegalArgumentException is thrown with the key as its message.
     */
    private val portfolioName: String by lazy {
        (intent?.extras?.get(EXTRA_KEY_PORTFOLIO_NAME) as? String)
                ?: throw IllegalArgumentException(EXTRA_KEY_PORTFOLIO_NAME)
    }
    private lateinit var toolbarTitleTv: TextView

    private fun initToolbar() {
        // If the layout has no toolbar, toolbarTitleTv stays unassigned, so the title listener in
        // onCreate relies on this view existing.
        val toolbar = findViewById<Toolbar>(R.id.toolbar) ?: return
        setSupportActionBar(toolbar)

        // Passing the toolbar as the root attaches the inflated title layout inside it.
        LayoutInflater.from(this).inflate(R.layout.toolbar_content, toolbar)
        toolbarTitleTv = toolbar.findViewById(R.id.toolbar_content_title)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_holdings)
        // This must run before the listener is added, because NavController calls a new listener
        // at once for the current destination, and that listener writes toolbarTitleTv.
        initToolbar()

        val navHostFragment = supportFragmentManager
                .findFragmentById(R.id.holdings_nav_host_container) as NavHostFragment
        navController = navHostFragment.navController
        // The launch extras become the start destination's arguments, so the start fragment
        // receives portfolioId, portfolioType and portfolioName.
        navController.setGraph(R.navigation.holdings_nav_graph, intent?.extras)
        navController.addOnDestinationChangedListener { _, destination, _ ->
            toolbarTitleTv.text = when (destination.id) {
                R.id.holdings_fragment -> portfolioName
                else -> ""
            }
        }
    }

    companion object {
        private val TAG = HoldingsActivity::class.java.simpleName

        private const val EXTRA_KEY_PORTFOLIO_ID = "portfolioId"
        private const val EXTRA_KEY_PORTFOLIO_TYPE = "portfolioType"
        private const val EXTRA_KEY_PORTFOLIO_NAME = "portfolioName"

        @JvmStatic
        fun createIntent(
                portfolioId: Int,
                portfolioType: Portfolio.PortfolioType,
                portfolioName: String
        ): Intent =
                Intent(ContextRegistry.getApplicationContext(), HoldingsActivity::class.java).apply {
                    // bundleOf throws IllegalArgumentException for a value type that Bundle cannot
                    // hold, so portfolioType must be a type it accepts.
                    putExtras(bundleOf(
                            EXTRA_KEY_PORTFOLIO_ID to portfolioId,
                            EXTRA_KEY_PORTFOLIO_TYPE to portfolioType,
                            EXTRA_KEY_PORTFOLIO_NAME to portfolioName
                    ))
                }
    }
}
