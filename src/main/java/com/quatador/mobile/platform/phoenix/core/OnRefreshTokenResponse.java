package com.quatador.mobile.platform.phoenix.core;

/** The outcome of a token refresh; errorCode is the sign-in service's error code. */
public interface OnRefreshTokenResponse {
    void onSuccess();

    void onError(int errorCode);
}
