package com.quatador.mobile.platform.phoenix.core

import android.content.Intent
import android.content.IntentSender
import android.text.TextUtils
import android.webkit.WebResourceResponse

/**
 * Default XHR request handler to support phone number detection in Registration flow
 */
open class PhoneRegXHRRequestHandler(phoneNumberHint: String?) : XHRRequestBaseHandler() {

    private var pickerRequested = false

    internal open lateinit var phoneNumberProvider: PhoneNumberHintProvider

    open var phoneNumber: String = ""

    /**
     * With no current URL there is nothing to resume, so the activity is finished unless it is
     * already finishing. Otherwise the page is reloaded with the extra headers.
     */
    private fun returnToWebFlow(mActivity: BaseWebViewActivity) {
        val url = mActivity.webView.url
        if (url == null || url.isEmpty()) {
            if (!mActivity.isFinishing) {
                mActivity.finish()
            }
        } else {
            mActivity.webView.loadUrl(url, mActivity.additionalHeaders)
        }
    }

    /**
     * Implement activity result handling logic in this method
     *
     * @param requestCode int
     * @param resultCode  int
     * @param data        Intent
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?, activity: BaseWebViewActivity) {
        // phoneNumberProvider is assigned only when the picker is requested, so this must run
        // after that request or the lateinit access throws.
        phoneNumber = phoneNumberProvider.extractCredentialId(requestCode, data)
        if (!TextUtils.isEmpty(phoneNumber)) {
            AnalyticsHelper.getInstance().logEvent("phnx_reg_phone_flow_picker_success", null)
        } else {
            AnalyticsHelper.getInstance().logEvent("phnx_reg_phone_flow_picker_failure", null)
        }
        returnToWebFlow(activity)
    }

    /**
     * init with optional default phone number
     *
     * @param phoneNumberHint - optional default phone number
     */
    init {
        // Runs after phoneNumber's initializer, so a non-null hint replaces the empty default and
        // skips the picker.
        if (phoneNumberHint != null) {
            phoneNumber = phoneNumberHint
        }
    }

    override fun handleXHRRequestAndReturnResponse(activity: BaseWebViewActivity, url: String?): WebResourceResponse {
        val map = hashMapOf<String, Any>()
        // The picker is offered at most once per handler instance. Later requests, including after
        // a cancelled pick, return phoneNumber as it stands, possibly empty.
        if (TextUtils.isEmpty(phoneNumber) && !pickerRequested) {
            pickerRequested = true
            phoneNumberProvider = PhoneNumberHintProvider(activity)
            try {
                showPhoneNumberPicker()
                //fire analytics event for the phone number picker flow start
                map["p_flow_type"] = FLOW_PHONE_REG_WITH_PHONE_NUMBER_PICKER
                AnalyticsHelper.getInstance().logEvent("phnx_reg_phone_flow_start", map)
                // The web page receives a waiting response while the picker is open. The picked
                // number arrives through handleActivityResult.
                return getXHRResponseWhenWaiting(XHR_RESPONSE_KEY_PHONE)
            } catch (e: IntentSender.SendIntentException) {
                AnalyticsHelper.getInstance().logEvent("phnx_reg_phone_flow_failure", null)
                return getXHRResponseWhenFailed(XHR_RESPONSE_KEY_PHONE)
            }
        }

        // phone number already known or picker already shown, return the phone number and continue web flow
        if (!pickerRequested) {
            //fire analytics event for the default number flow start
            map["p_flow_type"] = FLOW_PHONE_REG_WITH_DEFAULT_NUMBER
            AnalyticsHelper.getInstance().logEvent("phnx_reg_phone_flow_start", map)
        }
        return getXHRJsonResponseWhenPhoneNumberSelected(phoneNumber)
    }

    /**
     * Display the phone number picker
     *
     * @throws IntentSender.SendIntentException exception
     */
    @Throws(IntentSender.SendIntentException::class)
    open fun showPhoneNumberPicker() {
        phoneNumberProvider.startHintPicker()
    }

    companion object {
        const val XHR_REQUEST_PATH_PHONE_REG = "/phoenix/v1/getphonenumber"
        const val XHR_RESPONSE_KEY_PHONE = "phone"
        const val REQUEST_CODE_PHONE_NUMBER = 2777
        const val FLOW_PHONE_REG_WITH_PHONE_NUMBER_PICKER = "PhoneRegWithPhoneNumberPicker"
        const val FLOW_PHONE_REG_WITH_DEFAULT_NUMBER = "PhoneRegWithDefaultNumber"

        @JvmStatic
        fun getXHRJsonResponseWhenPhoneNumberSelected(phoneNumber: String?): WebResourceResponse {
            return XHRRequestBaseHandler.getXHRResponseFromJsonString(XHRRequestBaseHandler.getJsonResponseString(XHR_RESPONSE_KEY_PHONE, phoneNumber!!))
        }
    }
}
