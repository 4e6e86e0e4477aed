/*
 * Wrappers over HtmlCompat legacy-mode parsing that return styled Spanned, its plain text, or
 * trimmed text with null treated as empty.
 */
package com.valsatec.article.ui.extensions

import android.text.Spanned
import androidx.core.text.HtmlCompat

fun fromHtml(encodedString: String): Spanned = HtmlCompat.fromHtml(encodedString, HtmlCompat.FROM_HTML_MODE_LEGACY)

fun decodedHtml(encodedString: String) = fromHtml(encodedString).toString()

fun String?.trimmedText() = fromHtml(this.orEmpty()).trim()
