/*
 * Describes a publisher by text, images, calls to action, brand link and social aliases.
 */
package com.valsatec.article.ui.viewmodel

/**
 * logoImage and coverImage have no default, so every caller must pass both; the lists and brandUrl
 * are nullable but default to empty values.
 */
data class PublisherProvider(
    val displayName: String = "",
    val description: String = "",
    val isCreator: Boolean = false,
    val callToActionEnabled: Boolean = false,
    val callToActions: List<CallToAction>? = emptyList(),
    val logoImage: ArticleImage,
    val coverImage: ArticleImage,
    val sameAsAuthor: Boolean = false,
    val state: String = "",
    val brandId: String = "",
    val brandUrl: BrandUrl? = BrandUrl(),
    val secondaryTypes: List<String>? = emptyList(),
    val socialAliases: List<SocialAlias>? = emptyList()
) {
    data class CallToAction(
        val target: String = "",
        val type: String = ""
    )

    /**
     * Every field is nullable and defaults to an empty string.
     */
    data class BrandUrl(
        val lang: String? = "",
        val region: String? = "",
        val site: String? = "",
        val url: String? = ""
    )

    data class SocialAlias(
        val handle: String = "",
        val type: String = ""
    )
}
