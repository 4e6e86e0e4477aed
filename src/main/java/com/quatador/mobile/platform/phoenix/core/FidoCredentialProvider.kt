package com.quatador.mobile.platform.phoenix.core

import com.google.android.gms.fido.fido2.Fido2ApiClient

/**
 * Checks what the FIDO2 client of the Google Play services library on the class path offers.
 */
internal object FidoCredentialProvider {

    /** True when the library's FIDO2 client has a method of that name. */
    @JvmStatic
    fun hasNecessaryFidoLibraryApi(methodName: String): Boolean =
        Fido2ApiClient::class.java.methods.any { it.name == methodName }
}
