/*
 * Handles the result of Account2.requestTokenRefresh. On success it marks the session valid,
 * records the refresh time, stores the tokens and completes the queued callbacks. On -21 it
 * fetches shared credentials and lets RefreshTokenErrorCallback finish. Any other error fails the
 * queue with migration disallowed. refreshInProgress stays set until one of these paths ends.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

class RefreshTokenListener implements AuthHelper.GetTokenAPIResponseListener {

    final Account2 account;
    final Context context;
    final String refreshType;

    RefreshTokenListener(Account2 account, Context context, String refreshType) {
        this.account = account;
        this.context = context;
        this.refreshType = refreshType;
    }

    @Override
    public void onFailure(int errorCode) {

        if(errorCode == -21) {
            // Fetch fresh credentials, then finish the refresh
            account.refreshCredentials(context, new RefreshTokenErrorCallback(this));
        } else {
            // Fail refresh
            account.failRefresh(errorCode, refreshType, false);
        }
    }

    @Override
    public void onSuccess(@NonNull TokenResponse response) {
        AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        account.setDeviceSessionValid(true);
        // Milliseconds; this is the value isRefreshedRecently checks against the cooldown.
        account.setLastRefreshTimestamp(System.currentTimeMillis());
        account.applyTokenResponse(response);
        if (!TextUtils.isEmpty(response.deviceSecret)) {
            authManager.updateDeviceSecret(account, response.deviceSecret);
        }
        account.onRefreshSuccess(refreshType);
    }
}
