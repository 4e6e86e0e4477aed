/*
 * Helpers for promotion display: choosing a light or dark banner image, checking image asset sizes
 * against per-type limits, and testing or opening a landing URL through an ACTION_VIEW intent.
 * isNightModeActive reads the UI mode from a Configuration, and its result can be passed as the
 * flag to getImageIndexAccordingToMode, which tests each image with
 * isMatchingImageAccordingToMode. The URL helpers only start an activity after the package manager
 * resolves one. The only state is TAG, which is set once and used for logging in openWebPage.
 */
package com.quatador.mobile.ads.sponsoredmoments.promotions.utils

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import com.quatador.mobile.ads.sponsoredmoments.promotions.model.Image
import com.quatador.mobile.ads.sponsoredmoments.promotions.view.PromotionFormat
import com.yahoo.mobile.client.share.logging.Log

object PromotionsUtils {

    /**
     * Set in the init block to the object's simple class name and used as the log tag when opening
     * a URL fails.
     */
    val TAG: String

    init {
        TAG = this.javaClass.simpleName
    }

    /**
     * String parameter keys, each followed by the string values defined for it, such as the sport
     * codes under the sport key and the game phases under the game status key.
     */
    object Promotion {
        // sports parameters
        const val MBOX_PARAM_SPORT = "sports.sport.code"
        const val MBOX_PARAM_SPORT_VALUE_MLB = "mlb"

        const val MBOX_PARAM_SPORT_VALUE_NBA = "nba"

        const val MBOX_PARAM_SPORT_VALUE_NCAAF = "ncaaf"

        const val MBOX_PARAM_SPORT_VALUE_NFL = "nfl"

        const val MBOX_PARAM_SPORT_VALUE_NCAAB = "ncaab"

        const val MBOX_PARAM_SPORT_VALUE_NHL = "nhl"


        // game details parameters
        const val MBOX_PARAM_CTOPID = "ctopid"

        // game status parameters
        const val MBOX_PARAM_GAME_STATUS = "sports.game.status"
        const val MBOX_PARAM_GAME_STATUS_VALUE_PREGAME = "pregame"

        const val MBOX_PARAM_GAME_STATUS_VALUE_INPROGRESS = "inprogress"

        const val MBOX_PARAM_GAME_STATUS_VALUE_FINAL = "final"

        const val MBOX_PARAM_WIKI_TOPICS = "wiki_topics"
        const val MBOX_PARAM_REFERRER_NCID = "referrer.ncid"
        const val MBOX_PARAM_REFERRER_OFFERID = "referrer.offerid"
        const val MBOX_PARAM_BLOCKED_OFFER_IDS = "placement.blocked.offerids"
        const val MBOX_PARAM_HASHTAG = "hashtag"
    }

    @JvmStatic
    fun getImageIndexAccordingToMode(isNightMode: Boolean, images: List<Image>): Int {
        // Returns the first matching index, so with several matching banners the earliest wins.
        for (i in images.indices) {
            if (isMatchingImageAccordingToMode(isNightMode, images[i])) {
                return i
            }
        }
        // Also returned when nothing matches or the list is empty, so 0 does not prove that a
        // matching image or any image exists.
        return 0
    }

    @JvmStatic
    fun isMatchingImageAccordingToMode(isNightMode: Boolean, image: Image): Boolean {
        // Only the small and large banner types can match; night mode accepts only their dark
        // variants and day mode only the plain ones, so logos, thumbnails and medium banners never
        // match.
        return if (isNightMode) {
            image.name == PromotionFormat.ImageType.SMALL_BANNER_DARKMODE.type ||
                    image.name == PromotionFormat.ImageType.LARGE_BANNER_DARKMODE.type
        } else {
            image.name == PromotionFormat.ImageType.SMALL_BANNER.type ||
                    image.name == PromotionFormat.ImageType.LARGE_BANNER.type
        }
    }

    @JvmStatic
    fun isNightModeActive(configuration: Configuration): Boolean {
        // Masking keeps only the night bits; an undefined night setting is treated as not night.
        val nightModeFlags = configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return nightModeFlags == Configuration.UI_MODE_NIGHT_YES
    }


    /**
     * Checks if the url provided within the ad can be handled.
     * When promotion url is not null or empty, much like we would a click, we verify that there exists some component
     * that can handle this.
     */
    @JvmStatic
    fun isSupportedLandingPage(context: Context, landingPageUrl: String?): Boolean {
        return when {
            // Null, empty and whitespace-only URLs are rejected without parsing.
            landingPageUrl == null || landingPageUrl.isBlank() -> false
            else -> {
                val uriLink = Uri.parse(landingPageUrl)
                // True only when some installed activity resolves for viewing this URI.
                Intent(Intent.ACTION_VIEW, uriLink).resolveActivity(context.packageManager) != null
            }
        }
    }

