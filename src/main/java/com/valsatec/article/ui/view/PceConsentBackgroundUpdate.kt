/*
 * Shows or hides the host ArticleView's consent background view according to the visible flag
 * given at construction.
 */
package com.valsatec.article.ui.view

import com.valsatec.article.ui.extensions.toVisibleOrGone

private class PceConsentBackgroundUpdate(private val articleView: ArticleView, private val visible: Boolean) {

    fun update() {
        articleView.binding.articleUiSdkPceConsentBackground.toVisibleOrGone(visible)
    }
}
