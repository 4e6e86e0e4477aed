/*
 * Watches device tilt to move the portfolio between the portrait screen and a landscape activity.
 * Readings of 60–120 and 240–300 degrees count as landscape, and unknown readings are ignored.
 * When the tilt matches the current activity's orientation, the fragment's sync flag is set. The
 * first mismatch after that clears the flag, and only when auto-rotate is on does it either launch
 * the landscape page or finish the landscape activity, returning the current sorting method.
 * Because the flag is cleared first, a mismatch acts only once until the device matches again.
 */
package com.yahoo.mobile.client.android.twstock.portfolio

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.OrientationEventListener

import com.yahoo.mobile.client.android.twstock.LandscapeBaseActivity
import com.yahoo.mobile.client.android.twstock.LandscapePage
import com.yahoo.mobile.client.android.twstock.util.isAutoRotateEnabled

class OrientationListener(
    private val fragment: CloudPortfolioListFragment,
    context: Context
) : OrientationEventListener(context) {
    override fun onOrientationChanged(orientation: Int) {
        if (orientation == ORIENTATION_UNKNOWN) {
            return
        }
        // For example, 90 or 270 degrees count as landscape, while 45 or 180 count as portrait.
        val isLandscapeOrientation = orientation in 60..120 || orientation in 240..300
        val isAutoRotationEnabled = isAutoRotateEnabled(fragment.requireContext())
        when {
            isLandscapeOrientation && fragment.isInLandscapeActivity ||
                    !isLandscapeOrientation && !fragment.isInLandscapeActivity -> {
                fragment.isDeviceSyncedWithManualOrientation = true
            }
            fragment.isDeviceSyncedWithManualOrientation -> {
                fragment.isDeviceSyncedWithManualOrientation = false
                if (isLandscapeOrientation) {
                    if (isAutoRotationEnabled) {
                        // Don't react to auto rotation events.
                        disable()
                        LandscapePage.Portfolio.launch(
                            fragment.createLandscapeBundle(),
                            fragment.landscapeActivityLauncher
                        )
                    }
                } else if (isAutoRotationEnabled) {
                    (fragment.activity as? LandscapeBaseActivity)
                        ?.apply {
                            val data = Intent().putExtra(
                                "sorting_method",
                                fragment.viewModel.currentSortingMethod
                            )
                            setResult(Activity.RESULT_OK, data)
                        }?.finish()
                }
            }
        }
    }
}
