/*
 * Holds everything the article screen needs for one story in a data class, and offers a fluent
 * Builder for callers that gather the values one at a time. Each Builder setter stores a value, or
 * a group of eight for publisherInfo, and returns the same builder, so calls chain; nothing is
 * checked until build(). build() rejects a missing uuid or type, adds a single fallback author
 * when no author list was given, and passes the collected values to the ArticleContent
 * constructor.
 */
package com.valsatec.article.ui.viewmodel

import com.valsatec.article.ui.enums.ArticleType
import org.json.JSONObject

/**
 * As a data class, its equals, hashCode, toString and copy cover every constructor property,
 * including the var ones such as contentBody, requestId, entities, slots and adMeta. Changing one
 * of those after the object is used as a map key or set element therefore changes its hash.
 * recirculationStories and readMoreStories hold further ArticleContent values, so equality and
 * toString walk those nested lists too.
 */
data class ArticleContent(
    val uuid: String,
    val hideAdTypes: List<String> = emptyList(),
    val type: ArticleType,
    val title: String?,
    val summary: String?,
    val image: ArticleImage? = null,
    val ampLink: String? = null,
    val link: String?,
    var contentBody: String?,
    val publisher: String?,
    val publisherImage: ArticleImage? = null,
    val publisherDarkImage: ArticleImage? = null,
    val publisherUrl: String? = null,
    val publishedAt: Long = 0,
    val readTime: Int = 0,
    val videoUuid: String?,
    val videoRequestId: String? = null,
    val commentsAllowed: Boolean = false,
    val recirculationStories: List<ArticleContent> = listOf(),
    val readMoreStories: List<ArticleContent> = listOf(),
    val stockSymbols: String = "",
    var requestId: String? = "",
    val isHosted: Boolean = true,
    val isLive: Boolean = false,
    val lastModifiedTime: Long = 0,
    val summaries: List<String> = listOf(),
    val publisherId: String? = null,
    val is360: Boolean = false,
    val authors: List<ArticleAuthor> = listOf(),
    var entities: List<ArticleXRayEntity>? = null,
    val audios: List<ArticleAudio> = listOf(),
    val readMoreListId: String? = null,
    var adMeta: JSONObject? = null,
    var slideshowImages: SlideshowImages? = null,
    var slots: List<ArticleSlot> = listOf(),
    var isOpinion: Boolean = false,
    var subheadline: String = "",
    val previewUrl: String? = null,
    var presentation: String? = "",
    var heroModule: HeroModule? = null,
    var updatedDateTime: Boolean = false,
    var sportsPrestigeImage: ArticleImage? = null,
    var isCreatorContent: Boolean = false,
    val commerceAffiliateStat: CommerceAffiliateStat? = null,
    val publisherProvider: PublisherProvider? = null,
    val commerceArticleType: String? = null,
    var postUuid: String? = null,
    val totalBlogPostCount: Int = 0,
    val mostRecentPostUUID: String? = null,
    val publisherLogo: ArticleImage?= null,
    val financeJsonObject: JSONObject? = null,
    val publisherSourceId: String? = null

) {
    // Collects values in private mutable fields whose defaults match the constructor's defaults
    // where the constructor has them, with uuid and type starting as null so build() can tell they
    // were never supplied. The builder keeps its state after build(), so building twice from one
    // builder yields articles that share the same list and object references.
    class Builder {
        private var lastModifiedTime: Long = 0
        private var summaries: List<String> = listOf()
        private var publisherId: String? = null
        /**
         * authorUrl, authorId, authorName and authorImage are never passed to the constructor
         * directly; build() reads them only to form the single fallback ArticleAuthor when authors
         * is empty.
         */
        private var authorUrl: String? = null
        private var authorId: String? = null
        private var is360: Boolean = false
        private var authors: List<ArticleAuthor> = listOf()
        private var entities: List<ArticleXRayEntity>? = null
        private var audios: List<ArticleAudio> = listOf()
        private var readMoreListId: String? = null
        private var adMeta: JSONObject? = null
        private var slideshowImages: SlideshowImages? = null
        private var slots: List<ArticleSlot> = listOf()
        private var isOpinion: Boolean = false
        private var subheadline: String = ""
        private var previewUrl: String? = null
        private var presentation: String? = ""
        private var heroModule: HeroModule? = null
        private var updatedDateTime: Boolean = false
        private var sportsPrestigeImage: ArticleImage? = null
        private var isCreatorContent: Boolean = false
        private var commerceAffiliateStat: CommerceAffiliateStat? = null
        private var publisherProvider: PublisherProvider? = null
        private var commerceArticleType: String? = null
        private var totalBlogPostCount: Int = 0
        private var mostRecentPostUUID: String? = null
        private var uuid: String? = null
        private var publisherLogo: ArticleImage? = null
        private var hideAdTypes: List<String> = listOf()
        private var financeJsonObject: JSONObject? = null
        private var type: ArticleType? = null
        private var publisherSourceId: String? = null
        private var title: String? = null
        private var ampLink: String? = null
        private var link: String? = null
        private var summary: String? = null
        private var contentBody: String? = null
        private var publisher: String? = null
        /**
         * publishedAt and lastModifiedTime stay 0 unless set, the same as the constructor default,
         * so a built article cannot show whether 0 was given on purpose or left unset.
         */
        private var publishedAt: Long = 0
        private var readTime: Int = 0
        private var videoUuid: String? = null
        private var commentsAllowed: Boolean = false
        private var image: ArticleImage? = null
        private var videoRequestId: String? = null
        private var authorName: String? = null
        private var recirculationStories: List<ArticleContent> = listOf()
        private var readMoreStories: List<ArticleContent> = listOf()
        private var authorImage: ArticleImage? = null
        private var publisherImage: ArticleImage? = null
        private var publisherDarkImage: ArticleImage? = null
        private var publisherUrl: String? = null
        private var stockSymbols: String = ""
        /**
         * Non-null here, although the target property is String?, so an article made by this
         * builder always starts with a non-null requestId that is empty unless requestId() was
         * called.
         */
        private var requestId: String = ""
        /**
         * This is the only Boolean flag here that starts as true, so an article counts as hosted
         * unless isHosted(false) is called.
         */
        private var isHosted: Boolean = true
        private var isLive: Boolean = false

        /**
         * Every setter assigns its field inside apply and returns this builder, so calls can chain
         * in any order; a later call to the same setter replaces the earlier value.
         */
        fun uuid(uuid: String) = apply { this.uuid = uuid }
        fun type(type: ArticleType) = apply { this.type = type }
        fun title(title: String) = apply { this.title = title }
        fun summary(summary: String) = apply { this.summary = summary }
        fun image(image: ArticleImage?) = apply { this.image = image }
        fun ampLink(shareLink: String) = apply { this.ampLink = shareLink }
        fun link(link: String) = apply { this.link = link }
        fun contentBody(body: String) = apply { this.contentBody = body }
        @JvmOverloads
        fun publisherInfo(
            publisher: String,
            publisherImage: ArticleImage? = null,
            publisherDarkImage: ArticleImage? = null,
            publisherId: String? = null,
            publisherUrl: String? = null,
            publisherProvider: PublisherProvider? = null,
            publisherLogo: ArticleImage? = null,
            publisherSourceId: String? = null
        ) = apply {
            this.publisher = publisher
            this.publisherImage = publisherImage
            this.publisherDarkImage = publisherDarkImage
            this.publisherId = publisherId
            this.publisherUrl = publisherUrl
            this.publisherProvider = publisherProvider
            this.publisherLogo = publisherLogo
            this.publisherSourceId = publisherSourceId
        }
        fun publishedAt(publishedAt: Long) = apply { this.publishedAt = publishedAt }
        fun readTime(readTime: Int) = apply { this.readTime = readTime }
        fun videoUuid(videoUuid: String) = apply { this.videoUuid = videoUuid }
        fun commentsAllowed(commentsAllowed: Boolean) = apply { this.commentsAllowed = commentsAllowed }
        fun videoRequestId(videoRequestId: String) = apply { this.videoRequestId = videoRequestId }
        fun recirculationStories(recirculationStories: List<ArticleContent>) = apply { this.recirculationStories = recirculationStories }

        /**
         * The value is still stored and reaches the stockSymbols property; the deprecation only
         * warns callers and points them at financeJsonObject.
         */
        @Deprecated(
            "Parsing stock ticker symbols is not supported anymore. " +
                    "Read & parse data as needed from the `financeJsonObject` instead."
        )
        fun stockSymbols(stockSymbols: String) = apply { this.stockSymbols = stockSymbols }
        fun requestId(requestId: String) = apply { this.requestId = requestId }
        fun isHosted(isHosted: Boolean) = apply { this.isHosted = isHosted }
        fun isLive(isLive: Boolean) = apply { this.isLive = isLive }
        fun lastModifiedTime(lastModifiedTime: Long) = apply { this.lastModifiedTime = lastModifiedTime }
        fun summaries(summaries: List<String>) = apply { this.summaries = summaries }
        fun is360(is360: Boolean) = apply { this.is360 = is360 }
        fun authors(authors: List<ArticleAuthor>) = apply { this.authors = authors }
        /**
         * Takes a non-null list, so through this builder entities can only move from its null
         * default to a list, never back to null.
         */
        fun entities(entities: List<ArticleXRayEntity>) = apply { this.entities = entities }
        fun audios(audios: List<ArticleAudio>) = apply { this.audios = audios }
        fun readMoreListId(readMoreListId: String?) = apply { this.readMoreListId = readMoreListId }
        fun adMeta(adMeta: JSONObject) = apply { this.adMeta = adMeta }
        /**
         * Fills the slideshowImages property even though the setter carries a different name.
         */
        fun articleCarouselImages(slideshowImages: SlideshowImages) = apply { this.slideshowImages = slideshowImages }
        fun slots(slots: List<ArticleSlot>) = apply { this.slots = slots }
        fun isOpinion(isOpinion: Boolean) = apply { this.isOpinion = isOpinion }
        fun subheadline(subheadline: String) = apply { this.subheadline = subheadline }
        fun previewUrl(previewUrl: String?) = apply { this.previewUrl = previewUrl }
        /**
         * Unlike most setters, this one and the other nullable-parameter setters accept null,
         * which replaces the default; presentation(null) turns the default empty string into null.
         */
        fun presentation(presentation: String?) = apply { this.presentation = presentation }
        fun heroModule(heroModule: HeroModule)= apply { this.heroModule = heroModule }
        fun updatedDateTime(updatedDateTime: Boolean)= apply { this.updatedDateTime = updatedDateTime }
        fun sportsPrestigeImage(sportsPrestigeImage: ArticleImage?)= apply { this.sportsPrestigeImage = sportsPrestigeImage }
        fun isCreatorContent(isCreatorContent: Boolean)= apply { this.isCreatorContent = isCreatorContent }
        fun commerceAffiliateStat(commerceAffiliateStat:CommerceAffiliateStat?)= apply { this.commerceAffiliateStat = commerceAffiliateStat }
        fun publisherProvider(publisherProvider: PublisherProvider?)= apply { this.publisherProvider = publisherProvider }
        fun commerceArticleType(commerceArticleType: String?)= apply { this.commerceArticleType = commerceArticleType }
        fun totalBlogPostCount(totalBlogPostCount: Int)= apply { this.totalBlogPostCount = totalBlogPostCount }
        fun mostRecentPostUUID(mostRecentPostUUID: String?)= apply { this.mostRecentPostUUID = mostRecentPostUUID }
        fun hideAdTypes(hideAdTypes: List<String>) = apply { this.hideAdTypes = hideAdTypes }
        fun financeJsonObject(financeJsonObject: JSONObject?) = apply { this.financeJsonObject = financeJsonObject }
        fun publisherSourceId(publisherSourceId : String?) = apply { this.publisherSourceId = publisherSourceId }

        /**
         * Validates, fills the author fallback and creates the article, throwing
         * IllegalArgumentException rather than returning a partly filled object.
         */
        fun build(): ArticleContent {
            // isNullOrBlank rejects null, empty and whitespace-only values, so uuid("  ") fails
            // here just as a builder that never called uuid() does.
            if (uuid.isNullOrBlank()) {
                throw IllegalArgumentException("uuid must be set!")
            }

            // Checked here so the !! below cannot throw; without this check a missing type would
            // surface as a NullPointerException with no message instead of this one.
            if (type == null) {
                throw IllegalArgumentException("type must be set!")
            }

            // An empty authors list, whether left at its default or set with authors(emptyList()),
            // is replaced with one ArticleAuthor built from the separate author fields, so the
            // built article always has at least one author entry. The replacement is stored back
            // in the builder, so a later build() reuses that same list.
            if (authors.isEmpty()) {
                authors = listOf(ArticleAuthor(authorName, authorUrl, authorImage, authorId))
            }

            // The !! on uuid and type relies on the two checks above; it is needed because these
            // are mutable properties, which Kotlin will not smart-cast after a null check.
            return ArticleContent(
                uuid = uuid!!,
                hideAdTypes = this.hideAdTypes,
                type = type!!,
                title = title,
                summary = summary,
                image = image,
                ampLink = ampLink,
                link = link,
                contentBody = contentBody,
                publisher = publisher,
                publisherImage = publisherImage,
                publisherDarkImage = publisherDarkImage,
                publisherUrl = publisherUrl,
                publishedAt = publishedAt,
                readTime = readTime,
                videoUuid = videoUuid,
                videoRequestId = videoRequestId,
                commentsAllowed = commentsAllowed,
                recirculationStories = recirculationStories,
                readMoreStories = readMoreStories,
                stockSymbols = stockSymbols,
                requestId = requestId,
                isHosted = isHosted,
                isLive = isLive,
                lastModifiedTime = lastModifiedTime,
                summaries = summaries,
                publisherId = publisherId,
                is360 = is360,
                authors = authors,
                entities = entities,
                audios = audios,
                readMoreListId = readMoreListId,
                adMeta = adMeta,
                slideshowImages = slideshowImages,
                slots = slots,
                isOpinion = isOpinion,
                subheadline = subheadline,
                previewUrl = previewUrl,
                presentation = presentation,
                heroModule = heroModule,
                updatedDateTime = updatedDateTime,
                sportsPrestigeImage = sportsPrestigeImage,
                isCreatorContent = isCreatorContent,
                commerceAffiliateStat = commerceAffiliateStat,
                publisherProvider = publisherProvider,
                commerceArticleType = commerceArticleType,
                totalBlogPostCount = totalBlogPostCount,
                mostRecentPostUUID = mostRecentPostUUID,
                publisherLogo = publisherLogo,
                financeJsonObject = financeJsonObject,
                publisherSourceId = publisherSourceId
            )
        }
    }
}
