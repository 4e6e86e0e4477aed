package com.valsatec.mobile.client.android.opss.util

import com.valsatec.mobile.client.android.opss.ui.NoOpOPSSViewProvider
import com.valsatec.mobile.client.android.opss.ui.OPSSView
import com.valsatec.mobile.client.android.opss.ui.OPSSViewProvider

/**
 * Gives a player its stats overlay: the real one when the overlay is enabled, else one that does
 * nothing.
 */
class OPSSFactory {
    fun getOPSSOverlay(enabled: Boolean): OPSSView =
        if (enabled) OPSSViewProvider() else NoOpOPSSViewProvider()
}
