/*
 * An image view driven by the pano device set from AnimationUtils. The set fades the view in and
 * tilts it left and then right; after a natural end, a second tilt pass and a fade-out follow.
 * Constructors build the set, each draw restarts it while animating, and endAnimation stops it.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.SMPano;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.quatador.mobile.ads.sponsoredmoments.utils.AnimationUtils;

public class SMPanoDeviceIcon extends AppCompatImageView {

    private AnimatorSet animatorSet;
    private boolean shouldAnimate = true;

    public SMPanoDeviceIcon(Context context) {
        super(context);
        init();
    }

    @NonNull
    private void init() {
        animatorSet = AnimationUtils.getPanoDeviceAnimatorSet(this);
    }

    /**
     * Ending a running set jumps it to final values; its end listener then starts no follow-up
     * rotation set.
     */
    public void endAnimation() {
        AnimationUtils.endAnimationSet(animatorSet);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // The restart goes through the helper, which raises the shared flag so the follow-up pass
        // is not built. With animation off, alpha is left as it is, unlike the call-to-action
        // views.
        if (shouldAnimate) {
            AnimationUtils.endAndStartAnimatorSet(animatorSet);
        }
    }

    public SMPanoDeviceIcon(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SMPanoDeviceIcon(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Checked at the next draw. It does not stop a set that is already running; endAnimation does
     * that.
     */
    public void setShouldAnimate(boolean shouldAnimate) {
        this.shouldAnimate = shouldAnimate;
    }

}
