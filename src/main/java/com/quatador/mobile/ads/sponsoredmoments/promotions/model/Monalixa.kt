package com.quatador.mobile.ads.sponsoredmoments.promotions.model

/**
 * The promotions service's answer, as Gson reads it: one entry per experience served for the
 * placement. Promotion reads the first entry.
 */
data class Monalixa(val data: List<Datum> = emptyList())

data class Datum(
    val experienceId: String? = null,
    val placementId: String? = null,
    val metadata: Metadata? = null,
    val json: Json? = null
)

/** The experience's metadata; no field of it is read here. */
class Metadata

data class Json(
    val format: String? = null,
    val renderType: String? = null,
    val offer: Offer? = null
)

data class Offer(
    val headline: String? = null,
    val summary: String? = null,
    val clickUrl: String? = null,
    val landingPageUrl: String? = null,
    val actionData: String? = null,
    val renderType: String? = null,
    val cta: Cta? = null,
    val beacon: Beacon? = null,
    val images: List<Image>? = null
)

data class Cta(val text: String? = null)

data class Beacon(val impressionUrl: String? = null)

/** An image asset; the service sends its size in pixels as text. */
data class Image(
    val name: String? = null,
    val url: String? = null,
    val width: String = "0",
    val height: String = "0"
)
