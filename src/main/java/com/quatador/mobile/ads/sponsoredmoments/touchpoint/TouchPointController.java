package com.quatador.mobile.ads.sponsoredmoments.touchpoint;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quatador.mobile.ads.sponsoredmoments.R;
import com.quatador.mobile.ads.sponsoredmoments.models.SMAd;
import com.quatador.mobile.ads.sponsoredmoments.panorama.Hotspot;
import com.quatador.mobile.ads.sponsoredmoments.panorama.Pair;
import com.quatador.mobile.ads.sponsoredmoments.panorama.SMTouchPointImageView;
import com.quatador.mobile.ads.sponsoredmoments.ui.SMAdPlacement;
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Maps each hotspot from bitmap pixels to image-view pixels and routes touches on the ad image to
 * the type 1 hotspots. Set the actual bitmap width and height before calling displaytouchPoints.
 */
public class TouchPointController implements Hotspot.IHotspotListener {
    private final SMTouchPointImageView imageView;
    private final SMAdPlacement adPlacement;
    private SMAd ad;
    private ArrayList<Hotspot> hotspots = new ArrayList<>();
    private int actualBitmapHeight;
    private int actualBitmapWidth;

    public TouchPointController(final SMTouchPointImageView imageView, final SMAdPlacement adPlacement, final SMAd ad) {
        this.imageView = imageView;
        this.adPlacement = adPlacement;
        this.ad = ad;
    }

    private void hideHotspots() {
        imageView.setHotspotMode(false);
        for (Hotspot hotspot : hotspots) {
            hotspot.hide();
        }
    }

    /**
     * A type 1 hotspot with an empty image URL counts as a plain click target, not an image
     * hotspot.
     */
    private boolean isImageHotspot(final Hotspot hotspot) {
        // type 1 is the image hotspot
        return (hotspot.getType() == 1 && !TextUtils.isEmpty(hotspot.getImageUrl()));
    }

    /**
     * Only ACTION_DOWN is handled. Returning true consumes the touch, which happens when hotspot
     * mode is being dismissed or when a hotspot was hit.
     */
    private boolean handleTouch(final View v, final MotionEvent event) {
        final int action = event.getActionMasked();
        boolean result = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                final float presentX = event.getX();
                final float presentY = event.getY();
                // When Hotspot is showing, and user clicks anywhere on screen, we need to hide the hotspots and return
                // to go back to original image
                if (imageView.isInHotspotMode()) {
                    hideHotspots();
                    result = true;
                    break;
                }
                // Hotspots are tested in list order, and only the first one touched is acted on.
                for (Hotspot hotspot : hotspots) {
                    if (hotspot.isHotspotTouched(adPlacement.getContext(), presentX, presentY)) {
                        if (isImageHotspot(hotspot)) {
                            // If it's image hotspot, we call its show() to show the hotspot.
                            hotspot.show();
                            //fire icon beacon for this hotspot
                            final String iconBeacon = MiscUtils.replaceASMacro(MiscUtils.replaceAdPosMacro(hotspot.getIconBeaconUrl(), adPlacement.getSMAdPlacementConfig().getAdPosition()), SMAd.AS_TOUCHPOINT_VALUE);
                            // The icon beacon fires every time an image hotspot is shown, not once
                            // per ad.
                            MiscUtils.fireBeacon(iconBeacon, MiscUtils.getUserAgentString(adPlacement.getContext()));
                            imageView.setHotspotMode(true);
                        } else {
                            // If it's not image hotspot, we call its handleClick to handle the click scenario.
                            hotspot.handleClick(this.adPlacement.getContext(), adPlacement.getSMAdPlacementConfig().getAdPosition());

                        }
                        result = true;
                        break;
                    }
                }
            break;
        }
        return result;
    }


    public void displaytouchPoints() {
        int width = imageView.getWidth();
        if (width == 0) {
            // Imageview is not laid out yet, use the display width
            DisplayMetrics displayMetrics = MiscUtils.getDisplayMetrics(adPlacement.getContext());
            width = displayMetrics.widthPixels;
        }
        // Before layout the view reports 0 for both sides, so the width falls back to the display
        // width and the height is projected from the bitmap's aspect ratio. For example, a 1080 px
        // wide display and a 1000x500 bitmap give a height of 540.
        float height = imageView.getHeight();
        if (height == 0) {
            // Imageview is not laid out yet, need to calculate projected height the images will be if displayed on
            // the screen
            height = (float)width / (float)actualBitmapWidth * (float)actualBitmapHeight;
        }

        // For example, a 500 px wide view over a 1000 px wide bitmap gives a factor of 0.5, so a
        // hotspot at x=400 is placed at x=200.
        float widthScaleFactor = (float)width / (float)actualBitmapWidth;		//scaling factor of bitmap, width wise
        float heightScaleFactor = height / (float)actualBitmapHeight;	//scaling factor of bitmap, height wise

        // iterate through all the hotspots and convert their 'actual' coordinates into the coordinates on the screen/imageview
        HashMap<Integer, Hotspot> hotspotHashMap = ad.getHotspotMap();
        for (int hotspotId : hotspotHashMap.keySet()) {
            Hotspot hotspot = hotspotHashMap.get(hotspotId);
            Pair coordinates = hotspot.getCoordinatePair();			//'actual' hotspot coordinates
            // Every hotspot in the map gets scaled coordinates. The Float casts require the Pair
            // to hold Float values.
            hotspot.setScaledCoordinatePair( new Pair<>((Float) coordinates.getX()*widthScaleFactor, (Float) coordinates.getY()*heightScaleFactor));		//convert it into scaled coordinates and store them in Hotspot class
            // Only type 1 hotspots join the touch list and get a view in the image-only ad
            // container.
            if(hotspot.getType() == 1) {
                hotspots.add(hotspot);
                hotspot.createView(adPlacement.getContext(), (ViewGroup) adPlacement.findViewById(R.id.sponsored_moments_image_only_ad_container), adPlacement.getSMAdPlacementConfig().getAdPosition(), this);
            }

        }
        imageView.setHotspotList(hotspots);
        imageView.invalidate();
    }

    @SuppressLint("ClickableViewAccessibility") //lint warns about touch listener not triggering the click
    public View.OnTouchListener getTouchListener() {
        // The view argument is passed through to handleTouch but not used there.
        return (v, event) -> TouchPointController.this.handleTouch(v, event);
    }

    @Override
    public void onModalClosed() {
        // Closing the modal leaves hotspot mode and hides every shown hotspot.
        hideHotspots();
    }

    public void setActualBitmapHeight(final int imageHeight) {
        this.actualBitmapHeight = imageHeight;
    }
    public void setActualBitmapWidth(final int imageWidth) {
        this.actualBitmapWidth = imageWidth;
    }
}
