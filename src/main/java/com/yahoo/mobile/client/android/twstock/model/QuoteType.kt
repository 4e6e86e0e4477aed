/*
 * Lists instrument kinds and stores them in Room by enum name.
 */
package com.yahoo.mobile.client.android.twstock.model

import androidx.room.TypeConverter

enum class QuoteType {
    Index,
    Currency,
    Future,
    Equity,
    Etf,
    CryptoCurrency,
    Option,
    Undefined,
    ;

    class Converter {
        @TypeConverter
        fun fromQuoteType(value: QuoteType) = value.name

        /**
         * Unrecognized stored names, where valueOf throws, map to Undefined instead of failing.
         */
        @TypeConverter
        fun fromString(value: String) = try {
            QuoteType.valueOf(value)
        } catch (e: Exception) {
            Undefined
        }
    }
}
