/*
 * Builds one rectangle per text line covering the character range from startOffset to endOffset in
 * laid-out text.
 */
package com.yahoo.mobile.client.android.twstock.compose.util

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.text.TextLayoutResult

fun TextLayoutResult.getPriceBoundingBox(startOffset: Int, endOffset: Int): List<Rect> =
    (getLineForOffset(startOffset)..getLineForOffset(endOffset)).fold(mutableListOf<Rect>()) { acc, line ->
        acc.apply {
            add(
                Rect(
                    left = if (line == getLineForOffset(startOffset)) {
                        getHorizontalPosition(
                            startOffset,
                            true
                        )
                    } else {
                        getLineLeft(line)
                    },
                    top = getLineTop(line),
                    right = if (line == getLineForOffset(endOffset)) {
                        getHorizontalPosition(
                            endOffset,
                            true
                        )
                    } else {
                        getLineRight(line)
                    },
                    bottom = getLineBottom(line)
                )
            )
        }
    }
