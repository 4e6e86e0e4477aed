/*
 * Supplies the podcast SDK with the app's own empty-state view, YSPCTEmptyView, built from the
 * Context that the SDK passes in.
 */
package com.yahoo.mobile.client.android.twstock.podcast

import android.content.Context
import com.valsatec.android.podcast.core.PCTViewFactory
import com.valsatec.android.podcast.core.utils.view.PCTEmptyView

internal class PodcastViewFactory : PCTViewFactory {

    override fun createEmptyView(context: Context): PCTEmptyView {
        return YSPCTEmptyView(context)
    }
}
