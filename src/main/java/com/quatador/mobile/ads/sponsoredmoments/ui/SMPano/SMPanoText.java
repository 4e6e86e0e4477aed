/*
 * A text view that fades in, holds, and fades out, using the pano text set from AnimationUtils.
 * That set has no end listener, so ending it never launches another set.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.SMPano;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.quatador.mobile.ads.sponsoredmoments.utils.AnimationUtils;

public class SMPanoText extends AppCompatTextView {

    private AnimatorSet animatorSet;
    private boolean shouldAnimate = true;

    public SMPanoText(Context context) {
        super(context);
        initAnimator();
    }

    @NonNull
    private void initAnimator() {
        animatorSet = AnimationUtils.getPanoTextAnimatorSet(this);
    }

    /**
     * Ending a running set jumps it to its final values; for this set that leaves the text at
     * alpha 0.
     */
    public void endAnimation(){
        AnimationUtils.endAnimationSet(animatorSet);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // While animating, every draw ends and restarts the set. The whole timeline, including the
        // long hold before the fade-out, therefore begins again after each redraw.
        if (shouldAnimate) {
            AnimationUtils.endAndStartAnimatorSet(animatorSet);
        }
    }

    public SMPanoText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimator();
    }

    public SMPanoText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAnimator();
    }

    /**
     * Read at the next draw only; nothing is redrawn here.
     */
    public void setShouldAnimate(boolean shouldAnimate) {
        this.shouldAnimate = shouldAnimate;
    }
}
