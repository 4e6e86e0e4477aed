/*
 * Wraps the caller's row composable so it can be invoked like a function, passing the stored lazy
 * item scope as receiver with the section and row indexes.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * UserDefineRowContent - 用戶自定義行內容
 */
internal class UserDefineRowContent(
    private val rowContent: @Composable LazyItemScope.(section: Int, row: Int) -> Unit,
    private val scope: LazyItemScope,
    private val sectionIndex: Int,
    private val rowIndex: Int
) {
    @Composable
    operator fun invoke() {
        rowContent(scope, sectionIndex, rowIndex)
    }
}
