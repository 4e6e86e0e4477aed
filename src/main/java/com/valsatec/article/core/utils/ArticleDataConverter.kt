/*
 * Turns a network content item (NCPItem) into the ArticleContent model that the article UI reads.
 * convertToArticleContent first runs validateContent, which only reports missing fields, and then
 * fills an ArticleContent.Builder field by field from small resolver and converter helpers. Image
 * choices go through selectImage and buildArticleImage, and date strings go through
 * parseDateToTimestamp and parseDate. The object holds no state, so helpers depend only on their
 * arguments. Parse failures are sent to the crash manager and turn into 0 or null rather than
 * escaping to the caller.
 */
package com.valsatec.article.core.utils

import com.valsatec.article.core.datamodel.NCPItem
import com.valsatec.article.core.tracking.ArticleNWTrackingUtils
import com.valsatec.article.ui.enums.ArticleType
import com.valsatec.article.ui.viewmodel.ArticleAudio
import com.valsatec.article.ui.viewmodel.ArticleAuthor
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.valsatec.article.ui.viewmodel.ArticleImage
import com.valsatec.article.ui.viewmodel.ArticleSlot
import com.valsatec.article.ui.viewmodel.ArticleXRayEntity
import com.valsatec.article.ui.viewmodel.CommerceAffiliateStat
import com.valsatec.article.ui.viewmodel.HeroModule
import com.valsatec.article.ui.viewmodel.PublisherProvider
import com.valsatec.article.ui.viewmodel.SlideshowImages
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import com.yahoo.mobile.client.share.crashmanager.YCrashSeverity
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Has no fields; each call to parseDate creates its own SimpleDateFormat, so concurrent
 * conversions never share a formatter instance.
 */
internal object ArticleDataConverter {

    /**
     * Validation runs first, but it only logs, so conversion always continues and relies on the
     * helpers' fallbacks for missing data; every builder call runs inside apply and build is
     * called once at the end.
     */
    fun convertToArticleContent(ncpItem: NCPItem): ArticleContent {
        validateContent(ncpItem.content)
        return ArticleContent.Builder().apply {
            uuid(ncpItem.id)
            hideAdTypes(ncpItem.content.hideAdTypes)
            type(resolveArticleType(ncpItem.content))
            title(ncpItem.content.title)
            link(resolveLinkUrl(ncpItem.content))
            // ampLink falls back to the same value as link when ampUrl is null or blank, so both
            // can end up equal or both empty.
            ampLink(resolveAmpUrl(ncpItem.content))
            summaries(extractSummaries(ncpItem.content.structuredSummary.summaries))
            summary(ncpItem.content.summary)
            contentBody(ncpItem.content.body.markup)
            publisherInfo(
                publisher = ncpItem.content.provider.displayName,
                publisherImage = selectImage(
                    imageItem = ncpItem.content.provider.lightLogo,
                    fallbackToOriginal = true
                ),
                publisherDarkImage = selectImage(
                    imageItem = ncpItem.content.provider.darkLogo,
                    fallbackToOriginal = true
                ),
                publisherId = ncpItem.content.provider.id,
                publisherUrl = ncpItem.content.provider.url,
                publisherProvider = convertProviderBrand(ncpItem.content.provider.providerBrand),
                publisherLogo = selectImage(ncpItem.content.provider.logo),
                publisherSourceId = ncpItem.content.provider.sourceId
            )
            // displayTime wins unless it is empty; for example, displayTime "" and pubDate
            // "2018-11-12T14:36:44Z" gives 1542033404 seconds.
            publishedAt(
                parseDateToTimestamp(
                    if (ncpItem.content.displayTime.isEmpty()) {
                        ncpItem.content.pubDate
                    } else {
                        ncpItem.content.displayTime
                    }
                )
            )
            // Compares the raw strings rather than the parsed times, and both must be non-blank
            // before the comparison counts.
            updatedDateTime(
                ncpItem.content.displayTime.isNotBlank() &&
                        ncpItem.content.pubDate.isNotBlank() &&
                        ncpItem.content.displayTime != ncpItem.content.pubDate
            )
            videoUuid(resolveVideoUuid(ncpItem.content))
            readTime(ncpItem.content.readingMeta.readingSeconds)
            authors(extractAuthors(ncpItem.content))
            image(buildArticleImage(ncpItem.content, false))
            sportsPrestigeImage(buildArticleImage(ncpItem.content, true))
            stockSymbols(extractTickerIds(ncpItem))
            requestId(ncpItem.requestId)
            isHosted(ncpItem.content.isHosted)
            lastModifiedTime(resolveLastModifiedTime(ncpItem))
            // Case-sensitive match, so only the exact lowercase status sets the live flag.
            isLive(ncpItem.content.liveBlogStatus == "live")
            is360(containsTag360(ncpItem.content.editorialTags))
            entities(extractXRayEntities(ncpItem.content))
            audios(extractAudios(ncpItem.content))
            commentsAllowed(ncpItem.content.commentsAllowed)
            // Slots and the values below are set only when present; otherwise the builder keeps
            // its own defaults.
            val slotList = ncpItem.content.body.bodyData.partnerData.slots
            if (slotList != null) {
                slots(convertSlots(slotList))
            }
            readMoreListId(ncpItem.content.readMoreList)
            val adMetadata = ncpItem.content.adMeta
            if (adMetadata != null) {
                // Metadata is turned into a JSONObject by re-parsing its string form.
                adMeta(JSONObject(adMetadata.toString()))
            }
            articleCarouselImages(extractSlideshowImages(ncpItem.content))
            isOpinion(ncpItem.content.isOpinion)
            subheadline(ncpItem.content.subheadline)
            presentation(ncpItem.content.presentation)
            heroModule(convertHeroModule(ncpItem.content))
            isCreatorContent(ncpItem.content.isCreatorContent)
            commerceAffiliateStat(convertAffiliateStat(ncpItem.content.commerceAffiliateStat))
            commerceArticleType(ncpItem.content.commerceArticleType)
            val blogPostCount = ncpItem.content.body.bodyData.partnerData.totalBlogPostCount
            if (blogPostCount != null) {
                totalBlogPostCount(blogPostCount.toInt())
            }
            ncpItem.content.body.bodyData.partnerData.mostRecentPostUUID?.let {
                mostRecentPostUUID(it)
            }
            // A null finance value passes null to the builder instead of an empty object.
            financeJsonObject(ncpItem.content.finance?.toString()?.let { JSONObject(it) })
        }.build()
    }

