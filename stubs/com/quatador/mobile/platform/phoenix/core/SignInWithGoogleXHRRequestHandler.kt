/*
 * Stand-in for the account SDK's handler of the sign-in pages' "sign in with Google" request. The
 * sign-in service is not rebuilt: no Google account is offered, and each request is answered with
 * a "failed" status.
 */
package com.quatador.mobile.platform.phoenix.core

import android.webkit.WebResourceResponse

class SignInWithGoogleXHRRequestHandler(activity: BaseWebViewActivity, startAccountPicker: Boolean) : XHRRequestBaseHandler() {

    override fun handleXHRRequestAndReturnResponse(activity: BaseWebViewActivity, url: String?): WebResourceResponse =
        getXHRResponseWhenFailed("googleAccount")
}
