/*
 * Models a quote symbol that holds a service type and optional Systex, Yahoo and canonical ids.
 * From these it derives whether the symbol is international, which id identifies it, its Taiwan
 * symbol type and its tracking category. Equality and hashing use only originalId, so a symbol can
 * act as a key into TickerListManager's cached entity map. The entity-based factories fill that
 * map, so later twSymbolType and trackingId lookups can read the entity's sectorId and id.
 */
package com.yahoo.mobile.client.android.twstock.model

import android.os.Parcelable
import com.yahoo.mobile.client.android.twstock.database.TickerEntity
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.quote.toServiceType
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteScreenView.PStCat
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
data class YSSymbol(
    val serviceType: ServiceType,
    val systexId: String? = null,
    val yahooId: String? = null,
    val canonicalId: String? = null,
    var quoteType: QuoteType = QuoteType.Undefined
) : Parcelable {
    @IgnoredOnParcel
    val isIntl: Boolean = !ServiceType.twServices.contains(serviceType)

    @IgnoredOnParcel
    val originalId: String? = if (!isIntl) systexId else yahooId

    /** The id shown to the user: the Taiwan code or the international ticker. */
    val displayId: String? get() = originalId

    private fun isPreferredStock(systexId: String?): Boolean {
        // Matches four digits followed by one letter A–E or L–Z (the comma inside the class also
        // matches a literal comma), or by G and one of A–C. For example "2881A" and "2881GB"
        // match, while "2330" and "2881F" do not.
        val regex = Regex("^[0-9]{4}([A-E,L-Z]|G[A-C])\$")
        return systexId?.let {
            regex.matches(it)
        } ?: false
    }

    /**
     * Only the class and originalId are compared. Symbols that differ in serviceType, canonicalId
     * or the mutable quoteType are still equal, so changing quoteType never moves a symbol's map
     * key.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as YSSymbol
        if (originalId != other.originalId) return false

        return true
    }

    /**
     * Always false for international symbols. For Taiwan symbols it is true for any type not in
     * the excluded list, such as Basic or BeneficiarySecurities.
     */
    val hasComparison: Boolean get() {
        if (isIntl) {
            return false
        }
        return when (twSymbolType) {
            TwSymbolType.Etf,
            TwSymbolType.Etn,
            TwSymbolType.Index,
            TwSymbolType.MarketIndex,
            TwSymbolType.Warrant,
            TwSymbolType.DepositaryReceipt,
            TwSymbolType.ConvertibleBond -> false
            else -> true
        }
    }

    val trackingId: String? get() {
        return if (isIntl) {
            yahooId
        } else {
            // Prefers the cached entity's id, and falls back to systexId when no factory has
            // cached an entity for this symbol.
            TickerListManager.getCachedEntityMap()[this]?.id ?: systexId
        }
    }

    val twSymbolType: TwSymbolType? get() {
        if (isIntl) return null

        // Market-wide indices
        if (originalId == "#001" || originalId == "#026") {
            return TwSymbolType.MarketIndex
        }

        // Check sectorId
        val sectorId = TickerListManager.getCachedEntityMap()[this]?.sectorId
        // sectorId is null for uncached symbols, and any unlisted sector falls through to the
        // naming rule below.
        when (sectorId) {
            "0", "33" -> return TwSymbolType.Index
            "26", "172" -> return TwSymbolType.Etf
            "48", "173" -> return TwSymbolType.Etn
            "29" -> return TwSymbolType.BeneficiarySecurities
            "31", "32", "51", "52", "165", "166", "167", "168" -> return TwSymbolType.Warrant
            "25", "164" -> return TwSymbolType.DepositaryReceipt
            "163" -> return TwSymbolType.ConvertibleBond
        }

        // Others determined by the Systex ID naming rule
        return if (isPreferredStock(systexId)) {
            TwSymbolType.BasicPreferred
        } else {
            TwSymbolType.Basic
        }
    }

    val yi13nCategory: PStCat? get() {
        // Service-type checks come first. Only Twse consults twSymbolType; every other service
        // type falls through to quoteType.
        if (serviceType == ServiceType.Fusa) {
            return PStCat.Futures
        }

        if (serviceType == ServiceType.TwOption) {
            return PStCat.Options
        }

        if (serviceType == ServiceType.Emerging) {
            return PStCat.Equities
        }

        if (serviceType == ServiceType.Twse) {
            return when (twSymbolType) {
                TwSymbolType.MarketIndex,
                TwSymbolType.Index -> PStCat.Indices
                TwSymbolType.Etf -> PStCat.ETFs
                TwSymbolType.Warrant -> PStCat.Warrants
                else -> PStCat.Equities
            }
        }

        // quoteType is set by the three-argument create factory; otherwise it stays Undefined and
        // the result is null.
        return when (quoteType) {
            QuoteType.Index -> PStCat.Indices
            QuoteType.Currency -> PStCat.Currencies
            QuoteType.Etf -> PStCat.ETFs
            QuoteType.Future -> PStCat.Futures
            QuoteType.Option -> PStCat.Options
            QuoteType.Equity -> PStCat.Equities
            QuoteType.CryptoCurrency -> PStCat.CryptoCurrencies
            else -> null
        }
    }

    override fun hashCode(): Int {
        // Matches equals: a null originalId hashes to 0.
        return originalId?.hashCode() ?: 0
    }

    companion object {
        /**
         * When no entity exists, the symbol is built with ServiceType.Undefined and the given id
         * as yahooId. It is not cached.
         */
        suspend fun create(id: String): YSSymbol {
            val entity = TickerListManager.getTickerEntityById(id)
            return if (entity == null) {
                YSSymbol(
                    serviceType = ServiceType.Undefined,
                    yahooId = id
                )
            } else {
                create(entity)
            }
        }

        @Deprecated(message="Use suspend function create or createFromSystexAndCache instead")
        fun createFromSystex(
            id: String,
            serviceType: ServiceType
        ): YSSymbol {
            return YSSymbol(
                serviceType = serviceType,
                systexId = id
            )
        }

        /**
         * Keeps the caller's serviceType instead of deriving it from the entity. Only a found
         * entity is cached.
         */
        suspend fun createFromSystexAndCache(
            systexId: String,
            serviceType: ServiceType
        ): YSSymbol {
            val entity = TickerListManager.getTickerEntityBySystexId(systexId)
            return YSSymbol(
                serviceType = serviceType,
                systexId = systexId,
                yahooId = entity?.id,
                canonicalId = entity?.canonicalId
            ).also {
                if (entity != null) {
                    val cacheMap = TickerListManager.getCachedEntityMap()
                    cacheMap[it] = entity
                }
            }
        }

        fun create(
            tickerEntity: TickerEntity
        ): YSSymbol {
            // Exchanges "2" and "3" both map to Twse. Unknown exchange ids give Undefined.
            val serviceType = when (tickerEntity.exchangeId) {
                "2",
                "3" -> ServiceType.Twse
                "4" -> ServiceType.Emerging
                "901" -> ServiceType.Fusa
                "902" -> ServiceType.TwOption
                else -> ServiceType.Undefined
            }
            return YSSymbol(
                serviceType = serviceType,
                systexId = tickerEntity.systexId,
                yahooId = tickerEntity.id,
                canonicalId = tickerEntity.canonicalId
            ).also {
                // Because map keys compare by originalId, another symbol with the same systexId
                // later finds this entity.
                val cacheMap = TickerListManager.getCachedEntityMap()
                cacheMap[it] = tickerEntity
            }
        }

        fun create(id: String, serviceType: ServiceType, quoteType: QuoteType): YSSymbol {
            return YSSymbol(
                serviceType = serviceType,
                yahooId = id,
                quoteType = quoteType
            )
        }

        /**
         * Matching is exact and case-sensitive, so "etf" or any unlisted string gives
         * QuoteType.Undefined.
         */
        private fun toQuoteType(typeDisp: String): QuoteType {
            return when (typeDisp) {
                "EQUITY" -> QuoteType.Equity
                "ETF" -> QuoteType.Etf
                "INDEX" -> QuoteType.Index
                "CURRENCY" -> QuoteType.Currency
                "FUTURE" -> QuoteType.Future
                "OPTION" -> QuoteType.Option
                "CRYPTOCURRENCY" -> QuoteType.CryptoCurrency
                else -> QuoteType.Undefined
            }
        }

        @Deprecated(message="Use suspend function create or createFromSystexAndCache instead")
        @JvmOverloads
        fun createUsingLegacyData(
            serviceId: Byte,
            symbolId: String,
            symbolType: String? = null
        ): YSSymbol {
            // With a symbolType, symbolId is treated as a Yahoo id, so it is "AAPL" with "EQUITY"
            // giving quoteType Equity. Without one, symbolId becomes a Systex id and nothing is
            // cached.
            return if (symbolType != null) {
                create(
                    id = symbolId,
                    serviceType = serviceId.toServiceType(),
                    quoteType = toQuoteType(symbolType)
                )
            } else {
                createFromSystex(symbolId, serviceId.toServiceType())
            }
        }
    }
}
