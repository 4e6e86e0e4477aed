/*
 * Draws the font-size slider's thumb as a 24dp centered box holding a 20dp circle in the SDK thumb
 * color.
 */
package com.valsatec.article.ui.mweb

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.valsatec.article.ui.R

@OptIn(ExperimentalMaterial3Api::class)
internal val fontSizeChangeSliderThumb: @Composable (SliderState) -> Unit = {
    Box(modifier = Modifier.size(24.dp), contentAlignment = Alignment.Center) {
        // The 4dp shadow is applied before clipping so it shows outside the circle, and clipping
        // precedes the background so the color fills only the circle; the 1dp upward shift stays
        // within the 24dp box.
        Box(modifier = Modifier
            .size(20.dp)
            .offset(y = (-1).dp)
            .shadow(elevation = 4.dp, shape = CircleShape)
            .clip(CircleShape)
            .background(color = colorResource(id = R.color.article_ui_sdk_font_size_change_slider_thumb)))
    }
}
