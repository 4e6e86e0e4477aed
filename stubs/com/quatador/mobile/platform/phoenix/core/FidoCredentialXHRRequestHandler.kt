/*
 * Stand-in for the account SDK's handler of the sign-in pages' security-key requests (FIDO
 * credentials). The sign-in service is not rebuilt: no security key is read or created, and each
 * request is answered with a "failed" status.
 */
package com.quatador.mobile.platform.phoenix.core

import android.webkit.WebResourceResponse

class FidoCredentialXHRRequestHandler : XHRRequestBaseHandler() {

    override fun handleXHRRequestAndReturnResponse(activity: BaseWebViewActivity, url: String?): WebResourceResponse =
        getXHRResponseWhenFailed("securityKey")
}
