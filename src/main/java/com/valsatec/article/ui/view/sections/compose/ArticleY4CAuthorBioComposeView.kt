/*
 * Builds the creator bio footer of an article in Compose: an optional divider, the creator's round
 * image, name and byline with an info icon, an optional call-to-action button, and the bio text.
 * ArticleY4CAuthorBioComposeView reads values from the first author and the publisher provider,
 * settles the call to action, and passes plain strings to renderAuthorBioModule, which lays out
 * the pieces. SplitContentOnFontChange receives a font scale and two row layouts: one keeps the
 * button beside the name, and the other puts it under the row. Taps on the image, name, info icon
 * and button log a tracking event through ArticleTrackingUtils before openCreatorLink opens a
 * link, while a byline tap only opens the link.
 */
package com.valsatec.article.ui.view.sections.compose

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.webkit.URLUtil
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.valsatec.article.ui.R
import com.valsatec.article.ui.constants.ONE_DP
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.valsatec.article.ui.view.theme.ThemeDefaults
import com.valsatec.article.ui.view.theme.ThemeDelegate
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.valsatec.article.ui.viewmodel.PublisherProvider
import java.util.HashMap

/**
 * Default target of openCreatorLink when no custom link is requested, so the byline and info icon
 * taps open this address.
 */
internal const val CREATOR_DISCLOSURE_LINK = "https://creators.acme.example/"

/**
 * Turns the article content into display strings and then renders them. Every missing value
 * becomes an empty string, and the render helpers use blankness to decide what to hide.
 */
@Composable
fun ArticleY4CAuthorBioComposeView(articleContent: ArticleContent,
                                   additionalTrackingParams: HashMap<String, String>,
                                   context: Context = LocalContext.current) {
    // Only the first author is read. An empty authors list gives null, which leaves both the image
    // URL and the bio empty.
    val article = articleContent.authors.getOrNull(0)
    var authorImageUrl =
        if (article != null) article!!.image?.url ?: "" else ""
    val authorBio = if (article != null) article!!.description ?: "" else ""

    // Without an author image the publisher logo is used, and if that is missing too the image is
    // left out.
    if (authorImageUrl.isEmpty()) {
        authorImageUrl = articleContent.publisherProvider?.logoImage?.url ?: ""
    }

    // The name and brand URL come from the publisher provider, not from the author entry.
    val authorBrandUrl = articleContent.publisherProvider?.brandUrl?.url ?: ""
    val authorName = articleContent.publisherProvider?.displayName ?: ""
    val authorByline = stringResource(id = R.string.article_ui_sdk_y4c_yahoo_creator_text)

    var ctaText = ""
    var ctaTarget = ""
    // The call to action shows only when the flag is exactly true; a null provider or a null flag
    // leaves ctaText empty and hides the button.
    if (articleContent.publisherProvider?.callToActionEnabled == true) {
        val callToActionItem: PublisherProvider.CallToAction? =
            articleContent.publisherProvider?.callToActions?.getOrNull(0)
        // Only the first call to action is considered, and its type decides the label through
        // resolveCtaText.
        ctaText = resolveCtaText(context, callToActionItem?.type)
        if (ctaText.isNotBlank()) {
            ctaTarget = callToActionItem?.target ?: ""
            // For example, type "subscribe" with a target that is not a valid URL yields a label
            // at first, but both values are then cleared, so no button is drawn.
            if (!URLUtil.isValidUrl(ctaTarget)) {
                // valid CTA but invalid url - don't show CTA
                ctaText = ""
                ctaTarget = ""
            }
        }
    }

    val density = LocalDensity.current
    // The font scale is remembered, so later recompositions keep the value read the first time
    // this was composed.
    val remeasure = remember { density.fontScale }
    // The button text and target passed here are either both set or both empty.
    renderAuthorBioModule(context,
        authorName,
        authorImageUrl,
        authorByline,
        authorBio,
        authorBrandUrl,
        ctaText,
        ctaTarget,
        remeasure,
        additionalTrackingParams)
}

