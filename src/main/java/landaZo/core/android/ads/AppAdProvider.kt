/*
 * Supplies the device's advertising ID through Google Play services. The lookup runs at most once
 * per instance, and its result is reused on later calls, even when that result is null.
 */
package landaZo.core.android.ads

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import java.io.IOException
import java.util.UUID
import javax.inject.Inject

internal class AppAdProvider @Inject constructor(private val context: Context) : AdProvider {

    // A zero UUID is reported when the user has limited ad tracking
    private val advertisingIdLazy = lazy {
        try {
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.applicationContext)
            if (adInfo.isLimitAdTrackingEnabled) {
                UUID(0, 0).toString()
            } else {
                adInfo.id
            }
        } catch (e: GooglePlayServicesNotAvailableException) {
            null
        } catch (e: GooglePlayServicesRepairableException) {
            null
        } catch (e: IOException) {
            null
        }
    }

    private fun getAdvertisingId(): String? = advertisingIdLazy.value

    /**
     * The suspend modifier alone does not move the blocking Play services call off the caller's
     * thread.
     */
    override suspend fun getAdId(): String? = getAdvertisingId()
}
