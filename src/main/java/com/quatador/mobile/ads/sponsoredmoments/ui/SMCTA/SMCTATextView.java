/*
 * A text view with the same call-to-action fade as the gradient view. Its constructors build the
 * set from AnimationUtils, and each draw restarts the set or, with animation off, sets alpha to 1.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.SMCTA;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.quatador.mobile.ads.sponsoredmoments.utils.AnimationUtils;

public class SMCTATextView extends AppCompatTextView {

    private AnimatorSet animatorSet;
    private boolean shouldAnimate = true;

    public SMCTATextView(Context context) {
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
        // With animation off, the text is made fully visible rather than left at whatever alpha
        // the set last reached. With animation on, each draw ends a running set and starts it
        // anew.
        if (shouldAnimate) {
            AnimationUtils.endAndStartAnimatorSet(animatorSet);
        } else {
            this.setAlpha(1f);
        }
    }


    public SMCTATextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAnimator();
    }

    public SMCTATextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimator();
    }

    /**
     * Read only at the next onDraw; setting it does not redraw the view.
     */
    public void setShouldAnimate(boolean shouldAnimate) {
        this.shouldAnimate = shouldAnimate;
    }

}
