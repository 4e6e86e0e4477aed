/*
 * Keeps an in-memory copy of the portfolio list fetched through ApiClient, along with a reverse
 * index from each symbol to the ids of the portfolios that hold it and the custom view
 * definitions. Most mutating calls send the change to the server first. Only after that call
 * returns do they build a fresh copy of portfolioList and, for holding changes, adjust the symbol
 * index and republish it through a StateFlow. Holding and portfolio changes also enqueue refresh
 * work for the Glance widgets they affect. tryGetPortfolios reconciles the server list with a
 * serialized file cache and refetches only the portfolios whose updateDate changed. Custom views
 * are resolved against the field map, so getCustomFields has to run before views are parsed, which
 * init does in that order.
 */
package com.yahoo.mobile.client.android.twstock.portfolio

import androidx.annotation.VisibleForTesting
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.glance.state.PreferencesGlanceStateDefinition
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.Portfolio
import com.yahoo.mobile.client.android.twstock.model.PortfolioViews
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.network.model.PortfolioRequestBody
import com.yahoo.mobile.client.android.twstock.network.model.PortfoliosOrderRequestBody
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.widget.news.NewsWidget
import com.yahoo.mobile.client.android.twstock.widget.news.NewsWidgetRefreshWorker
import com.yahoo.mobile.client.android.twstock.widget.portfolio.PortfolioWidget
import com.yahoo.mobile.client.android.twstock.widget.portfolio.PortfolioWidgetRefreshWorker
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

object PortfolioManager {
    /**
     * Log tag passed to every Log.e call in this object.
     */
    internal val TAG = PortfolioManager::class.java.simpleName

    @VisibleForTesting
    var isInitiated = false
        internal set

    /**
     * Every update in this object builds a new list and assigns it here rather than editing the
     * current one, so a caller holding an earlier reference keeps a consistent snapshot.
     */
    var portfolioList: List<Portfolio> = listOf()
        private set
    /**
     * Reverse index from symbol to portfolio ids. The delete paths remove keys whose set becomes
     * empty, so a present key means at least one portfolio holds the symbol. Outside readers only
     * see copies through the StateFlow.
     */
    private var symbolIdPortfolioMap: MutableMap<YSSymbol, MutableSet<Int>> = mutableMapOf()

    /**
     * The read, write and delete paths all combine these two constants into one file under the app
     * cache dir.
     */
    private const val FILE_NAME_CACHED_PORTFOLIO = "portfolios"
    private const val FILE_NAME_CACHED_PORTFOLIO_EXT = ".data"

    /**
     * Uses the subscription limit only when the portfolio capacity is increased; otherwise, or
     * when the limitation or its field is null, it falls back to 11. This is recomputed on every
     * read. Example: maxPortfolios 30 with no increase gives 11.
     */
    val MAX_PORTFOLIO: Int
        get() = SubscriptionManager.getLimitation()?.maxPortfolios?.takeIf { SubscriptionManager.isPortfolioCapacityIncreased() } ?: 11

    /**
     * Same rule as MAX_PORTFOLIO, applied to maxHoldings with a fallback of 50.
     */
    val MAX_HOLDING: Int
        get() = SubscriptionManager.getLimitation()?.maxHoldings?.takeIf { SubscriptionManager.isPortfolioCapacityIncreased() } ?: 50

    /**
     * Same rule as MAX_PORTFOLIO, applied to maxLots with a fallback of 50.
     */
    val MAX_LOT: Int
        get() = SubscriptionManager.getLimitation()?.maxLots?.takeIf { SubscriptionManager.isPortfolioCapacityIncreased() } ?: 50

    /**
     * Filled by init from getCustomFields and left unchanged when that call yields null.
     */
    var customFieldGroups = listOf<CustomFieldGroup>()
        internal set

    /**
     * Maps each field name to its field and is replaced by getCustomFields. toCustomView looks
     * names up here, so views parsed before it is filled resolve no fields and are dropped.
     */
    private var customFieldMap = mapOf<String, CustomField>()

