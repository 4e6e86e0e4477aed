/*
 * Carries a count of links, which is zero when not given.
 */
package com.valsatec.article.ui.viewmodel

data class CommerceAffiliateStat(
    val yahooLinkCount: Int = 0
)