    /**
     * Each check reports the item id, the provider name, a field name, an optional sub-field and
     * the problem kind to the tracking utility; none of them throws or stops conversion.
     */
    private fun validateContent(content: NCPItem.Content) {
        // Only null counts as missing here, while resolveAmpUrl also treats a blank ampUrl as
        // absent.
        if (content.ampUrl == null) {
            ArticleNWTrackingUtils.logContentProblem(content.id, content.provider.displayName, "ampUrl", null, "missing_field")
        }

        if (content.clickThroughUrl == null) {
            ArticleNWTrackingUtils.logContentProblem(content.id, content.provider.displayName, "clickThroughUrl", null, "missing_field")
        }


        if (content.body.bodyData.partnerData.cover.image.resolutions.isEmpty()) {
            ArticleNWTrackingUtils.logContentProblem(content.id, content.provider.displayName, "partnerData", "coverImage", "missing_field")
        }

        // resolveVideoUuid returns the enrichment uuid or the item id for VIDEO items, so this
        // report fires only when contentType is VIDEO and the id is empty.
        if (resolveArticleType(content) == ArticleType.VIDEO && resolveVideoUuid(content).isEmpty()) {
            ArticleNWTrackingUtils.logContentProblem(content.id, content.provider.displayName, "videoUUID", null, "missing_field")
        }
    }


    /**
     * Always returns a HeroModule; when the source module is null, each field is null.
     */
    private fun convertHeroModule(content: NCPItem.Content) =
        HeroModule(
            darkBackground = content.heroModule?.darkBackground,
            headlinePosition = content.heroModule?.headlinePosition,
            type = content.heroModule?.type
        )

    /**
     * A non-empty video enrichment uuid forces VIDEO whatever the contentType says; otherwise
     * contentType is matched case-insensitively, so "slideshow" gives SLIDE_SHOW and any unknown
     * or empty type gives STORY.
     */
    private fun resolveArticleType(content: NCPItem.Content) =
        when{
            content.body.bodyData.partnerData.videoEnrichment.uuid.isNotEmpty() -> ArticleType.VIDEO
            else ->
                when (content.contentType.uppercase(Locale.ROOT)) {
                    "VIDEO" -> ArticleType.VIDEO
                    "OFFNET" -> ArticleType.OFFNET
                    "WEBPAGE" -> ArticleType.WEBPAGE
                    "SLIDESHOW" -> ArticleType.SLIDE_SHOW
                    else -> ArticleType.STORY
                }

        }

