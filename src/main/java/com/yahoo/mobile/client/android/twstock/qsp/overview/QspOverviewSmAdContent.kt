/*
 * Shows one sponsored-moments ad placement inside a Compose view. Each instance finds its
 * placement state at the same index that thisApply has in smAdList, so the two lists must line up
 * by position. Once that state is non-null, the placement's ad view is hosted in a FrameLayout.
 */
package com.yahoo.mobile.client.android.twstock.qsp.overview

import android.widget.FrameLayout
import android.view.ViewGroup
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quatador.mobile.ads.sponsoredmoments.ui.SMAdPlacement
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import kotlinx.coroutines.flow.StateFlow

class QspOverviewSmAdContent(
    private val smAdStateList: List<StateFlow<SMAdPlacement?>>,
    private val smAdList: List<ComposeView>,
    private val thisApply: ComposeView
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        StockTheme(true) {
            // thisApply must be an element of smAdList, and its position picks the matching
            // StateFlow.
            val smAdState by smAdStateList[smAdList.indexOf(thisApply)].collectAsStateWithLifecycle()
            // Nothing is drawn while the placement is null.
            smAdState?.let {
                AndroidView(
                    factory = {
                        FrameLayout(it)
                    },
                    modifier = Modifier.padding(bottom = 16.dp),
                    update = { frameLayout: FrameLayout ->
                        try {
                            // update runs again with each new state. It gets the ad view for this
                            // frame, takes the ad view out of any current parent, clears the
                            // frame, and then adds the view.
                            val view = smAdState?.getAdForContainer(frameLayout)
                            (view?.parent as? ViewGroup)?.removeView(view)
                            frameLayout.removeAllViews()
                            frameLayout.addView(view)
                        } catch (e: Throwable) {
                            // Any failure is logged as a handled exception, so the composition
                            // does not crash.
                            YCrashManager.logHandledException(e)
                        }
                    }
                )
            }
        }
    }
}
