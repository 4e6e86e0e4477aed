/*
 * Lists market service types, which Room stores as their constant names.
 */
package com.yahoo.mobile.client.android.twstock.model

import androidx.room.TypeConverter

enum class ServiceType {
    Twse,
    Emerging,
    Fusa,
    TwOption,
    Index,
    ForeignExchange,
    Shse,
    Szse,
    Hkse,
    Usse,

    // The fallback type if a name can't be converted
    Undefined;

    companion object {
        /**
         * Iterates in this fixed order because linkedSetOf keeps insertion order.
         */
        val twServices = linkedSetOf(Twse, Emerging, Fusa, TwOption)
    }

    class Converter {
        @TypeConverter
        fun fromServiceType(value: ServiceType) = value.name

        @TypeConverter
        fun fromString(value: String) = try {
            ServiceType.valueOf(value)
        } catch (ex: Exception) {
            Undefined
        }
    }
}
