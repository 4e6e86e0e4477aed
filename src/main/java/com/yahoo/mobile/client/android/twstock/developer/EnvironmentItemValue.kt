/*
 * Lists the selectable environments; find maps a stored name back to its entry.
 */
package com.yahoo.mobile.client.android.twstock.developer

enum class EnvironmentItemValue {
    Canary, Staging, Production, Mock, Qa, Fr501tw1, Fr503tw1, Fr501tp2, Fr503tp2;

    companion object {
        /**
         * The name must match exactly, case included, so "staging" or null returns Production.
         */
        fun find(name: String?): EnvironmentItemValue {
            return entries.find {
                it.name == name
            } ?: Production
        }
    }
}
