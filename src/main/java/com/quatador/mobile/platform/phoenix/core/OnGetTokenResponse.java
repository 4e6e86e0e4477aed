package com.quatador.mobile.platform.phoenix.core;

/** Receives a valid access token, refreshed first when needed. */
public interface OnGetTokenResponse {
    void onTokenReceived(String token);

    void onError(int errorCode);
}
