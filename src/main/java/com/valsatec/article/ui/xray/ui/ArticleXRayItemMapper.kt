package com.valsatec.article.ui.xray.ui

import android.net.Uri
import com.valsatec.article.ui.viewmodel.ArticleXRayEntity
import com.valsatec.article.ui.xray.config.XRayConfig
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

/**
 * Data mapper from [ArticleXRayEntity] to [ArticleXRayItem]
 * for x-ray UI rendering.
 */
object ArticleXRayItemMapper {

    /**
     * Joined with commas so more feature names can be added and still go out as one
     * comma-separated "feature" value. With the single entry, the value is just that name.
     */
    private val featureNames =
      listOf("disableXrayFollowButton").joinToString(",")

    /**
     * Get the relevant view type of an X-Ray entity
     *
     * @param xRayEntity The X-Ray data model
     * @return Which X-Ray item view to use to bind the data (0 for tickers, 1 otherwise)
     */
    private fun viewTypeOf(xRayEntity: ArticleXRayEntity) =
        when (xRayEntity.sanitizedType) {
            "ticker" -> 0
            else -> 1
        }

    /**
     * Generate a well-formed X-Ray overlay embed URL
     *
     * @param entities All X-Ray entities related to the displayed article
     * @param articleId The current article ID
     * @param xRayConfig The X-Ray configuration supplying site and localization
     * @return The embed URL if generated without error, null otherwise
     */
    fun getEmbedUrl(
        entities: List<ArticleXRayEntity>,
        articleId: String,
        xRayConfig: XRayConfig
    ): String? {
        try {
            // Both lists are built from the same entity order, so the id at position i pairs with
            // the type at position i. For example, ids "a,b" go with types "ticker,topic". An
            // empty entity list gives empty strings for both.
            val entityIds = entities.joinToString(",") { it.id }
            val entityTypes = entities.joinToString(",") { it.type }

            val builder = Uri.Builder()
                .scheme("https")
                .authority("embed.widgets.example")
                .path("embed")
                .appendQueryParameter("ctrl", "Overlay")
                .appendQueryParameter("m_id", "x-ray")
                .appendQueryParameter("feature", featureNames)
                .appendQueryParameter("entityIds", entityIds)
                .appendQueryParameter("entityTypes", entityTypes)
                .appendQueryParameter("articleId", articleId)
                .appendQueryParameter("site", xRayConfig.site)
            // lang and region are added only when localization is enabled. Otherwise the URL
            // carries just the site.
            if (xRayConfig.localizationEnabled) {
                builder.appendQueryParameter("lang", xRayConfig.lang)
                builder.appendQueryParameter("region", xRayConfig.region)
            }
            return builder.build().toString()
        } catch (e: Exception) {
            // Any failure while building the URL is logged as handled and turned into null, so
            // callers must treat null as "no embed URL".
            YCrashManager.logHandledException(e)
            return null
        }
    }

    /**
     * Map an X-Ray entity to a view model
     *
     * @param entity The X-Ray data model
     * @param onItemClicked Callback for when the user interacts with the X-Ray item
     * @param trackingParams Key-value tracking information for the item
     */
    fun map(
        entity: ArticleXRayEntity,
        onItemClicked: () -> Unit,
        trackingParams: Map<String, String>? = emptyMap()
    ): ArticleXRayItem =
        ArticleXRayItem(
            viewType = viewTypeOf(entity),
            id = entity.id,
            displayName = entity.displayName,
            imageUrl = entity.image?.url,
            onItemClicked = onItemClicked,
            itemType = entity.type,
            userParams = trackingParams ?: emptyMap()
        )
}
