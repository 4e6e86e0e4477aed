/*
 * Gives subclass fragments a theme taken from the stream component once the activity is created,
 * plus helpers that style the action bar and status bar with it. onActivityCreated must run before
 * the toolbar or status bar helpers for the theme to apply; until then customTheme is null and the
 * toolbar falls back to the default gradient. If no stream component exists, the failure is logged
 * and the host activity is finished instead.
 */
package com.yahoo.canvass.stream.ui.view.fragment

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.yahoo.canvass.R
import com.yahoo.canvass.api.CustomTheme
import com.yahoo.canvass.stream.data.service.CanvassInjector
import com.yahoo.canvass.stream.ui.view.enums.ScreenName
import com.yahoo.canvass.stream.utils.LoggingUtilsImpl
import com.yahoo.canvass.userprofile.utils.setStatusBarColor

/**
 * A base Fragment that provides custom theme objects for descendants.
 */
open class BaseFragment: Fragment() {

    private var customTheme: CustomTheme? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val streamComponent = CanvassInjector.getDaggerStreamComponent()
        if (streamComponent != null) {
            customTheme = CanvassInjector.getDaggerStreamComponent()?.customTheme()
            applyNightMode(customTheme?.nightMode)
        } else {
            LoggingUtilsImpl.logHandledException(Throwable("StreamComponent was null during BaseFragment onActivityCreated"))
            activity?.finish()
        }
    }

    /**
     * Only REPLIES gets a title; any other or null screen name sets an empty string.
     */
    protected fun customizeToolbar(screenName: ScreenName?) {
        var title = ""
        if (screenName == ScreenName.REPLIES) {
            title = getString(R.string.canvass_replies)
        }
        customizeToolbar(title)
    }

    protected fun customizeToolbar(title: String?) {
        (activity as? AppCompatActivity)?.supportActionBar?.let {
            it.setBackgroundDrawable(customTheme?.toolbarDrawable
                ?: ContextCompat.getDrawable(requireContext(), R.drawable.canvass_user_profile_gradient))
            it.setHomeButtonEnabled(true)
            it.setDisplayHomeAsUpEnabled(true)
            it.title = title
        }
    }

    protected fun setStatusBarColor() {
        activity?.window?.setStatusBarColor(customTheme)
    }

    private fun applyNightMode(nightMode: Int?) {
        // A null night mode leaves the activity delegate's current setting untouched.
        nightMode ?: return
        (activity as? AppCompatActivity)?.delegate?.localNightMode = nightMode
    }
}
