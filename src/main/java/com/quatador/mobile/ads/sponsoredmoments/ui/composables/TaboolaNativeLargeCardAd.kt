/*
 * Renders one sponsored native ad from a TaboolaApiPlacementResponse as a full-width Compose card,
 * plus a preview that feeds it a sample response. The card stacks a sponsor row, a wide cropped
 * image and a row of title and description beside a call-to-action box. Only the first asset in
 * the placement's list is read, and every visible string falls back to empty when its field is
 * null. A tap anywhere on the card hands the asset's url to the system as a view intent, using the
 * context taken from the composition.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.composables

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.quatador.mobile.ads.sponsoredmoments.R
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.model.TaboolaApiAdAsset
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.model.TaboolaApiPlacementResponse
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.model.TaboolaApiThumbnail

/**
 * Design-time preview that builds an in-memory placement and passes it straight to
 * taboolaNativeLargeCardAd, so it needs no network request for the placement itself.
 */
@Preview(showBackground = true)
@Composable
fun previewTaboolaNativeLargeCardAd() {
        // One asset is enough because the card reads only the first list entry.
        val taboolaNativeLargeCardAdResponse = TaboolaApiPlacementResponse(
            id = "top_pencil",
            list = listOf(
                TaboolaApiAdAsset(
                    type = "TEXT",
                    thumbnail = listOf(
                        TaboolaApiThumbnail(
                            url = "https://picsum.photos/300/200",
                            width = 300,
                            height = 175
                        )
                    ),
                    description = "Adipisici aliquid, atque blanditiis consequuntu ...",
                    url = null,
                    name = "Aut commodi dicta impedit nam nulla omnis ...",
                    branding = "Example",
                    ctaText = "Lorem",
                )
            )
        )
    taboolaNativeLargeCardAd(taboolaNativeLargeCardAdResponse)
}

/**
 * Draws nothing at all unless the placement has at least one asset, so a null or empty list leaves
 * no gap or spacing in the caller's layout.
 */
@Composable
fun taboolaNativeLargeCardAd(placement: TaboolaApiPlacementResponse) {
    // Captured during composition because the click lambda runs later, outside composition, and
    // still needs a context to start the activity.
    val localContext = LocalContext.current

    // The three weights come from font resources in the fuji module and are used for the branding,
    // the sponsored label and the title and description. They are rebuilt on each recomposition.
    val yahooSansSemiBoldFont = FontFamily(Font(com.yahoo.mobile.client.android.fuji.R.font.yahoo_sans_semi_bold))
    val yahooSansBoldFont = FontFamily(Font(com.yahoo.mobile.client.android.fuji.R.font.yahoo_sans_bold))
    val yahooSansMediumFont = FontFamily(Font(com.yahoo.mobile.client.android.fuji.R.font.yahoo_sans_medium))

    placement.let {
        // Later entries in the list are ignored. For example, a response with three assets renders
        // only the first.
        val taboolaApiAdAsset = placement.list?.firstOrNull()
        if (taboolaApiAdAsset != null) {
            // Ad card container
            Column(modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 16.dp)
                .clickable {
                    // The whole column owns this click handler, so taps on the image, texts or
                    // call-to-action box all open the same url. The box has no handler of its own.
                    val url = taboolaApiAdAsset.url ?: return@clickable
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    localContext.startActivity(intent)
                }
            ) {
                // Sponsor label
                Spacer(modifier = Modifier.height(8.dp))
                // The row's default alignment is Top, but each child overrides it with Bottom.
                // This keeps the 16sp branding and the 14sp label on a shared bottom edge.
                Row(modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 16.dp)
                    .wrapContentHeight(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top) {
                    // Ellipsized to one line so a long brand name cannot wrap.
                    Text(
                        modifier = Modifier.align(Alignment.Bottom),
                        text = taboolaApiAdAsset.branding ?: "",
                        color = colorResource(R.color.graphical_ad_sponsor_default_text_color),
                        fontSize = 16.sp,
                        fontFamily = yahooSansBoldFont,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    // Unlike the branding text, this label sets no overflow, so a long localized
                    // string is clipped rather than ellipsized.
                    Text(
                        modifier = Modifier
                            .align(Alignment.Bottom)
                            .padding(start = 4.dp),
                        text = stringResource(R.string.sponsored_moments_peek_ad_type),
                        color = colorResource(R.color.graphical_ad_sponsor_default_text_color),
                        fontSize = 14.sp,
                        fontFamily = yahooSansMediumFont,
                        maxLines = 1
                    )
                }
                // Full-width image ad
                Spacer(modifier = Modifier.height(8.dp))
                // The aspect ratio fixes the height from the available width. For example, a
                // 360dp-wide card is about 360 / 1.9138756 ≈ 188dp tall, whatever the thumbnail's
                // own width and height fields say.
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1.9138756f),
                    shape = RoundedCornerShape(0.dp),
                    elevation = 0.dp,
                ) {
                    // Only the first thumbnail's url is used. Crop fills the fixed-ratio card and
                    // trims whichever dimension overflows.
                    val thumbnailUrl = taboolaApiAdAsset.thumbnail?.firstOrNull()?.url
                    AsyncImage(
                        model = thumbnailUrl,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                }
                // Title/desc/CTA row
                Spacer(modifier = Modifier.height(8.dp))
                // The call-to-action box is measured first, and the weighted text column takes the
                // remaining width.
                Row(modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 16.dp)
                ) {
                    // Text column
                    Column(modifier = Modifier.weight(1f)) {
                        // Each text is capped at 250dp and keeps 10dp clear of the button. On a
                        // wide screen the text stops short of the box, and on a narrow one the
                        // weight limit applies first.
                        Text(
                            modifier = Modifier
                                .padding(end = 10.dp)
                                .widthIn(max = 250.dp),
                            text = taboolaApiAdAsset.name ?: "",
                            color = colorResource(R.color.graphical_ad_title_default_text_color),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = yahooSansSemiBoldFont,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                        // A null name or description still renders as an empty one-line Text.
                        // Their combined height, plus this 8dp, sets the row height that the
                        // bottom-aligned button sits against.
                        Spacer(modifier = Modifier.height(8.dp))
                        // Same one-line ellipsized style as the title but in the subtitle color,
                        // so a long description is cut off rather than pushing the button down.
                        Text(
                            modifier = Modifier
                                .padding(end = 10.dp)
                                .widthIn(max = 250.dp),
                            text = taboolaApiAdAsset.description ?: "",
                            color = colorResource(R.color.stream_ad_subtitle_color),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = yahooSansSemiBoldFont,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                    // CTA button
                    Box(
                        modifier = Modifier
                            .align(Alignment.Bottom)
                            .background(
                                colorResource(R.color.sm_transparent_background),
                                RoundedCornerShape(4.dp)
                            )
                            .border(
                                1.dp,
                                colorResource(R.color.graphical_ad_cta_button_default_text_color),
                                RoundedCornerShape(4.dp)
                            )
                            .padding(12.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The child's Center alignment overrides the box's TopStart. The label is
                        // centered inside the 12dp padding and the 1dp rounded border drawn in the
                        // same color as the text.
                        Text(
                            modifier = Modifier.align(Alignment.Center),
                            text = taboolaApiAdAsset.ctaText ?: "",
                            color = colorResource(R.color.graphical_ad_cta_button_default_text_color),
                            fontSize = 12.sp
                        )
                    }
                }
            }
        }
    }
}
