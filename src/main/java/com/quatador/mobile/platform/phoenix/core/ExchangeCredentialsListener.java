/*
 * Finishes an identity credential exchange started by Account2.exchangeIdentityCredentials. On
 * success it clears the exchange flag, stores the identity credentials and device secret, and
 * calls every queued callback. On -21 with retry allowed, it first fetches shared credentials and
 * retries through ExchangeRetryCallback. Every other failure fails the queue without touching the
 * session flag.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;

import androidx.annotation.NonNull;

class ExchangeCredentialsListener implements AuthHelper.GetTokenAPIResponseListener {
    final Account2 account;
    final Context context;
    final AnalyticsHelper analytics;
    final boolean allowRetry;

    ExchangeCredentialsListener(Account2 account, Context context, AnalyticsHelper analytics, boolean allowRetry) {
        this.account = account;
        this.context = context;
        this.analytics = analytics;
        this.allowRetry = allowRetry;
    }


    @Override
    public void onFailure(int errorCode) {
        // Refresh client credentials on failing to exchange client credentials
        if (allowRetry) {
            // Only the first attempt may retry. The retry runs with allowRetry false, so a second
            // -21 ends in failExchange and the cycle cannot repeat.
            if (errorCode == -21) {
                account.refreshCredentialsInternal(context, new ExchangeRetryCallback(this, errorCode), false);
            } else {
                account.failExchange(errorCode, analytics, false);
            }
        } else {
            account.failExchange(errorCode, analytics, false);
        }
    }

    @Override
    public void onSuccess(@NonNull TokenResponse response) {
        final AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        // The flag is cleared before the callbacks run, so a callback can start a new exchange.
        account.exchangeInProgress.set(false);
        analytics.logEvent("phnx_exchange_identity_credentials_success", null);
        account.applyExchangeResponse(response);
        authManager.updateDeviceSecret(account, response.deviceSecret);
        synchronized (account.getPendingExchangeCallbacks()) {
            for (OnRefreshTokenResponse callback : account.getPendingExchangeCallbacks()) {
                callback.onSuccess();
            }
            account.getPendingExchangeCallbacks().clear();
        }
    }
}