    var customViews = listOf<ViewMode.CustomView>()
        internal set
    /**
     * Reset to DefaultTwView by clearCustomViews.
     */
    var viewMode: ViewMode = ViewMode.DefaultTwView

    fun getPortfolio(portfolioId: Int) = portfolioList.find { it.portfolioId == portfolioId }

    /**
     * Returns false when the symbol has no entry at all.
     */
    fun isInPortfolio(ysSymbol: YSSymbol, portfolioId: Int) =
        symbolIdPortfolioMap[ysSymbol]?.contains(portfolioId) == true

    /**
     * Depends on empty id sets being pruned from the map; otherwise a symbol removed from every
     * portfolio would still report true.
     */
    fun isInPortfolios(ysSymbol: YSSymbol) = symbolIdPortfolioMap.containsKey(ysSymbol)

    private val _symbolToPortfolioIdsStateFlow = MutableStateFlow<Map<YSSymbol, Set<Int>>>(emptyMap())

    /**
     * The portfolio ids holding each symbol, republished whenever the symbol map changes.
     */
    val symbolToPortfolioIdsStateFlow: StateFlow<Map<YSSymbol, Set<Int>>> = _symbolToPortfolioIdsStateFlow.asStateFlow()

    /**
     * Copies each mutable set into a read-only set, so later in-place edits to
     * symbolIdPortfolioMap do not change a map that has already been emitted. It must be called
     * after every change to the index, because the flow is not tied to the map.
     */
    private fun publishSymbolToPortfolioIds() {
        _symbolToPortfolioIdsStateFlow.value = symbolIdPortfolioMap.mapValues { it.value.toSet() }
    }

    /**
     * Reads the Java-serialized list on the IO dispatcher. A missing file gives an empty list, and
     * any read or cast failure is logged and also gives an empty list. Elements that are not
     * Portfolio are filtered out.
     */
    @VisibleForTesting
    suspend fun getFileCachedPortfolioList(): List<Portfolio> = withContext(Dispatchers.IO) {
        val file = File(
            ContextRegistry.getApplicationContext().cacheDir,
            FILE_NAME_CACHED_PORTFOLIO + FILE_NAME_CACHED_PORTFOLIO_EXT
        )
        if (!file.exists()) {
            return@withContext emptyList()
        }
        try {
            ObjectInputStream(file.inputStream()).use { input ->
                (input.readObject() as? List<*>)?.filterIsInstance<Portfolio>().orEmpty()
            }
        } catch (e: Exception) {
            Log.e(TAG, e)
            emptyList()
        }
    }

    /**
     * Returns symbols from the default portfolio of TW type only. It returns an empty list when no
     * such portfolio exists or its holding is null, and holdings without a symbol are skipped.
     */
    fun getDefaultPortfolioSymbols() =
        portfolioList.find { it.isDefault == true && it.isTwType() }?.holding?.mapNotNull { it.symbol }
            ?: emptyList()

    fun getContainedPortfolios(ysSymbol: YSSymbol): List<Int> {
        return symbolIdPortfolioMap[ysSymbol].orEmpty().toList()
    }

    /**
     * True as soon as any portfolio has a marketValue that is neither null nor "-".
     */
    fun containsLots(): Boolean {
        return portfolioList.any { it.marketValue != null && it.marketValue != "-" }
    }

    /**
     * The pair order is (portfolio, index). An unknown id gives (null, -1), so callers must check
     * the index before writing into a list.
     */
    private fun getCurrentIndexAndPortfolio(portfolioId: Int): Pair<Portfolio?, Int> {
        val index = portfolioList.indexOfFirst { it.portfolioId == portfolioId }
        return portfolioList.getOrNull(index) to index
    }

