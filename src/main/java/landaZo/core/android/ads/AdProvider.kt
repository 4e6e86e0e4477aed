/*
 * Supplies an ad id from a suspending call; null means there is no id.
 */
package landaZo.core.android.ads

interface AdProvider {
    suspend fun getAdId(): String?
}
