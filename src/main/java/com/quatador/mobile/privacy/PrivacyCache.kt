/*
 * Keeps privacy state in a private SharedPreferences file and copies consent signals into the
 * app's default preferences. Most entries belong to one account: getGuid picks the account's GUID
 * or the DEVICE fallback, and getKey puts it in front of each key, so accounts never share a
 * consent record, cookie, trap URI or timestamps. Consent records and privacy links are stored as
 * JSON strings and rewritten only when they differ from the stored copy. getConsentRecordMap reads
 * a record back only after checking its stored expiry. updateIabTcfFields copies a ConsentRecord's
 * strings and flags into the IAB_* keys.
 */
package com.quatador.mobile.privacy

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.text.TextUtils
import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import androidx.preference.PreferenceManager
import java.util.concurrent.TimeUnit
import org.json.JSONObject

object PrivacyCache {

    /**
     * Name of the private file behind getPrivacyPreferences. purgeCachedData clears only this file
     * and leaves the IAB keys in the default and package-named preferences.
     */
    @VisibleForTesting
    const val PRIVACY_SHARED_PREFS = "com_quatador_mobile_privacy_shared_prefs"
    /**
     * Per-account suffix for the consent record JSON. getKey builds the stored key, e.g.
     * "device_consent_record" for a null account.
     */
    const val CONSENT_RECORD = "consent_record"
    /**
     * Global key with no GUID prefix. It holds the GUID last stored by putCurrentUser.
     */
    const val CURRENT_USER = "current_user"
    @VisibleForTesting
    internal const val DEVICE = "device"
    @VisibleForTesting
    internal const val GUC_COOKIE = "guc_cookie"
    @VisibleForTesting
    internal const val TRAP_URI = "trap_uri"
    @VisibleForTesting
    internal const val TRAP_URI_RECHECK_TIMESTAMP = "trap_uri_recheck_timestamp"
    @VisibleForTesting
    internal const val GUC_COOKIE_RECHECK_TIMESTAMP = "guccookie_recheck_timestamp"
    /**
     * The two ads ID keys are global, not prefixed by any GUID, and are read with an empty-string
     * default.
     */
    const val GOOGLE_PLAY_ADS_ID = "gpaid"
    const val AMAZON_ADS_ID = "amazonadsidcache"
    const val PRIVACY_LINKS_DATA = "privacyLinks"
    const val CONSENT_RECORD_RECHECK_TIMESTAMP = "consentRecordRecheckTimestamp"
    const val CONSENT_RECORD_EXPIRY_TIMESTAMP = "consentRecordExpiryTimestamp"
    const val CONSENT_RECORD_IS_GDPRJURISDICTION = "isGDPRJurisdiction"
    /**
     * The IAB_* keys are written to the default preferences, not to PRIVACY_SHARED_PREFS.
     * IAB_US_PRIVACY is also written to the package-named preferences.
     */
    const val IAB_US_PRIVACY = "IABUSPrivacy_String"
    const val IAB_GPP_HDR = "IABGPP_HDR_GppString"
    const val IAB_GPP_SID = "IABGPP_GppSID"
    const val IAB_TCF_gdprApplies = "IABTCF_gdprApplies"
    const val IAB_TCF_TC = "IABTCF_TCString"
    @VisibleForTesting
    internal const val IAB_TCF_CMP_SDK_ID_KEY = "IABTCF_CmpSdkID"
    @VisibleForTesting
    internal const val IAB_TCF_CMP_SDK_VERSION_KEY = "IABTCF_CmpSdkVersion"
    /**
     * setIabTcfCmpSdkId writes these two values under the two CMP keys above whenever the stored
     * values differ.
     */
    @VisibleForTesting
    internal const val IAB_TCF_CMP_SDK_ID_VAL  = 14
    @VisibleForTesting
    internal const val IAB_TCF_CMP_SDK_VERSION_VAL = 2
    @VisibleForTesting
    internal const val EU_JURISDICTION = "eu"



    /**
     * 24 hours, or 86,400 seconds. getConsentRecordMaxExpiryTimeInSecs adds it to the current time
     * in seconds.
     */
    @JvmField
    val CONSENT_RECORD_MAX_EXPIRY_INTERVAL_IN_SECS: Long = TimeUnit.HOURS.toSeconds(24)

