package com.yahoo.mobile.client.android.yvideosdk.ui.android

import android.view.animation.Animation

/**
 * An [Animation.AnimationListener] whose callbacks do nothing; callers override the ones they need.
 */
open class AnimationListenerAdapter : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {}

    override fun onAnimationEnd(animation: Animation?) {}

    override fun onAnimationRepeat(animation: Animation?) {}
}
