package com.quatador.mobile.platform.phoenix.core;

/** Receives the crumb for third-party-app requests. */
public interface OnFetchTpaCrumbResponse {
    void onSuccess(String tpaCrumb);

    void onError(int errorCode);
}
