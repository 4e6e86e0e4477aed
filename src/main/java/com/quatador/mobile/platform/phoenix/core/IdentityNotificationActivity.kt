/*
 * Shows identity notification pages in a web view, either full screen or as a partial screen that
 * slides up and down. initFromIntent copies the intent extras into isPartialScreen, channel and
 * the auth path. It runs before super.onCreate and again on each new intent. setContentView picks
 * the layout from the flag, and getUrl adds the channel to the base URL. onNewIntent replaces the
 * intent, re-reads it and reloads the page.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.annotation.VisibleForTesting

import com.quatador.mobile.platform.phoenix.accountkey.R

/**
 * Activity for displaying identity notification pages
 * in a webview, optionally as a partial screen.
 */
open class IdentityNotificationActivity : AccountKeyActivity() {
    /**
     * Chooses the partial layout in setContentView and the slide-down exit animation in finish.
     */
    @VisibleForTesting
    var isPartialScreen = false

    @VisibleForTesting
    var channel = ""

    override fun finish() {
        super.finish()
        if (isPartialScreen) {
            // Sets the exit animation to slide down, mirroring the slide-up entry set in
            // setContentView.
            overridePendingTransition(0, R.anim.phoenix_slide_down)
        }
    }

    override fun getScreenName() = "IdentityNotificationActivity"

    /**
     * A blank base URL stays "", so the channel is never added to it. Otherwise channel=value is
     * appended only when the channel is non-blank, and existing query parameters are kept.
     */
    override fun getUrl() = super.getUrl().let {
        if (it.isBlank()) {
            ""
        } else {
            val builder = Uri.parse(it).buildUpon()
            if (channel.isNotBlank()) {
                builder.appendQueryParameter("channel", channel)
            }
            builder.build().toString()
        }
    }

    @VisibleForTesting
    fun initFromIntent() {
        // Additional IdentityNotificationActivity specific logic
        isPartialScreen = intent.getBooleanExtra("intent_extra_key_notification_show_partial_screen", false)
        channel = intent.getStringExtra("intent_extra_key_notification_channel") ?: ""
        mAuthPath = intent.getStringExtra("intent_extra_key_notification_auth_path") ?: ""
    }

    override fun onBackPressed() {
        super.onBackPressed()

        // Ensure the notification activity exits when the user presses the back button
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Extras are read before super.onCreate, so the flag and channel are already set for any
        // overridden method it calls.
        initFromIntent()
        super.onCreate(savedInstanceState)
    }

    @VisibleForTesting
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the intent makes initFromIntent and the userName lookup read the new extras,
        // not the ones the activity started with.
        setIntent(intent)
        initFromIntent()
        // Take the user name from the new intent, falling back to an empty one
        userName = getIntent().getStringExtra("userName") ?: ""
        // Reloads with the URL from getUrl, so a changed channel takes effect.
        loadUrl(url)
    }

    @VisibleForTesting
    override fun setContentView() {
        if (isPartialScreen) {
            overridePendingTransition(R.anim.phoenix_slide_up, 0)
            setContentViewOverridden(R.layout.phoenix_webview_partial_screen)

            // Tapping the translucent area above the partial screen closes the activity
            findViewById<View>(R.id.topTranslucentView).setOnClickListener { finish() }
        } else {
            super.setContentView()
        }
        // The window is set to fill the screen in both branches.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
    }

    companion object
}