    /**
     * 10 days, or 864,000,000 ms. It is the furthest ahead that saveGucCookieExpiryTime lets the
     * cookie recheck timestamp be set.
     */
    @VisibleForTesting
    @JvmField
    internal val MAX_GUC_COOKIE_RECHECK_INTERVAL = TimeUnit.DAYS.toMillis(10)

    /**
     * Global key; returns the empty string when no hash was saved.
     */
    internal fun getAmazonAdsIdHash(context: Context): String? {
        return getString(context, AMAZON_ADS_ID, "")
    }

    @JvmStatic
    internal fun getBoolean(context: Context, key: String, defaultValue: Boolean): Boolean {
        return getPrivacyPreferences(context).getBooleanSafely(key, defaultValue)
    }

    /**
     * Returns null once the stored expiry timestamp has passed, or when none was ever stored.
     * Otherwise it returns the parsed map, which can be empty when the stored JSON is absent or
     * cannot be parsed.
     */
    @JvmStatic
    internal fun getConsentRecordMap(context: Context, account: IPrivacyAccount?): Map<String, String>? {
        if (isConsentRecordExpired(context, account)) return null
        return getConsentRecordFromSharedPrefs(context, account)

    }

    /**
     * Example: at 5,000 ms since the epoch this gives 5 + 86,400 = 86,405 seconds. The integer
     * division drops the leftover milliseconds.
     */
    @JvmStatic
    internal fun getConsentRecordMaxExpiryTimeInSecs(): Long {
        return System.currentTimeMillis() / 1000 + CONSENT_RECORD_MAX_EXPIRY_INTERVAL_IN_SECS
    }

    @JvmStatic
    internal fun getCurrentUser(context: Context): String? {
        // Returns DEVICE when putCurrentUser has never stored a value.
        return getString(context, CURRENT_USER, DEVICE)
    }

    @JvmStatic
    internal fun getGpAdsIdHash(context: Context): String? {
        return getString(context, GOOGLE_PLAY_ADS_ID, "")
    }

    @JvmStatic
    internal fun getGucCookie(context: Context, account: IPrivacyAccount?): String? {
        return getGucCookie(context, account, null)
    }

    /**
     * Reads the per-account GUC_COOKIE key. defaultValue is returned when no cookie is stored for
     * that GUID.
     */
    @JvmStatic
    internal fun getGucCookie(context: Context, account: IPrivacyAccount?, defaultValue: String?): String? {
        return getString(context, getKey(getGuid(account), GUC_COOKIE), defaultValue)
    }

