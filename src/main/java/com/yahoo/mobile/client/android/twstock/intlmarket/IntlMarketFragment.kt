/*
 * Shows international market symbols as tabs, one per category, in a ViewPager2 linked to a
 * TabLayout. When the view is created, a coroutine reads the remote list metadata from
 * StockConfigManager and downloads a newer CSV into filesDir if the remote update time is later
 * than the stored one. It then parses the cached file, or falls back to the bundled asset when
 * there is no cache or parsing yields nothing. The parsed result stays in intlMarkets, so a
 * recreated view reuses it without reloading, and the pager is wired up only if the view still
 * exists when loading finishes.
 */
package com.yahoo.mobile.client.android.twstock.intlmarket

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.FragmentLifecycleViewReferenceFactory
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ViewFinder
import com.yahoo.mobile.client.android.twstock.StockBaseFragment
import com.yahoo.mobile.client.android.twstock.ads.PagerBottomAdsManager
import com.yahoo.mobile.client.android.twstock.ads.YmadFetcher
import com.yahoo.mobile.client.android.twstock.manager.StockConfigManager
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.navigation.ToolbarConfig
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.android.twstock.util.parseToInstant
import com.yahoo.mobile.client.android.twstock.util.reduceDragSensitivity
import java.io.BufferedReader
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.parcelize.Parcelize

class IntlMarketFragment : StockBaseFragment(), PagerBottomAdsManager.Provider {

    companion object {
        /**
         * The remote list is used only when the metadata's formatVersion equals this value;
         * otherwise no download happens and the existing cache or the asset is loaded.
         */
        const val FORMAT_VERSION = 1
        const val FILE_NAME_PRE_INSTALL_SYMBOL_LIST = "intlSymbols.csv"
        const val FILE_NAME_CACHED_SYMBOL_LIST = "cachedIntlMarketSymbolList.csv"
        fun newInstance() = IntlMarketFragment()
    }

