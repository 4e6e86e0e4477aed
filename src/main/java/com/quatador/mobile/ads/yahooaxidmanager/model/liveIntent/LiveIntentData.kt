/*
 * Pairs a list of ids with a bucket and gives each bucket a short text label.
 */
package com.quatador.mobile.ads.yahooaxidmanager.model.liveIntent

class LiveIntentData(val ids: List<LiveIntentId>, val bucket: Bucket) {
    val bucketName: String
        get() {
            // The when is exhaustive, so a new Bucket constant won't compile until it gets a label
            // here.
            return when (bucket) {
                Bucket.ENRICHED -> "id"
                Bucket.NOT_ENRICHED -> "no-id"
                Bucket.CONTROL -> "off"
                Bucket.UNAVAILABLE -> "na"
            }
        }

    enum class Bucket {
        CONTROL,
        ENRICHED,
        NOT_ENRICHED,
        UNAVAILABLE
    }
}
