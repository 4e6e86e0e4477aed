/*
 * Keeps A/B test groups and test versions in memory, backed by JSON strings in shared preferences
 * that Gson encodes and decodes. Reads prefer the in-memory collection and fall back to decoding
 * the stored JSON. Saves replace the in-memory copy and write the JSON together.
 * updateAbTestGroups changes only memory, so its edits reach storage only through a later
 * saveAbTestGroups.
 */
package landaZo.core.data.cache.datasource

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import javax.inject.Inject
import landaZo.core.data.source.ads.AbTestGroupContract
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.domain.model.AbTestData
import landaZo.core.domain.model.AbTestVersionData

internal class AbTestGroupLocalDataSourceImpl @Inject constructor(
    private val sharedPreferences: SharedPreferencesProvider
) : AbTestGroupContract.Local {

    private val abTestVersions = mutableSetOf<AbTestVersionData>()
    /**
     * Both caches count as unloaded while they are empty, so an empty saved list or set is read
     * back from preferences on every get.
     */
    private val abTestGroups = mutableListOf<AbTestData>()

    /**
     * A null stored value yields an empty list. The TypeToken keeps the element type, so Gson
     * builds AbTestData entries rather than generic maps.
     */
    private fun abTestGroupsFromJson(value: String?): List<AbTestData> {
        return value?.let {
            val type: Type = object : TypeToken<List<AbTestData>>() {}.type
            return@let Gson().fromJson(value, type)
        } ?: mutableListOf<AbTestData>()
    }

    private fun abTestGroupsToJson(abTestGroups: List<AbTestData>): String {
        val gson = Gson()
        return gson.toJson(abTestGroups)
    }

    private fun abTestVersionsFromJson(value: String?): Set<AbTestVersionData> {
        return value?.let {
            val type: Type = object : TypeToken<Set<AbTestVersionData>>() {}.type
            return@let Gson().fromJson(value, type)
        } ?: mutableSetOf<AbTestVersionData>()
    }

    private fun abTestVersionsToJson(abTestVersions: Set<AbTestVersionData>): String {
        val gson = Gson()
        return gson.toJson(abTestVersions)
    }

    /**
     * Versions are left untouched here, both in memory and in preferences.
     */
    override fun clearTestGroups() {
        abTestGroups.clear()
        sharedPreferences.removeAbTestGroups()
    }

    /**
     * The decoded fallback is not stored in abTestGroups, so each call made while the list is
     * empty decodes the JSON again.
     */
    override suspend fun getAbTestGroups(): List<AbTestData> {
        return when {
            abTestGroups.isNotEmpty() -> abTestGroups
            else -> abTestGroupsFromJson(sharedPreferences.getAbTestGroups())
        }
    }

    override suspend fun getAbTestVersions(): Set<AbTestVersionData> {
        return when {
            abTestVersions.isNotEmpty() -> abTestVersions
            else -> abTestVersionsFromJson(sharedPreferences.getAbTestVersions())
        }
    }

    override suspend fun saveAbTestGroups(abTestGroups: List<AbTestData>) {
        this.abTestGroups.clear()
        this.abTestGroups.addAll(abTestGroups)
        sharedPreferences.saveAbTestGroups(
            abTestGroupsToJson(
                abTestGroups
            )
        )
    }

    override suspend fun saveAbTestVersions(newAbTestVersions: Set<AbTestVersionData>) {
        this.abTestVersions.clear()
        this.abTestVersions.addAll(newAbTestVersions)
        sharedPreferences.saveAbTestVersions(abTestVersionsToJson(newAbTestVersions))
    }

    override suspend fun updateAbTestGroups(abTestData: AbTestData) {
        // Seeds memory from preferences first so that the update keeps the stored groups. For
        // example, if memory holds tests x and y, updating with a new x leaves y followed by the
        // new x.
        if (abTestGroups.isEmpty()) abTestGroups.addAll(abTestGroupsFromJson(sharedPreferences.getAbTestGroups()))
        abTestGroups.removeAll { it.testName == abTestData.testName }
        abTestGroups.add(abTestData)
    }
}
