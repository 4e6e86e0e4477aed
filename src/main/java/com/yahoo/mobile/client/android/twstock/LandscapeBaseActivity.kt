/*
 * Hosts one landscape fragment, chosen by a LandscapePage extra and built from a second Bundle
 * extra, below a toolbar with a close icon. createIntent packs both extras, and onCreate reads
 * them lazily and adds the fragment under a fixed tag. Back handling and toolbar-title updates use
 * that tag to find the fragment again. The fragment can consume back presses and set the title
 * through the NavigationFragmentConfigProvider contract.
 */
package com.yahoo.mobile.client.android.twstock

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.navigation.NavigationFragmentConfigProvider
import com.yahoo.mobile.client.android.twstock.navigation.ToolbarConfig
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class LandscapeBaseActivity : Hilt_LandscapeBaseActivity(), ToolbarConfig.InvalidHandler {

    /**
     * Resolved on first access; a missing or wrongly typed extra throws IllegalArgumentException
     * with the key as its message.
     */
    private val landscapePage: LandscapePage by lazy {
        intent?.extras?.get(ARG_LANDSCAPE_PAGE) as? LandscapePage ?: throw IllegalArgumentException(ARG_LANDSCAPE_PAGE)
    }

    private val childFragmentBundle: Bundle by lazy {
        intent?.extras?.get(ARG_INNER_FRAGMENT_BUNDLE) as? Bundle
            ?: throw java.lang.IllegalArgumentException(ARG_INNER_FRAGMENT_BUNDLE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)
        initToolbar()

        // This runs only on first creation, because after recreation the fragment manager restores
        // the fragment itself and adding it again would duplicate it.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_fragment_container, landscapePage.bundleArgFragmentCreateHandler(childFragmentBundle), childFragmentTag)
                .commit()
        }
    }

    private fun initToolbar() {
        val toolbar: Toolbar = findViewById(R.id.toolbar) ?: return
        setSupportActionBar(toolbar)
        // Inflates the custom title content into the toolbar so that the title text view can be
        // looked up inside it.
        LayoutInflater.from(this).inflate(R.layout.toolbar_content, toolbar)
        toolbarTitleTv = toolbar.findViewById(R.id.toolbar_content_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close)
    }

    override fun onBackPressed() {
        val currentFragment = supportFragmentManager.findFragmentByTag(childFragmentTag)
        // The fragment gets the first chance, and a true result from its onBackPressed consumes
        // the event and keeps the activity open.
        if (currentFragment is NavigationFragmentConfigProvider && currentFragment.onBackPressed()) {
            return
        }

        super.onBackPressed()
    }

    override fun onToolbarInvalid() {
        val currentFragment = supportFragmentManager.findFragmentByTag(childFragmentTag)

        if (currentFragment is NavigationFragmentConfigProvider) {
            // A null config leaves the title unchanged, and config kinds other than Title and
            // Quote clear it to an empty string.
            currentFragment.toolbarConfig?.let { toolbarConfig ->
                toolbarTitleTv.text = when (toolbarConfig) {
                    is ToolbarConfig.Title -> toolbarConfig.title
                    is ToolbarConfig.Quote -> toolbarConfig.spannable
                    else -> ""
                }
            }
        }
    }

    private lateinit var toolbarTitleTv: TextView

    companion object {
        private val TAG = LandscapeBaseActivity::class.java.simpleName
        private const val ARG_INNER_FRAGMENT_BUNDLE = "ARG_BUNDLE"
        private const val ARG_LANDSCAPE_PAGE = "ARG_LANDSCAPE_PAGE"
        private const val childFragmentTag = "landscapefragment"

        fun createIntent(bundleForChild: Bundle, landscapePage: LandscapePage): Intent {
            val intent = Intent(ContextRegistry.getApplicationContext(), LandscapeBaseActivity::class.java)
                .apply {
                    putExtra(ARG_INNER_FRAGMENT_BUNDLE, bundleForChild)
                    putExtra(ARG_LANDSCAPE_PAGE, landscapePage)
                }

            return intent
        }
    }
}