    /**
     * Mirrors the first two branches of resolveArticleType, so VIDEO articles get either the
     * enrichment uuid or the item's own id.
     */
    private fun resolveVideoUuid(content: NCPItem.Content) =
        when {
            content.body.bodyData.partnerData.videoEnrichment.uuid.isNotEmpty() -> content.body.bodyData.partnerData.videoEnrichment.uuid
            content.contentType.uppercase(Locale.ROOT) == "VIDEO" -> content.id
            else -> ""
        }

    /**
     * Null and blank AMP URLs both fall back to the ordinary link.
     */
    private fun resolveAmpUrl(content: NCPItem.Content) =
        if (!content.ampUrl.isNullOrBlank()) {
            content.ampUrl
        } else {
            resolveLinkUrl(content)
        }


    /**
     * Priority is click-through URL, then canonical URL, then provider content URL; the first
     * non-blank one wins, and an empty string results when none is set.
     */
    private fun resolveLinkUrl(content: NCPItem.Content): String {
        return when {
            !content.clickThroughUrl?.url.isNullOrBlank() ->
                content.clickThroughUrl?.url!!
            !content.canonicalUrl?.url.isNullOrBlank() ->
                content.canonicalUrl?.url!!
            !content.providerContentUrl.isNullOrBlank() ->
                content.providerContentUrl
            else -> ""
        }
    }

    /**
     * Empty input returns 0 directly, which skips parsing and so avoids logging an exception for a
     * field that is simply absent.
     */
    private fun resolveLastModifiedTime(ncpItem: NCPItem) =
        if (ncpItem.content.body.bodyData.partnerData.lastModifiedTime.isNotEmpty()) {
            parseDateToTimestamp(ncpItem.content.body.bodyData.partnerData.lastModifiedTime)
        } else {
            0L
        }

    /**
     * Returns 0 for null, empty or unparsable input; otherwise epoch milliseconds, divided by 1000
     * in seconds mode, so "2018-11-12T14:36:44.862Z" loses its .862 and gives 1542033404.
     */
    private fun parseDateToTimestamp(strDate: String?, returnSeconds: Boolean = true): Long {
        var timeLong = 0L

        try {
            if (!strDate.isNullOrEmpty()) {
                val date = parseDate(strDate)

                if (date != null) {
                    // Seconds by default, milliseconds when returnSeconds is false
                    timeLong = (if (returnSeconds) date.time / 1000 else date.time)
                }
            }
        } catch (e: Exception) {
            YCrashManager.logException(e, YCrashSeverity.ERROR)
        }

        return timeLong
    }

    /**
     * Picks a pattern from the shape of the string: a literal Z together with a dot selects a
     * fixed fraction width by total length, and any other string uses the offset pattern X.
     */
    private fun parseDate(strDate: String): Date? {
        try {
            var sdf = if (strDate.contains("Z") && strDate.contains(".")) {
                // Use "S" for single digit milliseconds precision: `2018-11-12T14:36:44.8Z`
                // Use "SS" for two digits milliseconds precision: `2018-11-12T14:36:44.86Z`
                // Otherwise use 3 digits precision: `2018-11-12T14:36:44.862Z`
                when {
                    // Length counts the whole string, so "2018-11-12T14:36:44.8Z" is 22 characters
                    // and "2018-11-12T14:36:44.86Z" is 23.
                    strDate.length == 22 ->
                        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.S'Z'", Locale.getDefault())
                    strDate.length == 23 ->
                        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS'Z'", Locale.getDefault())
                    else ->
                        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
                }
            } else {
                // A string ending in Z without a fraction also lands here, because X accepts Z as
                // well as numeric offsets such as +05:30.
                if (strDate.contains(".")) {
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX", Locale.getDefault())
                } else {
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX", Locale.getDefault())
                }
            }
            // UTC matters for the literal 'Z' patterns, which read no zone from the text; the X
            // patterns take their zone from the parsed offset.
            sdf.timeZone = TimeZone.getTimeZone("UTC")

            // A ParseException or any other failure is caught below, logged, and turned into a
            // null return.
            return sdf.parse(strDate)
        } catch (e: Exception) {
            YCrashManager.logException(e, YCrashSeverity.ERROR)
        }
        return null
    }

