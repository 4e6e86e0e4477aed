/*
 * Copies the current request, adds headers read from the stored preferences and proceeds with the
 * copy, so the values are read anew on each request.
 */
package landaZo.core.data.api.interceptor

import javax.inject.Inject
import landaZo.core.android.preferences.LocalPreferences
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.utils.ResourceProvider
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Names the spot, the device and the signed-in session on every request to the comments service.
 */
internal class HeaderInterceptor @Inject constructor(
    private val sharedPreferencesProvider: SharedPreferencesProvider,
    private val resourceProvider: ResourceProvider
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // header() replaces any value already present under the same name rather than adding a
        // second one.
        val builder = chain.request().newBuilder()
            .header("x-spot-id", LocalPreferences.spotId)
            .header("x-guid", sharedPreferencesProvider.getGuid())
            .header("x-page-view-id", sharedPreferencesProvider.getPageViewId())
            .header("Accept-Language", sharedPreferencesProvider.getSpotLanguage())
        // An empty stored token sends no Authorization header instead of an empty one.
        sharedPreferencesProvider.getAuthToken().takeIf { it.isNotEmpty() }?.let { builder.header("Authorization", it) }
        // A null token leaves this header out.
        sharedPreferencesProvider.getOpenwebToken()?.let { builder.header("x-openweb-token", it) }
        return chain.proceed(builder.build())
    }
}
