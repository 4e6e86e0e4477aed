/*
 * First step of the cookie exchange. On success it stores the refresh token and fetches tokens
 * with the device secret, chaining to CookieExchangeCallback, which reads this object's fields. A
 * failure here uses allowMigration false, so the session flag stays as it is.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

class CookieExchangeListener implements AuthHelper.GetTokenAPIResponseListener {
    final Account2 account;
    final Context context;
    final AuthManager authManager;
    final OnRefreshTokenResponse callback;

    CookieExchangeListener(
            Account2 account, Context context, AuthManager authManager,
            OnRefreshTokenResponse callback) {
        this.account = account;
        this.context = context;
        this.authManager = authManager;
        this.callback = callback;
    }

    @Override
    public void onFailure(int errorCode) {
        account.deliverError(errorCode, callback, false);
    }

    @Override
    public void onSuccess(@NonNull TokenResponse response) {
        account.setRefreshToken(response.refreshToken);
        String deviceSecret = account.getDeviceSecret();
        // A missing device secret is sent as an empty string instead of null.
        AuthHelper.fetchTokensWithDeviceSecret(
                context, account, new AuthConfig(context), TextUtils.isEmpty(deviceSecret) ? "" : deviceSecret, new CookieExchangeCallback(this));
    }
}
