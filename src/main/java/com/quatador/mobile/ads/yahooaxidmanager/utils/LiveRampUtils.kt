package com.quatador.mobile.ads.yahooaxidmanager.utils

import android.util.Base64
import com.quatador.mobile.privacy.ConsentRecord
import org.json.JSONArray
import org.json.JSONObject

internal object LiveRampUtils {

    const val LIVE_RAMP_ID_SOURCE = "liveramp.com"
    const val LIVE_RAMP_PAIR_ID_SOURCE = "google.com"
    const val LIVE_RAMP_ID_ATYPE = 3
    const val LIVE_RAMP_PAIR_ID_ATYPE = 571187

    /**
     * 14 × 24 × 60 × 60 × 1000 = 1,209,600,000 ms.
     */
    const val DEFAULT_ENVELOPES_EXPIRATION_TIME = 14L * 24L * 60L * 60L * 1000L // 14 days

    /**
     * This represents a time frame where no requests to envelopes are allowed
     * if one was already sent but the service responded with no_content status code
     */
    const val DEFAULT_ENVELOPES_UNAVAILABLE_EXPIRATION_TIME = 24L * 60L * 60L * 1000L // 1 day

    /**
     *  This represents a time frame where no requests to envelopes are allowed
     *  if no consent is present when trying to make a request
     */
    const val DEFAULT_NO_CONSENT_EXPIRATION_TIME = 24L * 60L * 60L * 1000L // 1 day

    // RampID and Pair ID control sizes by default are 0.02
    const val DEFAULT_CONTROL_BUCKET_RAMP_ID_SIZE_PERCENT = 0.02
    const val DEFAULT_CONTROL_BUCKET_PAIR_ID_SIZE_PERCENT = 0.02

    // List of status codes which are interpreted as if the provider had no envelopes
    private val envelopesUnavailableStatusCodes = listOf(204)
    /**
     * Exposed as a read-only List; currently only 204 is treated as "no envelopes".
     */
    val DEFAULT_ENVELOPES_UNAVAILABLE_STATUS_CODES get() = envelopesUnavailableStatusCodes

    fun getConsentRecordHash(consentRecord: ConsentRecord?): String {
        // A null record gives an empty string, not a digest. LiveIntentUtils instead hashes empty
        // input here.
        if (consentRecord == null) {
            return ""
        }

        val toHash = StringBuilder()
        // The GUID comes first, then the entries in map order; reordering changes the hash.
        consentRecord.guid?.let { toHash.append(it) }

        consentRecord.toMap().forEach { (key, value) ->
            toHash.append("$key=${value}}")
        }

        return YahooAxidUtils.getHashData(toHash.toString(), "SHA-512")
    }

    /**
     * This method will extract the list of envelopes from a Base64 encoded JSON
     * @param liveRampId - Base64 encoded string that contains the envelopes to be decoded
     * @return the list of envelopes extracted
     */
    fun decodeLiveRampIdListFromBase64(liveRampId: String): List<String> {

        // Blank input returns early, so Base64 and JSON parsing never see it.
        if (liveRampId.isBlank()) {
            return listOf()
        }

        // Malformed Base64 or non-object JSON throws here; nothing in this method catches it.
        val decodedLiveRampID = Base64.decode(liveRampId, Base64.DEFAULT)
        val envelopesJsonObject = JSONObject(String(decodedLiveRampID))

        // Reading "envelope" this way throws JSONException when the key is absent, rather than
        // falling through to else.
        return when(val jsonValue = envelopesJsonObject["envelope"]) {
            is JSONArray -> {
                List(jsonValue.length()) {
                    // A liveramp ID
                    jsonValue.getString(it)
                }
            }
            is String -> {
                // A liveramp Pair ID envelope
                listOf(jsonValue)
            }
            else -> {
                // Any other JSON type yields no envelopes instead of an error.
                listOf()
            }
        }
    }
}
