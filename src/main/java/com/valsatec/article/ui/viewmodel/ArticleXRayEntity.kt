/*
 * Models an entity tagged in an article, with its names, optional sports, crypto and image fields,
 * and picks which name to show from its type. The type is lowercased with the root locale and
 * trimmed before comparison, so case and padding in the raw value do not change the choice. The
 * internal Builder takes fields one call at a time in any order and passes them to the constructor
 * without checks.
 */
package com.valsatec.article.ui.viewmodel

import java.util.Locale

data class ArticleXRayEntity(val id: String,
                             val type: String,
                             val subtype: String? = null,
                             val shortName: String,
                             val longName: String,
                             val sportsPlayerId: String? = null,
                             val sportsLeagueId: String? = null,
                             val image: ArticleImage? = null,
                             val cryptoTradeable: Boolean? = null,
                             val fromCurrency: String? = null
) {
    /**
     * Chooses by normalized type. " Team " becomes "team" and shows longName, "ticker" shows the
     * id itself, and any other type shows shortName.
     */
    val displayName: String
        get() = when (sanitizedType) {
            "yct_tag", "team" -> longName
            "ticker" -> id
            else -> shortName
        }

    /**
     * Null when subtype is null. Otherwise it is lowercased with Locale.ROOT and trimmed, so "NFL
     * " becomes "nfl".
     */
    internal val sanitizedSubType: String?
        get() = subtype?.lowercase(Locale.ROOT)?.trim()

    /**
     * Using Locale.ROOT keeps the lowercasing independent of the device language.
     */
    internal val sanitizedType: String
        get() = type.lowercase(Locale.ROOT).trim()

    internal class Builder {
        // The non-null constructor strings start empty here, so build() never throws and any name
        // left unset comes out as "".
        private var id: String = ""
        private var type: String = ""
        private var subtype: String? = null
        private var shortName: String = ""
        private var longName: String = ""
        private var image: ArticleImage? = null
        private var sportsPlayerId: String? = null
        private var sportsLeagueId: String? = null
        private var cryptoTradeable: Boolean? = null
        private var fromCurrency: String? = null

        fun id(id: String) = apply {
            this.id = id
        }

        fun type(type: String) = apply {
            this.type = type
        }

        fun subtype(subtype: String?) = apply {
            this.subtype = subtype
        }

        fun shortName(shortName: String) = apply {
            this.shortName = shortName
        }

        fun longName(longName: String) = apply {
            this.longName = longName
        }

        fun image(image: ArticleImage?) = apply {
            this.image = image
        }

        fun sportsPlayerId(sportsPlayerId: String?) = apply {
            this.sportsPlayerId = sportsPlayerId
        }

        fun sportsLeagueId(sportsLeagueId: String?) = apply {
            this.sportsLeagueId = sportsLeagueId
        }

        fun cryptoTradeable(cryptoTradeable: Boolean?) = apply {
            this.cryptoTradeable = cryptoTradeable
        }

        fun fromCurrency(fromCurrency: String?) = apply {
            this.fromCurrency = fromCurrency
        }

        fun build(): ArticleXRayEntity {
            return ArticleXRayEntity(id = id,
                    type = type,
                    subtype = subtype,
                    shortName = shortName,
                    longName = longName,
                    sportsPlayerId = sportsPlayerId,
                    sportsLeagueId = sportsLeagueId,
                    image = image,
                    cryptoTradeable = cryptoTradeable,
                    fromCurrency = fromCurrency
            )
        }
    }
}