    /**
     * Uses a positional rule on the resolution list: index 2 is the square image and index 1 the
     * main image when there are three or more, index 1 when there are two, and index 0 when there
     * is one. A null image or null list always yields a non-null ArticleImage built from the
     * original fields; only an empty list can return null.
     */
    private fun selectImage(
        imageItem: NCPItem.Content.Image?,
        fallbackToOriginal: Boolean = false
    ): ArticleImage? = imageItem?.resolutions.let {
        if (it != null) {
            when {
                // With resolutions [a, b, c], squareUrl and squareSide come from c, while url,
                // width and height come from b; a is only kept in the copied list.
                it.size > 2 -> {
                    ArticleImage(
                        squareUrl = it[2].url,
                        imageCaption = resolveImageCaption(imageItem),
                        squareSide = it[2].width,
                        url = it[1].url,
                        imageHeight = it[1].height,
                        imageWidth = it[1].width,
                        resolutions = copyResolutions(it)
                    )
                }
                it.size == 2 -> {
                    ArticleImage(
                        url = it[1].url,
                        imageCaption = resolveImageCaption(imageItem),
                        imageHeight = it[1].height,
                        imageWidth = it[1].width,
                        resolutions = copyResolutions(it)
                    )
                }
                it.size == 1 -> {
                    ArticleImage(
                        url = it[0].url,
                        imageCaption = resolveImageCaption(imageItem),
                        imageHeight = it[0].height,
                        imageWidth = it[0].width,
                        resolutions = copyResolutions(it)
                    )
                }
                else -> {
                    // An empty list falls back to the original image only when the caller asks for
                    // it; publisher logos and x-ray entity images do.
                    if (fallbackToOriginal && imageItem != null) {
                        ArticleImage(
                            url = imageItem.originalUrl,
                            imageCaption = resolveImageCaption(imageItem),
                            imageHeight = imageItem.originalHeight,
                            imageWidth = imageItem.originalWidth
                        )
                    } else {
                        null
                    }
                }
            }
        } else {
            // Reached when imageItem or its resolutions is null; missing sizes default to 0 and
            // url stays null.
            ArticleImage(
                url = imageItem?.originalUrl,
                imageHeight = imageItem?.originalHeight ?: 0,
                imageWidth = imageItem?.originalWidth ?: 0,
                imageCaption = resolveImageCaption(imageItem)
            )
        }
    }

    /**
     * Takes the first non-empty value among caption, headline and altText, and returns "" when all
     * of them are null.
     */
    private fun resolveImageCaption(imageItem: NCPItem.Content.Image?) =
        imageItem?.caption.let {
            when {
                !it.isNullOrEmpty() -> it
                else -> imageItem?.headline
            }
        }.let {
            when {
                !it.isNullOrEmpty() -> it
                else -> imageItem?.altText
            }
        } ?: ""

    /**
     * Only an exact "360" tag matches, with no case folding or trimming.
     */
    private fun containsTag360(editorialTags: List<String>) =
        editorialTags.any { it == "360" }

