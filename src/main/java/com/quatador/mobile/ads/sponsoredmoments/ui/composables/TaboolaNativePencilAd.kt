/*
 * Renders one sponsored pencil ad row from an ad placement response in Jetpack Compose, loading
 * its thumbnail with Glide. taboolaNativePencilAd takes the first asset of the placement and
 * builds a bordered row. The row holds a 70dp thumbnail card on the left and a column of title,
 * ad-type label and branding on the right, and a tap opens the asset's URL. The thumbnail goes
 * through requestImageWithUrl, which converts the dp size to pixels and starts a Glide bitmap load
 * keyed on the URL. It keeps the result in remembered state, so a recomposition draws the image
 * once it arrives. A preview function builds a fixed placement to render the layout in the IDE.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.composables

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.quatador.mobile.ads.sponsoredmoments.R
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.model.TaboolaApiAdAsset
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.model.TaboolaApiPlacementResponse
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.model.TaboolaApiThumbnail
import com.quatador.mobile.ads.sponsoredmoments.ui.view.SMTaboolaNativeAdView
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtilsKt

/**
 * Loads url as a bitmap resized to the given dp pair and draws it in a box of that size. Before
 * the bitmap arrives the box is already laid out at full size, so nearby content does not shift.
 * The two callbacks run from the Glide target when the load ends, and they are the caller's only
 * signal of the outcome.
 */
@Composable
fun requestImageWithUrl(
    modifier: Modifier = Modifier,
    url: String?,
    size: Pair<Dp, Dp>,
    contentScale: ContentScale = ContentScale.Fit,
    contentDescription: String? = "",
    onLoadSuccess: () -> Unit = { },
    onLoadFailed: () -> Unit = { },
    colorFilter: ColorFilter? = null
) {
    // With no URL nothing is emitted, not even the sized box, so that slot takes no space. The
    // return comes before any remember call, so a URL that switches between empty and non-empty
    // changes the structure of the composition.
    if (url.isNullOrEmpty()) {
        return
    }

    // These states survive recomposition. The Glide callbacks write them, and each write makes the
    // Box below recompose.
    val bitmap = remember { mutableStateOf<Bitmap?>(null) }
    val onLoading = remember { mutableStateOf(true) }
    val onFailing = remember { mutableStateOf(false) }

    var imageWidthPixel: Int?
    var imageHeightPixel: Int?
    with(LocalDensity.current) {
        // Converts dp to pixels with the current density and truncates. For example, 70.dp at
        // density 2.625 gives 183.75, stored as 183, so Glide decodes a 183x183 bitmap rather than
        // the full-size image.
        imageWidthPixel = size.first.toPx().toInt()
        imageHeightPixel = size.second.toPx().toInt()
    }

    val context = LocalContext.current

    // Using the application context means the request is not bound to the hosting activity's
    // lifecycle, so the effect below clears it itself.
    val glide = Glide.with(context.applicationContext)

    // Keyed on url: a new URL disposes the previous effect, which clears its request, and then
    // starts a fresh load. Recompositions with the same URL keep the running request.
    DisposableEffect(key1 = url) {
        // Drops the previous image so that a bitmap from an older URL is not shown while the new
        // one loads.
        bitmap.value = null
        val target = object : CustomTarget<Bitmap>() {
            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                onFailing.value = true
                onLoading.value = false
                onLoadFailed()
            }

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                bitmap.value = resource
                onLoading.value = false
                onLoadSuccess()
            }

            override fun onLoadCleared(placeholder: Drawable?) {

            }
        }
        // url cannot be null here because of the early return above. The override makes Glide
        // resize to the computed pixel dimensions.
        glide.asBitmap().load(url!!)
            .apply(
                RequestOptions().override(imageWidthPixel!!, imageHeightPixel!!)
            )
            .into(target)
        // Cancels the pending load and releases the target when the URL changes or the composable
        // leaves the composition, so a disposed effect gets no further callbacks.
        onDispose {
            glide.clear(target)
        }
    }
    Box(modifier = modifier.size(size.first, size.second), Alignment.TopStart) {
        bitmap.value?.let {
            // The image appears only once a bitmap exists and loading has ended. On failure the
            // box stays empty but keeps its size.
            if (!onLoading.value) {
                Image(
                    bitmap = it.asImageBitmap(), contentDescription = contentDescription,
                    modifier = Modifier.size(size.first, size.second),
                    contentScale = contentScale, colorFilter = colorFilter
                )
            }
        }
    }
}

/**
 * Builds the pencil ad from a placement response. If the list is null or empty, nothing is drawn.
 */
