/*
 * Draws a module divider followed by a message-board carousel hosted through AndroidView. The
 * carousel is set up through the fragment's canvassManager with the localized header and the board
 * id, both when it is created and on each update. With a null messageBoardId, the carousel is
 * created but never set up.
 */
package com.yahoo.mobile.client.android.twstock.qsp.overview

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import com.yahoo.canvass.widget.carousel.ui.view.views.Carousel
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.ui.StockModuleDivider

class QspOverviewMessageBoardContent(
    private val fragment: QspOverviewFragment,
    private val messageBoardId: String?
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        StockModuleDivider()

        val header = stringResource(R.string.message_board_carousel_header_title)
        // factory and update are remembered on the same keys, so they are rebuilt only when the
        // fragment, header or board id changes.
        AndroidView(
            factory = remember(fragment, header, messageBoardId) {
                { context: Context ->
                    Carousel(context).apply {
                        val canvassManager = fragment.canvassManager
                        messageBoardId?.let {
                            canvassManager.initCarousel(this, header, it)
                        }
                    }
                }
            },
            modifier = Modifier
                .fillMaxWidth(),
            update = remember(fragment, header, messageBoardId) {
                { view: Carousel ->
                    val canvassManager = fragment.canvassManager
                    // initCarousel runs again on the existing view each time update runs, so the
                    // carousel follows the current header and id.
                    messageBoardId?.let {
                        canvassManager.initCarousel(view, header, it)
                    }
                }
            }
        )
    }
}
