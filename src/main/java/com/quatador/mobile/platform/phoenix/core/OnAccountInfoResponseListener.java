package com.quatador.mobile.platform.phoenix.core;

import java.util.List;

/** Receives the entries of the account info screen. */
public interface OnAccountInfoResponseListener {
    void onSuccess(List<NavigationEntry> result);

    void onError(int errorCode);
}
