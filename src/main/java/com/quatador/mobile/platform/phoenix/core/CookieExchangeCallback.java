/*
 * Second step of the cookie exchange. After the device-secret token fetch succeeds, it marks the
 * session valid, stores the tokens and ID token, updates the device secret and reports success. A
 * failure goes through deliverError with migration allowed.
 */
package com.quatador.mobile.platform.phoenix.core;

import androidx.annotation.NonNull;

class CookieExchangeCallback implements AuthHelper.GetTokenAPIResponseListener {
    private final CookieExchangeListener listener;

    CookieExchangeCallback(CookieExchangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(int errorCode) {
        listener.account.deliverError(errorCode, listener.callback, true);
    }

    @Override
    public void onSuccess(@NonNull TokenResponse response) {
        listener.account.setDeviceSessionValid(true);
        listener.account.applyTokenResponse(response);
        listener.account.setIdToken(response.idToken);
        listener.authManager.updateDeviceSecret(listener.account, response.deviceSecret);
        listener.callback.onSuccess();
    }
}
