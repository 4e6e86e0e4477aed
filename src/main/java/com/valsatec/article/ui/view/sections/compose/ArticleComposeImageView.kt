package com.valsatec.article.ui.view.sections.compose

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.viewmodel.ArticleContent

/**
 * The article's lead image across the full width at the image's own ratio (16:9 when its size is
 * unknown). It uses url when not blank, otherwise originalUrl; without either nothing is drawn.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
internal fun ArticleComposeImageView(
    content: ArticleContent,
    isSlideshowLightboxArticle: Boolean,
    articleViewConfig: ArticleViewConfig?
) {
    val image = content.image ?: return
    val imageUrl = if (!image.url.isNullOrBlank()) image.url else image.originalUrl
    if (imageUrl.isNullOrBlank()) return
    val aspectRatio = if (image.imageWidth > 0 && image.imageHeight > 0) {
        image.imageWidth.toFloat() / image.imageHeight
    } else {
        16f / 9f
    }
    AsyncImage(
        model = imageUrl,
        contentDescription = image.imageCaption,
        contentScale = ContentScale.Crop,
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(aspectRatio)
    )
}
