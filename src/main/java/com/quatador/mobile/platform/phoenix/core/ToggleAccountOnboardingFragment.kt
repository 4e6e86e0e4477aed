/*
 * Shows the toggle-account onboarding page with a two-step animation. First the enabled row grows
 * to 1.35 times its size over one second, then the disabled row fades in over another second. The
 * animation starts once in onCreateView and again each time the page becomes visible. Hiding the
 * page resets both rows, so the next run starts from the same state.
 */
package com.quatador.mobile.platform.phoenix.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.VisibleForTesting
import androidx.fragment.app.Fragment
import java.util.concurrent.TimeUnit

open class ToggleAccountOnboardingFragment: Fragment() {

    @VisibleForTesting
    lateinit var disabledRow: View
    @VisibleForTesting
    lateinit var enabledRow: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(
            R.layout.phoenix_toggle_account_onboarding_layout,
            container,
            false
        )

        disabledRow = view.findViewById(R.id.toggleAccountOnboardingAnimationDisabledRow)
        enabledRow = view.findViewById(R.id.toggleAccountOnboardingAnimationRow)

        startAnimation()

        return view
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {

        super.setUserVisibleHint(isVisibleToUser)

        // The hint may arrive before onCreateView has set both rows; without this guard, reading
        // either one would throw.
        if (!this::disabledRow.isInitialized ||
            !this::enabledRow.isInitialized) return

        if (isVisibleToUser) {

            startAnimation()

        } else {

            // Alpha 0 and scale 1 are the starting values that startAnimation moves away from.
            enabledRow.animate().cancel()
            disabledRow.animate().cancel()
            disabledRow.alpha = 0F
            enabledRow.scaleX = 1F
            enabledRow.scaleY = 1F
        }
    }

    @VisibleForTesting
    fun startAnimation() {

        enabledRow.animate()
            .scaleX(1.35f)
            .scaleY(1.35f)
            .setDuration(TimeUnit.SECONDS.toMillis(1))
            .withEndAction {
                disabledRow.animate()
                    .alpha(1f)
                    .setDuration(TimeUnit.SECONDS.toMillis(1))
            }
    }
}
