/*
 * Three orders a caller can choose for listing items: BEST, NEWEST and OLDEST.
 */
package landaZo.common.sort

enum class LandaZoSortOption {
    BEST,
    NEWEST,
    OLDEST
}
