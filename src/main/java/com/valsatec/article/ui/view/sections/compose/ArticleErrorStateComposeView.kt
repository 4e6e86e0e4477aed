/*
 * Shows a full-screen, centered error state: an icon, a message and one action button stacked
 * vertically with fixed gaps between them. The public composable takes the message, the button
 * label and the click callback, gets both text styles from ThemeDelegate, and passes each piece to
 * a private helper. Each helper turns an ArticleFont into Compose text settings, resolving its
 * color through mode with the current Context at composition time. The preview builds the same
 * layout from hard-coded fonts and string resources so it can render without theme setup.
 */
package com.valsatec.article.ui.view.sections.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.valsatec.article.ui.R
import com.valsatec.article.ui.view.theme.ArticleFont
import com.valsatec.article.ui.view.theme.ArticleModeColor
import com.valsatec.article.ui.view.theme.ThemeDelegate
import com.valsatec.article.ui.view.theme.mode

@Composable
fun ArticleErrorStateComposeView(
    errorText: String,
    buttonText: String,
    callBack: () -> Unit
) {
    // The painter is loaded before entering the ThemeDelegate scope. The preview passes a
    // different drawable instead.
    val painter: Painter = painterResource(id = R.drawable.article_ui_sdk_finance_error_symbol)
    with(ThemeDelegate) {
        // errorMessageAttrs and errorButtonTextAttrs are resolved through the with receiver, so
        // they can only be called inside this block.
        val errorTextAttrs = errorMessageAttrs()
        val buttonTextAttrs: ArticleFont = errorButtonTextAttrs()
        // fillMaxSize with centered arrangement and alignment keeps the group in the middle of
        // whatever space the parent gives. The background color fills that whole area, not just
        // the content.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(R.color.article_ui_sdk_finance_error_view_background_color)),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            ErrorImage(painter)
            Spacer(
                modifier = Modifier
                    .height(8.dp)
            )
            ErrorText(errorText, errorTextAttrs)
            Spacer(
                modifier = Modifier
                    .height(24.dp)
            )
            // The callback is forwarded unchanged, and this view keeps no retry state of its own.
            ErrorButton(buttonText, buttonTextAttrs, callBack)
        }
    }

}

@Preview
@Composable
fun PreviewArticleErrorView() {
    // Positional arguments map to resId, weight, lineHeight, color and size in that order. Here
    // the line height 17.5 becomes 17.5.sp and the text size is 14.sp, with the same color
    // resource for both entries of ArticleModeColor.
    val errorTextAttrs = ArticleFont(
        com.yahoo.android.fonts.R.font.yfont_regular,
        FontWeight.Normal.weight,
        17.5f,
        ArticleModeColor(R.color.article_ui_sdk_batcave, R.color.article_ui_sdk_batcave),
        14.sp
    )
    val buttonTextAttrs = ArticleFont(
        com.yahoo.android.fonts.R.font.yfont_bold,
        FontWeight.Bold.weight,
        20f,
        ArticleModeColor(R.color.article_ui_sdk_batcave, R.color.article_ui_sdk_batcave),
        16.sp
    )
    // Unlike the real view, no background is applied, so the preview shows the default surface.
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        ErrorImage(painterResource(id = R.drawable.article_ui_sdk_information))
        Spacer(modifier = Modifier.height(8.dp))
        ErrorText(stringResource(R.string.article_ui_sdk_recoverable_error_message), errorTextAttrs)
        Spacer(modifier = Modifier.height(24.dp))
        ErrorButton(stringResource(R.string.article_ui_sdk_try_again), buttonTextAttrs) {}
    }
}

@Composable
private fun ErrorButton(text: String, buttonTextAttrs: ArticleFont, callBack: () -> Unit) {
    // The button has a fixed size, so a label wider than 124dp gets no extra room.
    Button(
        onClick = { callBack() },
        modifier = Modifier.width(124.dp).height(53.14.dp),
        shape = RoundedCornerShape(40.dp),
        colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(R.color.article_ui_sdk_finance_error_button_background_color))
    ) {
        // maxLines = 1 with the default clip overflow cuts off long labels instead of wrapping
        // them. lineHeight is a Float on ArticleFont and is converted to sp here, while size is
        // used directly as a TextUnit.
        Text(
            text,
            fontSize = buttonTextAttrs.size,
            textAlign = TextAlign.Center,
            color = colorResource(
                buttonTextAttrs.color.mode(LocalContext.current)
            ),
            fontFamily = FontFamily(
                Font(buttonTextAttrs.resId)
            ),
            fontWeight = FontWeight(buttonTextAttrs.weight),
            lineHeight = buttonTextAttrs.lineHeight.sp,
            maxLines = 1
        )
    }
}

@Composable
private fun ErrorImage(painter: Painter) {
    // A null contentDescription makes accessibility services treat the icon as decorative. Padding
    // comes before the size, so the image takes 50dp square with a 48dp drawing area.
    // ContentScale.None draws the painter at its intrinsic size, centered, without scaling it to
    // fit.
    Image(
        painter = painter,
        contentDescription = null,
        modifier = Modifier
            .padding(1.dp)
            .width(48.dp)
            .height(48.dp),
        contentScale = ContentScale.None
    )
}

@Composable
private fun ErrorText(text: String, errorTextAttrs: ArticleFont) {
    // The fixed 148dp width makes longer messages wrap onto several centered lines rather than
    // widening the column.
    Text(
        text, modifier = Modifier
            .width(148.dp),
        style = TextStyle(
            color = colorResource(
                errorTextAttrs.color.mode(
                    LocalContext.current
                )
            ),
            fontSize = errorTextAttrs.size,
            fontWeight = FontWeight(errorTextAttrs.weight),
            fontFamily = FontFamily(
                Font(
                    errorTextAttrs.resId
                )
            ),
            lineHeight = errorTextAttrs.lineHeight.sp,
            textAlign = TextAlign.Center
        ),
    )
}