    /**
     * Any exception from ApiClient propagates. A group is dropped when its name or fields list is
     * null, and a field is dropped when any of name, displayName or sortable is null.
     * customFieldMap is replaced only when groups is non-null, and when a name appears twice
     * associateBy keeps the last field.
     */
    internal suspend fun getCustomFields(): List<CustomFieldGroup>? {
        val res = ApiClient.getPortfolioViewFields()
        val customFieldGroups = res.groups?.mapNotNull { group ->
            CustomFieldGroup(
                name = group.name ?: return@mapNotNull null,
                fields = group.fields?.mapNotNull {
                    // Here return@mapNotNull leaves the inner lambda and skips only this field;
                    // the one after the closing brace skips the whole group.
                    CustomField(
                        name = it.name ?: return@mapNotNull null,
                        displayName = it.displayName ?: return@mapNotNull null,
                        sortable = it.sortable ?: return@mapNotNull null,
                    )
                } ?: return@mapNotNull null,
            )
        }

        customFieldGroups?.let { groups ->
            customFieldMap = groups.flatMap { it.fields }.associateBy { it.name }
        }

        return customFieldGroups
    }

    /**
     * Joins field names with commas, for example names a and b become "a,b", which is the format
     * toCustomView splits again.
     */
    private fun getCustomFieldsString(
        customFields: List<CustomField>
    ) = customFields.joinToString(separator = ",") { it.name }

    /**
     * Returns null when viewId, name or customFields is missing, or when none of the listed names
     * is in customFieldMap. Unknown names are dropped without notice: "a,zz" with only a known
     * gives a view with field a alone.
     */
    private fun toCustomView(
        view: PortfolioViews.PortfolioView
    ): ViewMode.CustomView? = ViewMode.CustomView(
        viewId = view.viewId ?: return null,
        name = view.name ?: return null,
        customFields = view.customFields
            ?.split(",")
            ?.mapNotNull { customFieldMap[it] }
            ?.takeIf { it.isNotEmpty() }  // Custom view should not be empty
            ?: return null,
    )

    /**
     * Overwrites the cache file with an ArrayList copy of portfolioList, and any IO exception
     * propagates to the caller. It is called only from tryGetPortfolios, so changes made by other
     * methods reach the file only at the next dirty refresh.
     */
    private suspend fun updateCachedPortfolios() {
        withContext(Dispatchers.IO) {
            val file = File(
                ContextRegistry.getApplicationContext().cacheDir,
                FILE_NAME_CACHED_PORTFOLIO + FILE_NAME_CACHED_PORTFOLIO_EXT
            )
            ObjectOutputStream(file.outputStream()).use { output ->
                output.writeObject(ArrayList(portfolioList))
            }
        }
    }

    /**
     * Each symbol is sent as its yahooId, or as its systexId mapped through TickerListManager.
     * Symbols that resolve to neither are not sent. The server's new holdings lose any entry
     * without a symbol and get symbolName from the ticker list.
     */
    suspend fun addHoldings(portfolioId: Int, addingSymbols: List<YSSymbol>) {
        val newHoldings = ApiClient.postPortfolioHolding(
            portfolioId = portfolioId,
            ids = addingSymbols.mapNotNull { ysSymbol -> ysSymbol.yahooId ?: ysSymbol.systexId?.let { TickerListManager.getYahooId(it) } },
        ).mapNotNull { obj ->
            obj.symbol?.let {
                val name = TickerListManager.getTickerEntityById(it)?.name
                obj.copy(symbolName = name)
            }
        }
        // The local portfolio is read only after the network call returns, so the holdings are
        // appended to the current cached copy.
        val (oldPortfolio, index) = getCurrentIndexAndPortfolio(portfolioId)
        // update cached portfolios
        val updatedHoldingList = oldPortfolio?.holding.orEmpty().toMutableList().also { it.addAll(newHoldings) }
        // When the portfolio is not cached, only the widget refresh below runs and neither the
        // list nor the index changes.
        if (index >= 0) {
            portfolioList = portfolioList.toMutableList().also {
                oldPortfolio?.let { old ->
                    it[index] = old.copy(holding = updatedHoldingList)
                }
            }
            // Indexes the symbols exactly as passed in, including any that could not be resolved
            // to an id above.
            addingSymbols.forEach {
                symbolIdPortfolioMap.getOrPut(it) { mutableSetOf() }.add(portfolioId)
            }
            publishSymbolToPortfolioIds()
        }
        // Runs whether or not the portfolio was found locally.
        updatePortfolioWidget(portfolioId)
    }

