package com.quatador.mobile.privacy;

/** The older consent listener: told that the current account's consent changed. */
public interface IConsentListener {
    void onConsentChanged();
}
