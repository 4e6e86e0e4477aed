/*
 * Stand-in for the account SDK's single sign-on manager, which shares accounts with the maker's
 * other apps on the device through the sign-in service (not rebuilt). No other app shares an
 * account here, so starting single sign-on finds nothing to add.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context

internal class SSOManager {

    fun initSSO(context: Context) {
    }
}
