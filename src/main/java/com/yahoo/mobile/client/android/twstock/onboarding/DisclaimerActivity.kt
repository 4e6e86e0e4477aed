/*
 * Shows the disclaimer screen by placing a single fragment into the layout's container. Pressing
 * back does not return to earlier screens; it closes this activity along with the activities
 * beneath it that share its affinity.
 */
package com.yahoo.mobile.client.android.twstock.onboarding

import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry

/**
 * Disclaimer 頁面
 *
 * 此頁面不送 analytics。
 */
class DisclaimerActivity: FragmentActivity() {

    companion object {
        /**
         * Used as the tag of the hosted fragment.
         */
        private val TAG = DisclaimerActivity::class.java.simpleName

        @JvmStatic
        fun createIntent() : Intent {
            return Intent(ContextRegistry.getApplicationContext(), DisclaimerActivity::class.java)
        }
    }

    /**
     * Created enabled, so it handles every back press while this activity is started.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            finishAffinity()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_disclaimer)
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        // On recreation the fragment manager restores the fragment by itself, so adding it again
        // here would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_disclaimer, DisclaimerFragment.newInstance(), TAG)
                .commit()
        }
    }
}
