/*
 * Keeps string filter values in an in-memory table that mirrors the private "YCONFIG_FILTER"
 * preferences file. The constructor fills the table from the stored entries, and on first install
 * it also stores the app version. Writes and removals update the table and the file together.
 * reset clears only the file and leaves the table as it is.
 */
package com.yahoo.android.yconfig.internal

import android.content.Context
import android.content.SharedPreferences
import com.yahoo.android.yconfig.internal.data.IOUtils
import com.yahoo.uda.yi13n.internal.Utils
import java.util.Hashtable

class FilterDataManager(mAppContext: Context) {

    private val appContext = mAppContext

    /**
     * Replaced in init; loadFilterData's call to setFilterData writes into this initial table
     * before the replacement.
     */
    var filterData = Hashtable<String, String?>()

    private fun getFilterPreferences(): SharedPreferences {
        return appContext.getSharedPreferences("YCONFIG_FILTER", Context.MODE_PRIVATE)
    }

    init {
        filterData = loadFilterData()
    }

    // Loads stored filters and records the app version on first install.
    private fun loadFilterData(): Hashtable<String, String?> {
        val table = Hashtable<String, String?>()
        // The cast assumes every stored value is a string; setFilterData writes only strings.
        table.putAll(getFilterPreferences().all as Map<String, String?>)

        if (IOUtils.isFirstInstall()) {
            val version = Utils.getAppVersion(appContext)
            table.put("firstInstalledAppVersion", version);
            setFilterData("firstInstalledAppVersion", version);
        }

        return table;
    }

    fun removeFilterData(key: String): Boolean {
        getFilterPreferences().edit().remove(key).apply()
        // Returns true only when the key held a non-empty value in memory.
        return !com.yahoo.android.yconfig.internal.utils.Utils.isEmpty(filterData.remove(key));
    }

    fun reset() {
        // commit writes synchronously, unlike apply elsewhere.
        getFilterPreferences().edit().clear().commit()
    }

    fun getFilterData(key: String) = filterData[key]

    fun setFilterData(key: String, value: String?) {
        if (com.yahoo.android.yconfig.internal.utils.Utils.isEmpty(key) ||
            com.yahoo.android.yconfig.internal.utils.Utils.isEmpty(value)
        ) {
            // Pairs with an empty key or value are dropped, so nothing empty is ever stored.
            return
        }

        filterData[key] = value

        getFilterPreferences().edit().putString(key, value).apply()
    }
}
