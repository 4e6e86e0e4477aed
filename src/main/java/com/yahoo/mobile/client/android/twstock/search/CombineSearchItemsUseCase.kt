package com.yahoo.mobile.client.android.twstock.search

import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSearchItem
import dagger.hilt.android.scopes.ViewModelScoped
import javax.inject.Inject

/**
 * A stateless use case to combine TW and International symbols.
 */
@ViewModelScoped
class CombineSearchItemsUseCase @Inject constructor() {

    private fun isHighPriorityForTwItem(ysSearchItem: YSSearchItem): Boolean {
        // Only listed (Twse) and emerging TW stocks get the higher priority
        return ysSearchItem.ysSymbol.serviceType == ServiceType.Twse ||
            ysSearchItem.ysSymbol.serviceType == ServiceType.Emerging
    }

    private fun isStartWithKeyword(keyword: String, ysSearchItem: YSSearchItem): Boolean {
        val symbolCode = ysSearchItem.ysSymbol.originalId

        // A match is on name or original symbol id, ignoring case, and a null id counts as no
        // match. An empty keyword matches every item.
        return ysSearchItem.name.startsWith(keyword, ignoreCase = true) ||
            (symbolCode?.startsWith(keyword, ignoreCase = true) ?: false)
    }

    operator fun invoke(keyword: String, twItems: List<YSSearchItem>, intlItems: List<YSSearchItem>): List<YSSearchItem> {
        // 1. Split TW items into 2 groups
        val (matchedTwItems, restTwItems) = twItems.partition { isStartWithKeyword(keyword, it) }

        // 2. Split TW matched items into 2 groups and split rest items into 2 groups regarding TW priority
        val (matchedOfHighTwItems, matchedOfLowTwItems) = matchedTwItems.partition { isHighPriorityForTwItem(it) }
        val (restOfHighTwItems, restOfLowTwItems) = restTwItems.partition { isHighPriorityForTwItem(it) }

        // 3. Split intl items into 2 groups
        val (matchedIntlItems, restIntlItems) = intlItems.partition { isStartWithKeyword(keyword, it) }

        // 4. Combine items
        val matchedItems = listOf(matchedOfHighTwItems, matchedIntlItems, matchedOfLowTwItems).flatten()
        val restItems = listOf(restOfHighTwItems, restIntlItems, restOfLowTwItems).flatten()

        // The order is matched high TW, matched intl, matched low TW, then the same three for the
        // rest. Partition keeps input order within each group.
        return matchedItems + restItems
    }
}
