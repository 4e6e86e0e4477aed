/*
 * Shows the remove-account onboarding page and shrinks its animation row to nothing whenever the
 * page becomes visible, restoring full scale when it is hidden. The row is captured in
 * onCreateView, and setUserVisibleHint does nothing until that has run.
 */
package com.quatador.mobile.platform.phoenix.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.VisibleForTesting
import androidx.fragment.app.Fragment
import java.util.concurrent.TimeUnit

class RemoveAccountOnboardingFragment: Fragment() {

    @VisibleForTesting
    lateinit var removeRow: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(
            R.layout.phoenix_remove_account_onboarding_layout,
            container,
            false
        )

        removeRow = view.findViewById(R.id.removeAccountOnboardingAnimationRow)

        return view
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {

        super.setUserVisibleHint(isVisibleToUser)

        // The visibility hint can arrive before onCreateView has set removeRow; returning here
        // avoids an UninitializedPropertyAccessException.
        if (!this::removeRow.isInitialized) return

        if (isVisibleToUser) {

            startAnimation()

        } else {

            // Resetting to scale 1 lets the next visible hint animate again from full size.
            removeRow.scaleX = 1F
            removeRow.scaleY = 1F
        }
    }

    @VisibleForTesting
    fun startAnimation() {

        val viewPropertyAnimator = removeRow.animate() ?: return

        viewPropertyAnimator.scaleX(0F)
        viewPropertyAnimator.scaleY(0F)
        // The shrink waits 500 ms and then runs for 1000 ms. A ViewPropertyAnimator starts on its
        // own, so no start call is needed.
        viewPropertyAnimator.startDelay = 500
        viewPropertyAnimator.duration = TimeUnit.SECONDS.toMillis(1)
    }
}
