/*
 * Lists the two units, Dp or Sp, that a text size can be given in.
 */
package com.yahoo.mobile.client.android.twstock.compose.util

enum class TextSizeUnit {
    Dp,
    Sp
}
