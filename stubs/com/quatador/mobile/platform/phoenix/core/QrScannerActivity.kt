/*
 * Stand-in for the account SDK's QR sign-in scanner (scanning a code shown by another device to
 * sign it in through the sign-in service). The sign-in service is not rebuilt: the screen scans
 * nothing and closes.
 */
package com.quatador.mobile.platform.phoenix.core

import android.os.Bundle

class QrScannerActivity : BasePhoenixActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
