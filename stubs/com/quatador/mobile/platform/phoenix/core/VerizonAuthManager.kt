/*
 * Stand-in for the account SDK's carrier identity lookup used by phone registration. The sign-in
 * service is not rebuilt: no carrier identity is found.
 */
package com.quatador.mobile.platform.phoenix.core

import android.app.Application

class VerizonAuthManager(application: Application) {

    /** The carrier's identity token for this device: none. */
    fun queryVerizonIdentityDirect(): String? = null
}
