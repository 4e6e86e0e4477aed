/*
 * A plain view whose alpha follows the call-to-action fade set from AnimationUtils. Every
 * constructor builds that set once. Each draw then either restarts the set or, when animation is
 * switched off, makes the view fully opaque.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.SMCTA;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quatador.mobile.ads.sponsoredmoments.utils.AnimationUtils;

public class SMCTAGradientView extends View {

    /**
     * Built by initAnimator. It fades alpha to 1 after a delay and later back to 0, starting from
     * whatever alpha the view has when it starts.
     */
    private AnimatorSet animatorSet;
    private boolean shouldAnimate = true;

    public SMCTAGradientView(Context context) {
        super(context);
        initAnimator();
    }

    @NonNull
    private void initAnimator() {
        animatorSet = AnimationUtils.getCtaFadeAnimatorSet(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // While animating, every draw ends a running set, which jumps alpha to its final value,
        // and then starts the set again.
        if (shouldAnimate) {
            AnimationUtils.endAndStartAnimatorSet(animatorSet);
        } else {
            this.setAlpha(1f);
        }
    }

    public SMCTAGradientView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAnimator();
    }

    public SMCTAGradientView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimator();
    }

    public SMCTAGradientView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAnimator();
    }

    /**
     * Only stores the flag. It takes effect at the next onDraw, because nothing here requests a
     * redraw.
     */
    public void setShouldAnimate(boolean shouldAnimate) {
        this.shouldAnimate = shouldAnimate;
    }
}
