/*
 * Holds one shared lazy-list item lambda that draws an empty spacer 40 dp tall and nothing else.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ComposableSingletonsSymbolPkTable {

    internal val spacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(40.dp))
    }

}
