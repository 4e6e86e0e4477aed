/*
 * An image button whose icon switches between a mute and an unmute drawable. Both drawables come
 * from styleable attributes and fall back to built-in volume-off and volume-on images; clear shows
 * a transparent image instead.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;

import com.quatador.mobile.ads.sponsoredmoments.R;

public class SMMuteUnmuteButton extends AppCompatImageView {
    @DrawableRes
    private int unmuteDrawableRes;
    @DrawableRes private int muteDrawableRes;

    public SMMuteUnmuteButton(Context context) {
        super(context);
        init(context, null);
    }

    public SMMuteUnmuteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SMMuteUnmuteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        // With null attrs, as from the one-argument constructor, no attribute is set and both
        // defaults are used.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SMMuteUnmuteButton);
        muteDrawableRes = ta.getResourceId(R.styleable.SMMuteUnmuteButton_muteDrawable, R.drawable.smad_volumeoff);
        unmuteDrawableRes = ta.getResourceId(R.styleable.SMMuteUnmuteButton_unmuteDrawable, R.drawable.smad_volumeon);
        // The TypedArray goes back to the pool once the two ids are read, so it must not be used
        // after this.
        ta.recycle();
    }

    public void clear() {
        setImageResource(android.R.color.transparent);
    }

    public void mute() {
        setImageResource(muteDrawableRes);
    }

    public void unmute() {
        setImageResource(unmuteDrawableRes);
    }

}
