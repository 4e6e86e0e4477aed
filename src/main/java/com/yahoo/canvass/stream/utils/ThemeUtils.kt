package com.yahoo.canvass.stream.utils

import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.service.CanvassInjector
import com.yahoo.canvass.stream.external.api.CanvassParams

/**
 * This is a util class to check if day or night mode is enabled and load drawables accordingly.
 */
@Suppress("DEPRECATION")
object ThemeUtils {

    /**
     * Checks the UI mode configuration of the activity and decides to enable the night theme of not.
     */
    fun isNightMode(context: Context): Boolean {
        // Only the night bits of uiMode are kept. UI_MODE_NIGHT_UNDEFINED goes to the else branch
        // and is treated as light.
        val currentNightMode = context.resources.configuration.uiMode.and(Configuration.UI_MODE_NIGHT_MASK)
        return when (currentNightMode) {
            Configuration.UI_MODE_NIGHT_NO -> {
                false // Night mode is not active, we're using the light theme
            }
            Configuration.UI_MODE_NIGHT_YES -> {
                true // Night mode is active, we're using dark theme
            }
            else -> {
                false
            }
        }
    }

    /**
     * Determines the loader gif(white/dark) to be shown on launch
     */
    fun getLoaderGif(context: Context): Int {
        // A white loader is used in night mode and a black one otherwise.
        return if (isNightMode(context)) {
            R.drawable.canvass_new_reactions_loader_white
        } else R.drawable.canvass_new_reactions_loader_black
    }

    /**
     * Fetches the status bar color from featured customizable theme color
     */
    fun getStatusBarColor(context: Context): Int {
        val currentTheme = currentCustomTheme()
        // Gives the theme's statusBarColor when it is non-zero. With no theme, or a zero value, it
        // falls back to black.
        return if(currentTheme == null ||
            currentTheme.statusBarColor != 0) {
            // The theme fields are color resource ids resolved by ContextCompat, not ARGB values.
            ContextCompat.getColor(context, currentTheme?.statusBarColor ?: android.R.color.black)
        } else {
            ContextCompat.getColor(context, android.R.color.black)
        }
    }

    /**
     * Fetches the compose background color
     */
    fun getComposeBackgroundColor(context: Context): Int {
        val currentTheme = currentCustomTheme()
        // A zero resource id means not set and uses the library default. A null theme, when there
        // is no stream component, also uses the default. The getters below follow the same rule.
        return if(currentTheme != null && currentTheme.composeBackgroundColor == 0) {
            ContextCompat.getColor(context, R.color.canvass_compose_background)
        } else
            ContextCompat.getColor(context, currentTheme?.composeBackgroundColor ?: R.color.canvass_compose_background)
    }

    /**
     * Fetches the card background color
     */
    fun getCardBackgroundColor(context: Context): Int {
        val currentTheme = currentCustomTheme()
        return if(currentTheme != null && currentTheme.cardBackgroundColor == 0) {
            ContextCompat.getColor(context, R.color.canvass_card_background)
        } else
            ContextCompat.getColor(context, currentTheme?.cardBackgroundColor ?: R.color.canvass_card_background)
    }

    /**
     * Fetches the color for view newer replies
     */
    fun getViewNewerRepliesTextColor(context: Context): Int {
        val currentTheme = currentCustomTheme()
        return if(currentTheme != null && currentTheme.viewNewerRepliesTextColor == 0) {
            ContextCompat.getColor(context, R.color.canvass_view_newer_replies)
        } else
            ContextCompat.getColor(context, currentTheme?.viewNewerRepliesTextColor ?: R.color.canvass_view_newer_replies)
    }

    /**
     * Fetches the color for the carousel card more text
     */
    fun getCarouselMoreTextColor(context: Context, canvassParams: CanvassParams?): Int {
        // Same rule, but the value comes from canvassParams: null params or a zero id use the
        // default color.
        return if(canvassParams != null && canvassParams.carouselCardMoreTextColor == 0) {
            ContextCompat.getColor(context, R.color.canvass_carousel_more_text_color)
        } else
            ContextCompat.getColor(context, canvassParams?.carouselCardMoreTextColor ?: R.color.canvass_carousel_more_text_color)
    }

    /**
     * Fetches upvote drawable from customizable theme
     */
    fun getUpVoteIcon(context: Context): Drawable? {
        val currentTheme = currentCustomTheme()
        return if(currentTheme != null && currentTheme.upVoteIconResource == 0) {
            ContextCompat.getDrawable(context, R.drawable.canvass_thumbs_up)
        } else
            ContextCompat.getDrawable(context, currentTheme?.upVoteIconResource ?: R.drawable.canvass_thumbs_up)
    }

    /**
     * Fetches downvote drawable from customizable theme
     */
    fun getDownVoteIcon(context: Context): Drawable? {
        val currentTheme = currentCustomTheme()
        return if(currentTheme != null && currentTheme.downVoteIconResource == 0) {
            ContextCompat.getDrawable(context, R.drawable.canvass_thumbs_down)
        } else
            ContextCompat.getDrawable(context, currentTheme?.downVoteIconResource ?: R.drawable.canvass_thumbs_down)
    }

    /**
     * Fetches reply drawable from customizable theme
     */
    fun getReplyIcon(context: Context): Drawable? {
        val currentTheme = currentCustomTheme()
        return if(currentTheme != null && currentTheme.replyIconResource == 0) {
            ContextCompat.getDrawable(context, R.drawable.canvass_reply)
        } else
            ContextCompat.getDrawable(context, currentTheme?.replyIconResource ?: R.drawable.canvass_reply)
    }

    /**
     * Fetches divider color from customizable theme
     */
    fun getDividerColor(context: Context): Int {
        val currentTheme = currentCustomTheme()
        return if(currentTheme != null && currentTheme.dividerColor == 0) {
            ContextCompat.getColor(context, R.color.canvass_divider)
        } else
            ContextCompat.getColor(context, currentTheme?.dividerColor ?: R.color.canvass_divider)
    }

    /**
     * Fetches primary text color from customizable theme
     */
    fun getPrimaryTextColor(context: Context): Int {
        val currentTheme = currentCustomTheme()
        return if(currentTheme != null && currentTheme.primaryTextColor == 0) {
            ContextCompat.getColor(context, R.color.canvass_text_color)
        } else
            ContextCompat.getColor(context, currentTheme?.primaryTextColor ?: R.color.canvass_text_color)
    }

    /**
     * Fetches Secondary text color from customizable theme
     */
    fun getSecondaryTextColor(context: Context): Int {
        val currentTheme = currentCustomTheme()
        return if(currentTheme != null && currentTheme.secondaryTextColor == 0) {
            ContextCompat.getColor(context, R.color.canvass_creation_time)
        } else
            ContextCompat.getColor(context, currentTheme?.secondaryTextColor ?: R.color.canvass_creation_time)
    }

    /**
     * Fetches custom theme from dagger environment
     */
    private fun currentCustomTheme() = CanvassInjector.getDaggerStreamComponent()?.customTheme()
}
