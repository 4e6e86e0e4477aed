package com.quatador.mobile.privacy;

import androidx.annotation.Nullable;

/** Hears of a consent record change of the current account only. */
public interface ICurrentAccountConsentListener extends AccountConsentListener {
    void onConsentChanged(@Nullable ConsentRecord consentRecord);
}
