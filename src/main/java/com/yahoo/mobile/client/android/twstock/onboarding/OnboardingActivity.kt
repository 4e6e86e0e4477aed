/*
 * Hosts the onboarding fragment and decides what the back key does. Each back press is offered to
 * the fragment first, which steps the pager back one page. Only when the fragment reports it is
 * already on the first page does the activity close itself and the activities beneath it that
 * share its affinity. The fragment is added once under a fixed tag, and the back handler uses that
 * tag to find it again.
 */
package com.yahoo.mobile.client.android.twstock.onboarding

import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry

class OnboardingActivity : FragmentActivity() {

    companion object {
        /**
         * Must match between the add in onCreate and the lookup in the back handler, or the lookup
         * returns null.
         */
        private val TAG = OnboardingActivity::class.java.simpleName

        @JvmStatic
        fun createIntent() : Intent {
            return Intent(ContextRegistry.getApplicationContext(), OnboardingActivity::class.java)
        }
    }

    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            val fragment = (supportFragmentManager.findFragmentByTag(TAG) as? OnboardingFragment)
            // If no fragment is found under the tag, the result is null rather than false, so the
            // press is consumed and nothing closes.
            if (fragment?.onBackPressed() == false) {
                finishAffinity()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        // Skipped on recreation because the fragment manager has already restored the fragment.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_onboarding, OnboardingFragment.newInstance(), TAG)
                .commit()
        }
    }
}
