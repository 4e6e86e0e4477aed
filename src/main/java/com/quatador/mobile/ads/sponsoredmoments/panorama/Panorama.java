/*
 * Shows a panorama ad bitmap in a horizontal scroll view that a gyroscope listener and swipes
 * move, and handles taps on it and on its hotspots. The constructor starts the gyro and fits the
 * bitmap within limits taken from GLMaxTextureSizeHelper and the screen; a one-shot pre-draw
 * listener then sets the gyro's scroll limit, centres the scroll and scales the hotspot
 * coordinates. The touch listener records where a press began, and the click listener uses that
 * spot to leave hotspot mode, open a hotspot or open the ad's destination. Hotspot mode pauses the
 * gyro and swiping until the next tap or until the modal closes.
 */
package com.quatador.mobile.ads.sponsoredmoments.panorama;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

import com.quatador.mobile.ads.sponsoredmoments.models.SMAd;
import com.quatador.mobile.ads.sponsoredmoments.models.SMPanoramaAd;
import com.quatador.mobile.ads.sponsoredmoments.ui.SMAdPlacement;
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class Panorama implements IHorizontalScrollViewListener, Hotspot.IHotspotListener {
    // 16:9 aspect ratio used for the desired texture height
    public static final float DESIRED_ASPECT_RATIO = 16.0f / 9.0f;

    public static final int SENSOR_OFFSET_THRESHOLD = 10;

    private SimpleGyroListener gyroListener;
    private int imageWidth;
    private int imageHeight;
    /**
     * Holds only image-type hotspots, filled by layoutHotspots; handleHotspotTouch tests taps
     * against this list in order, and the first hit wins.
     */
    public ArrayList<Hotspot> mHotspotList = new ArrayList<>();

    private Context context;
    private String tag = Panorama.class.getSimpleName();
    private ViewGroup container;
    private SMPanoramaAd panoramaAd;
    private final SMPanoHorizontalScrollView scrollView;
    private final SMPanoScrollBarView scrollBar;
    private SMTouchPointImageView touchPointImageView;
    private SMAdPlacement placement;
    /**
     * Set on a press and cleared on release, except in hotspot mode, where it stays true.
     */
    private boolean inTouchMode;

    /**
     * Expected displayed size of the bitmap. It stands in before the image view is measured, and a
     * nonzero scaledHeight tells onScrollChanged that a bitmap has been applied.
     */
    private int scaledWidth;
    private int scaledHeight;
    private boolean scrollingDisabled;
    /**
     * Index 0 holds x and index 1 holds y of the last ACTION_DOWN; onPanoClick reads them, so the
     * touch listener has to be installed along with the click listener.
     */
    private float[] touchDownPosition = new float[2];


    private GLMaxTextureSizeHelper textureSizeHelper;



    public Panorama(Context context, SMPanoramaAd panoramaAd, SMAdPlacement placement, ViewGroup container, SMTouchPointImageView tpImageView,
        SMPanoHorizontalScrollView panoHorizontalScrollView, SMPanoScrollBarView scrollBar, boolean scrollingDisabled) {
        this.context = context;
        this.placement = placement;
        this.container = container;
        this.touchPointImageView = tpImageView;
        this.panoramaAd = panoramaAd;
        this.scrollingDisabled = scrollingDisabled;

        // The gyro is created before loadPanoImage because the pre-draw listener that loading
        // registers calls into it.
        registerGyro(panoHorizontalScrollView);

        this.scrollView = panoHorizontalScrollView;
        this.scrollBar = scrollBar;

        loadPanoImage();
        panoHorizontalScrollView.setScrollChangeListener(this);
        panoHorizontalScrollView.setCreativeId(this.panoramaAd.getCreativeId());
    }

    /**
     * Scales each hotspot from image pixels to the displayed size, using the view's measured size
     * or, while that is still 0, the expected scaled size. For a 4000 x 1000 image shown at 2400 x
     * 600, both scales are 0.6 and a point at (1000, 500) becomes (600, 300). Only image hotspots
     * get a modal and join mHotspotList; an exception stops the loop and is logged, and hotspots
     * already added stay in the list.
     */
    private void layoutHotspots() {
        float widthScale;
        if(touchPointImageView.getWidth() == 0) {
            widthScale = (float) scaledWidth / (float) imageWidth;
        } else {
            widthScale = (float) touchPointImageView.getWidth() / (float)imageWidth;
        }

        float heightScale;
        if(touchPointImageView.getHeight() == 0) {
            heightScale = (float) scaledHeight / (float) imageHeight;
        } else {
            heightScale = (float) touchPointImageView.getHeight() / (float)imageHeight;
        }
        try {
            HashMap<Integer, Hotspot> hotspotMap = panoramaAd.getHotspotMap();
            for (Integer key : hotspotMap.keySet()) {
                Hotspot hotspot = hotspotMap.get(key);
                Pair<Float, Float> coords = hotspot.getCoordinatePair();
                Pair<Float, Float> scaledCoords = new Pair<>(coords.getX() * widthScale, coords.getY() * heightScale);
                hotspot.setScaledCoordinatePair(scaledCoords);
                if(hotspot.getType() == Hotspot.IMAGE) {
                    mHotspotList.add(hotspot);
                    hotspot.createView(context, container, placement.getSMAdPlacementConfig().getAdPosition(), this);
                }
            }
        } catch (Exception e) {
            Log.e(tag, "Exception when trying to display hotspots, errorMessage: " + e.getMessage());
        }

        touchPointImageView.setHotspotList(mHotspotList);
        touchPointImageView.invalidate();
    }

    private void loadPanoImage() {
        Bitmap bitmap = panoramaAd.getPanoImageBitmap();
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
        textureSizeHelper = createTextureSizeHelper(bitmap);
        fitBitmapToTexture(bitmap, textureSizeHelper);
    }

    /**
     * For pass-through hotspots the ad-position macro comes from the placement, and otherwise from
     * the hotspot; the AS macro is filled with assetIndex, which onPanoClick sets to the
     * touchpoint or non-touchpoint value.
     */
    private void fireHotspotBeacon(Hotspot hotspot, SMAdPlacement placement, final int assetIndex) {
        String iconBeaconUrl;
        if(hotspot.isPassThrough()) {
            iconBeaconUrl = MiscUtils.replaceAdPosMacro(hotspot.getIconBeaconUrl(), placement.getSMAdPlacementConfig().getAdPosition());
        } else {
            iconBeaconUrl = MiscUtils.replaceAdPosMacro(hotspot.getIconBeaconUrl(), hotspot);
        }
        iconBeaconUrl = MiscUtils.replaceASMacro(iconBeaconUrl, assetIndex);
        MiscUtils.fireBeacon(iconBeaconUrl, MiscUtils.getUserAgentString(context));
    }

    /**
     * creates TextureSizeHelper based on image height and screen height
     * A minimum texture size for the bitmap is the max texture size which is supported by the device
     * and the desired height (screen height/ width)
     *
     * @return a texture size helper
     */
    private GLMaxTextureSizeHelper createTextureSizeHelper(Bitmap bitmap) {
        // The first value is screen height over bitmap height times bitmap width, and the second
        // is 16/9 of screen width. For a 2000 x 1080 (height x width) screen and a 4000 x 1000
        // bitmap these are 8000 and 1920. The first becomes the helper's width parameter and the
        // second its height parameter, and the helper caps each one by the device's maximum
        // texture size.
        Resources resources = Resources.getSystem();
        int displayHeightPx = resources.getDisplayMetrics().heightPixels;
        int displayWidthPx = resources.getDisplayMetrics().widthPixels;

        float maxHeightScale = (float) displayHeightPx / bitmap.getHeight();
        int max_height = (int) (maxHeightScale * bitmap.getWidth());
        int max_width = (int) (DESIRED_ASPECT_RATIO * displayWidthPx);

        return new GLMaxTextureSizeHelper(max_height, max_width);
    }

    /**
     * Leaves hotspot mode: clears the view's flag, resumes the gyro, re-enables swiping and fades
     * out each visible modal.
     */
    private void hideHotspots() {
        touchPointImageView.setHotspotMode(false);
        gyroListener.setPaused(false);
        scrollView.disableSwipe(false);
        for(Hotspot hotspot: mHotspotList) {
            if(hotspot.isVisible()) {
                hotspot.hide();
            }
        }
    }

    private boolean isShowableImageHotspot(Hotspot hotspot) {
        return hotspot.getType() == Hotspot.IMAGE && !TextUtils.isEmpty(hotspot.getImageUrl());
    }

    /**
     * In hotspot mode, any tap only closes it. Otherwise the AS value depends on whether the ad is
     * pass-through. A hotspot hit ends here, and a miss opens the destination URL when the result
     * is not null.
     */
    private void onPanoClick(View v) {

        float x = touchDownPosition[0];
        float y = touchDownPosition[1];

        if (touchPointImageView.isInHotspotMode()) {
            hideHotspots();
        } else {
            int adIndex = SMAd.AS_NON_TOUCHPOINT_VALUE;
            if (panoramaAd.isPassThrough()) {
                adIndex = SMAd.AS_TOUCHPOINT_VALUE;
            }
            if (handleHotspotTouch(x, y, adIndex)) {
                return;
            }
            String urlTemp = panoramaAd.getPanoImageDestinationUrl();
            urlTemp = MiscUtils.replaceASMacro(urlTemp, adIndex);
            final String url = urlTemp;
            if (url != null) {
                MiscUtils.launchChromeTab(context, url);
            }
        }
    }

    /**
     * Returns false so the view still handles the event and its click listener can fire. A press
     * pauses the gyro, and release or cancel resumes it only outside hotspot mode, so the gyro
     * stays still while a modal is open.
     */
    private boolean onPanoTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                touchDownPosition[0] = event.getX();
                touchDownPosition[1] = event.getY();
                gyroListener.setPaused(true);
                inTouchMode = true;
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP ||
                event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            boolean inHotspotMode = touchPointImageView.isInHotspotMode();
            if(!inHotspotMode) {
                gyroListener.setPaused(false);
                inTouchMode = false;
            }
        }
        return false;
    }

    /**
     * Records the actual resized size, which hotspot scaling and the scroll bar use, before
     * registering the pre-draw listener.
     */
    private void applyScaledBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        Bitmap resized = Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, true);
        Log.d(tag, "resized bitmap width - " + resized.getWidth());
        scaledHeight = resized.getHeight();
        scaledWidth = resized.getWidth();
        touchPointImageView.setImageBitmap(resized);
        registerPreDrawListener();
    }

    private void registerPreDrawListener() {
        touchPointImageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                DisplayMetrics dm = MiscUtils.getDisplayMetrics(context);
                int screenWidth = dm.widthPixels;
                // Removed on the first call, so the set-up below runs once per registration;
                // returning false cancels that drawing pass.
                touchPointImageView.getViewTreeObserver().removeOnPreDrawListener(this);


                int panoramaWidth;
                if (touchPointImageView.getWidth() == 0) {
                    panoramaWidth = scaledWidth;
                } else {
                    panoramaWidth = touchPointImageView.getWidth();
                }
                gyroListener.setMaxScrollValue(panoramaWidth);

                // Calculate the horizontal center of the screen and use this for
                // our initial scroll position.
                int scrollX = (panoramaWidth / 2) - (screenWidth / 2);
                // With a 7680-pixel panorama on a 1080-pixel screen, the start position is 3840 -
                // 540 = 3300.
                scrollView.setScrollX(scrollX);
                refreshHotspots();
                return false;
            }
        });
    }

    /**
     * Picks a target size within the helper's limits while keeping the aspect ratio, using integer
     * division. A bitmap wider than the width limit is scaled to that width; if the result, or the
     * unscaled height, is still taller than the height limit, it is scaled to that height instead.
     * With limits 4096 x 1920, an 8000 x 1000 bitmap becomes 4096 x 512 and a 2000 x 3000 bitmap
     * becomes 1280 x 1920. A 4000 x 1000 bitmap is left as it is, with an expected size of 7680 x
     * 1920.
     */
    private void fitBitmapToTexture(Bitmap bitmap, GLMaxTextureSizeHelper textureSizeHelper) {
        int maxHeight = textureSizeHelper.getMinHeight();
        int maxWidth = textureSizeHelper.getMinWidth();

        int newHeight;

        boolean changed = false;

        if (bitmap.getWidth() > maxWidth) {
            newHeight = maxWidth * bitmap.getHeight()/bitmap.getWidth();
            changed = true;
        } else {
            newHeight = maxHeight;
        }

        if (changed ? newHeight > maxHeight : bitmap.getHeight() > maxHeight) {
            maxWidth = maxHeight * bitmap.getWidth()/bitmap.getHeight();
            newHeight = maxHeight;
            changed = true;
        }

        if (changed) {
            final int targetWidth = maxWidth;
            final int targetHeight = newHeight;
            // The resize runs as a later message on the calling thread's looper, after the
            // constructor has returned.
            new Handler().post(() -> this.applyScaledBitmap(bitmap, targetWidth, targetHeight));
        } else {
            scaledHeight = maxHeight;
            scaledWidth = maxHeight * bitmap.getWidth()/bitmap.getHeight();
            // This branch registers the listener at once, which works because scrollView is
            // assigned before loadPanoImage is called.
            touchPointImageView.setImageBitmap(bitmap);
            registerPreDrawListener();
        }
    }

    private void refreshHotspots() {
        layoutHotspots();
    }

    private void registerGyro(HorizontalScrollView panoHorizontalScrollView) {
        gyroListener = new SimpleGyroListener();
        gyroListener.register(context);
        gyroListener.setHorizontalScrollView(panoHorizontalScrollView);
    }

    /**
     * Handles only the first hotspot whose box contains the tap. An image hotspot with an image
     * URL shows its modal, fires its beacon and enters hotspot mode; any other hit opens its
     * landing page with the placement's ad position.
     */
    private boolean handleHotspotTouch(float x, float y, int assetIndex) {
        for(Hotspot hotspot: mHotspotList) {
            if(hotspot.isHotspotTouched(placement.getContext(), x, y)) {
                if(isShowableImageHotspot(hotspot)) {
                    hotspot.show();
                    fireHotspotBeacon(hotspot, placement, assetIndex);
                    gyroListener.setPaused(true);
                    scrollView.disableSwipe(true);
                    touchPointImageView.setHotspotMode(true);
                } else {
                    hotspot.handleClick(placement.getContext(), placement.getSMAdPlacementConfig().getAdPosition());
                }

                return true;
            }
        }

        return false;
    }

    /*Getters*/
    public int getAspectRatioHeight() {
        // The helper's height limit, which is 16/9 of screen width capped by the maximum texture
        // size, for example 1920 on a 1080-pixel-wide screen.
        return textureSizeHelper.getMinHeight();
    }

    public SimpleGyroListener getGyroListener() {
        return gyroListener;
    }

    public View.OnClickListener getPanoClickListener() {
        return v -> onPanoClick(v);
    }

    @SuppressLint("ClickableViewAccessibility")
    public View.OnTouchListener getPanoTouchListener() {
        return (v, event) -> onPanoTouch(v, event);
    }

    public boolean isInTouchMode() {
        return inTouchMode;
    }

    /*Hotspot interface implementation*/

    @Override
    public void onModalClosed() {
        hideHotspots();
    }

    @Override
    public void onScrollChanged(int scrX) {
        // calculate thumb position
        if (scrollBar != null && scaledHeight > 0 && !scrollingDisabled) {
            // The range is the content width minus the visible width; when it is zero or less
            // nothing moves, which also avoids dividing by zero. The thumb travels across the bar
            // width less 150: with range 6600, scroll 3300 and a 1050-pixel bar, it sits at 3300 *
            // 900 / 6600 = 450.
            float totalScrollRange = scrollView.computeHorizontalScrollRange() - scrollView.computeHorizontalScrollExtent();
            if (totalScrollRange > 0) {
                float percentage = scrX * (scrollBar.getWidth() - 150) / totalScrollRange;
                scrollBar.setThumbPosition(percentage);
            }
        }
    }

    /**
     * Pause panorama content scrolling
     */
    public void pausePanorama() {
        // Stops sensor updates and turns off swiping and the scroll bar; scrolling itself is
        // disabled only if the panorama was created with scrollingDisabled.
        gyroListener.unregister();
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.disableSwipe(true);
        scrollView.setDisableScrolling(scrollingDisabled);
        scrollBar.setVisibility(View.GONE);
    }

    /**
     * Resume panorama content scrolling
     */
    public void resumePanorama() {
        // Re-registers the gyro and enables swiping, scrolling and the scroll bar, whatever
        // scrollingDisabled was at construction.
        gyroListener.register(context);
        scrollView.setHorizontalScrollBarEnabled(true);
        scrollView.disableSwipe(false);
        scrollView.setDisableScrolling(false);
        scrollBar.setVisibility(View.VISIBLE);
    }
}
