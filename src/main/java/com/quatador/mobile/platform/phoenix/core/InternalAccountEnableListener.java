package com.quatador.mobile.platform.phoenix.core;

import androidx.annotation.NonNull;

/** The account's own listener of signing a disabled account back in. */
interface InternalAccountEnableListener {
    void onSuccess();

    void onFailure(@NonNull AccountEnableError error);

    enum AccountEnableError {
        NETWORK_ERROR,
        GENERAL_ERROR
    }
}