    /**
     * Creates the portfolio on the server, then fetches it again to get the server's full copy. A
     * default portfolio clears the old default's flag locally and goes first; any other is
     * appended. If the fetch returns null the local list is unchanged, but the new id is still
     * returned.
     */
    suspend fun addPortfolio(portfolio: Portfolio): Int {
        val crumb = ApiClient.getCrumb().validCrumb
        val portfolioId = ApiClient.postPortfolio(crumb, PortfolioRequestBody(portfolio))
        val newPortfolio = ApiClient.getPortfolio(portfolioId).portfolio
        if (newPortfolio != null) {
            val isDefaultPortfolio = portfolio.isDefault == true
            val newPortfolioList = portfolioList.toMutableList()
            if (isDefaultPortfolio) {
                val oldDefaultIndex = newPortfolioList.indexOfFirst { it.isDefault == true }
                newPortfolioList.getOrNull(oldDefaultIndex)?.let {
                    newPortfolioList[oldDefaultIndex] = it.copy(isDefault = false)
                }
                newPortfolioList.add(0, newPortfolio)
            } else {
                newPortfolioList.add(newPortfolio)
            }
            portfolioList = newPortfolioList
        }

        return portfolioId
    }

    /**
     * Empties the list and the index, publishes the empty map, deletes the cache file and resets
     * isInitiated. It then refreshes every portfolio widget (a null id means all) and the
     * portfolio news widgets.
     */
    suspend fun clearCachedPortfolios() {
        portfolioList = listOf()
        symbolIdPortfolioMap.clear()
        publishSymbolToPortfolioIds()
        withContext(Dispatchers.IO) {
            File(
                ContextRegistry.getApplicationContext().cacheDir,
                FILE_NAME_CACHED_PORTFOLIO + FILE_NAME_CACHED_PORTFOLIO_EXT
            ).delete()
        }
        isInitiated = false

        updatePortfolioNewsWidget()
        updatePortfolioWidget()
    }

    fun clearCustomViews() {
        customViews = listOf()
        viewMode = ViewMode.DefaultTwView
    }

    /**
     * The view is appended to customViews only when the server response converts to a valid view;
     * otherwise null is returned and the list is unchanged.
     */
    suspend fun createPortfolioView(
        name: String,
        customFields: List<CustomField>
    ): ViewMode.CustomView? {
        val customView = ApiClient.createPortfolioView(name, getCustomFieldsString(customFields)).let {
            toCustomView(view = it)
        }

        customView?.let {
            customViews = customViews.toMutableList().apply {
                add(customView)
            }
        }
        return customView
    }

    /**
     * The server delete happens first. If the id is not cached, the method returns right away,
     * with no index change and no widget refresh.
     */
    suspend fun deletePortfolio(portfolioId: Int) {
        val crumb = ApiClient.getCrumb().validCrumb
        ApiClient.deletePortfolio(portfolioId, crumb)
        val tmpPortfolioList = portfolioList.toMutableList()
        val targetIndex = portfolioList.indexOfFirst { it.portfolioId == portfolioId }
        if (targetIndex < 0) return
        val targetPortfolio = portfolioList[targetIndex]
        tmpPortfolioList.removeAt(targetIndex)
        // when default portfolio is deleted, the TW type portfolio with the smallest ID becomes the default
        if (targetPortfolio.isDefault == true) {
            val newDefaultPortfolio = tmpPortfolioList
                .filter { it.isTwType() && it.portfolioId != null }
                .minByOrNull { it.portfolioId!! }
                ?.copy(isDefault = true)
            newDefaultPortfolio?.let {
                val indexInList = tmpPortfolioList.indexOfFirst { it.portfolioId == newDefaultPortfolio.portfolioId }
                if (indexInList >= 0) {
                    tmpPortfolioList[indexInList] = newDefaultPortfolio
                }
            }
        }
        portfolioList = tmpPortfolioList.toList()
        // Removes the id from every set, then drops sets that became empty so isInPortfolios stays
        // accurate.
        symbolIdPortfolioMap.forEach {
            it.value.remove(portfolioId)
        }
        symbolIdPortfolioMap.values.removeAll { it.isEmpty() }
        publishSymbolToPortfolioIds()

        updatePortfolioWidget(portfolioId = portfolioId)
    }

