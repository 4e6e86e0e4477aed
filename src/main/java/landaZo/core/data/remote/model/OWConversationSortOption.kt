package landaZo.core.data.remote.model

import landaZo.common.sort.LandaZoSortOption

/**
 * The order of a conversation's comments, under the names the comments service uses.
 */
enum class OWConversationSortOption(val value: String) {
    BEST("best"),
    NEWEST("newest"),
    OLDEST("oldest");

    companion object {
        fun getSortOption(sortOption: LandaZoSortOption): OWConversationSortOption =
            when (sortOption) {
                LandaZoSortOption.BEST -> BEST
                LandaZoSortOption.NEWEST -> NEWEST
                LandaZoSortOption.OLDEST -> OLDEST
            }
    }
}
