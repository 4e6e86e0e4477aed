/*
 * Shows a full-screen loading state: a padded, vertically scrollable column with a 48dp spinner
 * centred horizontally at the top. The spinner is the Android view Loader, embedded through
 * AndroidView and tinted with the theme's progress colour.
 */
package com.yahoo.mobile.client.android.mbox.compose.ui.messagelist

import android.content.res.ColorStateList
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.widget.ImageViewCompat
import com.yahoo.mobile.client.android.libs.mango.Loader
import com.yahoo.mobile.client.android.mbox.compose.theme.MboxCustomTheme

@Composable
fun ProgressCompose() {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The colour is turned into an ARGB int during composition so that the non-composable
        // factory lambda can capture it as a plain value.
        val progressColorArgb = MboxCustomTheme.colorsList.progressColor.toArgb()

        // The factory runs once, when the view is created. With no update block, a later change of
        // theme colour is not applied to an existing Loader.
        AndroidView(
            factory = { context ->
                Loader(context).apply {
                    // setImageTintList takes an ImageView, so Loader must be one. A single-colour
                    // list draws the same tint in every view state.
                    ImageViewCompat.setImageTintList(
                        this,
                        ColorStateList.valueOf(progressColorArgb)
                    )
                }
            },
            modifier = Modifier.size(48.dp)
        )
    }
}
