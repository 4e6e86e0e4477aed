package com.quatador.mobile.platform.phoenix.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Receives the app-instance account once its session is valid, or the error code that stopped it. */
public interface GetAppInstanceAccountResponseListener {
    void onSuccess(@NonNull IAccount appInstanceAccount);

    void onFailure(int code, @Nullable String message);
}
