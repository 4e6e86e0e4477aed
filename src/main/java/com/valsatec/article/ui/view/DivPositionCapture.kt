/*
 * Callback that stores each reported y position into the shared IntRef.
 */
package com.valsatec.article.ui.view

import kotlin.jvm.internal.Ref

private class DivPositionCapture(private val divPos: Ref.IntRef) : (Int) -> Unit {

    override fun invoke(yPos: Int) {
        divPos.element = yPos
    }
}
