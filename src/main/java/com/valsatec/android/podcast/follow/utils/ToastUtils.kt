/*
 * Shows toast feedback after a follow or unfollow attempt, sending every message through the SDK's
 * configured toast delegate. showFollowActionHandledToast picks the toast type and text from the
 * resulting follow state. It adds an action that opens MyFollowActivity for podcasts, but only
 * after a successful follow. Failed updates go to showLoadingErrorMessage, which chooses between a
 * generic error and a no-internet message depending on connectivity. No message appears when the
 * anchor view is null.
 */
package com.valsatec.android.podcast.follow.utils

import android.content.Context
import android.view.View
import com.valsatec.android.podcast.core.PCTSdk
import com.valsatec.android.podcast.core.PCTToastMessageDelegate
import com.valsatec.android.podcast.core.utils.ConnectivityUtil
import com.valsatec.android.podcast.follow.R
import com.valsatec.android.podcast.follow.db.FollowState
import com.valsatec.android.podcast.follow.model.FollowType
import com.valsatec.android.podcast.follow.myfollow.MyFollowActivity

/**
 * check if network is connected
 */
fun isConnected(): Boolean {
    return ConnectivityUtil.isConnected()
}

internal fun showFollowActionHandledToast(
    context: Context,
    view: View?,
    latestState: FollowState,
    isUpdatedSuccess: Boolean,
    /* true to enable the click action on the toast after a follow */
    enableClickAction: Boolean = true
) {
    val isFollow = latestState == FollowState.TRUE
    var applyClickAction = false

    if (isUpdatedSuccess) {
        // The action label and callback appear only after a successful follow; an unfollow, or
        // enableClickAction set to false, leaves both null.
        applyClickAction = isFollow && enableClickAction
        context.showMessage(
            view, when (latestState) {
                FollowState.TRUE -> PCTToastMessageDelegate.Type.SUCCESS_POSITIVE
                FollowState.FALSE -> PCTToastMessageDelegate.Type.SUCCESS_NEGATIVE
                // UNKNOWN after a successful update maps to FAILED, but the text still uses the
                // removed message because isFollow is false.
                FollowState.UNKNOWN -> PCTToastMessageDelegate.Type.FAILED
            }, PCTToastMessageDelegate.ToastInfo(
                context.getString(if (isFollow) R.string.pct_follow_follow_added_message else R.string.pct_follow_follow_removed_message),
                if (applyClickAction) context.getString(R.string.pct_follow_toast_action) else null, {
                    // The takeIf below makes the callback null whenever the label is null, so the
                    // label and the callback are always both present or both absent.
                    context.startActivity(
                        MyFollowActivity.getIntent(
                            context, listOf(FollowType.PODCAST)
                        )
                    )
                }.takeIf { applyClickAction }
            )
        )
    } else {
        context.showLoadingErrorMessage(view)
    }
}

/**
 * Connectivity is checked when the call is made: a connected device gets the generic error text,
 * an offline one gets the no-internet text.
 */
internal fun Context.showLoadingErrorMessage(view: View?) {
    showMessage(
        view, PCTToastMessageDelegate.Type.FAILED,
        PCTToastMessageDelegate.ToastInfo(getString(if (isConnected()) R.string.pct_error_player_message else R.string.pct_follow_myfollow_toast_no_internet))
    )
}

internal fun Context.showMessage(
    view: View?, type: PCTToastMessageDelegate.Type, info: PCTToastMessageDelegate.ToastInfo
) {
    // The delegate is only called with a non-null view, so a null view drops the message without
    // any error.
    view?.let {
        PCTSdk.sConfig.toastMessageDelegate.showToastMessage(this, it, type, info)
    }
}
