/*
 * Reads and writes the article font size and two boolean UI flags in the app's default shared
 * preferences, using keys taken from string resources. Each getter returns a fixed default when
 * nothing is stored, so callers can read before any setter has run.
 */
package com.valsatec.article.ui.utils

import android.content.Context

import androidx.core.content.edit
import androidx.preference.PreferenceManager

import com.valsatec.article.ui.R
import com.valsatec.article.ui.enums.FontSize

/**
 * Utility methods for preference
 */
@Suppress("TooManyFunctions")
object PreferenceUtils {

    fun getFontSize(context: Context): FontSize {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // A missing key yields SMALL, and the `?:` fallback covers a null string as well.
        val fontSize = prefs.getString(
            context.getString(R.string.article_ui_sdk_font_size_pref),
            FontSize.SMALL.toString()
        ) ?: FontSize.SMALL.toString()
        // valueOf needs the stored text to match a FontSize constant name exactly; any other
        // stored value throws IllegalArgumentException.
        return FontSize.valueOf(fontSize)
    }

    fun hasFontSizeChanged(context: Context): Boolean {
        // SMALL is the default that getFontSize falls back to, so any other stored size counts as
        // changed.
        return getFontSize(context) != FontSize.SMALL
    }

    fun isArticleSummaryExpanded(context: Context): Boolean {
        // Defaults to false, so the summary starts collapsed until setArticleSummaryExpanded(true,
        // ...) is stored.
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean(context.getString(R.string.article_ui_sdk_article_summary_expand_pref), false)
    }

    fun isArticleSwipeAnimationShown(context: Context): Boolean {
        // Defaults to false until setArticleSwipeAnimationShown stores true.
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean(context.getString(R.string.article_ui_sdk_article_swipe_animation_shown_pref), false)
    }

    fun setArticleSummaryExpanded(isExpanded: Boolean, context: Context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit {
            putBoolean(context.getString(R.string.article_ui_sdk_article_summary_expand_pref), isExpanded)
            apply()
        }
    }

    fun setArticleSwipeAnimationShown(shown: Boolean, context: Context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit {
            putBoolean(context.getString(R.string.article_ui_sdk_article_swipe_animation_shown_pref), shown)
            apply()
        }
    }

    fun setFontSize(context: Context, fontSize: FontSize) {
        PreferenceManager.getDefaultSharedPreferences(context).edit {
            // The value is written with toString(), and getFontSize parses it back with valueOf.
            putString(context.getString(R.string.article_ui_sdk_font_size_pref), fontSize.toString())
            apply()
        }
    }

}
