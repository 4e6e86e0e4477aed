package landaZo.core.domain.usecase

import android.net.Uri
import javax.inject.Inject
import landaZo.core.data.remote.di.NetworkModule
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.domain.model.LandaZoConnect
import landaZo.core.utils.ResourceProvider

/**
 * The comments service's web login for one network, for this device's session, returning to the
 * login screen when done (the manifest routes the host app's package name, in lower case, as a
 * scheme to it). The service's address is the system property twstock.comments
 * when set.
 */
internal class GetSocialNetworkUrlUseCase @Inject constructor(
    private val sharedPreferencesProvider: SharedPreferencesProvider,
    private val resourceProvider: ResourceProvider
) {
    fun execute(network: LandaZoConnect): String =
        Uri.parse(System.getProperty("twstock.comments") ?: NetworkModule.DEFAULT_BASE_URL).buildUpon()
            .appendEncodedPath("user/social/${network.value}/login")
            .appendQueryParameter("token", sharedPreferencesProvider.getAuthToken())
            .appendQueryParameter("redirect_uri", "${resourceProvider.getPackageName().lowercase()}://landazo/login")
            .build()
            .toString()
}
