package com.quatador.mobile.ads.yahooaxidmanager.utils

import android.content.Context
import android.util.Log
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.quatador.mobile.privacy.ConsentRecord
import java.security.MessageDigest
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object LiveIntentUtils {

    internal val TAG: String = LiveIntentUtils::class.java.simpleName

    /**
     * A fraction of the [0, 1) range drawn by bucketAssignmentRandomNumber, so 0.02 is 2%.
     */
    const val DEFAULT_LIVE_INTENT_CONTROL_BUCKET_SIZE = 0.02

    /**
     * Returns a random number in [0, 1) used to assign the current request to a bucket
     */
    fun bucketAssignmentRandomNumber(): Double {
        return Random.nextDouble()
    }

    /**
     * Fetches the AdvertisingIdInfo on the IO dispatcher, or null if it can't be retrieved.
     */
    suspend fun getAdvertisingIdInfo(context: Context): AdvertisingIdClient.Info? =
        withContext(Dispatchers.IO) {
            try {
                AdvertisingIdClient.getAdvertisingIdInfo(context)
            } catch (e: Exception) {
                // Unable to get the AdvertisingIdInfo
                Log.e(TAG, "Failed to get AdvertisingIdInfo", e)
                // Any failure becomes null instead of propagating, so callers must handle a
                // missing ID.
                return@withContext null
            }
        }

    /**
     * Computes a SHA-512 hash over the GUID and all the consent fields of the ConsentRecord,
     * as a hex string
     */
    fun getConsentRecordHash(consentRecord: ConsentRecord?): String {
        val toHash = StringBuilder()
        // A null record hashes empty input instead of returning early, so the result is still a
        // full digest.
        consentRecord?.guid?.let { toHash.append(it) }

        // Entries are appended in the map's iteration order, so a different order gives a
        // different hash.
        consentRecord?.toMap()?.forEach { (key, value) ->
            toHash.append("$key=${value}}")
        }
        // SHA-512 gives 64 bytes, so the result is 128 lowercase hex characters.
        return MessageDigest
            .getInstance("SHA-512")
            .digest(toHash.toString().toByteArray())
            .joinToString("") { "%02x".format(it) }
    }
}
