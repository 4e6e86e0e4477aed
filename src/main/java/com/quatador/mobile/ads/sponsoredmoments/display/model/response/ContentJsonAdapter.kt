/*
 * Moshi adapter that turns one JSON object into a Content and back. The constructor looks up one
 * child adapter per value type, and fromJson reuses each of them across properties. fromJson walks
 * the object's keys, matches each against options by index, reads the value into a local and
 * raises that key's seen flag. After endObject it creates Content with the no-argument constructor
 * and copies only the locals whose flags are set, so absent keys keep the class's initial values.
 * toJson writes all 34 keys in the order of options, and unknown keys from the input are not kept.
 */
package com.quatador.mobile.ads.sponsoredmoments.display.model.response

import com.quatador.mobile.ads.sponsoredmoments.nativeAds.DomainMatchAd
import com.quatador.mobile.ads.sponsoredmoments.nativeAds.response.AdImage
import com.quatador.mobile.ads.sponsoredmoments.nativeAds.response.Assets
import com.quatador.mobile.ads.sponsoredmoments.nativeAds.response.Cluster
import com.quatador.mobile.ads.sponsoredmoments.nativeAds.response.FlashSaleFields
import com.quatador.mobile.ads.sponsoredmoments.nativeAds.response.Rules
import com.quatador.mobile.ads.sponsoredmoments.nativeAds.response.Styles
import com.quatador.mobile.ads.sponsoredmoments.nativeAds.response.TouchPoint
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ContentJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Content>() {
  /**
   * Index order matters: selectName returns a key's position here, and each branch of the when in
   * fromJson is that position, e.g. "title" is 2 and "appRating" is 15. Adding a key anywhere but
   * the end shifts every later branch number.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content", "id", "title", "summary", "publisher", "callToAction", "clickUrl", "landingPageUrl", "objective", "beacon", "ad_feedback_beacon", "afb_cfg_url", "preTapAdFormat", "postTapAdFormat", "appName", "appRating", "appReviewCount", "actionUrls", "rules", "flashSaleFields", "portraitStyles", "assets", "assets3D", "clusters", "hqImage", "secImage", "secOrigImage", "secHqImage", "secThumbnailImageAssets", "portraitImageAssets", "portraitBackgroundImageAssets", "panoramaImageAssets", "panoramaTouchPointAssets", "portraitTouchPointAssets")

  /**
   * Adapters are looked up once, when this adapter is built, not on each parse; the third argument
   * names the first property that uses the adapter.
   */
  private val nullableContent__1Adapter: JsonAdapter<Content__1?> = moshi.adapter(Content__1::class.java, emptySet(), "content")

  /**
   * javaObjectType asks for the boxed Long adapter, so id may be JSON null and simply stays null,
   * unlike appRating and appReviewCount, whose null ends in an exception.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "id")

  /**
   * This one String adapter reads and writes all thirteen String properties, keys 2 through 14.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title")

  /**
   * Double::class.java is the primitive double type, and its value goes into a non-null property,
   * so fromJson treats a null as an error.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(), "appRating")

  /**
   * Moshi's Int reading needs an exactly representable integer, so a value such as 12.5 fails
   * rather than being truncated.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "appReviewCount")

  /**
   * This adapter and the next three each serve one key: actionUrls, rules, flashSaleFields and
   * portraitStyles.
   */
  private val nullableDomainMatchAdActionUrlsAdapter: JsonAdapter<DomainMatchAd.ActionUrls?> = moshi.adapter(DomainMatchAd.ActionUrls::class.java, emptySet(), "actionUrls")

  private val nullableRulesAdapter: JsonAdapter<Rules?> = moshi.adapter(Rules::class.java, emptySet(), "rules")

  private val nullableFlashSaleFieldsAdapter: JsonAdapter<FlashSaleFields?> = moshi.adapter(FlashSaleFields::class.java, emptySet(), "flashSaleFields")

  private val nullableStylesAdapter: JsonAdapter<Styles?> = moshi.adapter(Styles::class.java, emptySet(), "portraitStyles")

  /**
   * Shared by assets and assets3D, keys 21 and 22.
   */
  private val listOfAssetsAdapter: JsonAdapter<List<Assets>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Assets::class.java), emptySet(), "assets")

  private val listOfClusterAdapter: JsonAdapter<List<Cluster>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Cluster::class.java), emptySet(), "clusters")

  /**
   * Shared by the four single images, keys 24 to 27.
   */
  private val nullableAdImageAdapter: JsonAdapter<AdImage?> = moshi.adapter(AdImage::class.java, emptySet(), "hqImage")

  /**
   * Shared by the four image lists, keys 28 to 31.
   */
  private val listOfAdImageAdapter: JsonAdapter<List<AdImage>?> = moshi.adapter(Types.newParameterizedType(List::class.java, AdImage::class.java), emptySet(), "secThumbnailImageAssets")

  /**
   * Shared by both touch point lists, keys 32 and 33.
   */
  private val listOfTouchPointAdapter: JsonAdapter<List<TouchPoint>?> = moshi.adapter(Types.newParameterizedType(List::class.java, TouchPoint::class.java), emptySet(), "panoramaTouchPointAssets")

  /**
   * Capacity 29 is the exact length: 21 for the prefix, 7 for Content and 1 for the closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Content").append(')') }

  /**
   * Reads one object and always returns a new Content; input that is not an object makes
   * beginObject throw, so a JSON null has to be handled by a nullSafe wrapper.
   */
  public override fun fromJson(reader: JsonReader): Content {
    // Locals start as null, including the Double and Int ones, because a value exists only once
    // its key has been read.
    var content: Content__1? = null
    var id: Long? = null
    var title: String? = null
    var summary: String? = null
    var publisher: String? = null
    var callToAction: String? = null
    var clickUrl: String? = null
    var landingPageUrl: String? = null
    var objective: String? = null
    var beacon: String? = null
    var adFeedbackBeacon: String? = null
    var adFeedBackConfigUrl: String? = null
    var preTapAdFormat: String? = null
    var postTapAdFormat: String? = null
    var appName: String? = null
    var appRating: Double? = null
    var appReviewCount: Int? = null
    var actionUrls: DomainMatchAd.ActionUrls? = null
    var rules: Rules? = null
    var flashSaleFields: FlashSaleFields? = null
    var portraitStyles: Styles? = null
    var assets: List<Assets>? = null
    var assets3D: List<Assets>? = null
    var clusters: List<Cluster>? = null
    var hqImage: AdImage? = null
    var secImage: AdImage? = null
    var secOrigImage: AdImage? = null
    var secHqImage: AdImage? = null
    var secThumbnailImageAssets: List<AdImage>? = null
    var portraitImageAssets: List<AdImage>? = null
    var portraitBackgroundImageAssets: List<AdImage>? = null
    var panoramaImageAssets: List<AdImage>? = null
    var panoramaTouchPointAssets: List<TouchPoint>? = null
    var portraitTouchPointAssets: List<TouchPoint>? = null
    // A seen flag is raised when its key is read, even when the value read is null, and it decides
    // later whether the property is assigned at all. For nullable properties, an absent key and a
    // JSON null both end as null. The flag matters for appRating and appReviewCount, whose initial
    // values are 0.0 and 0.
    var seenContent: Boolean = false
    var seenId: Boolean = false
    var seenTitle: Boolean = false
    var seenSummary: Boolean = false
    var seenPublisher: Boolean = false
    var seenCallToAction: Boolean = false
    var seenClickUrl: Boolean = false
    var seenLandingPageUrl: Boolean = false
    var seenObjective: Boolean = false
    var seenBeacon: Boolean = false
    var seenAdFeedbackBeacon: Boolean = false
    var seenAdFeedBackConfigUrl: Boolean = false
    var seenPreTapAdFormat: Boolean = false
    var seenPostTapAdFormat: Boolean = false
    var seenAppName: Boolean = false
    var seenAppRating: Boolean = false
    var seenAppReviewCount: Boolean = false
    var seenActionUrls: Boolean = false
    var seenRules: Boolean = false
    var seenFlashSaleFields: Boolean = false
    var seenPortraitStyles: Boolean = false
    var seenAssets: Boolean = false
    var seenAssets3D: Boolean = false
    var seenClusters: Boolean = false
    var seenHqImage: Boolean = false
    var seenSecImage: Boolean = false
    var seenSecOrigImage: Boolean = false
    var seenSecHqImage: Boolean = false
    var seenSecThumbnailImageAssets: Boolean = false
    var seenPortraitImageAssets: Boolean = false
    var seenPortraitBackgroundImageAssets: Boolean = false
    var seenPanoramaImageAssets: Boolean = false
    var seenPanoramaTouchPointAssets: Boolean = false
    var seenPortraitTouchPointAssets: Boolean = false
    // beginObject and endObject bracket the loop. The reader must sit at an object's start, and
    // endObject consumes the closing brace so the caller's reader continues after this entry.
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns 0 to 33 for a known key and -1 otherwise, so the when needs no else
      // branch. If a key appears twice, the later value overwrites the earlier local.
      when (reader.selectName(options)) {
        0 -> {
          content = nullableContent__1Adapter.fromJson(reader)
          seenContent = true
        }
        1 -> {
          id = nullableLongAdapter.fromJson(reader)
          seenId = true
        }
        2 -> {
          title = nullableStringAdapter.fromJson(reader)
          seenTitle = true
        }
        3 -> {
          summary = nullableStringAdapter.fromJson(reader)
          seenSummary = true
        }
        4 -> {
          publisher = nullableStringAdapter.fromJson(reader)
          seenPublisher = true
        }
        5 -> {
          callToAction = nullableStringAdapter.fromJson(reader)
          seenCallToAction = true
        }
        6 -> {
          clickUrl = nullableStringAdapter.fromJson(reader)
          seenClickUrl = true
        }
        7 -> {
          landingPageUrl = nullableStringAdapter.fromJson(reader)
          seenLandingPageUrl = true
        }
        8 -> {
          objective = nullableStringAdapter.fromJson(reader)
          seenObjective = true
        }
        9 -> {
          beacon = nullableStringAdapter.fromJson(reader)
          seenBeacon = true
        }
        10 -> {
          adFeedbackBeacon = nullableStringAdapter.fromJson(reader)
          seenAdFeedbackBeacon = true
        }
        11 -> {
          adFeedBackConfigUrl = nullableStringAdapter.fromJson(reader)
          seenAdFeedBackConfigUrl = true
        }
        12 -> {
          preTapAdFormat = nullableStringAdapter.fromJson(reader)
          seenPreTapAdFormat = true
        }
        13 -> {
          postTapAdFormat = nullableStringAdapter.fromJson(reader)
          seenPostTapAdFormat = true
        }
        14 -> {
          appName = nullableStringAdapter.fromJson(reader)
          seenAppName = true
        }
        15 -> {
          // The elvis turns a null result into a JsonDataException naming appRating and the
          // reader's path, so a null never reaches the non-null property. Moshi's nextDouble also
          // accepts a numeric string such as "4.5".
          appRating = doubleAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("appRating", "appRating", reader)
          seenAppRating = true
        }
        16 -> {
          // Same guard for appReviewCount: {"appReviewCount":null} fails with an exception naming
          // appReviewCount rather than leaving 0.
          appReviewCount = intAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("appReviewCount", "appReviewCount", reader)
          seenAppReviewCount = true
        }
        17 -> {
          actionUrls = nullableDomainMatchAdActionUrlsAdapter.fromJson(reader)
          seenActionUrls = true
        }
        18 -> {
          rules = nullableRulesAdapter.fromJson(reader)
          seenRules = true
        }
        19 -> {
          flashSaleFields = nullableFlashSaleFieldsAdapter.fromJson(reader)
          seenFlashSaleFields = true
        }
        20 -> {
          portraitStyles = nullableStylesAdapter.fromJson(reader)
          seenPortraitStyles = true
        }
        21 -> {
          assets = listOfAssetsAdapter.fromJson(reader)
          seenAssets = true
        }
        22 -> {
          assets3D = listOfAssetsAdapter.fromJson(reader)
          seenAssets3D = true
        }
        23 -> {
          clusters = listOfClusterAdapter.fromJson(reader)
          seenClusters = true
        }
        24 -> {
          hqImage = nullableAdImageAdapter.fromJson(reader)
          seenHqImage = true
        }
        25 -> {
          secImage = nullableAdImageAdapter.fromJson(reader)
          seenSecImage = true
        }
        26 -> {
          secOrigImage = nullableAdImageAdapter.fromJson(reader)
          seenSecOrigImage = true
        }
        27 -> {
          secHqImage = nullableAdImageAdapter.fromJson(reader)
          seenSecHqImage = true
        }
        28 -> {
          secThumbnailImageAssets = listOfAdImageAdapter.fromJson(reader)
          seenSecThumbnailImageAssets = true
        }
        29 -> {
          portraitImageAssets = listOfAdImageAdapter.fromJson(reader)
          seenPortraitImageAssets = true
        }
        30 -> {
          portraitBackgroundImageAssets = listOfAdImageAdapter.fromJson(reader)
          seenPortraitBackgroundImageAssets = true
        }
        31 -> {
          panoramaImageAssets = listOfAdImageAdapter.fromJson(reader)
          seenPanoramaImageAssets = true
        }
        32 -> {
          panoramaTouchPointAssets = listOfTouchPointAdapter.fromJson(reader)
          seenPanoramaTouchPointAssets = true
        }
        33 -> {
          portraitTouchPointAssets = listOfTouchPointAdapter.fromJson(reader)
          seenPortraitTouchPointAssets = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName leaves the unknown key, and skipValue drops its whole value, nested objects
          // and arrays included, so the loop resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The object is created only after the whole input is read, so a failing value anywhere leaves
    // no partly filled Content behind.
    val result = Content()
    if (seenContent) {
      result.content = content
    }
    if (seenId) {
      result.id = id
    }
    if (seenTitle) {
      result.title = title
    }
    if (seenSummary) {
      result.summary = summary
    }
    if (seenPublisher) {
      result.publisher = publisher
    }
    if (seenCallToAction) {
      result.callToAction = callToAction
    }
    if (seenClickUrl) {
      result.clickUrl = clickUrl
    }
    if (seenLandingPageUrl) {
      result.landingPageUrl = landingPageUrl
    }
    if (seenObjective) {
      result.objective = objective
    }
    if (seenBeacon) {
      result.beacon = beacon
    }
    if (seenAdFeedbackBeacon) {
      result.adFeedbackBeacon = adFeedbackBeacon
    }
    if (seenAdFeedBackConfigUrl) {
      result.adFeedBackConfigUrl = adFeedBackConfigUrl
    }
    if (seenPreTapAdFormat) {
      result.preTapAdFormat = preTapAdFormat
    }
    if (seenPostTapAdFormat) {
      result.postTapAdFormat = postTapAdFormat
    }
    if (seenAppName) {
      result.appName = appName
    }
    // Worked example: for {"appReviewCount":42}, seenAppRating stays false, so appRating keeps 0.0
    // and the null local is never unwrapped. When the flag is true, the guard at key 15 has
    // already made the local non-null, so the !! below cannot throw.
    if (seenAppRating) {
      result.appRating = appRating!!
    }
    if (seenAppReviewCount) {
      result.appReviewCount = appReviewCount!!
    }
    if (seenActionUrls) {
      result.actionUrls = actionUrls
    }
    if (seenRules) {
      result.rules = rules
    }
    if (seenFlashSaleFields) {
      result.flashSaleFields = flashSaleFields
    }
    if (seenPortraitStyles) {
      result.portraitStyles = portraitStyles
    }
    if (seenAssets) {
      result.assets = assets
    }
    if (seenAssets3D) {
      result.assets3D = assets3D
    }
    if (seenClusters) {
      result.clusters = clusters
    }
    if (seenHqImage) {
      result.hqImage = hqImage
    }
    if (seenSecImage) {
      result.secImage = secImage
    }
    if (seenSecOrigImage) {
      result.secOrigImage = secOrigImage
    }
    if (seenSecHqImage) {
      result.secHqImage = secHqImage
    }
    if (seenSecThumbnailImageAssets) {
      result.secThumbnailImageAssets = secThumbnailImageAssets
    }
    if (seenPortraitImageAssets) {
      result.portraitImageAssets = portraitImageAssets
    }
    if (seenPortraitBackgroundImageAssets) {
      result.portraitBackgroundImageAssets = portraitBackgroundImageAssets
    }
    if (seenPanoramaImageAssets) {
      result.panoramaImageAssets = panoramaImageAssets
    }
    if (seenPanoramaTouchPointAssets) {
      result.panoramaTouchPointAssets = panoramaTouchPointAssets
    }
    if (seenPortraitTouchPointAssets) {
      result.portraitTouchPointAssets = portraitTouchPointAssets
    }
    // The result holds the same list and object references the child adapters built; nothing is
    // copied here.
    return result
  }

  /**
   * Writes all 34 keys in the order of options, whether or not the object was parsed from JSON
   * that held them; how a null property is written is left to its child adapter and the writer.
   */
  public override fun toJson(writer: JsonWriter, value: Content?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Key names here repeat the @Json names in Content and the strings in options, so a renamed
    // key must change in all three places.
    writer.name("content")
    nullableContent__1Adapter.toJson(writer, value.content)
    writer.name("id")
    nullableLongAdapter.toJson(writer, value.id)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value.title)
    writer.name("summary")
    nullableStringAdapter.toJson(writer, value.summary)
    writer.name("publisher")
    nullableStringAdapter.toJson(writer, value.publisher)
    writer.name("callToAction")
    nullableStringAdapter.toJson(writer, value.callToAction)
    writer.name("clickUrl")
    nullableStringAdapter.toJson(writer, value.clickUrl)
    writer.name("landingPageUrl")
    nullableStringAdapter.toJson(writer, value.landingPageUrl)
    writer.name("objective")
    nullableStringAdapter.toJson(writer, value.objective)
    writer.name("beacon")
    nullableStringAdapter.toJson(writer, value.beacon)
    writer.name("ad_feedback_beacon")
    nullableStringAdapter.toJson(writer, value.adFeedbackBeacon)
    writer.name("afb_cfg_url")
    nullableStringAdapter.toJson(writer, value.adFeedBackConfigUrl)
    writer.name("preTapAdFormat")
    nullableStringAdapter.toJson(writer, value.preTapAdFormat)
    writer.name("postTapAdFormat")
    nullableStringAdapter.toJson(writer, value.postTapAdFormat)
    writer.name("appName")
    nullableStringAdapter.toJson(writer, value.appName)
    writer.name("appRating")
    // appRating and appReviewCount are always written as numbers, so a Content read from {} is
    // written back with appRating 0.0 and appReviewCount 0 instead of leaving them out.
    doubleAdapter.toJson(writer, value.appRating)
    writer.name("appReviewCount")
    intAdapter.toJson(writer, value.appReviewCount)
    writer.name("actionUrls")
    nullableDomainMatchAdActionUrlsAdapter.toJson(writer, value.actionUrls)
    writer.name("rules")
    nullableRulesAdapter.toJson(writer, value.rules)
    writer.name("flashSaleFields")
    nullableFlashSaleFieldsAdapter.toJson(writer, value.flashSaleFields)
    writer.name("portraitStyles")
    nullableStylesAdapter.toJson(writer, value.portraitStyles)
    writer.name("assets")
    listOfAssetsAdapter.toJson(writer, value.assets)
    writer.name("assets3D")
    listOfAssetsAdapter.toJson(writer, value.assets3D)
    writer.name("clusters")
    listOfClusterAdapter.toJson(writer, value.clusters)
    writer.name("hqImage")
    nullableAdImageAdapter.toJson(writer, value.hqImage)
    writer.name("secImage")
    nullableAdImageAdapter.toJson(writer, value.secImage)
    writer.name("secOrigImage")
    nullableAdImageAdapter.toJson(writer, value.secOrigImage)
    writer.name("secHqImage")
    nullableAdImageAdapter.toJson(writer, value.secHqImage)
    writer.name("secThumbnailImageAssets")
    listOfAdImageAdapter.toJson(writer, value.secThumbnailImageAssets)
    writer.name("portraitImageAssets")
    listOfAdImageAdapter.toJson(writer, value.portraitImageAssets)
    writer.name("portraitBackgroundImageAssets")
    listOfAdImageAdapter.toJson(writer, value.portraitBackgroundImageAssets)
    writer.name("panoramaImageAssets")
    listOfAdImageAdapter.toJson(writer, value.panoramaImageAssets)
    writer.name("panoramaTouchPointAssets")
    listOfTouchPointAdapter.toJson(writer, value.panoramaTouchPointAssets)
    writer.name("portraitTouchPointAssets")
    listOfTouchPointAdapter.toJson(writer, value.portraitTouchPointAssets)
    writer.endObject()
  }
}

