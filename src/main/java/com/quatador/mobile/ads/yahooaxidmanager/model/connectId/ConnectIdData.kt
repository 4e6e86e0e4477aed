/*
 * Pairs an optional ConnectId with a Bucket that getBucketName labels.
 */
package com.quatador.mobile.ads.yahooaxidmanager.model.connectId

data class ConnectIdData(
    val id: ConnectId?,
    internal val bucket: Bucket
) {

    enum class Bucket {
        CONTROL, ENRICHED, NOT_ENRICHED, UNAVAILABLE
    }

    /**
     * Exhaustive over Bucket, so a new value needs a label here to compile.
     */
    fun getBucketName(): String {
        return when (bucket) {
            Bucket.CONTROL -> "off"
            Bucket.ENRICHED -> "id"
            Bucket.NOT_ENRICHED -> "no-id"
            Bucket.UNAVAILABLE -> "na"
        }
    }
}