    suspend fun deletePortfolioView(customViewId: String) {
        ApiClient.deletePortfolioView(customViewId)
        customViews = customViews.filter { it.viewId != customViewId }
    }

    /**
     * Finds the holding by holdingId. If it exists it is removed, and this portfolio id is taken
     * off its symbol's entry, dropping the entry when it is left empty. An uncached portfolio
     * leaves the list unchanged.
     */
    suspend fun removeHolding(portfolioId: Int, holdingId: Int) {
        ApiClient.deletePortfolioHolding(portfolioId, holdingId)
        val (oldPortfolio, index) = getCurrentIndexAndPortfolio(portfolioId)
        val newList = portfolioList.toMutableList()
        val newHolding = oldPortfolio?.holding.orEmpty().toMutableList()
        val removeIndex = newHolding.indexOfFirst { it.holdingId == holdingId }
        newHolding.getOrNull(removeIndex)?.also { newHolding.removeAt(removeIndex) }?.symbol?.let { removedSymbol ->
            val ysSymbol = YSSymbol.create(removedSymbol)
            symbolIdPortfolioMap[YSSymbol.create(removedSymbol)]?.remove(portfolioId)
            if (symbolIdPortfolioMap[ysSymbol]?.isEmpty() == true) {
                symbolIdPortfolioMap.remove(ysSymbol)
            }
        }
        publishSymbolToPortfolioIds()
        oldPortfolio?.run {
            newList[index] = this.copy(holding = newHolding)
        }

        portfolioList = newList
        updatePortfolioWidget(portfolioId)
    }

    /**
     * Returns before any server call when the portfolio is not cached or its holding is null.
     * Holdings are matched by the resolved Yahoo id, so every holding of a matching symbol is
     * removed, not just one.
     */
    suspend fun removeHoldings(portfolioId: Int, removingYSSymbols: List<YSSymbol>) {
        val oldPortfolio = getPortfolio(portfolioId)
        val oldHoldingList = oldPortfolio?.holding ?: return
        val removeItems = oldHoldingList.filter { holding -> removingYSSymbols.any { symbol -> (symbol.yahooId ?: symbol.systexId?.let { TickerListManager.getYahooId(it) }) == holding.symbol } }
        // Holdings without a holdingId are matched locally but not sent in the delete request.
        ApiClient.deletePortfolioHoldings(portfolioId, removeItems.mapNotNull { it.holdingId })

        val portfolios = portfolioList.toMutableList()
        // Update cached portfolio list
        portfolios.indexOfFirst {
            it.portfolioId == portfolioId
        }.takeIf { it >= 0 }?.run {
            portfolios[this] = portfolios[this].copy(
                holding = portfolios[this].holding.orEmpty().toMutableList().apply {
                    // remove keeping order
                    removeAll(removeItems.toSet())
                }
            )
            portfolioList = portfolios
            // Updates the index with the YSSymbol values as passed, not with the resolved ids used
            // to match holdings.
            removingYSSymbols.forEach {
                symbolIdPortfolioMap[it]?.remove(portfolioId)
                if (symbolIdPortfolioMap[it]?.isEmpty() == true) {
                    symbolIdPortfolioMap.remove(it)
                }
            }
            publishSymbolToPortfolioIds()
        }

        updatePortfolioWidget(portfolioId)
    }

    /**
     * The new local order is built only from ids found in the cached holding list. Holdings not
     * named in newHoldingIds disappear from the local copy: old [1,2,3] with new [3,1] becomes
     * [3,1].
     */
    suspend fun updateHoldingsOrder(portfolioId: Int, newHoldingIds: List<Int>) {
        val crumb = ApiClient.getCrumb().validCrumb
        ApiClient.putPortfolioHoldings(crumb, portfolioId, newHoldingIds)
        val oldList = getPortfolio(portfolioId)?.holding ?: return
        val newList = newHoldingIds.mapNotNull { id -> oldList.find { it.holdingId == id } }
        val (oldPortfolio, index) = getCurrentIndexAndPortfolio(portfolioId)
        val cachedPortfolios = portfolioList.toMutableList()
        oldPortfolio?.run {
            cachedPortfolios[index] = this.copy(
                holding = newList
            )
        }
        portfolioList = cachedPortfolios
        updatePortfolioWidget(portfolioId)
    }

