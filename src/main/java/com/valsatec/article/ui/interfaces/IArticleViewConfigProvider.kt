package com.valsatec.article.ui.interfaces

import android.os.Parcelable
import com.valsatec.article.ui.config.ArticleViewConfig

interface IArticleViewConfigProvider : Parcelable {
    fun getArticleViewConfig(): ArticleViewConfig
}