@Composable
@Preview
fun AuthorBylinePreview() {
    val theme = ThemeDefaults.yahooSans
    ThemeDelegate.init(theme)
    val context = LocalContext.current
    renderAuthorBioModule(context = context,
        authorName = "John LongName Terry Alterra  Dawkins",
        authorImageUrl = "https://images.acme.example/creator.jpg",
        authorByline = "Acme Creator",
        authorBio = "Consider the value a new component adds and the problem it solves. Each component should solve only one problem, and each problem should be solved in one place",
        authorBrandUrl = "https://www.acme.example/",
        ctaText = "Learn More",
        ctaTarget = CREATOR_DISCLOSURE_LINK,
        1.0f)
}

/**
 * Label, a 4dp gap, then a fixed 12dp arrow icon, centred vertically in one row.
 */
@Composable
private fun renderSubscribeButtonContent(context: Context, ctaText: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        CustomText(context = context, text = ctaText, attrs = ThemeDelegate.y4CAuthorSubscribeButtonAttrs())
        Spacer(modifier = Modifier.width(4.dp))
        Image(
            painter = painterResource(id = R.drawable.article_ui_sdk_y4c_author_bio_arrow_out),
            contentDescription = "Arrow Out",
            modifier = Modifier.size(12.dp, 12.dp)
        )
    }
}

@Composable
private fun renderAuthorBio(context: Context, authorBio: String) {
    if (authorBio.isNotBlank()) {
        CustomText(
            context = context,
            text = authorBio,
            attrs = ThemeDelegate.y4CAuthorBioAttrs(),
            modifier = Modifier.padding(16.dp),
        )
    }
}

@Composable
private fun renderAuthorBioModule(
    context: Context,
    authorName: String,
    authorImageUrl: String,
    authorByline: String,
    authorBio: String,
    authorBrandUrl: String,
    ctaText: String,
    ctaTarget: String,
    systemFontScale: Float,
    additionalTrackingParams: Map<String, String> = emptyMap(),
) {
    // The 20dp start and end padding applies to the divider, rows and bio alike.
    Column(
        modifier = Modifier
            .padding(start = 20.dp, end = 20.dp)
    ) {
        // The divider shows only with a non-blank name, so a nameless module starts straight with
        // its row.
        if (authorName.isNotBlank()) {
            renderAuthorDivider()
        }
        // Both layouts below draw the same image and name block and differ only in where the
        // button goes.
        SplitContentOnFontChange(
            systemFontScale = systemFontScale,
            defaultUi = {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    renderAuthorImage(context,
                        authorImageUrl,
                        authorBrandUrl,
                        authorByline,
                        additionalTrackingParams)
                    // With a button present, the width left after the image is split 1.19 to 0.91,
                    // so the name gets about 57% and the button about 43%. Without a button this
                    // box takes all the remaining width.
                    Box(Modifier.weight(1.19f)) {
                        renderAuthorNameAndByline(context,
                            authorName,
                            authorByline,
                            authorBrandUrl,
                            additionalTrackingParams)
                    }
                    // An empty ctaText, whether from the flag, an unknown type or an invalid URL,
                    // removes the button box and its weight.
                    if (ctaText.isNotBlank()) {
                        Box(Modifier.weight(0.91f)) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.End,
                                verticalAlignment = Alignment.Top
                            ) {
                                // This padding is passed to the Button as its modifier, so it
                                // surrounds the button itself rather than its label.
                                renderSubscribeButton(modifier = Modifier.padding(start = 16.dp, top = 6.dp, end = 16.dp, bottom = 6.dp),
                                    context,
                                    ctaTarget,
                                    ctaText,
                                    authorName,
                                    additionalTrackingParams)
                            }
                        }
                    }
                }
            },
            enlargedUi = {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    renderAuthorImage(context,
                        authorImageUrl,
                        authorBrandUrl,
                        authorByline,
                        additionalTrackingParams)

                    // As the only weighted child in this row, the box fills the width left after
                    // the image whatever the weight value is.
                    Box(Modifier.weight(1.2f)) {
                        renderAuthorNameAndByline(context,
                            authorName,
                            authorByline,
                            authorBrandUrl,
                            additionalTrackingParams)
                    }
                }
                if (ctaText.isNotBlank()) {
                    // The button goes under the row. The 54dp start padding equals the 48dp image
                    // plus the 6dp name padding, so it lines up with the name.
                    renderSubscribeButton(modifier = Modifier.padding(start = 54.dp, top = 6.dp, bottom = 6.dp),
                        context,
                        ctaTarget,
                        ctaText,
                        authorName,
                        additionalTrackingParams)
                }
            }
        )
        // The bio follows either layout and is skipped when blank. A 24dp spacer always closes the
        // module.
        renderAuthorBio(context, authorBio)
        Spacer(modifier = Modifier.height(24.dp))
    }
}

