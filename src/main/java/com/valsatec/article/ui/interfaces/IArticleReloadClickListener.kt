package com.valsatec.article.ui.interfaces

interface IArticleReloadClickListener {
    suspend fun onArticleReloadClicked()

    suspend fun onArticleReloadClicked(fetchOnly: Boolean)

    fun onArticleReloadClicked(additionalTrackingParams: HashMap<String, String>?)
}