    /**
     * Builds the article image from the cover image's "fit-width-820" resolution, or from its
     * "square-820" resolution for sports prestige content that has a presentation.
     * 360, video and presentation content fall back to the thumbnail image.
     * The square image comes from the "square-280" resolution, else from the thumbnail.
     */
    private fun buildArticleImage(content: NCPItem.Content, isSportsPrestige: Boolean): ArticleImage {
        var coverResolution: NCPItem.Content.Resolution? = null
        // selectImage returns a non-null image for a null thumbnail, so the fallbacks below may
        // still produce a null url or size.
        val fallbackImage = selectImage(content.thumbnail)
        var imageCaption: String = ""
        var squareUrl: String? = null
        var squareImageSize: Int = 0

        val is360 = containsTag360(content.editorialTags)
        val isVideo = resolveArticleType(content) == ArticleType.VIDEO
        val hasPresentation = content.presentation.isNullOrEmpty().not()

        val coverImage = content.body.bodyData.partnerData.cover.image
        coverImage.resolutions.let {
            // A later "fit-width-820" overwrites an earlier one, while "square-820" ends the loop
            // at once; any "square-280" after it is then never read, and the square image falls
            // back to the thumbnail.
            for (resolution in it) {
                if (resolution.tag == "square-820" && hasPresentation && isSportsPrestige) {
                    coverResolution = resolution
                    break
                }
                if (resolution.tag == "fit-width-820") {
                    coverResolution = resolution
                }
                if (resolution.tag == "square-280") {
                    squareUrl = resolution.url
                    squareImageSize = resolution.height
                }
            }
        }
        // The caption comes straight from the cover image, without the headline and alt-text
        // fallbacks of resolveImageCaption.
        imageCaption = coverImage.caption
        // The square URL and side come from the same source: the cover's "square-280" when it was
        // found, otherwise the thumbnail's square values.
        val squareUrlInternal = if (squareUrl != null) {
            squareUrl
        } else {
            fallbackImage?.squareUrl
        }
        val squareSideInternal = if (squareUrl != null) {
            squareImageSize
        } else {
            fallbackImage?.squareSide ?: 0
        }

        // Plain stories get no thumbnail fallback, so a cover without a matching tag yields an
        // empty url and zero sizes.
        val url = when {
            is360 || isVideo || hasPresentation -> coverResolution?.url ?: fallbackImage?.url
            else -> coverResolution?.url
        }


        val width = when {
            is360 || isVideo || hasPresentation -> coverResolution?.width ?: fallbackImage?.imageWidth
            else -> coverResolution?.width
        }

        val height = when {
            is360 || isVideo || hasPresentation -> coverResolution?.height ?: fallbackImage?.imageHeight
            else -> coverResolution?.height
        }

        // The full cover resolution list is attached whichever tag supplied the main image.
        return ArticleImage(
            squareUrl = squareUrlInternal,
            imageCaption = imageCaption,
            squareSide = squareSideInternal,
            url = url ?: "",
            imageHeight = height ?: 0,
            imageWidth = width ?: 0,
            resolutions = convertResolutions(coverImage.resolutions)
        )
    }

    /**
     * Maps each resolution field for field; a null list gives an empty list.
     */
    private fun copyResolutions(inputResolutions: List<NCPItem.Content.Resolution>?) = (inputResolutions?.map {
        ArticleImage.Resolution(
            height = it.height,
            tag = it.tag,
            url = it.url,
            width = it.width
        )
    } ?: emptyList())

    /**
     * Gives the same result as copyResolutions; null and empty input both produce an empty list.
     */
    private fun convertResolutions(inputResolutions: List<NCPItem.Content.Resolution>?) =
        if (!inputResolutions.isNullOrEmpty()) {
            inputResolutions.map {
                ArticleImage.Resolution(
                    height = it.height,
                    tag = it.tag,
                    url = it.url,
                    width = it.width
                )
            }
        } else {
            emptyList()
        }

    /**
     * The authors list wins when it is non-empty; otherwise a single author is built from
     * content.author, so the result always has at least one entry.
     */
    private fun extractAuthors(content: NCPItem.Content) = when {
        !content.authors.isNullOrEmpty() -> content.authors.map {
            ArticleAuthor(
                name = it.author.displayName,
                byline = it.author.byline,
                image = selectImage(it.author.image),
                description = it.author.description
            )
        }
        else -> {
            listOf(
                ArticleAuthor(
                    name = content.author.displayName,
                    byline = content.author.byline,
                    image = selectImage(content.author.image),
                    description = content.author.description
                )
            )
        }
    }

    /**
     * Joins the ids of "ticker" entities with commas in x-ray order, so ids A and B give "A,B";
     * duplicates are kept and no tickers gives "".
     */
    private fun extractTickerIds(ncpItem: NCPItem): String {
        var tickersList = ""

        extractXRayEntities(ncpItem.content).forEach {
            if (it.type == "ticker") {
                if (tickersList.isNotEmpty()) {
                    tickersList += ","
                }
                tickersList += it.id
            }
        }

        return tickersList
    }

    private fun extractSummaries(summaries: List<NCPItem.Content.SummaryContent>) =
        summaries.mapNotNull { it.value }.filter { it.isNotBlank() }

    /**
     * Entries with a null or empty id are dropped; missing type and names become "", and only the
     * first sports player id and first league id are kept.
     */
    private fun extractXRayEntities(content: NCPItem.Content) =
        content.xrayData.filter { !it.id.isNullOrEmpty() }.map {
            val builder = ArticleXRayEntity.Builder()
                .id(it.id ?: "")
                .type(it.type ?: "")
                .subtype(it.subType)
                .shortName(it.shortName ?: "")
                .longName(it.longName ?: "")
                .image(selectImage(it.image, true))
                .sportsPlayerId(it.sportsPlayerIds?.getOrNull(0))
                .sportsLeagueId(it.sportsLeagueIds?.getOrNull(0))
                .cryptoTradeable(it.cryptoTradeable)
                .fromCurrency(it.fromCurrency)
            builder.build()
        }

