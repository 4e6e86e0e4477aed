package com.quatador.mobile.analytics

import android.content.Context

import androidx.annotation.VisibleForTesting

import com.comscore.Configuration
import com.quatador.mobile.privacy.ConsentRecord
import com.quatador.mobile.privacy.ICurrentAccountConsentListener
import com.quatador.mobile.privacy.IPrivacyTrapsManager
import com.quatador.mobile.privacy.PrivacyTrapsManager

/**
 * Pushes a comScore consent label whenever consent changes. Constructing an instance registers it
 * with the privacy traps manager, so every instance adds another listener.
 */
internal class PrivacyConsentProvider(private val appContext: Context)
    : ICurrentAccountConsentListener {

    companion object {
        private const val COMSCORE_PUBLISHER_ID = "27061346"
        private const val CUSTOM_PARAM_USER_CONSENT = "cs_ucfr"
        private const val CONSENT_RECORD_KEY_SELL_INFO = "sellPersonalInformation"
        private const val CONSENT_RECORD_OPTED_IN = "optedIn"
    }

    /**
     * Declared above init, so it is already set if the listener is called during registration.
     * Kotlin runs property initializers and init blocks in source order.
     */
    private val missingConfigEventName: String = "comScore_publisherConfig_not_available"

    init {
        getPrivacyTrapsManager(appContext).registerConsentListener(this)
    }

    /**
     * @return the current comScore configuration
     */
    @VisibleForTesting
    fun getComscoreConfiguration(): Configuration {
        return com.comscore.Analytics.getConfiguration()
    }

    /**
     * Determines comscore consent strings from consent record map
     *
     * @return "1" if/when we can consent on behalf of the user to comscore, otherwise "0"
     */
    internal fun getComscoreConsentFromConsentRecord(): String {
        // Worked example: {"sellPersonalInformation": "OPTEDIN"} outside GDPR gives "1". Under
        // GDPR the same record gives "1" only if IABConsentRecord.getComScoreConsent agrees. An
        // empty record, a missing key or any other value gives "0".
        var scoreComscoreConsent = "0"
        val consentRecords = getConsentRecord()
        if (!consentRecords.isEmpty() && consentRecords.containsKey(CONSENT_RECORD_KEY_SELL_INFO)
                && consentRecords[CONSENT_RECORD_KEY_SELL_INFO].equals(CONSENT_RECORD_OPTED_IN,
                        ignoreCase = true)) {
            // isGdprJurisdiction fetches the current record again, separately from consentRecords.
            if (!isGdprJurisdiction() || IABConsentRecord.getComScoreConsent(consentRecords)) {
                scoreComscoreConsent = "1"
            }
        }
        return scoreComscoreConsent
    }

    /**
     * Fetch the current consent record from the privacy traps manager
     *
     * @return the map of consent record
     */
    fun getConsentRecord(): Map<String, String> {
        return getPrivacyTrapsManager(appContext).getCurrentConsentRecord().toMap()
    }

    /**
     * Get the instance of privacy traps manager
     *
     * @param context The app context
     * @return the app wide instance traps manager variant
     */
    public fun getPrivacyTrapsManager(context: Context): IPrivacyTrapsManager {
        return PrivacyTrapsManager.with(context)
    }

    /**
     * Checks if we are in a GDPR [or similar] condition right now
     *
     * @return true iff we are in a jurisdiction like GDPR
     */
    fun isGdprJurisdiction(): Boolean {
        return getPrivacyTrapsManager(appContext).getCurrentConsentRecord().isGDPR()
    }

    /**
     * @return true iff user has opted-out of data sale
     */
    fun isSellInformationOptedOut(): Boolean {
        val traps = getPrivacyTrapsManager(appContext)
        val currentConsentRecord = traps.getCurrentConsentRecord()
        return currentConsentRecord.isSellOptedOut()
    }

    /**
     * Determines whether or not the user is considered a US user
     *
     * @return true if the jurisdiction type is CCPA or US
     */
    @VisibleForTesting
    internal fun isUSUser(consentRecords: Map<String, String>?): Boolean {
        var isUSUser = false
        // A null map, a missing key or a null value all give false. "ccpa" and "us" match
        // regardless of case.
        if (consentRecords != null && consentRecords.containsKey("jurisdictionType")) {
            val jurisdictionType = consentRecords["jurisdictionType"]

            if (jurisdictionType == null) {
                isUSUser = false
            } else if (jurisdictionType.equals("CCPA", ignoreCase = true)
                    || jurisdictionType.equals("US", ignoreCase = true)) {
                isUSUser = true
            }
        }

        return isUSUser
    }

    @VisibleForTesting
    fun notifyComScore(consentRecord: ConsentRecord?) {
        if (com.quatador.mobile.analytics.Analytics.comScoreInitialized) {
            var customParamConsent = "0"
            val ownerObject: Any?
            val clientConfiguration =
                    getComscoreConfiguration().getPublisherConfiguration(COMSCORE_PUBLISHER_ID)
            if (clientConfiguration != null) {
                if (consentRecord != null) {
                    // The passed record only decides whether consent is computed; the value itself
                    // comes from the manager's current record. A null record leaves "0".
                    customParamConsent = getComscoreConsentFromConsentRecord()
                }

                val customParams = HashMap<String, String>()
                customParams[CUSTOM_PARAM_USER_CONSENT] = customParamConsent
                clientConfiguration.addPersistentLabels(customParams)
                // The first-party identifier labels use the same consent value as cs_ucfr.
                clientConfiguration.addPersistentLabels(
                        Analytics.createFirstPartyIdentiferMap(customParamConsent))
                // Called only after both label sets have been added.
                com.comscore.Analytics.notifyHiddenEvent()
                ownerObject = Unit
            } else {
                ownerObject = null
            }
            // No publisher configuration available: report it
            if (ownerObject == null) {
                OathAnalytics.logTelemetryEvent(missingConfigEventName, null, false)
            }
        } else if (com.quatador.mobile.analytics.Analytics.isFeatureEnabledForComScore &&
                com.quatador.mobile.analytics.Analytics.isInitialized()) {
            // comScore was requested through enableComscore but is not initialized yet; enable it
            // now that Analytics reports it is initialized.
            Analytics.enableComscore()
        }
    }

    /**
     * Every consent change reruns notifyComScore.
     */
    override fun onConsentChanged(consentRecord: ConsentRecord?) {
        notifyConsentChanged(consentRecord)
    }

    fun notifyConsentChanged(consentRecord: ConsentRecord?) {
        notifyComScore(consentRecord)
    }
}
