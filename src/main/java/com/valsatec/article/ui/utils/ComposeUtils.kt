/*
 * Supplies Compose preview content for the related-stories sports V2 layouts, and a preview that
 * renders sample text in each related-stories typography style and in two theme colors. The two
 * private lambdas share RelatedStoriesComposeUtils.content, so both layouts preview the same data,
 * and the constraint-layout variant also gets an empty related stories list.
 * ColorsTypographyPreview only reads shared style and color values and keeps no state of its own.
 */
package com.valsatec.article.ui.utils

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.valsatec.article.ui.view.sections.relatedstories.compose.SportsV2CellsComposable
import com.valsatec.article.ui.view.sections.relatedstories.compose.SportsV2ConstraintLayoutComposable

/**
 * Preview content for the sports V2 cells layout.
 */
private val sportsV2CellsPreviewContent: @Composable (Boolean) -> Unit = { _: Boolean ->
    SportsV2CellsComposable(
        content = RelatedStoriesComposeUtils.content
    )
}

/**
 * Preview content for the sports V2 constraint layout.
 */
private val sportsV2ConstraintLayoutPreviewContent: @Composable (Boolean) -> Unit = { preview: Boolean ->
    SportsV2ConstraintLayoutComposable(
        content = RelatedStoriesComposeUtils.content,
        relatedStories = emptyList()
    )
}

/**
 * Each label names the style or color it is drawn with, so a preview that doesn't match its label
 * shows up at a glance.
 */
@Preview
@Composable
fun ColorsTypographyPreview() {
    // Samples stack from the top and start edge on a white background, so colored text is compared
    // against a fixed backdrop.
    Column(
        modifier = Modifier
            .background(color = Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A tab separates the fixed prefix from the style name in each sample label.
        Text(
            text = "RelatedStory" + "\t" + "titleLarge",
            style = RelatedStoriesComposeUtils.relatedStoriesDefaultTypography.titleLarge
        )
        Text(
            text = "RelatedStory" + "\t" + "bodyLarge",
            style = RelatedStoriesComposeUtils.relatedStoriesDefaultTypography.bodyLarge
        )
        Text(
            text = "RelatedStory" + "\t" + "bodyMedium",
            style = RelatedStoriesComposeUtils.relatedStoriesDefaultTypography.bodyMedium
        )
        Text(
            text = "RelatedStory" + "\t" + "bodySmall",
            style = RelatedStoriesComposeUtils.relatedStoriesDefaultTypography.bodySmall
        )
        // The 16 dp spacers split the samples into three groups: the first four styles, then
        // labelMedium and titleMedium, then the colors.
        Spacer(Modifier.height(16.dp))
        Text(
            text = "RelatedStory" + "\t" + "labelMedium",
            style = RelatedStoriesComposeUtils.relatedStoriesDefaultTypography.labelMedium
        )
        Text(
            text = "RelatedStory" + "\t" + "titleMedium",
            style = RelatedStoriesComposeUtils.relatedStoriesDefaultTypography.titleMedium
        )
        Spacer(Modifier.height(16.dp))
        // Color samples keep the default text style and override only the color.
        Text(
            text = "RelatedStory" + "\t" + "STRONG_VIOLET",
            color = ThemeUtils.STRONG_VIOLET
        )
        Text(
            text = "RelatedStory" + "\t" + "GRAPE_JELLY",
            color = ThemeUtils.GRAPE_JELLY
        )
    }
}
