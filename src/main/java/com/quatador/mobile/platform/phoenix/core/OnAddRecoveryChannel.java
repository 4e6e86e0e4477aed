package com.quatador.mobile.platform.phoenix.core;

/** The outcome of adding a recovery phone number or email to the account. */
public interface OnAddRecoveryChannel {
    void onSuccess();

    void onError(int errorCode);
}
