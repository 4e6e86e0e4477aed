/*
 * Puts a composable on the parent's top edge, starting 20 dp after the end of the given icon
 * reference.
 */
package com.yahoo.mobile.client.android.twstock.subscription

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class LinkIconEndConstraints(
    private val icon: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override operator fun invoke(constrainAs: ConstrainScope): Unit = with(constrainAs) {
        top.linkTo(parent.top)
        start.linkTo(icon.end, margin = 20.dp)
    }
}
