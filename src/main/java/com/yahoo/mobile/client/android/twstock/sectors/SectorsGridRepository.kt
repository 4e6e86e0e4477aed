/*
 * Supplies the sector grid screens with data: pinned sector names are read from and written to
 * StockPreferenceManager, while categories and sectors are fetched through ApiClient. On read,
 * stored pinned names are rewritten into each tab's naming through the two lookup tables or a
 * prefix rule. API results with missing required fields are dropped rather than failing the whole
 * list.
 */
package com.yahoo.mobile.client.android.twstock.sectors

import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst

class SectorsGridRepository {

    companion object {
        /**
         * Lookup for the "Tai" tab; names not listed here are passed through unchanged by
         * getOrDefault.
         */
        val TAI_SECTORS_MAPPING = mapOf(
                "水泥窯類" to "水泥窯製",
                "塑化類" to "塑膠化工",
                "機電類" to "機電",
                "營建類" to "營建",
                "食品類" to "食品",
                "紡織類" to "紡織",
                "造紙類" to "造紙",
                "金融類" to "金融",
                "水泥類" to "水泥",
                "塑膠類" to "塑膠",
                "電機機械" to "電機機械",
                "電器電纜" to "電器電纜",
                "玻璃陶瓷" to "玻璃",
                "鋼鐵類" to "鋼鐵",
                "橡膠類" to "橡膠",
                "汽車類" to "汽車",
                "航運類" to "航運",
                "觀光類" to "觀光餐旅",
                "百貨貿易類" to "貿易百貨",
                "其他類" to "其他",
                "化學工業" to "化學",
                "生技醫療業" to "生技",
                "油電燃氣類" to "油電燃氣",
                "半導體業" to "半導體",
                "電腦及週邊設備" to "電腦週邊",
                "光電業" to "光電",
                "通信網路業" to "通訊網路",
                "電子零組件" to "電子零組件",
                "電子通路類" to "電子通路",
                "資訊服務類" to "資訊服務",
                "其他電子類" to "其他電子",
                "創新板" to "創新板"
        )

        /**
         * Lookup for the "Two" tab, used the same way: unlisted names pass through unchanged.
         */
        val TWO_SECTORS_MAPPING = mapOf(
                "櫃化學工業" to "櫃化學",
                "櫃鋼鐵工業" to "櫃鋼鐵",
                "櫃建材營造" to "櫃營建",
                "櫃航運業" to "櫃航運",
                "櫃生技醫療" to "櫃生技",
                "櫃紡織纖維" to "櫃紡織",
                "櫃電機機械" to "櫃電機",
                "櫃通訊網路" to "櫃通訊網路",
                "櫃觀光事業" to "櫃觀光餐旅",
                "櫃資訊服務業" to "櫃資訊服務",
                "櫃半導體業" to "櫃半導體",
                "櫃電腦及週邊設備" to "櫃電腦週邊",
                "櫃光電業" to "櫃光電",
                "櫃電子零組件業" to "櫃電子零組件",
                "櫃電子通路" to "櫃電子通路",
                "櫃文創" to "櫃文化創意",
                "櫃他電" to "櫃其他電子",
                "櫃其他" to "櫃其他"
        )
    }

    /**
     * A tab with no stored entry yields an empty list rather than null.
     */
    fun getPinnedSectorsName(tabEnumName: String): List<String> {
        val names = StockPreferenceManager.pinnedSectorsMap[tabEnumName] ?: emptyList<String>()
        // Map stored sector names to the names used by the current tab
        return names.map {
            // Only "Tai", "Two" and "Emerging" are rewritten; any other tab name returns the
            // stored names as they are. For "Emerging" the prefix is added only when missing, so a
            // name that already has it is not prefixed twice.
            when (tabEnumName) {
                "Tai" -> TAI_SECTORS_MAPPING.getOrDefault(it, it)
                "Two" -> TWO_SECTORS_MAPPING.getOrDefault(it, it)
                "Emerging" -> if (it.startsWith("興")) {
                    it
                } else {
                    "興" + it
                }
                else -> it
            }
        }
    }

    suspend fun getCategories(categoryType: String): List<Category> =
            (ApiClient.getCategories(categoryType).categories ?: emptyList()).mapNotNull {
                try {
                    // requireNotNull throws when label or name is null; the catch turns that into
                    // null so mapNotNull drops just that entry. A null categories list gives an
                    // empty result.
                    Category(requireNotNull(it.label), requireNotNull(it.name))
                } catch (e: Exception) {
                    null
                }
            }

    suspend fun getSectors(rootSector: RootSector): List<Sector> {
        // Root sectors other than these three return an empty list without making a network call.
        val exchange = when (rootSector) {
            RootSector.Tai -> StockGqlConst.Exchange.TAI
            RootSector.Two -> StockGqlConst.Exchange.TWO
            RootSector.Emerging -> StockGqlConst.Exchange.OES
            else -> return emptyList()
        }
        // Entries without an id or name are skipped. Every kept sector is tagged ServiceType.Twse
        // and the requested rootSector.
        return (ApiClient.getSectors(exchange).sectors ?: emptyList()).mapNotNull {
            if (it.id != null && it.name != null) {
                Sector(
                        it.id,
                        it.name,
                        ServiceType.Twse,
                        it.systexId,
                        it.canonicalId,
                        rootSector
                )
            } else {
                null
            }
        }
    }

    fun setPinnedSectorsName(
            tabEnumName: String,
            sectorNames: List<String>
    ) {
        // Builds a copy, replaces only this tab's entry and assigns the whole map back, so other
        // tabs' pins are kept and the property setter receives the new map. Names are stored
        // exactly as given.
        StockPreferenceManager.pinnedSectorsMap = StockPreferenceManager.pinnedSectorsMap.toMutableMap().also {
            it[tabEnumName] = sectorNames
        }
    }

}
