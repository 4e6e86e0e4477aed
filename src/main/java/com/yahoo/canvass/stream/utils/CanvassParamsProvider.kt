/*
 * Holds the current CanvassParams process-wide and derives shared values from them. Assigning
 * canvassParams copies its sort type and screen name into MutableParams and rebuilds tags as a
 * comma-joined string; assigning null clears canvassParams but leaves those derived values as they
 * were. The JvmName annotations rename the property accessors so they don't clash on the JVM with
 * the explicit getTags, getCanvassParams and getScreenName functions.
 */
package com.yahoo.canvass.stream.utils

import android.text.TextUtils

import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.external.api.CanvassParams
import com.yahoo.canvass.stream.ui.view.enums.ScreenName
import com.yahoo.canvass.stream.ui.view.enums.SortType

import kotlin.jvm.JvmStatic

object CanvassParamsProvider {

    @JvmStatic
    @get:JvmName("currentCanvassParams")
    @set:JvmName("updateCanvassParams")
    var canvassParams: CanvassParams? = null
        set(value) {
            field = value
            if (value != null) {
                MutableParams.sortType = value.sortType.toString()
                MutableParams.screenName = value.screenName
                joinTags(value.intersectionWithTags, value.unionWithTags, value.selectedTags)
            }
        }

    @JvmStatic
    @get:JvmName("currentTags")
    var tags: String? = null

    @JvmStatic
    fun getTags(): String? = tags

    object MutableParams {
        @JvmStatic
        var sortType: String? = SortType.POPULAR.toString()
            set(value) {
                // Null or blank values are ignored, so sortType keeps its last non-blank value
                // and, since it starts non-null, never becomes null.
                if (!value.isNullOrBlank()) {
                    field = value
                }
            }

        @JvmStatic
        var namespace: String? = "YAHOO_INVALID"
            set(value) {
                // Same rule as sortType: namespace never drops to null or blank.
                if (!value.isNullOrBlank()) {
                    field = value
                }
            }

        @JvmStatic
        @get:JvmName("currentScreenName")
        var screenName: ScreenName? = null

        @JvmStatic
        fun getScreenName(): ScreenName? = screenName
    }

    @JvmStatic
    fun getCanvassParams(): CanvassParams? = canvassParams

    @JvmStatic
    fun setCanvassParams(canvassParams: CanvassParams?) {
        this.canvassParams = canvassParams
    }

    private fun joinTags(intersectionWithTags: List<String>?, unionWithTags: List<String>?, selectedTags: List<String>?) {
        val allTags = mutableListOf<String>()
        intersectionWithTags?.let { allTags.addAll(it) }
        unionWithTags?.let { allTags.addAll(it) }
        selectedTags?.let { allTags.addAll(it) }
        // Example: intersection [a], union null and selected [b, c] give "a,b,c"; duplicates are
        // kept, and when every list is null or empty tags becomes EMPTY_STRING.
        tags = if (allTags.isNotEmpty()) TextUtils.join(Constants.COMMA, allTags) else Constants.EMPTY_STRING
    }

    @JvmStatic
    fun getCustomAuthor(author: Author): Author = canvassParams?.authorList?.find { it.id == author.id } ?: author
}
