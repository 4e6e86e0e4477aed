/*
 * Holds a composable at the parent's start edge and centers it vertically on the given title
 * reference, so the two share one row.
 */
package com.yahoo.mobile.client.android.twstock.subscription

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class LinkTitleStartConstraints(
    private val titleText: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override operator fun invoke(constrainAs: ConstrainScope): Unit = with(constrainAs) {
        start.linkTo(parent.start)
        centerVerticallyTo(titleText)
    }
}
