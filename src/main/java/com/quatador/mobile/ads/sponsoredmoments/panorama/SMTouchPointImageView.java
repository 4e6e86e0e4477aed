/*
 * An image view that paints hotspot icons over its image. setHotspotList stores the hotspots and
 * builds a matching list of drawables, one per hotspot in the same order. A hotspot with no icon
 * URL gets the shared default icon; otherwise it gets a HotpsotIconDrawable filled by
 * MiscUtils.loadDrawableFromUrl. onDraw then places each icon at its hotspot's scaled coordinates.
 * The hotspot mode flag is only stored and read back here.
 */
package com.quatador.mobile.ads.sponsoredmoments.panorama;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;

import com.quatador.mobile.ads.sponsoredmoments.R;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.HotpsotIconDrawable;
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtils;

import java.util.ArrayList;

public class SMTouchPointImageView extends AppCompatImageView {
    public static final String TAG = "SMTouchPointImageView";
    /**
     * Must stay the same length and order as iconDrawables, since onDraw reads both by index;
     * replace it through setHotspotList.
     */
    public ArrayList<Hotspot> mHotspotList = new ArrayList<>();
    private boolean hotspotMode = false;
    ArrayList<Drawable> iconDrawables = new ArrayList<>();
    private Drawable defaultIcon;

    public SMTouchPointImageView(Context context) {
        super(context);
        init();
    }

    public SMTouchPointImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SMTouchPointImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        defaultIcon = AppCompatResources.getDrawable(getContext(), R.drawable.pano_icon_hotspot);
    }

    public boolean isInHotspotMode() {
        return hotspotMode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d(TAG, " onDraw called");
        for (int i = 0; i < mHotspotList.size(); i++) {
            Hotspot hotspot = mHotspotList.get(i);
            // save and restore keep each hotspot's translation from adding onto the next.
            canvas.save();
            int width = MiscUtils.getDIPFromPixels(getContext(), hotspot.getIconWidth());
            int height = MiscUtils.getDIPFromPixels(getContext(), hotspot.getIconHeight());
            canvas.translate((Float) hotspot.getScaledCoordinatePair().getX(), (Float) hotspot.getScaledCoordinatePair().getY());
            Drawable icon = iconDrawables.get(i);
            // Bounds start at the translated origin, so the icon's top-left corner sits on the
            // hotspot point; the shared default icon is given new bounds before every draw.
            icon.setBounds(0, 0, width, height);
            icon.draw(canvas);
            canvas.restore();
        }

    }

    public void setHotspotList(ArrayList<Hotspot> list) {
        this.mHotspotList = list;
        // Cleared first so old icons don't stay ahead of the new list's entries.
        iconDrawables.clear();
        for (Hotspot hotspot : list) {
            int width = MiscUtils.getDIPFromPixels(getContext(), hotspot.getIconWidth());
            int height = MiscUtils.getDIPFromPixels(getContext(), hotspot.getIconHeight());
            String icon = hotspot.getHotSpotIcon();
            if (TextUtils.isEmpty(icon)) {
                iconDrawables.add(defaultIcon);
            } else {
                HotpsotIconDrawable drawable = new HotpsotIconDrawable();
                MiscUtils.loadDrawableFromUrl(this, drawable, icon, width, height);
                iconDrawables.add(drawable);
            }
        }
    }

    public void setHotspotMode(boolean mode) {
        hotspotMode = mode;
    }

}
