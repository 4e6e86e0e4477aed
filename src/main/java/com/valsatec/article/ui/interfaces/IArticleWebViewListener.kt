package com.valsatec.article.ui.interfaces

import android.view.View

interface IArticleWebViewListener {
    fun onToggleFullScreenVideo(videoView: View?)
}