@Composable
private fun renderAuthorByline(
    context: Context,
    authorByline: String,
    authorIsNotBlank: Boolean,
) {
    // Visibility depends on whether the author name is blank, not on the byline text.
    if (authorIsNotBlank) {
        // Opens the default disclosure link and logs no tracking event.
        CustomClickableText(
            context = context,
            text = AnnotatedString(authorByline),
            onClick = { openCreatorLink(context) },
            attrs = ThemeDelegate.y4CAuthorBylineAttrs()
        )
    }
}

@Composable
private fun renderAuthorDivider() {
    // Spacing is 24dp above and 16dp below, with thickness ONE_DP.
    Divider(
        modifier = Modifier.padding(top = 24.dp, bottom = 16.dp),
        color = colorResource(id = R.color.article_ui_sdk_y4c_author_divider_background_color),
        thickness = ONE_DP,
    )
}

@Composable
private fun renderAuthorImage(
    context: Context,
    authorImageUrl: String,
    authorBrandUrl: String,
    authorByline: String,
    additionalTrackingParams: Map<String, String>,
) {
    // Blank only when both the author image and the publisher logo were missing.
    if (authorImageUrl.isNotBlank()) {
        // Loaded from the URL, cropped to fill a 48dp circle, and the tap opens the brand URL,
        // which may be empty.
        AsyncImage(
            model = authorImageUrl,
            contentDescription = stringResource(R.string.article_ui_sdk_prestige_author_image_content_desc),
            modifier = Modifier
                .size(48.dp, 48.dp)
                .clip(CircleShape)
                .clickable(onClick = {
                    ArticleTrackingUtils.logArticleY4CTapEvent(
                        ArticleTrackingUtils.FlurryEvents.Y4C_CREATOR_IMAGE_TAP,
                        additionalTrackingParams,
                        "creator-image",
                        slk = authorByline,
                        section = "creator-bio",
                        pkgt = ArticleTrackingUtils.Y4CPkgt.FOOTER
                    )
                    openCreatorLink(context,
                        true,
                        authorBrandUrl)
                }),
            contentScale = ContentScale.Crop
        )
    }
}

@Composable
private fun renderAuthorInfo(
    context: Context,
    additionalTrackingParams: Map<String, String>
) {
    // Read on every composition, unlike the remembered scale. At a font scale of 1.3 the icon is
    // 15.6dp wide and 18.2dp tall.
    val remeasure = LocalDensity.current.fontScale
    val icon = painterResource(
        id = (R.drawable.article_ui_sdk_y4c_author_bio_info)
    )

    // Always drawn, even when the name and byline are hidden. Its tap logs the event and then
    // opens the default disclosure link.
    Image(
        painter = icon,
        contentDescription = stringResource(R.string.article_ui_sdk_y4c_author_info_button_text_desc),
        modifier = Modifier
            .padding(start = 4.dp, top = 2.dp)
            .width((12 * remeasure).dp)
            .height((14 * remeasure).dp)
            .clickable(onClick = {
                ArticleTrackingUtils.logArticleY4CTapEvent(
                    ArticleTrackingUtils.FlurryEvents.Y4C_DISCLOSURE_TAP,
                    additionalTrackingParams,
                    "disclosure",
                    "disclosure",
                    "disclosure",
                    "creator-bio",
                    ArticleTrackingUtils.Y4CPkgt.FOOTER
                )
                openCreatorLink(context)
            })
    )
}

@Composable
private fun renderAuthorNameAndByline(context: Context,
                                      authorName: String,
                                      authorByline: String,
                                      authorBrandUrl: String,
                                      additionalTrackingParams: Map<String, String>) {
    // Name on top, byline and info icon beneath, all shifted 6dp from the image.
    Column(modifier = Modifier.padding(start = 6.dp)) {
        renderAuthorNameText(context, authorName, authorBrandUrl, additionalTrackingParams)
        Row(modifier = Modifier.padding(top = 1.dp),
            verticalAlignment = Alignment.CenterVertically) {
            // Passes a name-blank check, so the byline vanishes together with the name.
            renderAuthorByline(context, authorByline, authorName.isNotBlank())
            renderAuthorInfo(context, additionalTrackingParams)
        }
    }
}


