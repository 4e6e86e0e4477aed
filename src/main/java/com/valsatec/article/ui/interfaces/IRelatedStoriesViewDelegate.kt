package com.valsatec.article.ui.interfaces

import android.content.Context
import com.valsatec.article.ui.view.sections.relatedstories.RelatedStoryItemView

interface IRelatedStoriesViewDelegate {
    fun getView(context: Context): RelatedStoryItemView

    fun onDestroy()
}
