/*
 * Abstract base requiring each subclass to supply region, lang, site and device strings plus an
 * integer count; it holds no state itself.
 */
package com.yahoo.mobile.client.android.twstock.network.model

/**
 * Define common parameters for your |Variables| class e.g.:
 *
 * ```
 * data class XxxxVariables(
 *     val uuid: String,
 * ) : BaseVariables()
 * ```
 */
abstract class BaseVariables {
    abstract val region: String
    abstract val lang: String
    abstract val site: String
    abstract val device: String
    abstract val count: Int
}
