/*
 * Stacks a composable 4 dp below the given title reference and aligns its start edge with that
 * title's start, forming a line beneath it.
 */
package com.yahoo.mobile.client.android.twstock.subscription

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class LinkTitleBottomConstraints(
    private val titleText: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override operator fun invoke(constrainAs: ConstrainScope): Unit = with(constrainAs) {
        top.linkTo(titleText.bottom, margin = 4.dp)
        start.linkTo(titleText.start)
    }
}
