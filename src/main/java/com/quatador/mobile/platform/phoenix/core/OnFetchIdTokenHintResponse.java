package com.quatador.mobile.platform.phoenix.core;

/** Receives an id token hint issued for another client id. */
public interface OnFetchIdTokenHintResponse {
    void onSuccess(String idTokenHint);

    void onError(int errorCode);
}
