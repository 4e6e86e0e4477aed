/*
 * Models one content item as a tree of Kotlin data classes whose field names match the gateway's
 * JSON keys. Every constructor parameter has a default, so Kotlin also emits a no-argument
 * constructor that Gson can use, and any key the JSON lacks keeps its default: an empty string,
 * zero, false, an empty list, or null where the type is nullable. As data classes, equals and
 * hashCode cover every constructor field, including the mutable requestId, body and markup.
 * validateData can only act on an item Gson has already filled, so it must be called after
 * parsing.
 */
package com.valsatec.article.core.datamodel

import com.google.gson.JsonObject

/**
 * One item of the content gateway's answer: an article, video or slideshow with its request id.
 * Gson fills the fields from the JSON of the same names; absent fields keep these defaults.
 */
data class NCPItem(
    val uuid: String = "",
    /** The item's uuid: the one that a caller names (a cached slides page) unless Gson fills it. */
    val id: String = uuid,
    var requestId: String = "",
    val content: Content = Content(),
) {
    /**
     * Gson writes a JSON null into a non-null field; the body the views and the recirculation
     * parser read is put back to empty then.
     */
    @Suppress("SENSELESS_COMPARISON")
    fun validateData() {
        // The body is repaired first because the next line reads content.body.markup and would
        // throw a NullPointerException on a null body; the @Suppress above stops the compiler from
        // flagging null checks on types it takes to be non-null.
        if (content.body == null) content.body = Content.Body()
        // After the line above, a missing body is already Body() with an empty markup, so this
        // branch only acts when the JSON held a body object whose markup was null.
        if (content.body.markup == null) content.body.markup = ""
    }

    /**
     * Mirrors the JSON content object: nullable fields keep an absent or null value apart from an
     * empty one, while non-null fields fall back to their defaults. adMeta and finance stay raw
     * Gson JsonObject trees rather than typed classes.
     */
    data class Content(
        val id: String = "",
        val contentType: String = "",
        val title: String = "",
        val subheadline: String = "",
        val summary: String = "",
        val structuredSummary: StructuredSummary = StructuredSummary(),
        var body: Body = Body(),
        val provider: Provider = Provider(),
        val author: Author = Author(),
        val authors: List<AuthorItem>? = null,
        val pubDate: String = "",
        val displayTime: String = "",
        val readingMeta: ReadingMeta = ReadingMeta(),
        val thumbnail: Image? = null,
        val ampUrl: String? = null,
        val clickThroughUrl: Url? = null,
        val canonicalUrl: Url? = null,
        val providerContentUrl: String? = null,
        val isHosted: Boolean = false,
        val liveBlogStatus: String? = null,
        val editorialTags: List<String> = emptyList(),
        val commentsAllowed: Boolean = false,
        val readMoreList: String? = null,
        val adMeta: JsonObject? = null,
        val finance: JsonObject? = null,
        val hideAdTypes: List<String> = emptyList(),
        val isOpinion: Boolean = false,
        val presentation: String? = null,
        val heroModule: HeroModule? = null,
        val isCreatorContent: Boolean = false,
        val commerceAffiliateStat: CommerceAffiliateStat? = null,
        val commerceArticleType: String? = null,
        val xrayData: List<XRayItem> = emptyList(),
        val audios: List<Audio>? = null,
        val slides: Slides = Slides()
    ) {
        data class StructuredSummary(val summaries: List<SummaryContent> = emptyList())

        data class SummaryContent(val value: String? = null)

        // markup is a var so validateData can put an empty string back in place of a null written
        // by Gson.
        data class Body(
            var markup: String = "",
            val bodyData: BodyData = BodyData()
        )

        data class BodyData(val partnerData: PartnerData = PartnerData())

        // slots, totalBlogPostCount and mostRecentPostUUID are nullable, so null there means the
        // key was absent; lastModifiedTime stays an unparsed string.
        data class PartnerData(
            val cover: Cover = Cover(),
            val videoEnrichment: VideoEnrichment = VideoEnrichment(),
            val lastModifiedTime: String = "",
            val slots: List<Slot>? = null,
            val totalBlogPostCount: Long? = null,
            val mostRecentPostUUID: String? = null
        )

        data class Cover(val image: Image = Image())

        data class VideoEnrichment(val uuid: String = "")

        data class Slot(val id: String? = null)

        data class Provider(
            val id: String? = null,
            val sourceId: String? = null,
            val displayName: String = "",
            val url: String? = null,
            val logo: Image? = null,
            val lightLogo: Image? = null,
            val darkLogo: Image? = null,
            val providerBrand: ProviderBrand? = null
        )

        data class ProviderBrand(
            val brandId: String = "",
            val displayName: String = "",
            val description: String = "",
            val isCreator: Boolean = false,
            val callToActionEnabled: Boolean = false,
            val callToActions: List<CallToAction> = emptyList(),
            val logoImage: Image? = null,
            val coverImage: Image? = null,
            val sameAsAuthor: Boolean = false,
            val state: String = "",
            val brandUrl: BrandUrl? = null,
            val secondaryTypes: List<String>? = null,
            val socialAliases: List<SocialAlias> = emptyList()
        ) {
            data class CallToAction(val target: String = "", val type: String = "")

            data class SocialAlias(val handle: String = "", val type: String = "")
        }

        data class BrandUrl(
            val lang: String? = null,
            val region: String? = null,
            val site: String? = null,
            val url: String? = null
        )

        // Each entry of the authors list nests its Author under an author key; authors itself
        // stays null when the JSON has no such array.
        data class AuthorItem(val author: Author = Author())

        data class Author(
            val displayName: String? = null,
            val byline: String? = null,
            val description: String? = null,
            val image: Image? = null
        )

        data class ReadingMeta(val readingSeconds: Int = 0)

        data class Url(val url: String? = null)

        // originalWidth and originalHeight fall back to 0, so a 0 cannot be told apart from a size
        // the JSON left out; resolutions holds further renditions, each with its own url, width,
        // height and tag.
        data class Image(
            val originalUrl: String? = null,
            val originalWidth: Int = 0,
            val originalHeight: Int = 0,
            val caption: String = "",
            val headline: String? = null,
            val altText: String? = null,
            val resolutions: List<Resolution> = emptyList()
        )

        data class Resolution(
            val url: String = "",
            val width: Int = 0,
            val height: Int = 0,
            val tag: String = ""
        )

        data class HeroModule(
            val darkBackground: Boolean? = null,
            val headlinePosition: String? = null,
            val type: String? = null
        )

        data class CommerceAffiliateStat(val yahooLinkCount: Int = 0)

        data class XRayItem(
            val id: String? = null,
            val type: String? = null,
            val subType: String? = null,
            val shortName: String? = null,
            val longName: String? = null,
            val image: Image? = null,
            val sportsPlayerIds: List<String>? = null,
            val sportsLeagueIds: List<String>? = null,
            val cryptoTradeable: Boolean? = null,
            val fromCurrency: String? = null
        )

        data class Audio(val id: String = "")

        // totalCount is read from the JSON as it stands and is not computed from slideItems, so
        // the two can differ, for example totalCount 20 with 5 entries in slideItems.
        data class Slides(
            val totalCount: Int = 0,
            val slideItems: List<SlideItem> = emptyList()
        ) {
            // itemImage defaults to an empty Image when the key is absent, so readers need not
            // handle a missing image object in that case.
            data class SlideItem(
                val id: String? = null,
                val contentType: String? = null,
                val caption: String? = null,
                val headline: String? = null,
                val itemImage: Image = Image()
            )
        }
    }
}
