package com.quatador.mobile.platform.phoenix.core;

import androidx.annotation.NonNull;

/** The end of an account's sign-out, which may first ask the user to confirm. */
public interface AccountRevokeListener {
    void onComplete();

    /** The service wants the user's confirmation; onConfirm signs out once given. */
    void onUserConfirmationRequired(@NonNull Runnable onConfirm);
}