    private fun extractAudios(content: NCPItem.Content) =
        content.audios?.filter { it.id.length > 0 }?.map {
            ArticleAudio(
                id = it.id
            )
        } ?: emptyList()

    /**
     * Builds the slideshow images from the content's slides; empty when there are no slides.
     */
    private fun extractSlideshowImages(content: NCPItem.Content) : SlideshowImages =
        if(content.slides.totalCount>0){
            // totalCount is copied from the content rather than counted from the slide list, so it
            // may differ from the number of items.
            SlideshowImages.Builder()
                    .slideshowItems(convertSlideItems(content.slides.slideItems))
                    .totalCount(content.slides.totalCount)
                    .build()
        } else {
            // Zero or a negative count gives a builder with only its defaults.
            SlideshowImages.Builder().build()
        }

    /**
     * Each slide's image goes through convertNcpImage, which keeps the original size rather than
     * picking a resolution.
     */
    private fun convertSlideItems(slideItems: List<NCPItem.Content.Slides.SlideItem>) =
            slideItems.map { slideItem ->
                SlideshowImages.SlideshowItem(
                        id = slideItem.id,
                        contentType = slideItem.contentType,
                        caption = slideItem.caption,
                        headline = slideItem.headline,
                        slideshowItemImage = convertNcpImage(slideItem.itemImage)
                )
            }


    /**
     * A null brand gives a null provider; the logo and cover fall back to an empty ArticleImage
     * only when selectImage returns null, which happens just for an empty resolution list.
     */
    private fun convertProviderBrand(providerBrand: NCPItem.Content.ProviderBrand?) =
        providerBrand?.let {
            PublisherProvider(
                displayName = it.displayName,
                description = it.description,
                isCreator = it.isCreator,
                callToActionEnabled = it.callToActionEnabled,
                callToActions = it.callToActions.map { action ->
                    PublisherProvider.CallToAction(
                        target = action.target,
                        type = action.type
                    )
                },
                logoImage = selectImage(it.logoImage) ?: ArticleImage(),
                coverImage = selectImage(it.coverImage) ?: ArticleImage(),
                sameAsAuthor = it.sameAsAuthor,
                state = it.state,
                brandId = it.brandId,
                brandUrl = convertBrandUrl(it.brandUrl),
                secondaryTypes = it.secondaryTypes,
                socialAliases = it.socialAliases.map { socialAlias ->
                    PublisherProvider.SocialAlias(
                        handle = socialAlias.handle,
                        type = socialAlias.type
                    )
                }
            )
        }

    /**
     * A null brand URL stays null; otherwise the four fields are copied unchanged.
     */
    private fun convertBrandUrl(brandUrl: NCPItem.Content.BrandUrl?) = brandUrl?.let {
        PublisherProvider.BrandUrl(
            lang = it.lang,
            region = it.region,
            site = it.site,
            url = it.url
        )
    }

    /**
     * A null stat stays null; only the link count is carried over.
     */
    private fun convertAffiliateStat(commerceAffiliateStat: NCPItem.Content.CommerceAffiliateStat?) = commerceAffiliateStat?.let {
        CommerceAffiliateStat(
            yahooLinkCount = it.yahooLinkCount
        )
    }

    /**
     * Unlike selectImage, this fills originalUrl and leaves url unset, and it attaches every
     * resolution.
     */
    private fun convertNcpImage(itemImageItem: NCPItem.Content.Image) =
            ArticleImage(
                    originalUrl = itemImageItem.originalUrl,
                    imageCaption = resolveImageCaption(itemImageItem),
                    imageHeight = itemImageItem.originalHeight,
                    imageWidth = itemImageItem.originalWidth,
                    resolutions = convertResolutions(itemImageItem.resolutions)
            )

    /**
     * Null and empty slot ids are dropped, and the remaining ids keep their order.
     */
    private fun convertSlots(slots: List<NCPItem.Content.Slot>) =
            slots.mapNotNull { it.id }.filter { it.isNotEmpty() }.map { ArticleSlot(it) }
}
