package com.quatador.mobile.platform.phoenix.core;

/** The outcome of an account action such as a profile fetch. */
public interface AccountActionListener {
    void onSuccess();

    void onError(int errorCode, String message);
}
