/*
 * Shows a "read full story" outlined button only for external articles that have a non-blank AMP
 * link. Tapping it logs a more-click event with the article's identifiers and the extra tracking
 * params, then opens that link. ArticleExtButtonComposeView decides whether to show the button and
 * builds its click handler, while TextCard draws it with typography from ThemeDelegate's
 * read-full-story attributes and fixed color resources.
 */
package com.valsatec.article.ui.view.sections.compose

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.valsatec.article.ui.R
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.valsatec.article.ui.utils.ContentUtils
import com.valsatec.article.ui.utils.StringUtils
import com.valsatec.article.ui.view.theme.ThemeDelegate
import com.valsatec.article.ui.view.theme.mode
import com.valsatec.article.ui.viewmodel.ArticleContent

@Composable
internal fun ArticleExtButtonComposeView(
    content: ArticleContent,
    additionalTrackingParams: Map<String, String>,
) {
    val context = LocalContext.current
    val ampLink = content.ampLink
    // Both checks must pass; otherwise nothing is emitted and the view takes no space.
    if (ContentUtils.isExternalArticle(content) && !ampLink.isNullOrBlank()) {
        TextCard(
            context,
            stringResource(id = R.string.article_ui_sdk_read_full_story),
            {
                // These values are read from content when the button is tapped, not when it is
                // composed.
                val uuid = content.uuid
                val cardType = StringUtils.reportedType(content)
                val contentType = StringUtils.reportedContentType(content)
                val requestId = content.requestId
                // Logging comes before loading, so the click is recorded even if
                // loadExternalArticle throws.
                ArticleTrackingUtils.logArticleMoreClick(
                    uuid, cardType, contentType, ampLink, requestId, additionalTrackingParams
                )
                ContentUtils.loadExternalArticle(context, ampLink)
            }
        )
    }
}

/**
 * View with a text and background in a rounded square
 */
@Composable
internal fun TextCard(context: Context, text: String, onClick: () -> Unit) {
    // The config supplies the font resource, color, weight, size and line limit for the label.
    val config = ThemeDelegate.readFullStoryButtonAttrs()
    val font = FontFamily(Font(config.resId))
    // The color resource id comes from mode applied to the config color with this context.
    val contentColor = colorResource(mode(config.color, context))
    val fontWeight = config.weight
    val fontSize = config.size
    val maxLines = config.maxLines
    // The 18dp clip and the 18dp button shape match. The clip comes before the padding, so it
    // covers the 16dp bottom padding as well.
    OutlinedButton(
        modifier = Modifier
            .clip(RoundedCornerShape(18.dp))
            .padding(bottom = 16.dp)
            .wrapContentSize(Alignment.Center),
        onClick = onClick,
        shape = RoundedCornerShape(18.dp),
        border = BorderStroke(1.dp, colorResource(id = R.color.article_ui_sdk_read_full_story_button_border_color)),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = colorResource(id = R.color.article_ui_sdk_read_full_story_button_color),
            contentColor = colorResource(id = R.color.article_ui_sdk_read_full_story_button_border_color)
        )
    ) {
        // merge keeps the inherited text style and overrides only the fields given here. The
        // explicit color wins over the button's content color. FontWeight accepts only values from
        // 1 to 1000. Trim.None keeps the line-height spacing above and below the text.
        Text(
            modifier = Modifier.padding(start = 12.dp, end = 12.dp, bottom = 4.dp),
            text = text,
            style = LocalTextStyle.current.merge(
                TextStyle(
                    color = contentColor,
                    fontSize = fontSize,
                    fontWeight = FontWeight(fontWeight),
                    fontFamily = font,
                    lineHeightStyle = LineHeightStyle(
                        alignment = LineHeightStyle.Alignment.Center,
                        trim = LineHeightStyle.Trim.None
                    ),
                )
            ),
            textAlign = TextAlign.Center,
            maxLines = maxLines
        )
    }
}
