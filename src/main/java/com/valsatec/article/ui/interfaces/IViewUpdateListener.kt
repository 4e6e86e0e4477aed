package com.valsatec.article.ui.interfaces

interface IViewUpdateListener {
    fun onViewUpdate()
}
