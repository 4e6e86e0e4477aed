package com.quatador.mobile.privacy;

import androidx.annotation.Nullable;

/** Hears of a consent record change of any account. */
public interface IAnyAccountConsentListener extends AccountConsentListener {
    void onConsentChanged(@Nullable ConsentRecord consentRecord);
}
