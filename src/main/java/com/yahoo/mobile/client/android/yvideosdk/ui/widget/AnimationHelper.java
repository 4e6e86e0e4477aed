/*
 * Moves and resizes a view with a frame-driven animation, either to a fixed rectangle or toward
 * another view. Each public animate overload first checks whether the views have valid
 * coordinates. If not, it waits for the next global layout pass. It then calls an animateInternal
 * method, which snapshots the start geometry and builds a FrameAnimator whose onFrame sets
 * position with setX/setY and size through the layout params. The returned DelayedAnimation exists
 * before the animator does, so a caller can cancel during the layout wait.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.core.view.ViewCompat;

import com.yahoo.mobile.client.android.yvideosdk.ui.android.AnimationListenerAdapter;
import com.yahoo.mobile.client.android.yvideosdk.ui.anim.FrameAnimator;
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil;
import com.yahoo.mobile.client.android.yvideosdk.util.WindowUtils;

public class AnimationHelper {

    private static final long ANIMATION_DURATION = 300;

    /**
     * Handle for an animation that may not have started yet. The cancelled flag is never reset.
     * Once cancel() has run, a later start() cancels the given animator instead of running it, so
     * one handle serves one animation.
     */
    public static class DelayedAnimation {
        private FrameAnimator frameAnimator;
        private boolean cancelled;

        public void cancel() {
            cancelled = true;
            if (frameAnimator != null) frameAnimator.cancel();
        }

        public void start(FrameAnimator frameAnimator) {
            if (cancelled) {
                frameAnimator.cancel();
            } else {
                // Storing the animator is what lets a later cancel() stop an animation that is
                // already running.
                this.frameAnimator = frameAnimator;
                frameAnimator.start();
            }
        }
    }

    private final Context context;

    public AnimationHelper(Context context) {
        this.context = context;
    }

    public DelayedAnimation animate(final View view, final Rect dstRect, final AnimationListenerAdapter animationListenerAdapter) {
        final DelayedAnimation delayedAnimation = new DelayedAnimation();
        // A view that is laid out and not in the middle of a layout has usable coordinates now.
        // Otherwise the work waits for the next global layout callback.
        if (ViewCompat.isLaidOut(view) && !ViewCompat.isInLayout(view)) {
            animate(delayedAnimation, view, dstRect, animationListenerAdapter);
        } else {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener first makes it fire once. Without this, later layout
                    // passes, including those triggered by the animation's own layout-param
                    // changes, would start the animation again.
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    animate(delayedAnimation, view, dstRect, animationListenerAdapter);
                }
            });
        }
        return delayedAnimation;
    }

    private void animate(DelayedAnimation delayedAnimation, View view, Rect dstRect, AnimationListenerAdapter animationListenerAdapter) {
        animateInternal(delayedAnimation, view, dstRect, animationListenerAdapter);
    }

    public DelayedAnimation animate(final View src, final View dst, final AnimationListenerAdapter animationListenerAdapter) {
        final DelayedAnimation delayedAnimation = new DelayedAnimation();
        // Only one view is waited on. If src is not ready, its layout pass starts the animation
        // and dst is not checked again. dst is waited on only when src is already ready.
        if (!ViewCompat.isLaidOut(src) || ViewCompat.isInLayout(src)) {
            src.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    src.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    animate(delayedAnimation, src, dst, animationListenerAdapter);
                }
            });
        } else if (!ViewCompat.isLaidOut(dst) || ViewCompat.isInLayout(dst)) {
            dst.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    dst.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    animate(delayedAnimation, src, dst, animationListenerAdapter);
                }
            });
        } else {
            animate(delayedAnimation, src, dst, animationListenerAdapter);
        }
        return delayedAnimation;
    }

    public void animate(DelayedAnimation delayedAnimation, View src, View dst, AnimationListenerAdapter animationListenerAdapter) {
        animateInternal(delayedAnimation, src, dst, animationListenerAdapter);
    }

    private void animateInternal(final DelayedAnimation delayedAnimation, final View view, final Rect dstRect,
                                 final AnimationListenerAdapter animationListenerAdapter) {
        // The start rect is the view's window bounds, shifted below so it is relative to the
        // visible area of the activity's content view. dstRect is used as given, so it must be in
        // that same frame. If there is no content view, contentRect stays empty and nothing is
        // shifted.
        final Rect initialRect = new Rect();
        WindowUtils.getAbsoluteGlobalRect(view, initialRect);
        final Rect contentRect = new Rect();
        WindowUtils.getContentGlobalVisibleRect(ActivityUtil.scanForActivity(view.getContext()), contentRect);

        initialRect.top -= contentRect.top;
        initialRect.bottom -= contentRect.top;
        initialRect.left -= contentRect.left;
        initialRect.right -= contentRect.left;

        final float xTranslation = dstRect.left - initialRect.left;
        final float yTranslation = dstRect.top - initialRect.top;

        FrameAnimator frameAnimator = new FrameAnimator(context, 18, new AccelerateDecelerateInterpolator()) {
            @Override
            public void onFrame(float deltaTime) {
                // Position moves linearly with the frame value. With a start left of 100 and
                // dstRect.left 40, xTranslation is -60, so a value of 0.5 gives x 70 and a value
                // of 1 lands on 40.
                float x = initialRect.left + xTranslation * deltaTime;
                float y = initialRect.top + yTranslation * deltaTime;
                view.setX(x);
                view.setY(y);

                // Size blends from the start size to dstRect's size. A start width of 200 and a
                // target of 100 give scaleWidth 0.5, so a value of 0.5 gives 200 × (1 + 0.5 ×
                // -0.5) = 150. A zero start width makes the ratio infinite and the product NaN,
                // which the int cast turns into 0.
                float scaleWidth = dstRect.width() / (float) initialRect.width();
                float scaleHeight = dstRect.height() / (float) initialRect.height();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = (int) (initialRect.width() * (1 + deltaTime * (scaleWidth - 1)));
                params.height = (int) (initialRect.height() * (1 + deltaTime * (scaleHeight - 1)));
                view.setLayoutParams(params);
            }
        };
        frameAnimator.setAnimationListener(animationListenerAdapter);
        delayedAnimation.start(frameAnimator);
    }

    private void animateInternal(final DelayedAnimation delayedAnimation, final View src, final View dst, final AnimationListenerAdapter animationListenerAdapter) {

        // Start geometry is captured once, before the animator runs: position in the parent,
        // position on screen, and size.
        final float originalContainerX = src.getX();
        final float originalContainerY = src.getY();
        int[] xy = new int[2];
        src.getLocationOnScreen(xy);
        final float originalWindowX = xy[0];
        final float originalWindowY = xy[1];
        final float initialWidth = src.getWidth();
        final float initialHeight = src.getHeight();

        FrameAnimator frameAnimator = new FrameAnimator(context, 18, new AccelerateDecelerateInterpolator()) {
            private int[] location = new int[2];
            @Override
            public void onFrame(float timeTransition) {
                // dst's screen position is read on every frame, so src follows dst if dst moves
                // during the animation.
                dst.getLocationOnScreen(location);

                // The screen-space gap between src's start and dst is applied to src's position in
                // its container. Example: src at container x 10 and screen x 110, with dst at
                // screen x 300, gives x = 10 - (110 - 300) × value. At a value of 1 that is 200,
                // which puts src at screen x 300.
                final float x = originalContainerX - (originalWindowX - location[0]) * timeTransition;
                final float y = originalContainerY - (originalWindowY - location[1]) * timeTransition;
                src.setX(x);
                src.setY(y);

                // The target size is dst's current size on each frame. It uses the same blend as
                // the rect variant.
                final float scaleWidth = dst.getWidth() / (float) initialWidth;
                final float scaleHeight = dst.getHeight() / (float) initialHeight;
                ViewGroup.LayoutParams params = src.getLayoutParams();
                params.width = (int) (initialWidth * (1 + timeTransition * (scaleWidth - 1)));
                params.height = (int) (initialHeight * (1 + timeTransition * (scaleHeight - 1)));
                src.setLayoutParams(params);

            }
        };
        frameAnimator.setAnimationListener(animationListenerAdapter);
        delayedAnimation.start(frameAnimator);
    }

}
