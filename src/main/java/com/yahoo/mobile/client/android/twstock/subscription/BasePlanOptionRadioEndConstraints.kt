/*
 * Places a composable against the parent's end edge, vertically centered on the top edge of the
 * given outlined button reference.
 */
package com.yahoo.mobile.client.android.twstock.subscription

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class BasePlanOptionRadioEndConstraints(
    private val outlinedButton: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override operator fun invoke(constrainAs: ConstrainScope): Unit = with(constrainAs) {
        centerAround(outlinedButton.top)
        end.linkTo(parent.end)
    }
}
