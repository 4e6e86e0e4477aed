/*
 * Stand-in for the account SDK's handler of the sign-in pages' device-capability request. The
 * sign-in service is not rebuilt: the device is reported as having no platform authenticator.
 */
package com.quatador.mobile.platform.phoenix.core

import android.webkit.WebResourceResponse

class FidoDeviceEligibilityXHRRequestHandler : XHRRequestBaseHandler() {

    override fun handleXHRRequestAndReturnResponse(activity: BaseWebViewActivity, url: String?): WebResourceResponse =
        getXHRResponseFromJsonString(getJsonResponseString("isPlatformAuthenticatorAvailable", "false"))
}
