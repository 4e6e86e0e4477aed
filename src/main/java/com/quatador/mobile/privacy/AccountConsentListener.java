package com.quatador.mobile.privacy;

/**
 * A consent listener registered with IPrivacyTrapsManager.registerConsentListener. The two kinds,
 * IAnyAccountConsentListener and ICurrentAccountConsentListener, decide which accounts' changes it
 * hears of.
 */
public interface AccountConsentListener {
}
