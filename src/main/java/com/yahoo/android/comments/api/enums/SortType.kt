/*
 * Three comment sort orders: best, newest and oldest first.
 */
package com.yahoo.android.comments.api.enums

enum class SortType {
    SORT_BEST,
    SORT_NEWEST,
    SORT_OLDEST
}
