package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Set;

/** The accounts on this device, as AuthManager.getInstance hands them out. */
public interface IAuthManager {
    /** The account with this user name, or null. */
    @Nullable
    IAccount getAccount(@NonNull String userName);

    @NonNull
    Set<IAccount> getAllAccounts();

    /** The screen of the account's first pending trap, or null when none is pending. */
    @Nullable
    Intent getTrapIntent(@NonNull Context context, @Nullable IAccount account);

    /** The app's own registered instance, handed to the listener once it holds a valid token. */
    void getAppInstanceAccount(@NonNull Context context, @NonNull GetAppInstanceAccountResponseListener listener);
}
