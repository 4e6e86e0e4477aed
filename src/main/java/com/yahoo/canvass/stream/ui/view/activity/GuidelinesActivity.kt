/*
 * Hosts a GuidelinesFragment beneath a toolbar that is set as the action bar.
 */
package com.yahoo.canvass.stream.ui.view.activity

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.ui.view.fragment.GuidelinesFragment

/**
 * Activity containing a [GuidelinesFragment].
 */
internal class GuidelinesActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.canvass_activity_guidelines)
        setSupportActionBar(findViewById<Toolbar>(R.id.canvass_toolbar))
        // The fragment is added only on first creation. After recreation the restored fragment is
        // reused rather than stacked a second time.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .add(R.id.guidelines_container, GuidelinesFragment.newInstance())
            .commit()
    }
}