    private val tabLayout: TabLayout by ViewFinder<TabLayout>(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.tl_fragment_intl_market)
    }
    private val viewPager: ViewPager2 by ViewFinder<ViewPager2>(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.vp_fragment_intl_market)
    }

    /**
     * This belongs to the fragment, not the view, so it survives view recreation; a non-empty
     * value skips the whole loading block.
     */
    private var intlMarkets: List<IntlMarket> = emptyList()

    @Parcelize
    data class IntlMarket(
        val category: IntlMarketCategory,
        val symbols: List<IntlMarketSymbol>
    ) : Parcelable

    @Parcelize
    data class IntlMarketCategory(
        val title: String,
        val category: String
    ) : Parcelable

    @Parcelize
    data class IntlMarketSymbol(
        val id: String,
        val name: String
    ) : Parcelable

    override val adsManager: PagerBottomAdsManager by lazy { PagerBottomAdsManager(YmadFetcher("twstockandroid-v2portfolio-adunit")) }

    override val toolbarConfig: ToolbarConfig
        get() = ToolbarConfig.IconToolbar(
            string(R.string.navigation_title_intlmarket)
        )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_intl_market, container, false)
    }

    override fun onDestroyView() {
        adsManager.destroy()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewPager.reduceDragSensitivity()

        // Loading and pager setup share one coroutine, so the adapter is attached only after
        // parsing has finished.
        lifecycleScope.launchWhenCreated {
            // data
            if (intlMarkets.isEmpty()) {
                val listMeta = StockConfigManager.intlMarketSymbolList
                val url = listMeta?.url
                val updatedTime = listMeta?.updateTime

                if (listMeta != null && url != null && updatedTime != null &&
                    listMeta.formatVersion == FORMAT_VERSION
                ) {
                    // determine whether to update
                    val shouldUpdate =
                        StockPreferenceManager.intlMarketSymbolListUpdateTime.parseToInstant()
                            ?.run { (updatedTime.parseToInstant())?.isAfter(this) ?: false } ?: true

                    // shouldUpdate is true when the stored time is missing or unparseable (the
                    // outer elvis), false when the remote time cannot be parsed, and otherwise
                    // true only if remote is strictly later: stored 10:00 and remote 11:00 gives
                    // true, while equal times give false.
                    if (shouldUpdate) {
                        ApiClient.getIntlMarketSymbolList(url).let {
                            val file =
                                File(requireContext().filesDir, FILE_NAME_CACHED_SYMBOL_LIST)
                            // The old file is removed first because appendText would otherwise add
                            // the new CSV after the previous contents.
                            if (file.exists()) file.delete()
                            file.appendText(it)

                            // The metadata time is saved only after the file is written, so later
                            // comparisons are made against the version now on disk.
                            StockPreferenceManager.intlMarketSymbolListUpdateTime =
                                listMeta.updateTime
                        }
                    }
                }

                val file = File(requireContext().filesDir, FILE_NAME_CACHED_SYMBOL_LIST)
                if (!file.exists()) {
                    // load pre-install file from asset
                    requireContext().assets.open(FILE_NAME_PRE_INSTALL_SYMBOL_LIST).bufferedReader()
                        .let { reader ->
                            intlMarkets = parseToTabList(reader)
                        }
                } else {
                    // load cached file from filesDir
                    file.bufferedReader().let { reader ->
                        intlMarkets = parseToTabList(reader)
                        // An empty result means the cached CSV failed to parse or had no valid
                        // rows, so it is deleted and the asset is parsed instead.
                        if (intlMarkets.isEmpty()) {
                            file.delete()

                            // fallback to pre-install file
                            requireContext().assets.open(FILE_NAME_PRE_INSTALL_SYMBOL_LIST)
                                .bufferedReader()
                                .let { reader ->
                                    intlMarkets = parseToTabList(reader)
                                }
                        }
                    }
                }
            }

            // The coroutine may resume after onDestroyView, and touching the view-bound finders
            // then would fail, so setup is skipped when there is no view.
            if (this@IntlMarketFragment.view != null) {
                viewPager.adapter = IntlMarketFragmentPagerAdapter(this@IntlMarketFragment, intlMarkets)
                // Tab titles are looked up by position in the same intlMarkets list given to the
                // adapter, so tabs and pages stay aligned.
                TabLayoutMediator(tabLayout, viewPager) { tab, position ->
                    tab.text = intlMarkets[position].category.title
                }.attach()
            }
        }
    }

    /**
     * With limit 4, any commas after the third one stay in the name: the row US,us,AAPL,"Apple,
     * Inc." becomes category (US, us) and symbol AAPL named Apple, Inc. with the quotes trimmed.
     * Rows with fewer than four fields return null and are skipped.
     */
    private fun String.parseIntlSymbolRow(): Pair<IntlMarketCategory, IntlMarketSymbol>? {
        val items = split(",", limit = 4)
        return if (items.size == 4) {
            IntlMarketCategory(items[0], items[1]) to IntlMarketSymbol(
                items[2],
                items[3].trim('"')
            )
        } else {
            null
        }
    }

    /**
     * The first line is read and discarded as a header. Rows are grouped by data-class equality on
     * title and category, and mutableMapOf keeps insertion order, so tabs appear in the order
     * their category first occurs. The reader is closed by use, and any exception yields an empty
     * list, which triggers the asset fallback.
     */
    private suspend fun parseToTabList(bufferedReader: BufferedReader): List<IntlMarket> {
        val map = mutableMapOf<IntlMarketCategory, MutableList<IntlMarketSymbol>>()
        return withContext(Dispatchers.IO) {
            return@withContext try {
                bufferedReader.use {
                    it.readLine() // drop first row
                    it.forEachLine { row ->
                        row.parseIntlSymbolRow()?.let { (category, symbol) ->
                            map[category]?.add(symbol) ?: map.put(category, mutableListOf(symbol))
                        }
                    }
                }
                map.map { IntlMarket(it.key, it.value) }

            } catch (ignored: Exception) {
                emptyList()
            }
        }
    }
}
