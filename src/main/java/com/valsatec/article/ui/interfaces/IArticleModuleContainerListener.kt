package com.valsatec.article.ui.interfaces

interface IArticleModuleContainerListener {
    fun onModuleStateChanged(eventData: Any?)
}