    /**
     * Runs in the caller's scope, and any failure is logged by the handler. If tryGetPortfolios
     * throws, the steps after it are skipped; only its 404 path sets isInitiated. Fields load
     * before views because toCustomView resolves names through customFieldMap.
     */
    fun init(coroutineScope: CoroutineScope) {
        coroutineScope.launch(CoroutineExceptionHandler { _, throwable -> Log.e(TAG, throwable) }) {
            tryGetPortfolios()
            isInitiated = true
            getCustomFields()?.let { customFieldGroups = it }
            getCustomViews()?.let { customViews = it }
            updatePortfolioNewsWidget()
        }
    }

    /**
     * When the server gives no views, the method returns an empty list and keeps the current
     * customViews.
     */
    suspend fun refreshCustomViews(): List<ViewMode.CustomView> {
        val res = getCustomViews() ?: return emptyList()

        customViews = res
        return res
    }

    /**
     * On a failed fetch it returns the cached copy, or rethrows when none exists. A successful
     * fetch replaces the portfolio only if it is already cached, so it never adds one, and the
     * symbol index is not touched.
     */
    suspend fun tryGetPortfolio(portfolioId: Int): Portfolio? {
        val newPortfolio = try {
            ApiClient.getPortfolio(portfolioId).portfolio
        } catch (e: Throwable) {
            return getPortfolio(portfolioId) ?: throw e
        }
        if (newPortfolio != null) {
            val newPortfolioList = portfolioList.toMutableList()
            val portfolioIndex = portfolioList.indexOfFirst { it.portfolioId == portfolioId }
            if (portfolioIndex >= 0) {
                newPortfolioList[portfolioIndex] = newPortfolio
            }
            portfolioList = newPortfolioList
        }
        return newPortfolio
    }

    suspend fun tryGetPortfolios() {
        // The in-memory list takes priority, and the file cache is read only when the list is
        // empty.
        val oldCachedPortfolios = portfolioList.ifEmpty {
            getFileCachedPortfolioList()
        }
        val newPortfolioList = try {
            ApiClient.getPortfolios().portfolios?.portfolio
        } catch (e: Throwable) {
            // A 404 wipes all cached state and marks the manager initiated before rethrowing.
            if (e is HttpException && e.code() == 404) {
                clearCachedPortfolios()
                isInitiated = true
                throw e
            }
            // Other failures fall back to the cached portfolios when there are any, which leaves
            // isDirty false below; with no cache the error is rethrown.
            if (oldCachedPortfolios.isNotEmpty()) {
                Log.e(TAG, "Error in try getPortfolios: $e")
                oldCachedPortfolios
            } else {
                throw e
            }
        }

        // A null list from the server clears the list and the index but leaves the file untouched.
        if (newPortfolioList == null) {
            portfolioList = listOf()
            symbolIdPortfolioMap = mutableMapOf()
            publishSymbolToPortfolioIds()
            return
        }

        // Check portfolio list data is dirty
        var isDirty = false
        val newSymbolIdPortfolioMap = mutableMapOf<YSSymbol, MutableSet<Int>>()
        // For each portfolio, check their update date, update cached portfolio content if needed.
        val mappedPortfolios: List<Portfolio> = newPortfolioList.mapNotNull { newPortfolioHeader ->
            val portfolioId = newPortfolioHeader.portfolioId ?: return@mapNotNull null
            val oldPortfolio = oldCachedPortfolios.find { it.portfolioId == portfolioId }

            // A matching updateDate reuses the cached full portfolio; any change triggers a
            // refetch. With no cached portfolio and a null header date, the two sides compare
            // equal and the portfolio is dropped.
            val newPortfolio: Portfolio =
                if (newPortfolioHeader.updateDate == oldPortfolio?.updateDate) {
                    // Use old cached portfolio to accelerate
                    oldPortfolio ?: return@mapNotNull null
                } else {
                    // Get portfolio for new portfolio
                    isDirty = true
                    // A failed or empty refetch keeps the header object, which may carry fewer
                    // details than a full fetch.
                    try {
                        ApiClient.getPortfolio(portfolioId).portfolio ?: newPortfolioHeader
                    } catch (e: Exception) {
                        Log.e(TAG, "Get portfolio $portfolioId failed $e")
                        newPortfolioHeader
                    }
                }

            // Add symbol info to map
            newPortfolio.holding?.forEach {
                // The index is rebuilt from scratch on every refresh, so entries for symbols that
                // left every portfolio disappear.
                val symbol = it.symbol ?: return@forEach
                val ysSymbol = YSSymbol.create(symbol)
                newSymbolIdPortfolioMap.getOrPut(ysSymbol) { mutableSetOf() }
                    .add(portfolioId)
            }

            newPortfolio
        }
        portfolioList = mappedPortfolios
        symbolIdPortfolioMap = newSymbolIdPortfolioMap
        publishSymbolToPortfolioIds()

        // Update cached portfolio list
        if (isDirty) {
            // The file is rewritten only when at least one portfolio was refetched, and a write
            // failure is just logged.
            try {
                updateCachedPortfolios()
            } catch (e: Exception) {
                Log.e(TAG, e)
            }
        }
    }

