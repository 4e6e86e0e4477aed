/*
 * Adapts an IPrivacyTrapsManager to IPrivacy. Consent lookups pass straight through to the
 * manager. The single consent listener registered here is remembered, so unregisterConsentListener
 * can remove it without the caller keeping a reference.
 */
package com.quatador.mobile.ads.yahooaxidmanager

import com.quatador.mobile.privacy.ConsentRecord
import com.quatador.mobile.privacy.IAnyAccountConsentListener
import com.quatador.mobile.privacy.IPrivacyTrapsManager

/**
 * This class invokes the IPrivacyTrapsManager methods to handle consent record
 * calls.
 *
 * @param trapsManager IPrivacyTrapsManager
 */
class Privacy(private val trapsManager: IPrivacyTrapsManager) : IPrivacy {
    /**
     * This method fetches consent record for an account guid.
     *
     * @param guid String
     * @return ConsentRecord that is derived from the account guid
     */
    override fun getConsentRecordByGuid(guid: String?) = trapsManager.getConsentRecordByGuid(guid)

    /**
     * Gets the current consent record of the device
     *
     * @return ConsentRecord
     */
    override fun getCurrentConsentRecord() = trapsManager.currentConsentRecord

    /**
     * Holds at most one listener; registering again overwrites it, so only the latest one is
     * unregistered here while earlier ones stay registered with the manager.
     */
    private var registeredConsentListener: IAnyAccountConsentListener? = null

    /**
     * Registers a privacy consent listener to listen for consent changes.
     *
     * @param consentListener Listener for any account consent
     */
    override fun registerConsentListener(consentListener: IAnyAccountConsentListener) {
        registeredConsentListener = consentListener
        trapsManager.registerConsentListener(consentListener)
    }

    /**
     * Unregisters a privacy consent listener.
     */
    override fun unregisterConsentListener() {
        // The field is cleared before calling out, so a second unregister without a new
        // registration does nothing.
        val tempConsentListener = registeredConsentListener
        registeredConsentListener = null
        tempConsentListener?.let {
            trapsManager.unregisterConsentListener(it)
        }
    }
}
