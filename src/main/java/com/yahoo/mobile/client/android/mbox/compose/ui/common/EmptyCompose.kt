/*
 * Shows an empty-state screen by inflating a View layout inside Compose, styled from
 * MboxCustomTheme. The icon and four colors are read from the theme, turned into ARGB ints and
 * applied once in the AndroidView factory, along with the given text on the layout's text view.
 * There is no update callback, so a key block on every input recreates the view when any of them
 * changes.
 */
package com.yahoo.mobile.client.android.mbox.compose.ui.common

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.ViewCompat
import com.google.android.material.button.MaterialButton
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.mbox.compose.theme.MboxCustomTheme
import com.yahoo.platform.mobile.messaging.mbox.R

@Composable
fun EmptyCompose(
    text: String
) {
    // A drawable resource id, passed later to setImageResource.
    val emptyIcon = MboxCustomTheme.drawables.mboxEmptyIcon
    // toArgb packs each Compose color into an Int because the View APIs below take ints.
    val textColor = MboxCustomTheme.colorsEmpty.emptyTextColor.toArgb()
    val bgColor = MboxCustomTheme.colorsEmpty.emptyBgColor.toArgb()
    val actBgColor = MboxCustomTheme.colorsEmpty.buttonBgColor.toArgb()
    val actTextColor = MboxCustomTheme.colorsEmpty.buttonTextColor.toArgb()
    // The factory runs only when the view is first created, so keying on all six inputs is what
    // makes a theme or text change rebuild the view with new values.
    key(bgColor, emptyIcon, textColor, text, actBgColor, actTextColor) {
    AndroidView(
        modifier = Modifier
            .fillMaxSize()
            .testTag(
                string(R.string.mbox_test_empty_compose_tag)
            ),
        factory = remember(bgColor, emptyIcon, textColor, text, actBgColor, actTextColor) {
            { context: Context ->
                val view = LayoutInflater.from(context).inflate(
                    R.layout.mbox_error,
                    null,
                    false
                )
                // Splits the packed int back into alpha, red, green and blue bytes and rejoins
                // them, e.g. 0xFF102030 gives 255, 16, 32, 48.
                view.setBackgroundColor(
                    Color.argb(
                        bgColor shr 24 and 255,
                        bgColor shr 16 and 255,
                        bgColor shr 8 and 255,
                        bgColor and 255
                    )
                )
                val textView = view.findViewById<TextView>(R.id.error_text)
                val icon = view.findViewById<ImageView>(R.id.error_img)
                val actionBtn = view.findViewById<MaterialButton>(R.id.error_btn_action)
                icon.setImageResource(emptyIcon)
                textView.let {
                    it.setTextColor(ColorStateList.valueOf(textColor))
                    it.text = text
                }
                actionBtn.let {
                    ViewCompat.setBackgroundTintList(it, ColorStateList.valueOf(actBgColor))
                    it.setTextColor(ColorStateList.valueOf(actTextColor))
                    // GONE removes the button from layout so it takes no space, while the colors
                    // set above stay applied.
                    it.visibility = View.GONE
                }
                // The returned view is the one AndroidView hosts.
                view
            }
        },
    )
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
    }
}
