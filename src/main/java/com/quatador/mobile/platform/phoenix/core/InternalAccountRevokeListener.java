package com.quatador.mobile.platform.phoenix.core;

import androidx.annotation.NonNull;

/** The account's own listener of a revoke, told when it completes or needs the user's consent. */
interface InternalAccountRevokeListener {
    void onComplete();

    void onUserConfirmationRequired(@NonNull Runnable onConfirm);
}
