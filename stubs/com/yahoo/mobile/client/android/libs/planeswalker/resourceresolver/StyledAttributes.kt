// Stand-in for the maker's absent library planeswalker (resourceresolver), written from its
// callers: theme attributes of a context resolved through its theme, and a context themed by the
// style that a theme attribute names.
package com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat

class StyledAttributes(private val context: Context) {

    /**
     * Throws [Resources.NotFoundException] when the theme does not define the attribute.
     */
    @ColorInt
    fun getColor(@AttrRes attr: Int): Int {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true)) {
            throw Resources.NotFoundException("Theme attribute $attr is not defined")
        }
        return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
    }
}

fun getStyledAttrs(context: Context): StyledAttributes = StyledAttributes(context)

@JvmName("getStyledAttrsOf")
fun Context.getStyledAttrs(): StyledAttributes = StyledAttributes(this)

@get:JvmName("styledAttrsOf")
val Context.styledAttrs: StyledAttributes
    get() = StyledAttributes(this)

/**
 * Wraps [context] in the theme that [forceThemeId] names, or else in the style that [styleAttr]
 * names in the context's theme.
 */
class ThemedContextFactory(
    private val context: Context,
    @AttrRes private val styleAttr: Int,
    private val forceThemeId: Int? = null
) {
    fun create(): ContextThemeWrapper {
        val themeId = forceThemeId ?: TypedValue().let { value ->
            if (!context.theme.resolveAttribute(styleAttr, value, true)) {
                throw Resources.NotFoundException("Theme attribute $styleAttr is not defined")
            }
            value.resourceId
        }
        return ContextThemeWrapper(context, themeId)
    }
}