@Composable
fun taboolaNativePencilAd(placement: TaboolaApiPlacementResponse) {
    val context = LocalContext.current

    val carbonFontBold = FontFamily(
        Font(R.font.gt_am_bold)
    )
    val carbonFontMedium = FontFamily(
        Font(R.font.gt_am_medium)
    )

    // Only the first ad asset is shown.
    placement.list?.firstOrNull()?.let { asset: TaboolaApiAdAsset ->
        Box(
            Modifier
                .fillMaxWidth()
                .clickable {
                    // Tapping anywhere in the padded box opens the asset's URL with an ACTION_VIEW
                    // intent, and the system picks the handler.
                    val url = asset.url ?: return@clickable
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(url)
                    context.startActivity(intent)
                }
                .padding(16.dp), contentAlignment = Alignment.TopStart
        ) {
            // The background and the 1dp border share the same 8dp rounded shape, so the border
            // follows the background's corners.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        colorResource(id = R.color.sm_transparent_background),
                        shape = RoundedCornerShape(8.dp)
                    )
                    .border(
                        1.dp,
                        colorResource(id = R.color.pencil_ad_background_border_color),
                        shape = RoundedCornerShape(8.dp)
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The card color comes from the app's own dark-mode check rather than from the
                // Material theme alone. Dark mode gets a fixed card color; otherwise the theme's
                // surface color is used.
                val backgroundColor = if (MiscUtilsKt.isDarkModeThemeEnabled(context)) {
                    colorResource(id = R.color.native_large_card_background)
                } else {
                    MaterialTheme.colors.surface
                }
                /** BEGIN THUMBNAIL **/
                Card(
                    // Thumbnail should be aligned to the left-top.
                    modifier = Modifier.padding(start = 12.dp, top = 12.dp, bottom = 12.dp),
                    backgroundColor = backgroundColor
                ) {

                    // Only the first thumbnail is used. A missing list or URL makes
                    // requestImageWithUrl return early, so the card holds no image.
                    val thumbnailUrl: String? = asset.thumbnail?.firstOrNull()?.url

                    // Load results are only logged. Apart from the image appearing, the layout
                    // stays the same on success and on failure.
                    requestImageWithUrl(
                        url = thumbnailUrl,
                        size = Pair(70.dp, 70.dp),
                        contentScale = ContentScale.Crop,
                        onLoadSuccess = {
                            Log.d(SMTaboolaNativeAdView.TAG, "Successfully loaded image.")
                        },
                        onLoadFailed = {
                            Log.e(SMTaboolaNativeAdView.TAG, "Failing loaded image.")
                        }
                    )
                }
                /** END THUMBNAIL **/

                /** BEGIN AD CONTENT **/
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(vertical = 12.dp)
                        .height(70.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    /** BEGIN AD TITLE **/
                    val adTitle = asset.name ?: ""
                    // The title may run to three lines before the ellipsis. The column is fixed at
                    // 70dp to match the thumbnail, so a long title leaves less room for the spacer
                    // below.
                    Text(
                        adTitle,
                        modifier = Modifier
                            .padding(start = 12.dp, top = 2.dp, end = 12.dp)
                            .fillMaxWidth(),
                        color = colorResource(id = R.color.pencil_ad_title_text_color),
                        fontSize = 14.sp,
                        fontFamily = carbonFontMedium,
                        textAlign = TextAlign.Start,
                        lineHeight = 18.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 3
                    )
                    /** END AD TITLE **/

                    run {
                        // The spacer takes the remaining height,
                        // so that the rest of the elements are aligned to the bottom.
                        Spacer(modifier = Modifier.weight(1f))
                    }

                    /** BEGIN AD TYPE & SPONSOR **/
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The ad-type label comes from a string resource. It is bottom-aligned
                        // like the branding text, so both share the bottom edge of the row.
                        Text(
                            stringResource(id = R.string.pencil_ad_type_str),
                            modifier = Modifier
                                .align(Alignment.Bottom)
                                .padding(start = 12.dp, top = 4.dp, bottom = 2.dp),
                            color = colorResource(id = R.color.pencil_ad_sponsor_text_color_native_api),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = carbonFontBold,
                            lineHeight = 15.sp,
                            maxLines = 1
                        )

                        // A missing branding gives an empty text, which keeps the row's layout
                        // unchanged.
                        val brandingText = asset.branding ?: ""
                        Text(
                            brandingText,
                            modifier = Modifier
                                .align(Alignment.Bottom)
                                .padding(start = 6.dp, bottom = 2.dp),
                            color = colorResource(id = R.color.pencil_ad_sponsor_text_color_native_api),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = carbonFontBold,
                            lineHeight = 15.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                    /** END AD TYPE & SPONSOR **/
                }
                /** END AD CONTENT **/
            }
        }
    }
}

/**
 * Renders the pencil layout in the IDE from a placement built inline. It holds one text asset
 * whose positional arguments follow the asset constructor's parameter order.
 */
@Preview(showBackground = true)
@Composable
fun previewTaboolaNativePencilAd() {
    val nativePencilAd = TaboolaApiPlacementResponse(
        id = "top_pencil",
        list = listOf(
            TaboolaApiAdAsset(
                "TEXT",
                listOf(
                    TaboolaApiThumbnail(
                        url = "image.url",
                        width = 300,
                        height = 175
                    )
                ),
                "Adipisici aliquid, atque blanditiis consequuntu ...",
                null,
                "Aut commodi dicta impedit nam nulla omnis ...",
                "Join Example League",
                null,
                "Example",
                0,
                "Lorem",
                0,
                null,
                "__12ccf82970c83b31dd679b983746f20c",
                "SPONSORED",
                "click.url"
            )
        )
    )
    // Only the first list entry is rendered, so the single asset built above is the one shown.
    taboolaNativePencilAd(placement = nativePencilAd)
}
