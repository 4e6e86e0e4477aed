package com.quatador.mobile.platform.phoenix.core;

import androidx.annotation.NonNull;

/** The outcome of signing a disabled account back in. */
public interface AccountEnableListener {
    void onSuccess();

    void onError(@NonNull AccountEnableError error);

    enum AccountEnableError {
        NETWORK_ERROR,
        GENERAL_ERROR
    }
}
