package com.valsatec.article.ui.xray.provider

import com.valsatec.article.ui.viewmodel.ArticleImage
import com.valsatec.article.ui.viewmodel.ArticleXRayEntity
import com.valsatec.article.ui.xray.datamodel.NCPXRayItem

/**
 * Converts NCP XRay JSON data to ArticleXRayEntity format.
 */
object XRayDataConverter {

    /**
     * Converts a single NCP XRay item to list of ArticleXRayEntity.
     *
     * @param ncpItem NCP XRay item from JSON response
     * @return list of ArticleXRayEntity with extracted data
     */
    fun convertToXRayContent(ncpItem: NCPXRayItem): List<ArticleXRayEntity> {
        val content = ncpItem.content

        val entities = toXRayEntities((content))

        return  entities
    }

    // Picks the only resolution, the second of two, or else the original image
    private fun toArticleImage(image: NCPXRayItem.Content.Image?): ArticleImage? {
        // Any other count, such as zero or three resolutions, falls through to the original image
        // fields. For example, [a, b] gives b, and [a, b, c] gives the original.
        val resolutions = image?.resolutions
        return when {
            resolutions != null && resolutions.size == 1 -> ArticleImage(
                url = resolutions[0].url ,
                imageHeight = resolutions[0].height ,
                imageWidth = resolutions[0].width
            )

            resolutions != null && resolutions.size == 2 -> ArticleImage(
                url = resolutions[1].url ,
                imageHeight = resolutions[1].height ,
                imageWidth = resolutions[1].width
            )

            image != null -> ArticleImage(
                url = image.originalUrl,
                imageHeight = image.originalHeight,
                imageWidth = image.originalWidth
            )
            else -> null
        }
    }

    private fun toXRayEntities(content: NCPXRayItem.Content): List<ArticleXRayEntity> {
        // Items with a null or empty id are dropped here, so the empty-string id fallback below
        // never applies. Other missing text fields become empty strings, while subType stays
        // nullable.
        val filteredEntity = content.xrayData
            .filter { !it.id.isNullOrEmpty() }

        return filteredEntity.map {
            // Only the first sports player and league ids are kept; each is null when its list is
            // missing or empty.
            ArticleXRayEntity(
                id = it.id ?: "",
                type = it.type ?: "",
                subtype = it.subType,
                shortName = it.shortName ?: "",
                longName = it.longName ?: "",
                sportsPlayerId = it.sportsPlayerIds?.getOrNull(0),
                sportsLeagueId = it.sportsLeagueIds?.getOrNull(0),
                image = toArticleImage(it.image)
            )
        }
    }
}
