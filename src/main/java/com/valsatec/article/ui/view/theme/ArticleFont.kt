package com.valsatec.article.ui.view.theme

import androidx.annotation.RawRes
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit

/**
 * Util class for Fonts and their properties
 */
data class ArticleFont(
    @RawRes
    val resId: Int = 0,
    val weight: Int = FontWeight.Normal.weight,
    val lineHeight: Float = 0F,
    val color: ArticleModeColor = ArticleModeColor(),
    val size: TextUnit = TextUnit.Unspecified,
    val maxLines: Int = Int.MAX_VALUE,
    val letterSpacing: Double = 0.0,
    val textAlign: TextAlign = TextAlign.Left,
    val textOverflow: TextOverflow = TextOverflow.Visible
)