    /**
     * Checks the asset's width, height and, for thumbnails and banners, its aspect ratio against the limits of its image type.
     */
    @JvmStatic
    fun isValidPromotionImageAsset(image: Image): Boolean {
        var isValid = false
        // A width or height that toInt cannot parse throws NumberFormatException, which is caught
        // below and makes the asset invalid.
        try {
        // Lower bounds are inclusive and upper bounds exclusive, so a small logo may be 55 to 120
        // wide and 15 to 30 high; a name matching no type leaves the result false.
        when {
            image.name == PromotionFormat.ImageType.SMALL_LOGO.type -> isValid =
                    55 <= image.width.toInt() && image.width.toInt() < 121 && 15 <= image.height.toInt() && image.height.toInt() < 31
            image.name == PromotionFormat.ImageType.LARGE_LOGO.type -> isValid =
                    240 <= image.width.toInt() && image.width.toInt() < 301 && 55 <= image.height.toInt() && image.height.toInt() < 101
            // Thumbnails must also be square, so 60x60 passes and 60x61 fails.
            image.name == PromotionFormat.ImageType.SMALL_THUMBNAIL.type -> isValid =
                    50 <= image.width.toInt() && image.width.toInt() < 83 && 50 <= image.height.toInt() && image.height.toInt() < 83 && image.height.toInt() == image.width.toInt()
            image.name == PromotionFormat.ImageType.LARGE_THUMBNAIL.type -> isValid =
                    150 <= image.width.toInt() && image.width.toInt() < 251 && 150 <= image.height.toInt() && image.height.toInt() < 251 && image.height.toInt() == image.width.toInt()
            // The ratio uses integer division: 960x300 gives 3 and passes, while 899x300 gives 2
            // and fails, so width must be at least three times height. Height is at least 50
            // before the division runs, so it is never zero.
            image.name == PromotionFormat.ImageType.SMALL_BANNER.type -> isValid =
                    320 <= image.width.toInt()
                            && image.width.toInt() < 801
                            && 50 <= image.height.toInt()
                            && image.height.toInt() < 301
                            && image.width.toInt() / image.height.toInt() >= 3
            image.name == PromotionFormat.ImageType.SMALL_BANNER_DARKMODE.type -> isValid =
                    320 <= image.width.toInt()
                            && image.width.toInt() < 801
                            && 50 <= image.height.toInt()
                            && image.height.toInt() < 301
                            && image.width.toInt() / image.height.toInt() >= 3
            // Within these ranges width never falls below height, for example 800x600 gives 1.
            image.name == PromotionFormat.ImageType.MEDIUM_BANNER.type -> isValid =
                    800 <= image.width.toInt()
                            && image.width.toInt() < 1201
                            && 300 <= image.height.toInt()
                            && image.height.toInt() < 601
                            && image.width.toInt() / image.height.toInt() >= 1
            image.name == PromotionFormat.ImageType.LARGE_BANNER.type -> isValid =
                    1200 <= image.width.toInt()
                            && image.width.toInt() < 1501
                            && 627 <= image.height.toInt()
                            && image.height.toInt() < 1201
                            && image.width.toInt() / image.height.toInt() >= 1
            // Uses the same limits as the plain large banner.
            image.name == PromotionFormat.ImageType.LARGE_BANNER_DARKMODE.type -> isValid =
                    1200 <= image.width.toInt()
                            && image.width.toInt() < 1501
                            && 627 <= image.height.toInt()
                            && image.height.toInt() < 1201
                            && image.width.toInt() / image.height.toInt() >= 1
        }
        } catch (e: NumberFormatException) {
            isValid = false
        }
        return isValid
    }

    @JvmStatic
    fun openWebPage(context: Context, url: String?) {
        try {
            // A null or blank URL does nothing.
            if (url != null && !url.isBlank()) {
                val uriLink = Uri.parse(url)
                val uriIntent = Intent(Intent.ACTION_VIEW, uriLink)
                // Resolving first keeps startActivity from being called when no activity can
                // handle the link.
                if (uriIntent.resolveActivity(context.packageManager) != null) { // we can open a link with this app
                    context.startActivity(uriIntent)
                }
            }
        } catch (e: Exception) {
            // Any exception is logged and swallowed, so the caller learns nothing of the failure.
            Log.e(TAG, "Failed to open url: ${e.message}")
        }
    }
}
