package com.quatador.mobile.platform.phoenix.core;

/** The outcome of unlinking this app from the account's push notifications. */
public interface OnDisassociateCompleteListener {
    void onSuccess();

    void onError(int errorCode);
}
