/*
 * Continues an exchange after the shared-credential fetch. Success reruns the exchange with no new
 * callback, and that run drains the existing queue. Error fails the queue with the original
 * exchange error.
 */
package com.quatador.mobile.platform.phoenix.core;

class ExchangeRetryCallback implements OnRefreshTokenResponse{
    final ExchangeCredentialsListener listener;
    final int errorCode;

    ExchangeRetryCallback(ExchangeCredentialsListener listener, int errorCode) {
        this.listener = listener;
        this.errorCode = errorCode;
    }

    @Override
    public void onError(int errorCode) {
        listener.account.failExchange(this.errorCode, listener.analytics, false);
    }

    @Override
    public void onSuccess() {
        listener.account.exchangeIdentityCredentials(listener.context, false, null);
    }
}