    /**
     * Sends the update, then fetches the portfolio again. A non-default update replaces it in
     * place. Setting it as default refetches the whole list to take the server's order. Each
     * server id then maps to the updated copy, the old default with its flag cleared, or the
     * cached copy, and server ids not cached locally are dropped.
     */
    suspend fun updatePortfolio(id: Int, portfolio: Portfolio) {
        // First we get a valid crumb
        val crumb = ApiClient.getCrumb().validCrumb
        ApiClient.putPortfolio(id, crumb, PortfolioRequestBody(portfolio))

        ApiClient.getPortfolio(id).portfolio?.let { updatedPortfolio ->
            val targetSetDefault = (portfolio.isDefault == true)
            val tmpPortfolio = portfolioList.toMutableList()
            if (targetSetDefault) {
                // Unset the old default portfolio
                val oldDefaultIndex = portfolioList.indexOfFirst {
                    it.isDefault == true
                }
                val oldDefaultPortfolio =
                    tmpPortfolio.getOrNull(oldDefaultIndex)?.copy(isDefault = false)
                // Get new portfolio list
                val serverPortfolio = ApiClient.getPortfolios().portfolios?.portfolio
                portfolioList = if (serverPortfolio != null) {
                    serverPortfolio.mapNotNull { serverItem ->
                        when (serverItem.portfolioId) {
                            id -> {
                                updatedPortfolio
                            }
                            oldDefaultPortfolio?.portfolioId -> {
                                oldDefaultPortfolio
                            }
                            else ->
                                serverItem.portfolioId?.let { getPortfolio(it) }
                        }
                    }
                } else {
                    // When the server list is null, the updated portfolio is moved to the front of
                    // the local list instead.
                    val targetIndex = tmpPortfolio.indexOfFirst {
                        it.portfolioId == id
                    }
                    tmpPortfolio.removeAt(targetIndex)
                    tmpPortfolio.add(0, updatedPortfolio)
                    tmpPortfolio
                }
            } else {
                val targetIndex = tmpPortfolio.indexOfFirst {
                    it.portfolioId == id
                }
                if (targetIndex >= 0) {
                    tmpPortfolio[targetIndex] = updatedPortfolio
                }
                portfolioList = tmpPortfolio
            }
        }
        updatePortfolioWidget(portfolioId = id)
    }

    /**
     * The local list is rebuilt in the given order. Ids that are not cached are skipped, and
     * cached portfolios missing from newOrderIds are dropped.
     */
    suspend fun updatePortfolioOrder(newOrderIds: List<Int>) {
        val crumb = ApiClient.getCrumb().validCrumb
        ApiClient.putPortfoliosOrder(
            crumb = crumb,
            body = PortfoliosOrderRequestBody(newOrderIds)
        )

        // Update Cache
        portfolioList = newOrderIds.mapNotNull { id -> getPortfolio(id) }
    }