    /**
     * Reads the GUC_COOKIE_RECHECK_TIMESTAMP entry that saveGucCookieExpiryTime writes, which is
     * already capped there; returns 0 when absent.
     */
    @JvmStatic
    internal fun getGucCookieExpiryTime(context: Context, account: IPrivacyAccount?): Long {
        return getLong(context, getKey(getGuid(account), GUC_COOKIE_RECHECK_TIMESTAMP), 0)
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @JvmStatic
    fun getGuid(account: IPrivacyAccount?): String {
        return if (account == null || TextUtils.isEmpty(account.GUID)) DEVICE else account.GUID!!
    }

    @VisibleForTesting
    @JvmStatic
    internal fun getKey(accountGuid: String, key: String): String {
        return "${accountGuid}_$key"
    }

    @JvmStatic
    internal fun getLong(context: Context, key: String, defaultValue: Long): Long {
        return getPrivacyPreferences(context).getLongSafely(key, defaultValue)
    }

    @JvmStatic
    @Synchronized
    internal fun getPrivacyLinksDataFromSharedPrefs(context: Context, account: IPrivacyAccount?, accountGuid: String? = null): PrivacyLinksData? {
        val guid = getKey(accountGuid ?: getGuid(account), PRIVACY_LINKS_DATA)
        val privacyLinksData = getString(context, guid, "")!!
        try {
            return PrivacyLinksData.from(context, JSONObject(privacyLinksData))
        } catch (e: Exception) {
        }
        return null
    }

    @JvmStatic
    internal fun getRecheckTime(context: Context, account: IPrivacyAccount?): Long {
        // Millisecond timestamp, written by updateConsentRecord, after which refreshConsentRecord
        // asks for a refresh. It reads 0 when absent, which makes the recheck due at once.
        return getLong(context, getKey(getGuid(account), CONSENT_RECORD_RECHECK_TIMESTAMP), 0)
    }

    @JvmStatic
    internal fun getString(context: Context, key: String, defaultValue: String?): String? {
        return getPrivacyPreferences(context).getStringSafely(key, defaultValue)
    }

    @JvmStatic
    internal fun getTrapUri(context: Context, account: IPrivacyAccount?): String? {
        // Null when no trap URI is stored under this account's GUID.
        return getString(context, getKey(getGuid(account), TRAP_URI), null)
    }

    @JvmStatic
    internal fun getTrapUriExpiryTime(context: Context, account: IPrivacyAccount?): Long {
        // Returns 0 when absent. saveTrapUriExpiryTime stores the value as given, with no cap like
        // the cookie's.
        return getLong(context, getKey(getGuid(account), TRAP_URI_RECHECK_TIMESTAMP), 0)
    }

    @JvmStatic
    internal fun isConsentRecordCached(context: Context, account: IPrivacyAccount?): Boolean {
        val consentRecordMap = getConsentRecordMap(context, account)
        return !(consentRecordMap == null || consentRecordMap.isEmpty())
    }

    @JvmStatic
    internal fun isConsentRecordExpired(context: Context, account: IPrivacyAccount?): Boolean {
        val isExpired = System.currentTimeMillis() >= getLong(context,
                getKey(getGuid(account), CONSENT_RECORD_EXPIRY_TIMESTAMP), 0)
        if (isExpired) PrivacyLog.with().guid(getGuid(account))
                .logEvent(context, "privacy_cached_consent_record_expired")
        return isExpired
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @JvmStatic
    fun isDeviceLocaleChanged(context: Context, account: IPrivacyAccount?): Boolean {
        val privacyLinksData = getPrivacyLinksDataFromSharedPrefs(context, account)
        return privacyLinksData?.locale != Identifiers.locale
    }

    @JvmStatic
    internal fun isGdprJurisdictionFromConsentRecord(context: Context, account: IPrivacyAccount?): Boolean {
        val consentRecordMap = getConsentRecordMap(context, account)
        return if (consentRecordMap == null || consentRecordMap.isEmpty() || !consentRecordMap.containsKey(
                        CONSENT_RECORD_IS_GDPRJURISDICTION)) false else consentRecordMap[CONSENT_RECORD_IS_GDPRJURISDICTION].equals(
                "true", ignoreCase = true)
    }

    @JvmStatic
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun refreshConsentRecord(context: Context, account: IPrivacyAccount?, refreshWhenLocaleChange: Boolean = false): Boolean {
        // The locale check runs before the cookie test, so it reads the cached links even when the
        // result ends up false.
        val isDeviceLocaleChanged = if (refreshWhenLocaleChange) isDeviceLocaleChanged(context, account) else false
        return !TextUtils.isEmpty(getGucCookie(context, account)) &&
                (isConsentRecordExpired(context, account)
                        || (System.currentTimeMillis() >= getRecheckTime(context, account) || isDeviceLocaleChanged))
    }

    @JvmStatic
    internal fun putBoolean(context: Context, key: String, value: Boolean) {
        // apply() updates the in-memory copy at once and writes to disk in the background.
        val privacyPreferences = getPrivacyPreferences(context)
        val editor = privacyPreferences.edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    @JvmStatic
    internal fun putCurrentUser(context: Context, account: IPrivacyAccount?) {
        // Stores the GUID, or DEVICE for a null or GUID-less account, under the global
        // CURRENT_USER key.
        putString(context, CURRENT_USER, getGuid(account))
    }

    @VisibleForTesting
    @JvmStatic
    internal fun removeDataByKey(context: Context, key: String) {
        // Removes one raw key with apply(). The clear* helpers below pass GUID-prefixed keys built
        // by getKey.
        getPrivacyPreferences(context).edit().remove(key).apply()
    }

    @JvmStatic
    internal fun saveAmazonAdsIdHash(context: Context, amazonAdsId: String) {
        putString(context, AMAZON_ADS_ID, amazonAdsId)
    }

    @JvmStatic
    internal fun saveGpAdsIdHash(context: Context, gpAdsId: String) {
        putString(context, GOOGLE_PLAY_ADS_ID, gpAdsId)
    }

    @JvmStatic
    internal fun saveGucCookie(context: Context, account: IPrivacyAccount?, gucCookie: String?) {
        putString(context, getKey(getGuid(account), GUC_COOKIE), gucCookie)
    }

    @JvmStatic
    internal fun saveGucCookieExpiryTime(context: Context, account: IPrivacyAccount?, gucCookieExpiryTime: Long) {
        // Caps the stored time at now plus 10 days. With now = 1,000 ms, an input of 2,000,000,000
        // is stored as 864,001,000, while 500,000 is stored unchanged.
        val maxExpiryTime = System.currentTimeMillis() + MAX_GUC_COOKIE_RECHECK_INTERVAL
        putLong(context, getKey(getGuid(account), GUC_COOKIE_RECHECK_TIMESTAMP),
                if(gucCookieExpiryTime > maxExpiryTime)
                    maxExpiryTime
                else
                    gucCookieExpiryTime)
    }

    @JvmStatic
    internal fun saveTrapUri(context: Context, account: IPrivacyAccount?, trapUri: String) {
        putString(context, getKey(getGuid(account), TRAP_URI), trapUri)
        // Reverse entry keyed by the raw URI string, so clearTrap can find which account owns a
        // URI it receives.
        putString(context, trapUri, getGuid(account))
    }

    @JvmStatic
    internal fun saveTrapUriExpiryTime(context: Context, account: IPrivacyAccount?, trapUriExpiryTime: Long) {
        putLong(context, getKey(getGuid(account), TRAP_URI_RECHECK_TIMESTAMP), trapUriExpiryTime)
    }

    @JvmStatic
    internal fun clearConsentRecord(context: Context, guid: String) {
        getPrivacyPreferences(context).edit()
                .remove(getKey(guid, CONSENT_RECORD)).remove(getKey(guid, CONSENT_RECORD_RECHECK_TIMESTAMP))
                .remove(getKey(guid, CONSENT_RECORD_EXPIRY_TIMESTAMP)).apply()
    }

    @JvmStatic
    internal fun clearGucCookieExpiryTime(context: Context, guid: String) {
        removeDataByKey(context, getKey(guid, GUC_COOKIE_RECHECK_TIMESTAMP))
    }

    @JvmStatic
    internal fun clearGucCookie(context: Context, guid: String) {
        removeDataByKey(context, getKey(guid, GUC_COOKIE))
    }

    @JvmStatic
    internal fun clearPrivacyLinks(context: Context, guid: String) {
        removeDataByKey(context, getKey(guid, PRIVACY_LINKS_DATA))
    }

    @JvmStatic
    internal fun clearTrap(context: Context, uri: Uri?): Boolean {
        if (uri == null) return false
        val privacyPreferences = getPrivacyPreferences(context)
        val edit = privacyPreferences.edit()
        // Looks up the owning GUID from the reverse entry saveTrapUri wrote, before the same edit
        // removes that entry.
        val guid = privacyPreferences.getStringSafely(uri.toString(), null)
        edit.remove(uri.toString())
        // These two keys repeat the getKey format by hand.
        edit.remove("${guid}_$TRAP_URI")
        edit.remove("${guid}_$TRAP_URI_RECHECK_TIMESTAMP")
        edit.apply()
        PrivacyLog.with().trapUri(uri).guid(guid).logEvent(context,
                "privacy_clear_cached_trap")
        return true
    }

    @JvmStatic
    internal fun clearTrapUri(context: Context, guid: String) {
        removeDataByKey(context, getKey(guid, TRAP_URI))
    }

    @JvmStatic
    internal fun clearTrapUriExpiryTime(context: Context, guid: String) {
        removeDataByKey(context, getKey(guid, TRAP_URI_RECHECK_TIMESTAMP))
    }

    @JvmStatic
    @VisibleForTesting
    @Synchronized
    internal fun getConsentRecordFromSharedPrefs(context: Context, account: IPrivacyAccount?): Map<String, String> {
        val map = HashMap<String, String>()
        val consentRecordJSON = getString(context, getKey(getGuid(account), CONSENT_RECORD), "")
        try {
            val jsonROject = JSONObject(consentRecordJSON)
            val keys = jsonROject.keys()
            while (keys.hasNext()) {
                val jsonKey = keys.next()
                if (jsonROject[jsonKey] is String) {
                    map[jsonKey] = jsonROject[jsonKey] as String
                } else {
                    PrivacyLog.with()
                        .errorMessage("Invalid key = ${jsonKey}, value = ${jsonROject[jsonKey]}")
                        .logEvent(context, "privacy_invalid_consent_record_value")
                }
            }
        } catch (ex: Exception) {
            PrivacyLog.with().guid(getGuid(account)).response(consentRecordJSON.toString())
                .logTelemetry("privacy_cached_consent_record_error")
        }
        return map
    }

    @Synchronized
    internal fun setIabTcfCmpSdkId(context: Context) {
        if (getDefaultIntPref(context, IAB_TCF_CMP_SDK_ID_KEY, -1) != IAB_TCF_CMP_SDK_ID_VAL) {
            putDefaultIntPref(context, IAB_TCF_CMP_SDK_ID_KEY, IAB_TCF_CMP_SDK_ID_VAL)
        }
        if (getDefaultIntPref(context, IAB_TCF_CMP_SDK_VERSION_KEY, -1) != IAB_TCF_CMP_SDK_VERSION_VAL) {
            putDefaultIntPref(context, IAB_TCF_CMP_SDK_VERSION_KEY, IAB_TCF_CMP_SDK_VERSION_VAL)
        }
    }

    @WorkerThread
    @Synchronized
    internal fun updateConsentRecord(context: Context, account: IPrivacyAccount?, consentRecordResponse: PrivacyTrapsManager.ConsentRecordResponse) : Boolean {
        val isConsentRecordUpdated = isConsentRecordChanged(context, account, consentRecordResponse.consentRecordData.consentRecordJson)
        val guid = getGuid(account)
        val edit = getPrivacyPreferences(context).edit()
        if (isConsentRecordUpdated) {
            edit.putString(getKey(guid, CONSENT_RECORD), consentRecordResponse.consentRecordData.consentRecordJson.toString())
        }
        edit.putLong(getKey(guid, CONSENT_RECORD_RECHECK_TIMESTAMP), consentRecordResponse.consentRecordMetadata.recheckTime)
        edit.putLong(getKey(guid, CONSENT_RECORD_EXPIRY_TIMESTAMP), consentRecordResponse.consentRecordMetadata.expiryTime)
        val commitResult = edit.commit()
        return isConsentRecordUpdated && commitResult
    }

    @JvmStatic
    @VisibleForTesting
    @Synchronized
    internal fun updatePrivacyLinks(context: Context, account: IPrivacyAccount?, privacyLinksData: JSONObject?): Boolean {
        return if (isPrivacyLinksChanged(context, account, privacyLinksData)) {
            val guid = getKey(getGuid(account), PRIVACY_LINKS_DATA)
            putString(context, guid, privacyLinksData.toString())
            true
        } else false
    }

    /**
     * A null input counts as changed, and so does any failure to parse the stored string,
     * including when nothing is stored.
     */
    private  fun isPrivacyLinksChanged(context:Context, account: IPrivacyAccount?, privacyLinksInfo: JSONObject?): Boolean {
        return try {
            val dbData = JSONObject(getString(context, getKey(getGuid(account), PRIVACY_LINKS_DATA), "").orEmpty())
            privacyLinksInfo == null || !PrivacyUtils.jsonObjectEqual(dbData, privacyLinksInfo)
        } catch (ex: Exception) {
            true // isPrivacyLinksDataChanged
        }
    }

    /**
     * Same rule as isPrivacyLinksChanged, applied to the consent record: an absent or unparsable
     * stored copy counts as changed, so the first update for a GUID always writes.
     */
    private fun isConsentRecordChanged(context: Context, account: IPrivacyAccount?, consentRecord: JSONObject): Boolean {
        return try {
            val dbData = JSONObject(getString(context, getKey(getGuid(account), CONSENT_RECORD), "").orEmpty())
            !PrivacyUtils.jsonObjectEqual(dbData, consentRecord)
        } catch (ex: Exception) {
            true // isConsentRecordDataChanged
        }
    }


    private fun getPrivacyPreferences(context: Context): SharedPreferences {
        // One private file shared by every account; the GUID prefix from getKey keeps the
        // accounts' entries apart.
        return context.getSharedPreferences(PRIVACY_SHARED_PREFS, Context.MODE_PRIVATE)
    }

    @JvmStatic
    internal fun putString(context: Context, key: String, value: String?) {
        // A null value is ignored rather than removing the key, so saveGucCookie with a null
        // cookie keeps any earlier cookie.
        if (value != null) {
            val privacyPreferences = getPrivacyPreferences(context)
            val editor = privacyPreferences.edit()
            editor.putString(key, value)
            editor.apply()
        }
    }

    @JvmStatic
    internal fun putInt(context: Context, key: String, value: Int) {
        getPrivacyPreferences(context).edit().putInt(key, value).apply()
    }

    @JvmStatic
    internal fun getInt(context: Context, key: String, defaultValue: Int): Int {
        return getPrivacyPreferences(context).getIntSafely(key, defaultValue)
    }

    /** Drops every cached privacy value of every account. */
    @JvmStatic
    internal fun purgeCachedData(context: Context) {
        // commit() blocks until the cleared file is written. The IAB keys in the default and
        // package-named preferences are left as they are.
        getPrivacyPreferences(context).edit().clear().commit()
    }

    @JvmStatic
    internal fun putLong(context: Context, key: String, value: Long) {
        val privacyPreferences = getPrivacyPreferences(context)
        val editor = privacyPreferences.edit()
        editor.putLong(key, value)
        editor.apply()
    }


    internal fun updateIabTcfFields(context: Context, consentRecord: ConsentRecord) {

        // Sets the CMP ID and version first, then each IAB key. Each updater removes its key when
        // the record's value is null or empty, and otherwise writes only when the value changed.
        setIabTcfCmpSdkId(context)
        // CCPA
        updateIabUSPrivacy(context, consentRecord.iabCCPA)
        // TCF
        updateIabTcfTc(context, consentRecord.iab)
        // GPP
        updateIabGppHdr(context, consentRecord.gpp)
        // GPP
        updateIabGppSid(context, consentRecord.gppSid)


        // updating the gdpr_applies signal
        updateIabTcfGdprApplies(context, consentRecord.isGDPR)
    }

    @JvmStatic
    @Synchronized
    @VisibleForTesting
    internal fun updateIabUSPrivacy(context: Context, iabUSPrivacyString: String?) {
        // Unlike the other IAB updaters, this one keeps the US privacy string in both the
        // package-named and the default preferences, and clears it from both.
        when{
            ((iabUSPrivacyString == null) || (iabUSPrivacyString.isEmpty())) ->{
                // We need to remove the previous key if consent record does not have IAB_USPrivacy_String
                removeFromPackagePrefs(context, IAB_US_PRIVACY)
                removeFromDefaultPrefs(context, IAB_US_PRIVACY)
            }
            else ->{
                saveIabUSPrivacyToPackagePrefs(context, iabUSPrivacyString)
                saveIabUSPrivacyToDefaultPrefs(context, iabUSPrivacyString)
            }
        }
    }

    @JvmStatic
    @Synchronized
    internal fun updateIabGppHdr(context: Context, iabGppHdrString: String?) {
        when{
            ((iabGppHdrString == null) || (iabGppHdrString.isEmpty())) ->{
                // We need to remove the previous key if consent record does not have IAB_GppHdr_String
                removeFromDefaultPrefs(context, IAB_GPP_HDR)
            }
            else ->{
                // Skips the write when the stored string already matches, so repeated updates with
                // the same value leave the preferences untouched.
                if(!iabGppHdrString.equals(getStringFromDefaultPrefs(context, IAB_GPP_HDR, ""))){
                    putStringInDefaultPrefs(context, IAB_GPP_HDR, iabGppHdrString)
                }
            }
        }
    }

    @JvmStatic
    @Synchronized
    internal fun updateIabGppSid(context: Context, iabGppSidString: String?) {
        when{
            ((iabGppSidString == null) || (iabGppSidString.isEmpty())) ->{
                // We need to remove the previous key if consent record does not have IAB_GPP_SID
                removeFromDefaultPrefs(context, IAB_GPP_SID)
            }
            else ->{
                // Same compare-then-write rule as the GPP header, applied to the section IDs
                // string.
                if(!iabGppSidString.equals(getStringFromDefaultPrefs(context, IAB_GPP_SID, ""))){
                    putStringInDefaultPrefs(context, IAB_GPP_SID, iabGppSidString)
                }
            }
        }
    }


    @JvmStatic
    @Synchronized
    @VisibleForTesting
    internal fun updateIabTcfTc(context: Context, iabTcfTcString: String?) {
        when{
            ((iabTcfTcString == null) || (iabTcfTcString.isEmpty())) ->{
                // We need to remove the previous key if consent record does not have IAB_TCF_TCString
                removeFromDefaultPrefs(context, IAB_TCF_TC)
            }
            else ->{
                // Same compare-then-write rule, applied to the TCF string.
                if(!iabTcfTcString.equals(getStringFromDefaultPrefs(context, IAB_TCF_TC, ""))){
                    putStringInDefaultPrefs(context, IAB_TCF_TC, iabTcfTcString)
                }
            }
        }
    }

    @JvmStatic
    @Synchronized
    @VisibleForTesting
    internal fun updateIabTcfGdprApplies(context: Context, isGDPRJurisdiction: Boolean) {
        // true maps to 1 and false to 0. The -1 default differs from both, so the first call
        // always writes.
        var gdprApplies: Int = if(isGDPRJurisdiction) 1 else 0
        if(getDefaultIntPref(context, IAB_TCF_gdprApplies, -1) != gdprApplies) {
            putDefaultIntPref(context, IAB_TCF_gdprApplies, gdprApplies)
        }
    }


    @Synchronized
    private fun saveIabUSPrivacyToDefaultPrefs(context: Context, iabUSPrivacyString: String?) {
        // Writes only when the copy in the default preferences differs from the new string.
        if(!iabUSPrivacyString.equals(getStringFromDefaultPrefs(context, IAB_US_PRIVACY, ""))){
            putStringInDefaultPrefs(context, IAB_US_PRIVACY, iabUSPrivacyString)
        }
    }

    @Synchronized
    private fun saveIabUSPrivacyToPackagePrefs(context: Context, iabUSPrivacyString: String?) {
        // Same check as above, against the copy in the package-named preferences.
        if(!iabUSPrivacyString.equals(getStringFromPackagePrefs(context, IAB_US_PRIVACY, ""))){
            putStringInPackagePrefs(context, IAB_US_PRIVACY, iabUSPrivacyString)
        }
    }

    // Always write to the default(package_name_preferences) prefs
    private fun putStringInDefaultPrefs(context: Context, key: String, value: String?) {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val sharedPreferencesEditor = sharedPreferences.edit()
        sharedPreferencesEditor.putString(key, value)
        sharedPreferencesEditor.apply()
    }

    // Always write to the default(package_name_preferences) prefs
    private fun putDefaultIntPref(context: Context, key: String, value: Int) {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = sharedPref.edit()
        editor.putInt(key, value)
        editor.apply()
    }

    /**
     * Writes to the preferences file named after the package, which is separate from both the
     * default and the privacy preferences.
     */
    private fun putStringInPackagePrefs(context: Context, key: String, value: String?) {
        val sharedPreferences = getPackagePreferences(context)
        val sharedPreferencesEditor = sharedPreferences.edit()
        sharedPreferencesEditor.putString(key, value)
        sharedPreferencesEditor.apply()
    }

    // Reads from the prefs named after the package
    private fun getStringFromPackagePrefs(context: Context, key: String, defaultValue: String?): String? {
        return getPackagePreferences(context).getStringSafely(key, defaultValue)
    }

    // Always read from the default(package_name_preferences) prefs
    private fun getStringFromDefaultPrefs(context: Context, key: String, defaultValue: String?): String? {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        return sharedPreferences.getStringSafely(key, defaultValue)
    }

    // Always read from the default(package_name_preferences) prefs
    private fun getDefaultIntPref(context: Context, key: String, defaultValue: Int): Int {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        return sharedPreferences.getIntSafely(key, defaultValue)
    }

    // Always remove from the default(package_name_preferences) prefs
    private fun removeFromDefaultPrefs(context: Context, key: String) {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val sharedPreferencesEditor = sharedPreferences.edit()
        sharedPreferencesEditor.remove(key)
        sharedPreferencesEditor.apply()
    }

    private fun removeFromPackagePrefs(context: Context, key: String) {
        // Counterpart of putStringInPackagePrefs, used only when clearing the US privacy string.
        val sharedPreferences = getPackagePreferences(context)
        val sharedPreferencesEditor = sharedPreferences.edit()
        sharedPreferencesEditor.remove(key)
        sharedPreferencesEditor.apply()
    }

    private fun getPackagePreferences(context: Context): SharedPreferences{
        return context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
    }
}