@Composable
private fun renderAuthorNameText(context: Context,
                                 authorName: String,
                                 authorBrandUrl: String,
                                 additionalTrackingParams: Map<String, String>) {
    // A blank name draws nothing here, which leaves only the byline row in the column.
    if (authorName.isNotBlank()) {
        CustomClickableText(
            context = context,
            text = AnnotatedString(authorName),
            onClick = {
                handleBrandNameTap(authorBrandUrl,
                    additionalTrackingParams,
                    authorName,
                    context)
            },
            attrs = ThemeDelegate.y4CAuthorNameAttrs()
        )
    }
}

@Composable
private fun renderSubscribeButton(modifier: Modifier,
    context: Context,
                                  ctaTarget: String,
                                  ctaText: String,
                                  authorName: String,
                                  additionalTrackingParams: Map<String, String>) {
    // Needs a name and a target; the caller has already checked the label, so all three must be
    // non-blank.
    if (authorName.isNotBlank() && ctaTarget.isNotBlank()) {
        val shape = RoundedCornerShape(100.dp)

        // The pill shape comes from a 100dp corner radius, larger than the button height. A tap
        // logs the event and then opens ctaTarget.
        Button(
            onClick = { handleCreatorActionTap(additionalTrackingParams, authorName, context, ctaTarget) },
            modifier = modifier,
            shape = shape,
            colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(id = R.color.article_ui_sdk_y4c_author_subscribe_button_background_text_color)),
        ) {
            renderSubscribeButtonContent(context, ctaText)
        }
    }
}

/**
 * Maps a type to a localized label, for example "subscribe" to the subscribe string and
 * "learn_more" to the learn-more string. Any other type, or null, returns an empty string, and the
 * caller then hides the button.
 */
private fun resolveCtaText(context: Context, ctaType: String?): String {
    return if (ctaType == "subscribe") {
        context.getString(R.string.article_ui_sdk_y4c_author_subscribe_button_text)
    } else if (ctaType == "learn_more") {
        context.getString(R.string.article_ui_sdk_y4c_author_learn_more_button_text)
    } else {
        return ""
    }
}

/**
 * Logs the brand name tap with the name as slk first, then opens the brand URL as a custom link.
 */
private fun handleBrandNameTap(
    authorBrandUrl: String,
    additionalTrackingParams: Map<String, String>,
    authorName: String,
    context: Context,
) {
    ArticleTrackingUtils.logArticleY4CTapEvent(ArticleTrackingUtils.FlurryEvents.Y4C_BRAND_NAME_TAP,
        additionalTrackingParams,
        "creator-brand-name",
        slk = authorName,
        section = "creator-bio",
        pkgt = ArticleTrackingUtils.Y4CPkgt.FOOTER)
    openCreatorLink(context, true, authorBrandUrl)
}


/**
 * With isCustomLink false, customLink is ignored and the disclosure link is used.
 */
private fun openCreatorLink(
    context: Context,
    isCustomLink: Boolean = false,
    customLink: String? = null,
) {
    // Any exception from building the intent or starting the activity is logged with the custom
    // link rather than thrown out of the click handler.
    try {
        // let's start with disclosured link by default
        val creatorUrl = if (isCustomLink) customLink else CREATOR_DISCLOSURE_LINK
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(creatorUrl))
        context.startActivity(intent)
        Log.d("ArticleY4CAuthorBioComposeView",
            "Opened Acme Creator link:{isCustomLink: $isCustomLink, url:$creatorUrl}")
    } catch (e: Exception) {
        Log.e("ArticleY4CAuthorBioComposeView", "Failed to open Acme Creator link:{e:${e.message}, customLink:$customLink}")
    }
}

/**
 * The event is logged before the link opens, so a tap is recorded even if opening the target
 * fails.
 */
private fun handleCreatorActionTap(additionalTrackingParams: Map<String, String>,
                                  authorName: String,
                                  context: Context,
                                  ctaTarget: String) {
    ArticleTrackingUtils.logArticleY4CTapEvent(ArticleTrackingUtils.FlurryEvents.Y4C_CREATOR_ACTION_TAP,
        additionalTrackingParams,
        "creator-action",
        "partnercta",
        authorName,
        "creator-bio",
        ArticleTrackingUtils.Y4CPkgt.FOOTER)
    openCreatorLink(context, true, ctaTarget)
}