    suspend fun updatePortfolioView(
        viewId: String,
        name: String,
        customFields: List<CustomField>,
    ): ViewMode.CustomView? {
        // Returns the converted view even when viewId is not in customViews, in which case the
        // local list stays as it was.
        return ApiClient.updatePortfolioView(viewId, name, getCustomFieldsString(customFields))
            .let { toCustomView(view = it) }
            ?.also { updatedView ->
                val targetIndex = customViews.indexOfFirst { it.viewId == viewId }
                    .takeIf { it != -1 }
                    ?: return@also

                customViews = customViews
                    .toMutableList()
                    .apply {
                        set(targetIndex, updatedView)
                    }
            }
    }

    suspend fun updatePortfolioViewOrder(viewIds: List<String>) {
        // The server's returned order replaces customViews completely; a null views field leaves
        // them unchanged.
        ApiClient
            .updatePortfolioViewOrder(viewIds)
            .views
            ?.mapNotNull { view -> toCustomView(view) }
            ?.let { customViews = it }
    }

    internal suspend fun getCustomViews(): List<ViewMode.CustomView>? {
        return ApiClient
            .getPortfolioViews()
            .views
            ?.mapNotNull { view -> toCustomView(view) }
    }

    /**
     * GLOBAL accepts only international symbols, and TW accepts only non-international Twse
     * symbols. With no type either kind is allowed. For example, a non-international Twse symbol
     * checked against GLOBAL gives false.
     */
    fun canAddToPortfolio(ysSymbol: YSSymbol, portfolioType: Portfolio.PortfolioType? = null): Boolean {
        return if (portfolioType != null) {
            when (portfolioType) {
                Portfolio.PortfolioType.GLOBAL -> {
                    ysSymbol.isIntl
                }
                Portfolio.PortfolioType.TW -> {
                    !ysSymbol.isIntl && ysSymbol.serviceType == ServiceType.Twse
                }
            }
        } else {
            ysSymbol.isIntl || ysSymbol.serviceType == ServiceType.Twse
        }
    }

    internal suspend fun updatePortfolioNewsWidget() {
        val applicationContext = ContextRegistry.getApplicationContext()
        val glanceManager = GlanceAppWidgetManager(applicationContext)
        // Keeps only news widgets whose stored category preference equals "PortfolioNews"; each
        // one gets its own refresh job.
        val portfolioNewsWidgetGlanceIds = glanceManager
            .getGlanceIds(NewsWidget::class.java)
            .filter { appWidgetId ->
                val prefs = getAppWidgetState(
                    applicationContext,
                    PreferencesGlanceStateDefinition,
                    appWidgetId
                )
                prefs[NewsWidget.PREFERENCE_KEY_NEWS_CATEGORY] == "PortfolioNews"
            }

        portfolioNewsWidgetGlanceIds.forEach {
            NewsWidgetRefreshWorker.enqueue(applicationContext, it)
        }
    }

    /**
     * Update the specific Glance Widget(s) which associated with the given portfolio ID.
     */
    internal suspend fun updatePortfolioWidget(portfolioId: Int? = null) {
        // A null id refreshes every portfolio widget. Otherwise each widget's stored portfolio id
        // is read and compared, so a widget with no stored id is skipped.
        val applicationContext = ContextRegistry.getApplicationContext()
        val glanceManager = GlanceAppWidgetManager(applicationContext)
        val glanceAppWidgetIds =
            glanceManager.getGlanceIds(PortfolioWidget::class.java).let { glanceIds ->
                portfolioId
                    ?.let {
                        glanceIds.filter { appWidgetId ->
                            getAppWidgetState(
                                applicationContext,
                                PreferencesGlanceStateDefinition,
                                appWidgetId
                            )[PortfolioWidget.PREFERENCE_KEY_PORTFOLIO_ID] == portfolioId
                        }
                    } ?: glanceIds
            }

        glanceAppWidgetIds.forEach {
            PortfolioWidgetRefreshWorker.enqueue(applicationContext, it)
        }
    }
}
