/*
 * Follows physical device rotation on the sector symbols screen by opening the landscape page or
 * finishing the landscape activity, and does so only when system auto-rotate is on. The fragment's
 * isDeviceSyncedWithManualOrientation works as a latch: it is set whenever the device matches the
 * current activity, and a switch starts only from that set state and clears it. As a result, one
 * rotation starts at most one switch.
 */
package com.yahoo.mobile.client.android.twstock.sectors

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.OrientationEventListener
import com.yahoo.mobile.client.android.twstock.LandscapeBaseActivity
import com.yahoo.mobile.client.android.twstock.LandscapePage
import com.yahoo.mobile.client.android.twstock.util.isAutoRotateEnabled

class SectorSymbolsOrientationListener(
    private val fragment: SectorSymbolsFragment,
    context: Context
) : OrientationEventListener(context) {
    override fun onOrientationChanged(orientation: Int) {
        // ORIENTATION_UNKNOWN is reported when the device lies flat, so it is ignored.
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN)
            return

        // Angles within 30 degrees of 90 or 270 count as landscape: 75 is landscape, while 45 and
        // 150 count as portrait.
        val newIsInLandscape = orientation in 60..120 || orientation in 240..300
        val context = fragment.requireContext()
        val isAutoRotateEnabled = isAutoRotateEnabled(context)

        if (newIsInLandscape && fragment.isInLandscapeActivity || !newIsInLandscape && !fragment.isInLandscapeActivity) {
            fragment.isDeviceSyncedWithManualOrientation = true
        } else if (fragment.isDeviceSyncedWithManualOrientation) {
            // The device orientation no longer matches the current activity, so switch to the
            // activity that fits the new orientation.
            fragment.isDeviceSyncedWithManualOrientation = false

            if (newIsInLandscape) {
                if (isAutoRotateEnabled) {
                    // Orientation callbacks stop before the landscape page launches.
                    disable()

                    LandscapePage.SectorSymbols.launch(
                        fragment.createBundle(),
                        fragment.landscapeActivityLauncher
                    )
                }
            } else {
                if (isAutoRotateEnabled) {
                    (fragment.activity as? LandscapeBaseActivity)?.apply {
                        // The current mode goes back to the caller as the result, under the key
                        // "MODE".
                        setResult(Activity.RESULT_OK, Intent().putExtra("MODE", fragment.viewModel.mode.value))
                        finish()
                    }
                }
            }
        }
    }
}
