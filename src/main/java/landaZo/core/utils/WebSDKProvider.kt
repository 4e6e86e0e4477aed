package landaZo.core.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import javax.inject.Inject
import landaZo.common.options.theme.LandaZoThemeMode
import landaZo.core.utils.logger.OWLogLevel
import landaZo.core.utils.logger.OWLogger

/**
 * Opens pages of the comments service's web site, such as a user's profile, in the browser.
 */
class WebSDKProvider @Inject constructor() {

    enum class WebModule(val path: String) {
        PROFILE("profile")
    }

    class Params(
        val module: WebModule,
        val spotId: String,
        val postId: String,
        val profileId: String?,
        val theme: LandaZoThemeMode,
        val shouldSuppressFinmbFilter: Boolean
    ) {
        var userSingleUseToken: String? = null
    }

    /** Does nothing but log when no web host is configured. */
    fun openWebModule(context: Context, params: Params) {
        val host = webHost
        if (host.isNullOrEmpty()) {
            OWLogger.log(OWLogLevel.ERROR, "No comments web host is configured; cannot open ${params.module.path}")
            return
        }
        val uri = Uri.parse(host).buildUpon()
            .appendPath(params.module.path)
            .appendQueryParameter("spot_id", params.spotId)
            .appendQueryParameter("post_id", params.postId)
            .apply {
                params.profileId?.let { appendQueryParameter("profile_id", it) }
                params.userSingleUseToken?.let { appendQueryParameter("single_use_token", it) }
            }
            .appendQueryParameter("theme", params.theme.name.lowercase())
            .appendQueryParameter("suppress_finmb_filter", params.shouldSuppressFinmbFilter.toString())
            .build()
        context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    companion object {
        /** The comments service's web site, set by the host app; none by default. */
        @JvmStatic
        var webHost: String? = null
    }
}
