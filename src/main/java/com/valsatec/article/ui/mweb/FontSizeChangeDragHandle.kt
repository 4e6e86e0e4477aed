/*
 * Supplies the bottom-sheet drag handle for the font-size control, using the default Material 3
 * handle tinted with the SDK's drag-handle color.
 */
package com.valsatec.article.ui.mweb

import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.valsatec.article.ui.R

internal val fontSizeChangeDragHandle: @Composable () -> Unit = {
    BottomSheetDefaults.DragHandle(color = colorResource(id = R.color.article_ui_sdk_font_size_change_drag_handle))
}
