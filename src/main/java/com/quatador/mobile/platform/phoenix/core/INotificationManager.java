package com.quatador.mobile.platform.phoenix.core;

import androidx.annotation.NonNull;

/** Subscribes an account to the account SDK's push messages once it is signed in. */
public interface INotificationManager {
    void subscribe(@NonNull IAccount account);
}
