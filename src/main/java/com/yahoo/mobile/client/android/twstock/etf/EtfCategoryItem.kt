/*
 * Models the row kinds of the ETF category list as a sealed hierarchy, with one shared table
 * mapping each subclass to an integer view type in both directions for an adapter.
 */
package com.yahoo.mobile.client.android.twstock.etf

/**
 * Sealed class that realize specific items in etf category page
 */
sealed class EtfCategoryItem {

    companion object {
        const val UNDEFINED = -1

        val mapping: Map<Class<out EtfCategoryItem>, Int> = mapOf(
            Header::class.java to 0,
            Category::class.java to 1
        )

        /**
         * The reverse lookup scans the table, so 1 gives Category and any unmapped number gives
         * null.
         */
        fun getClazzFromViewType(viewType: Int): Class<out EtfCategoryItem>? = mapping.entries.firstOrNull { it.value == viewType }?.key
    }

    data class Header(val title: String) : EtfCategoryItem()
    data class Category(val category: EtfCategory) : EtfCategoryItem()

    val viewType: Int
        get() = mapping[javaClass] ?: UNDEFINED

    abstract override fun equals(other: Any?): Boolean

    abstract override fun hashCode(): Int
}
