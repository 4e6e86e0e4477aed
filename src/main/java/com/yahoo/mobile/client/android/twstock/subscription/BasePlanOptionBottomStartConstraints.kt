/*
 * Pins a composable to the bottom-start corner of its ConstraintLayout parent, as a reusable block
 * for constrainAs.
 */
package com.yahoo.mobile.client.android.twstock.subscription

import androidx.constraintlayout.compose.ConstrainScope

private object BasePlanOptionBottomStartConstraints : (ConstrainScope) -> Unit {
    override operator fun invoke(constrainAs: ConstrainScope): Unit = with(constrainAs) {
        bottom.linkTo(parent.bottom)
        start.linkTo(parent.start)
    }
}
