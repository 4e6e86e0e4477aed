package com.valsatec.article.ui.interfaces

interface IViewTrackingListener {
    fun onReportImpression()

    fun onScreenVisibilityChange(visibilityPercent: Float, scrollingDown: Boolean)
}
