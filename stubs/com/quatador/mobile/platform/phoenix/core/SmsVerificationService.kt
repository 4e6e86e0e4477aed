/*
 * Stand-in for the account SDK's service that sends a code read from an SMS to the sign-in
 * service. The sign-in service is not rebuilt: the code is not sent and the account is not
 * verified.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context

object SmsVerificationService {

    @JvmStatic
    fun startActionVerifyCode(context: Context, accountName: String?, code: String?, verificationToken: String?) {
        GlobalUtils.Log.i("SmsVerificationService", "The sign-in service is not reachable; the code is not verified")
    }
}
