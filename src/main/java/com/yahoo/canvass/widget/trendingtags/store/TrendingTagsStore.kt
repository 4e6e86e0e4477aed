/*
 * Singleton store that turns raw context tags and trending tags into "#"-prefixed strings. Blank
 * or null tags are skipped, and any tag listed in intersectionTags is removed before the prefix is
 * added, so matching uses the bare form. Trending tags replace trendingTagsAsFormattedStrings and
 * are pushed through a subject. Context tags are appended to contextTags and are not emitted.
 */
package com.yahoo.canvass.widget.trendingtags.store

import com.yahoo.canvass.widget.trendingtags.data.entity.CanvassTrendingTag
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Store that houses Trending Tags data.
 */
@Singleton
class TrendingTagsStore @Inject constructor() {
    /**
     * A PublishSubject replays nothing, so a subscriber that attaches after an emission does not
     * get earlier lists.
     */
    private val trendingTagsSubject: Subject<List<String>> = PublishSubject.create<List<String>>()

    val trendingTagsChanges: Observable<List<String>>
        get() {
            return trendingTagsSubject
        }

    val trendingTagsAsFormattedStrings: MutableList<String> = mutableListOf()
    val contextTags: MutableList<String> = mutableListOf()
    var selectedTags: MutableList<String> = mutableListOf()

    fun addFormattedContextTags(contextTags: List<String?>, intersectionTags: List<String>?) {
        val formattedTags = mutableListOf<String>()
        if (trendingTagsAsFormattedStrings.isNotEmpty()) {
            trendingTagsAsFormattedStrings.clear()
        }

        contextTags.forEach {
            if (!it.isNullOrBlank()) {
                formattedTags.add(it)
            }
        }

        if (intersectionTags != null && !intersectionTags.isEmpty() && formattedTags.isNotEmpty()) {
            // removeAll drops every copy of each matching tag, compared without the "#" prefix.
            formattedTags.removeAll(intersectionTags)
        }

        formattedTags.forEach {
            // Appends to whatever contextTags already holds; clearTags does not empty this list.
            this.contextTags.add("#$it")
        }
    }

    fun addFormattedTrendingTags(trendingTags: List<CanvassTrendingTag?>, intersectionTags: List<String>?) {
        val formattedTags = mutableListOf<String>()
        if (trendingTagsAsFormattedStrings.isNotEmpty()) {
            trendingTagsAsFormattedStrings.clear()
        }

        trendingTags.forEach {
            it?.tag?.let { tag ->
                if (tag.isNotBlank()) {
                    formattedTags.add(tag)
                }
            }
        }

        if (intersectionTags != null && !intersectionTags.isEmpty() && formattedTags.isNotEmpty()) {
            formattedTags.removeAll(intersectionTags)
        }

        formattedTags.forEach {
            trendingTagsAsFormattedStrings.add("#$it")
        }

        // Emits the store's own mutable list, so later clears or additions also show up in the
        // list a subscriber received.
        trendingTagsSubject.onNext(trendingTagsAsFormattedStrings)
    }


    fun clearTags() {
        trendingTagsAsFormattedStrings.clear()
        selectedTags.clear()
    }

    fun hasTrendingTags(): Boolean {
        return trendingTagsAsFormattedStrings.isNotEmpty();
    }
}
