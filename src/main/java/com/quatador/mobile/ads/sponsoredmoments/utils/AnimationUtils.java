/*
 * Builds the animator sets that drive alpha, tilt and slide on the sponsored-moments views, and
 * starts or ends them. Each builder reads the shared delay and duration integers from resources
 * and times the pano animators in steps of a 700 ms base. The device and arrow sets have end
 * listeners that launch a follow-up set. A static flag is raised around every forced end so those
 * listeners can skip the follow-up, which holds only when ending goes through the two helpers
 * here.
 */
package com.quatador.mobile.ads.sponsoredmoments.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.quatador.mobile.ads.sponsoredmoments.R;

public class AnimationUtils {

    /**
     * Base step in ms for the pano timings: tilt and arrow-fade durations, the arrows' 2 × step
     * delays, and the text's 8 × step hold. Changing it moves all of them together.
     */
    private static long animationDuration = 700;

    /**
     * True while a helper below ends a set, so end listeners can tell it from a natural end.
     */
    private static boolean sForcedEnd = false;

    /**
     * Null is ignored. A running set is ended with the flag raised, so its end listener returns
     * without building a follow-up, and then the set is started again. A set that is not running
     * is simply started.
     */
    @NonNull
    public static void endAndStartAnimatorSet(final AnimatorSet animatorSet) {
        if (animatorSet != null && animatorSet.isRunning()) {
            sForcedEnd = true;
            animatorSet.end();
            // Lowered before start() so the restarted run can still launch its follow-up when it
            // ends on its own.
            sForcedEnd = false;
            animatorSet.start();
        } else if (animatorSet != null) {
            animatorSet.start();
        }
    }

    /**
     * Unlike endAndStartAnimatorSet, this neither checks isRunning nor restarts. The flag is
     * cleared afterwards, so later natural ends behave normally.
     */
    public static void endAnimationSet(final AnimatorSet animatorSet) {
        if (animatorSet != null) {
            sForcedEnd = true;
            animatorSet.end();
            sForcedEnd = false;
        }
    }

    /**
     * Each animator has only an end value, so it starts from the view's current alpha. Timeline:
     * wait start_fade_delay, fade to 1 over fade_in_time, hold for active_duration, then fade to 0
     * over fade_out_time. For example, 500, 300, 2000 and 300 would give 3100 ms in all.
     */
    @NonNull
    public static AnimatorSet getCtaFadeAnimatorSet(View view) {
        final Context context = view.getContext();
        final int startFadeDelay = context.getResources().getInteger(R.integer.start_fade_delay);
        final int fadeInTime = context.getResources().getInteger(R.integer.fade_in_time);
        final int activeDuration = context.getResources().getInteger(R.integer.active_duration);
        final int fadeOutTime = context.getResources().getInteger(R.integer.fade_out_time);

        ObjectAnimator fadeInAnimation = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha", 1));
        fadeInAnimation.setStartDelay(startFadeDelay);
        fadeInAnimation.setDuration(fadeInTime);

        ObjectAnimator fadeOutAnimation = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha", 0));
        fadeOutAnimation.setStartDelay(activeDuration);
        fadeOutAnimation.setDuration(fadeOutTime);

        AnimatorSet animatorSet = new AnimatorSet();
        // before() starts the fade-out only once the fade-in ends, so active_duration is counted
        // from the end of the fade-in.
        animatorSet.play(fadeInAnimation).before(fadeOutAnimation);
        return animatorSet;
    }

    /**
     * The main run is a fade-in, then a left tilt (rotationY 45, translationX −100), then a right
     * tilt (−45, +100). With one REVERSE repeat, each tilt goes out and back, taking 2 × 700 =
     * 1400 ms. With start_fade_delay S and fade_in_time F, the left tilt spans S+F to S+F+1400 and
     * the right tilt runs to S+F+2800.
     */
    @NonNull
    public static AnimatorSet getPanoDeviceAnimatorSet(final View view) {
        final Context context = view.getContext();
        final int startFadeDelay = context.getResources().getInteger(R.integer.start_fade_delay);
        final int fadeInTime = context.getResources().getInteger(R.integer.fade_in_time);
        final int fadeOutTime = context.getResources().getInteger(R.integer.fade_out_time);

        final ObjectAnimator fadeInAnimation = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha", 1));
        fadeInAnimation.setStartDelay(startFadeDelay);
        fadeInAnimation.setDuration(fadeInTime);

        final ObjectAnimator rotateLeftAnimation = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("rotationY", 45f),
                PropertyValuesHolder.ofFloat("translationX", -100f));
        rotateLeftAnimation.setDuration(animationDuration);
        rotateLeftAnimation.setRepeatMode(ObjectAnimator.REVERSE);
        rotateLeftAnimation.setRepeatCount(1);

