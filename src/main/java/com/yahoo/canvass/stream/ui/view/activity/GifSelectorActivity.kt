/*
 * Hosts a GifSelectorFragment under a toolbar whose content description names the GIF selection
 * screen.
 */
package com.yahoo.canvass.stream.ui.view.activity

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.ui.view.fragment.GifSelectorFragment

/**
 * Activity containing a [GifSelectorFragment].
 */
internal class GifSelectorActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.canvass_activity_gif_selector)
        val toolbar = findViewById<Toolbar>(R.id.canvass_toolbar)
        // The description is built by inserting the select-GIF string into the toolbar description
        // format.
        toolbar.contentDescription = getString(
            R.string.canvass_toolbar_description,
            getString(R.string.canvass_select_gif)
        )
        setSupportActionBar(toolbar)
        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation, which avoids duplicates.
        if (savedInstanceState == null) {
            val gifSelectorFragment = GifSelectorFragment.newInstance()
            supportFragmentManager.beginTransaction()
                .add(R.id.gif_selector_container, gifSelectorFragment)
                .commit()
        }
    }
}
