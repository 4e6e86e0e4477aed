/*
 * Receives the result of the change-password authorization exchange that handleRedirect starts. On
 * success it reloads the saved redirectUrl through loadUrl; any other result is logged and ends in
 * showLoadError. All activity work is posted with runOnUiThread.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Intent;

import java.util.Map;

class ChangePasswordAuthCallback implements AuthHelper.AuthResponseListener {
    final BaseWebViewActivity activity;

    ChangePasswordAuthCallback(final BaseWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAuthResponse(int resultCode, Intent resultIntent, SignInException e) {
        // -1 is the value of Activity.RESULT_OK.
        if (resultCode == -1) {
            // redirectUrl survives recreation through instance state, so it is normally set here.
            if (activity.redirectUrl != null) {
                activity.runOnUiThread(() -> activity.loadUrl(activity.redirectUrl));
            } else {
                AnalyticsHelper.getInstance().logErrorMessage(
                        "phnx_webview_change_password_no_redirect_url",
                        "No saved redirect url for change password flow"
                );
                activity.runOnUiThread(activity::showLoadError);
            }
        } else if (resultCode == 9001){
            Map<String, Object> logExtras = AnalyticsHelper.addFlowType(null, "change_password_auth_flow");
            AnalyticsHelper.getInstance().logErrorWithParams("phnx_webview_change_password_auth_flow_fail",
                    e.getErrorCode(), e.getErrorMsg(), logExtras);
            activity.runOnUiThread(activity::showLoadError);
        }
        else {
            // Any other result code is logged together with the exception message.
            AnalyticsHelper.getInstance().logErrorMessage(
                    "phnx_webview_change_password_auth_flow_fail",
                    "Unknown error in auth response "+ resultCode +
                            " " + e.getErrorMsg()
            );
            activity.runOnUiThread(activity::showLoadError);
        }
    }
}
