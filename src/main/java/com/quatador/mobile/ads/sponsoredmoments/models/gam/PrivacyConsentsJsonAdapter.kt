/*
 * Reads and writes PrivacyConsents as a JSON object with nine keys. fromJson puts each recognised
 * value into a nullable local variable and rejects an explicit JSON null for any key. It then
 * fills a default instance, so absent keys keep their defaults. toJson always writes all nine keys
 * in alphabetical order. The three typed adapters come from the Moshi instance passed in and are
 * shared by both directions.
 */
package com.quatador.mobile.ads.sponsoredmoments.models.gam

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PrivacyConsentsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PrivacyConsents>() {
  /**
   * The names are sorted alphabetically, and the branch numbers in fromJson depend on this exact
   * order, for example 6 for nonPersonalizedAds and 8 for usPrivacy.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cmpSdkId", "cmpSdkVersion",
      "gdprApplies", "gpp", "gppSid", "limitedAds", "nonPersonalizedAds", "tcString", "usPrivacy")

  /**
   * These adapters are non-null types, but fromJson still checks each result for null and throws
   * if it finds one.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "cmpSdkId")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "gdprApplies")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "gpp")

  override fun toString(): String = "GeneratedJsonAdapter(PrivacyConsents)"

  override fun fromJson(reader: JsonReader): PrivacyConsents {
    // The locals start as null, which stands for "key not seen"; a value that was actually read is
    // never null because of the checks below.
    var cmpSdkId: Int? = null
    var cmpSdkVersion: Int? = null
    var gdprApplies: Boolean? = null
    var gpp: String? = null
    var gppSid: Int? = null
    var limitedAds: Boolean? = null
    var nonPersonalizedAds: Boolean? = null
    var tcString: String? = null
    var usp: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          cmpSdkId = intAdapter.fromJson(reader)
          // For example, {"cmpSdkId":null} fails here; it does not fall back to the default of 0.
          if (cmpSdkId == null) {
            throw Util.unexpectedNull("cmpSdkId", "cmpSdkId", reader)
          }
        }
        1 -> {
          cmpSdkVersion = intAdapter.fromJson(reader)
          if (cmpSdkVersion == null) {
            throw Util.unexpectedNull("cmpSdkVersion", "cmpSdkVersion", reader)
          }
        }
        2 -> {
          gdprApplies = booleanAdapter.fromJson(reader)
          if (gdprApplies == null) {
            throw Util.unexpectedNull("gdprApplies", "gdprApplies", reader)
          }
        }
        3 -> {
          gpp = stringAdapter.fromJson(reader)
          if (gpp == null) {
            throw Util.unexpectedNull("gpp", "gpp", reader)
          }
        }
        4 -> {
          gppSid = intAdapter.fromJson(reader)
          if (gppSid == null) {
            throw Util.unexpectedNull("gppSid", "gppSid", reader)
          }
        }
        5 -> {
          limitedAds = booleanAdapter.fromJson(reader)
          if (limitedAds == null) {
            throw Util.unexpectedNull("limitedAds", "limitedAds", reader)
          }
        }
        6 -> {
          nonPersonalizedAds = booleanAdapter.fromJson(reader)
          if (nonPersonalizedAds == null) {
            // The error names the Kotlin property npa together with the JSON key
            // nonPersonalizedAds, because the two differ.
            throw Util.unexpectedNull("npa", "nonPersonalizedAds", reader)
          }
        }
        7 -> {
          tcString = stringAdapter.fromJson(reader)
          if (tcString == null) {
            throw Util.unexpectedNull("tcString", "tcString", reader)
          }
        }
        8 -> {
          usp = stringAdapter.fromJson(reader)
          if (usp == null) {
            // As with npa, the property name usp and the key usPrivacy both appear in the error.
            throw Util.unexpectedNull("usp", "usPrivacy", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are consumed whole, name and value, so extra fields sent by a server do
          // not cause a failure.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This starts from the defaults: false, an empty string or 0.
    val result = PrivacyConsents()
    // Each elvis keeps the default when the key was absent. For example, {"gdprApplies":true}
    // gives gdprApplies true, with cmpSdkId 0, gpp "" and every other field at its default.
    result.cmpSdkId = cmpSdkId ?: result.cmpSdkId
    result.cmpSdkVersion = cmpSdkVersion ?: result.cmpSdkVersion
    result.gdprApplies = gdprApplies ?: result.gdprApplies
    result.gpp = gpp ?: result.gpp
    result.gppSid = gppSid ?: result.gppSid
    result.limitedAds = limitedAds ?: result.limitedAds
    result.npa = nonPersonalizedAds ?: result.npa
    result.tcString = tcString ?: result.tcString
    result.usp = usp ?: result.usp
    return result
  }

  /**
   * A null argument throws instead of writing anything; nullSafe() must wrap this adapter to write
   * a JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: PrivacyConsents?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cmpSdkId")
    intAdapter.toJson(writer, value_.cmpSdkId)
    writer.name("cmpSdkVersion")
    intAdapter.toJson(writer, value_.cmpSdkVersion)
    writer.name("gdprApplies")
    booleanAdapter.toJson(writer, value_.gdprApplies)
    writer.name("gpp")
    stringAdapter.toJson(writer, value_.gpp)
    writer.name("gppSid")
    intAdapter.toJson(writer, value_.gppSid)
    writer.name("limitedAds")
    booleanAdapter.toJson(writer, value_.limitedAds)
    writer.name("nonPersonalizedAds")
    // The npa property goes out under nonPersonalizedAds so that fromJson can read it back into
    // npa.
    booleanAdapter.toJson(writer, value_.npa)
    writer.name("tcString")
    stringAdapter.toJson(writer, value_.tcString)
    writer.name("usPrivacy")
    stringAdapter.toJson(writer, value_.usp)
    writer.endObject()
  }
}
