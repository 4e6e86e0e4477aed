/*
 * Finishes a token refresh after the fallback credential fetch. Success completes the queued
 * refresh callbacks, and error fails them with migration allowed.
 */
package com.quatador.mobile.platform.phoenix.core;

class RefreshTokenErrorCallback implements OnRefreshTokenResponse {

    final RefreshTokenListener listener;
    RefreshTokenErrorCallback(RefreshTokenListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(int errorCode) {
        listener.account.failRefresh(errorCode, listener.refreshType, true);
    }

    @Override
    public void onSuccess() {
        listener.account.onRefreshSuccess(listener.refreshType);
    }
}
