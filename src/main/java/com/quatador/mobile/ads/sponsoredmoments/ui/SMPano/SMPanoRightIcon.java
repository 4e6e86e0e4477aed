/*
 * An image view for the right arrow. It fades in and out once and, after a natural end, fades in
 * and out again, timed in AnimationUtils to match the device icon's right tilts. Constructors
 * build the set, and each draw restarts it while animating.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.SMPano;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.quatador.mobile.ads.sponsoredmoments.utils.AnimationUtils;

public class SMPanoRightIcon extends AppCompatImageView {
    private AnimatorSet animatorSet;
    private boolean shouldAnimate = true;

    public SMPanoRightIcon(Context context) {
        super(context);
        init();
    }

    @NonNull
    private void init() {
        animatorSet = AnimationUtils.getPanoRightArrowAnimatorSet(this);
    }

    /**
     * Ending a running set jumps it to final values; its end listener then starts no follow-up
     * flicker set.
     */
    public void endAnimation() {
        AnimationUtils.endAnimationSet(animatorSet);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // A restart through the helper suppresses the flicker follow-up, so a redraw never leaves
        // two passes running.
        if (shouldAnimate) {
            AnimationUtils.endAndStartAnimatorSet(animatorSet);
        }
    }

    public SMPanoRightIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SMPanoRightIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Read at the next draw only. A running set keeps going until endAnimation or its own end.
     */
    public void setShouldAnimate(boolean shouldAnimate) {
        this.shouldAnimate = shouldAnimate;
    }
}
