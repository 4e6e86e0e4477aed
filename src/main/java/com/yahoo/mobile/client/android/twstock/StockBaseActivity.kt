/*
 * Shared activity base that sets up a toolbar with a custom title view and closes the screen on
 * the home button. It can also refresh the subscription status on every resume. Subclasses supply
 * the title, the resume check flag and a screen-view value by overriding the open properties, and
 * call setupToolbar once their layout is in place.
 */
package com.yahoo.mobile.client.android.twstock

import android.view.LayoutInflater
import android.view.MenuItem
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nScreenView
import com.yahoo.mobile.client.share.logging.Log

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

abstract class StockBaseActivity : PartnerServiceAdapterActivity() {

    internal val TAG = StockBaseActivity::class.java.simpleName

    private var toolBarTitleTv: TextView? = null

    /**
     * Subclasses return true to have onResume refresh the subscription status each time the
     * activity comes to the front.
     */
    open val shouldCheckSubscriptionOnResume: Boolean
        get() = false

    open val yi13nScreenView: Yi13nScreenView? = null

    open val toolbarTitle: String = ""

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up arrow simply finishes this activity instead of navigating to a parent screen.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        if (shouldCheckSubscriptionOnResume) {
            // Launching in lifecycleScope cancels the refresh if the activity is destroyed, and
            // the handler logs a failure instead of letting it crash the app.
            lifecycleScope.launch(CoroutineExceptionHandler { _, exception ->
                Log.e(TAG, "refresh subscription status failed - $exception")
            }) {
                SubscriptionManager.refreshSubscriptionStatus()
            }
        }
    }

    /**
     * Does nothing until setupToolbar has found the title view.
     */
    protected fun resetToolbarTitle() {
        toolBarTitleTv?.text = toolbarTitle
    }

    fun setHomeIndicator(@DrawableRes drawableRes: Int) {
        if (supportActionBar != null) {
            supportActionBar?.setHomeAsUpIndicator(drawableRes)
        }
    }

    /**
     * Must run after the content view is set; if the layout has no toolbar the method returns
     * silently and the title view stays null.
     */
    protected fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(com.flurry.android.ymadlite.R.id.toolbar) ?: return
        setSupportActionBar(toolbar)
        // Passing the toolbar as the parent attaches the inflated content to it, which lets the
        // next line find the title view inside it.
        LayoutInflater.from(this).inflate(R.layout.toolbar_content, toolbar)
        toolBarTitleTv = toolbar.findViewById(R.id.toolbar_content_title)
        if (supportActionBar != null) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
        resetToolbarTitle()
    }
}
