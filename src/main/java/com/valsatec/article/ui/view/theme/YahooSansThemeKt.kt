/*
 * Defines a Compose FontFamily from six Yahoo Sans resources, each tagged with its weight so that
 * Compose picks the matching file for a requested FontWeight.
 */
@file:JvmName("YahooSansThemeKt")

package com.valsatec.article.ui.view.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

import com.yahoo.android.fonts.R

/**
 * There is no Black entry here, so Compose falls back to the nearest weight.
 */
val articleYahooSansFontFamily = FontFamily(
    Font(
        R.font.yahoo_sans_regular, weight = FontWeight.Normal
    ),
    Font(
        R.font.yahoo_sans_bold, weight = FontWeight.Bold
    ),
    Font(R.font.yahoo_sans_light, weight = FontWeight.Light),
    Font(R.font.yahoo_sans_medium, weight = FontWeight.Medium),
    Font(R.font.yahoo_sans_extra_bold, weight = FontWeight.ExtraBold),
    Font(R.font.yahoo_sans_semi_bold, weight = FontWeight.SemiBold)
)
