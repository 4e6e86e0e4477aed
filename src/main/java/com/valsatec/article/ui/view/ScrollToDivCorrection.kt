/*
 * Callback fed a fresh div position. If the div has moved since divPos was recorded, it jumps by
 * the difference from scrollPos; for example, 800 moving to 860 at 1000 jumps to 1060 without
 * animation.
 */
package com.valsatec.article.ui.view

import kotlin.jvm.internal.Ref

internal class ScrollToDivCorrection(private val divPos: Ref.IntRef, private val articleView: ArticleView, private val scrollPos: Int) : (Int) -> Unit {

    override fun invoke(newDivPos: Int) {
        val diff = newDivPos - divPos.element
        if (diff != 0) {
            articleView.scrollDelegate.scrollToYCoordinate(scrollPos + diff, false)
        }
    }
}
