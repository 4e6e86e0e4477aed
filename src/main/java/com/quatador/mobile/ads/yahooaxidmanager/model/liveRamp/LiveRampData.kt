/*
 * Pairs a list of IDs with the bucket they belong to.
 */
package com.quatador.mobile.ads.yahooaxidmanager.model.liveRamp

data class LiveRampData(
        val ids: List<LiveRampId>,
        val bucket: Bucket
) { 
  enum class Bucket {
    CONTROL,
    ENRICHED,
    NOT_ENRICHED,
    DISABLED
  }

  /**
   * The when covers every Bucket, so adding a constant needs a string here too; for example,
   * DISABLED yields "na".
   */
  val bucketName: String get() = when (bucket) {
    Bucket.CONTROL -> "off"
    Bucket.ENRICHED -> "id"
    Bucket.NOT_ENRICHED -> "no-id"
    Bucket.DISABLED -> "na"
  }
}