        final ObjectAnimator rotateRightAnimation = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("rotationY", -45f),
                PropertyValuesHolder.ofFloat("translationX", 100f));
        rotateRightAnimation.setDuration(animationDuration);
        rotateRightAnimation.setRepeatMode(ObjectAnimator.REVERSE);
        rotateRightAnimation.setRepeatCount(1);

        // Not part of the main run. Only the follow-up set plays it, with no start delay, right
        // after its second right tilt.
        final ObjectAnimator fadeOutAnimation = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha", 0));
        fadeOutAnimation.setDuration(fadeOutTime);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // A forced end comes from the helpers above. Returning here keeps a redraw restart
                // or endAnimation from starting a second tilt pass alongside the new run.
                if (sForcedEnd) {
                    return;
                }
                // The follow-up reuses the same rotate animators. A new set is built on every
                // natural end; an end forced by endAndStartAnimatorSet or endAnimationSet builds none.
                AnimatorSet rotateAnimationSet = new AnimatorSet();
                rotateAnimationSet.playSequentially(rotateLeftAnimation, rotateRightAnimation, fadeOutAnimation);
                rotateAnimationSet.start();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        animatorSet.playSequentially(fadeInAnimation, rotateLeftAnimation, rotateRightAnimation);
        return animatorSet;
    }

    /**
     * The fade-in waits start_fade_delay + fade_in_time, which is when the device set's left tilt
     * begins if both sets start together. The fade-in and fade-out take 700 + 700 = 1400 ms, the
     * same as that tilt.
     */
    @NonNull
    public static AnimatorSet getPanoLeftArrowAnimatorSet(View view) {
        final Context context = view.getContext();
        final int startFadeDelay = context.getResources().getInteger(R.integer.start_fade_delay);
        final int fadeInTime = context.getResources().getInteger(R.integer.fade_in_time);
        final int fadeOutTime = context.getResources().getInteger(R.integer.fade_out_time);

        final ObjectAnimator fadeInAnimation = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha", 1));
        fadeInAnimation.setStartDelay(startFadeDelay + fadeInTime);
        fadeInAnimation.setDuration(animationDuration);

        final ObjectAnimator fadeOutAnimation = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha", 0));
        fadeOutAnimation.setDuration(animationDuration);
        final ObjectAnimator fadeInAnimation1 = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha", 1));
        fadeInAnimation1.setDuration(animationDuration);
        // The 2 × 700 = 1400 ms pause skips the device's right tilt. The flicker therefore fades
        // in at S+F+2800, when the device follow-up's left tilt begins.
        fadeInAnimation1.setStartDelay(2 * animationDuration);
        final ObjectAnimator fadeOutAnimation1 = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha", 0));
        fadeOutAnimation1.setDuration(fadeOutTime);
        AnimatorSet animatorSet = new AnimatorSet();
        // Only the two main fades are in this set; the flicker animators run only from the
        // listener.
        animatorSet.playSequentially(fadeInAnimation, fadeOutAnimation);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // On a forced end, no flicker set is built.
                if (sForcedEnd) {
                    return;
                }
                AnimatorSet flickerAnimationSet = new AnimatorSet();
                flickerAnimationSet.playSequentially(fadeInAnimation1, fadeOutAnimation1);
                flickerAnimationSet.start();
            }
        });

        return animatorSet;
    }

    /**
     * Same shape as the left-arrow set, shifted by 2 × 700 = 1400 ms.
     */
    @NonNull
    public static AnimatorSet getPanoRightArrowAnimatorSet(View view) {
        final Context context = view.getContext();
        final int startFadeDelay = context.getResources().getInteger(R.integer.start_fade_delay);
        final int fadeInTime = context.getResources().getInteger(R.integer.fade_in_time);
        final int fadeOutTime = context.getResources().getInteger(R.integer.fade_out_time);

        final ObjectAnimator fadeInAnimation = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha", 1));
        fadeInAnimation.setDuration(animationDuration);
        // Starting at S+F+1400, after the left arrow has faded out, this fade-in lines up with the
        // device's right tilt.
        fadeInAnimation.setStartDelay(startFadeDelay + fadeInTime + 2 * animationDuration);

        final ObjectAnimator fadeOutAnimation = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha", 0));
        fadeOutAnimation.setDuration(animationDuration);
        final ObjectAnimator fadeInAnimation1 = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha", 1));
        fadeInAnimation1.setDuration(animationDuration);
        // After the same 1400 ms pause, the flicker fades in at S+F+4200, when the device
        // follow-up's right tilt begins.
        fadeInAnimation1.setStartDelay(2 * animationDuration);
        final ObjectAnimator fadeOutAnimation1 = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha", 0));
        fadeOutAnimation1.setDuration(fadeOutTime);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(fadeInAnimation, fadeOutAnimation);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // As in the left-arrow set, a forced end builds no flicker.
                if (sForcedEnd) {
                    return;
                }
                AnimatorSet flickerAnimationSet = new AnimatorSet();
                flickerAnimationSet.playSequentially(fadeInAnimation1, fadeOutAnimation1);
                flickerAnimationSet.start();
            }
        });

        return animatorSet;
    }

    /**
     * Fades in after start_fade_delay over fade_in_time, holds, then fades out over fade_out_time.
     * The set has no listener, so it runs only once per start.
     */
    public static AnimatorSet getPanoTextAnimatorSet(View view) {
        final Context context = view.getContext();
        final int startFadeDelay = context.getResources().getInteger(R.integer.start_fade_delay);
        final int fadeInTime = context.getResources().getInteger(R.integer.fade_in_time);
        final int fadeOutTime = context.getResources().getInteger(R.integer.fade_out_time);

        final ObjectAnimator fadeInAnimation = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha", 1));
        fadeInAnimation.setStartDelay(startFadeDelay);
        fadeInAnimation.setDuration(fadeInTime);

        final ObjectAnimator fadeOutAnimation = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha", 0));
        fadeOutAnimation.setDuration(fadeOutTime);
        // The 8 × 700 = 5600 ms hold after the fade-in puts the fade-out at S+F+5600. That is when
        // the device follow-up's tilts finish, if both sets start together and neither is ended
        // early.
        fadeOutAnimation.setStartDelay(animationDuration * 8);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(fadeInAnimation, fadeOutAnimation);
        return animatorSet;
    }
}
