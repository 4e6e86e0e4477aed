/*
 * Completes a refreshCookies call. It holds the ConditionVariable that refreshCookies blocks on,
 * and opens it on both success and error so the blocked thread can continue. On success the done
 * URL is reloaded through the full loadUrl path; on error the code is logged and the dialog choice
 * is left to onRefreshTokenError.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.os.ConditionVariable;

import java.util.Map;

class RefreshCookiesCallback implements OnRefreshTokenResponse {
    final BaseWebViewActivity activity;
    final String doneUrl;
    final ConditionVariable variable;
    /**
     * The same map as the extras in refreshCookies, so the error code is added to it in place.
     */
    final Map params;

    RefreshCookiesCallback(BaseWebViewActivity baseWebViewActivity, String doneUrl,
                           ConditionVariable conditionVariable, Map extras) {
        this.activity = baseWebViewActivity;
        this.doneUrl = doneUrl;
        this.variable = conditionVariable;
        this.params = extras;
    }

    @Override
    public void onSuccess() {
        // reload
        activity.runOnUiThread(() -> activity.reloadUrl(doneUrl));

        // Open condition variable so next URL can be processed
        variable.open();
    }

    @Override
    public void onError(int errorCode) {
        ErrorDetailsBuilder.addErrorCode(params, errorCode);
        AnalyticsHelper.getInstance().logEvent("phnx_webview_refresh_cookies_failure", params);
        // The dialog is posted to the UI thread by onRefreshTokenError itself.
        activity.onRefreshTokenError(errorCode);

        // Open condition variable so next URL can be processed
        variable.open();
    }
}
