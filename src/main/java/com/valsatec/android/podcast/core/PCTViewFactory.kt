package com.valsatec.android.podcast.core

import android.content.Context
import com.valsatec.android.podcast.core.utils.view.PCTEmptyView

/**
 * The host app supplies the views the SDK shows in its own look.
 */
interface PCTViewFactory {
    fun createEmptyView(context: Context): PCTEmptyView
}
