/*
 * Models a set of LiveRamp identifiers with its issue time, refresh deadline, consent data and
 * outcome type, serialized by Gson under the given field names. The companion object builds every
 * set. The two failure builders give empty id lists, no envelopes and a refresh date one day after
 * issue. The envelope builder decodes the three envelope strings into id lists and takes its
 * refresh date from the soonest envelope expiration. When no expiration is present, it falls back
 * to the envelope-unavailable result and drops the decoded ids.
 */
package com.quatador.mobile.ads.yahooaxidmanager.model.liveRamp

import com.google.gson.annotations.SerializedName
import com.quatador.mobile.ads.yahooaxidmanager.utils.LiveRampUtils

/**
 * issuedAt and refreshDate are in milliseconds; envelopes stays null for both failure outcomes.
 */
data class LiveRampIdSet(
        @SerializedName("rampIds") var rampIds: List<String>,
        @SerializedName("pairIds") var pairIds: List<String>,
        @SerializedName("atsDirectIds") var atsDirectIds: List<String>,
        @SerializedName("envelopes") var envelopes: LiveRampEnvelopes?,
        @SerializedName("issuedAt") var issuedAt: Long,
        @SerializedName("refreshDate") var refreshDate: Long,
        @SerializedName("consentRecordHash") var consentRecordHash: String?,
        @SerializedName("lat") var lat: Int?,
        @SerializedName("tcf") var tcf: String?,
        @SerializedName("responseType") var responseType: ResponseType) {

    /**
     * Only SUCCESS sets carry decoded ids and envelopes; the other two always have empty lists.
     */
    enum class ResponseType {
        SUCCESS,
        CONSENT_CHECK_FAILED,
        ENVELOPES_UNAVAILABLE
    }

    companion object {
        /**
         * Gives a CONSENT_CHECK_FAILED set whose refreshDate is issuedAt plus one day.
         */
        fun getIdSetForConsentCheckFailed(issuedAt: Long,
                                          consentRecordHash: String?,
                                          lat: Int,
                                          tcf: String?): LiveRampIdSet {
            return LiveRampIdSet(emptyList(), emptyList(), emptyList(), null, issuedAt,
                    issuedAt + 86400000, // one day in milliseconds
                    consentRecordHash,
                    lat,
                    tcf,
                    ResponseType.CONSENT_CHECK_FAILED)
        }

        fun getIdSetForEnvelopeUnavailable(issuedAt: Long,
                                           consentRecordHash: String?,
                                           lat: Int,
                                           tcf: String?): LiveRampIdSet {
            return LiveRampIdSet(emptyList(), emptyList(), emptyList(), null, issuedAt,
                    issuedAt + 86400000, // one day in milliseconds
                    consentRecordHash,
                    lat,
                    tcf,
                    ResponseType.ENVELOPES_UNAVAILABLE)
        }

        fun getIdSetFromEnvelopes(envelopes: LiveRampEnvelopes,
                                  issuedAt: Long,
                                  consentRecordHash: String?,
                                  lat: Int,
                                  tcf: String?): LiveRampIdSet {
            // A missing envelope string is passed to the decoder as an empty string instead of
            // null.
            val rampIds = LiveRampUtils.decodeLiveRampIdListFromBase64(envelopes.liveRampEnvelope ?: "")
            val pairIds = LiveRampUtils.decodeLiveRampIdListFromBase64(envelopes.liveRampPairId ?: "")
            val atsIds = LiveRampUtils.decodeLiveRampIdListFromBase64(envelopes.liveRampATSDirect ?: "")

            // Expirations are in seconds: with 1600, 1500 and one null, refreshDate becomes
            // 1500000 milliseconds.
            return listOf(
                    envelopes.liveRampEnvelopeExpiration,
                    envelopes.liveRampPairIdExpiration,
                    envelopes.liveRampATSDirectExpiration)
                    .filterNotNull()
                    .minOrNull()?.let {
                LiveRampIdSet(rampIds, pairIds, atsIds, envelopes, issuedAt,
                        it * 1000, // convert from seconds to milliseconds
                        consentRecordHash,
                        lat,
                        tcf,
                        ResponseType.SUCCESS)
            } ?: getIdSetForEnvelopeUnavailable(issuedAt, consentRecordHash, lat, tcf)
        }
    }
}
