/*
 * Represents one tappable point on a panorama ad and, for image hotspots, the pop-up modal it
 * opens. A Hotspot is made through Builder, which checks that coordinates are set and that the
 * type is image, video or text. The owning panorama stores display-space coordinates with
 * setScaledCoordinatePair and then hit-tests taps with isHotspotTouched, which reads them, so they
 * must be set first. For the image type, createView must run before show or hide, because both use
 * the inflated modal; the modal's image opens the landing URL through handleClick, and its close
 * button reports to the IHotspotListener.
 */
package com.quatador.mobile.ads.sponsoredmoments.panorama;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.browser.customtabs.CustomTabsIntent;

import com.bumptech.glide.Glide;
import com.quatador.mobile.ads.sponsoredmoments.R;
import com.quatador.mobile.ads.sponsoredmoments.models.SMAd;
import com.quatador.mobile.ads.sponsoredmoments.ui.callbacks.GlideResourceReadyCallBack;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.HotpsotIconDrawable;
import com.quatador.mobile.ads.sponsoredmoments.utils.GlideCustomTarget;
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtils;

public class Hotspot {

    /**
     * Share of the screen width given to the modal image; on a 1080-pixel-wide screen the image is
     * (int)(0.85 * 1080) = 918 pixels wide.
     */
    public static final float MODAL_SCALE_FACTOR = 0.85f;
    public static final int FADE_DURATION_MILLIS = 400;
    /**
     * Type codes checked by Builder.build; only IMAGE gets a modal, and for VIDEO and TEXT
     * hotspots createView, show and hide do nothing.
     */
    public static final int IMAGE = 1;
    public static final int VIDEO = 2;
    public static final int TEXT = 3;

    public static final String NO_RD_KEY = "rd";
    public static final String NO_RD_VALUE = "0";
    /**
     * When true, click and beacon URLs take their ad-position macro from a position passed in and
     * use the touchpoint AS value; otherwise the hotspot itself supplies the position.
     */
    private final boolean passThrough;
    private final long assetId;
    private final int assetVerticalIndex;
    private final int assetIndex;
    private String hotspotIcon;
    private int iconWidth;
    private int iconHeight;
    private String iconBeaconUrl;
    /**
     * Point in the full-size panorama image as given to Builder; scaledCoordinatePair holds the
     * same point scaled to the displayed image and stays null until setScaledCoordinatePair is
     * called.
     */
    private Pair<Float, Float> coordinatePair;
    private Pair<Float, Float> scaledCoordinatePair;
    private int type;
    private String landingBeaconUrl;
    private String imageUrl;
    private String landingUrl;
    private int tilePosition;
    /**
     * Tracks whether the modal is shown, so show and hide each act only once per change of state.
     */
    private boolean visible;

    private View modalView;
    private AppCompatImageView modalImage;
    private AppCompatImageView closeButton;

    private IHotspotListener listener;

    /**
     * Told when the user taps the modal's close button, so the owner can leave hotspot mode.
     */
    public interface IHotspotListener {
        void onModalClosed();
    }

    /**
     * Builds the modal only for IMAGE hotspots; for other types nothing is inflated and the
     * listener is not stored, so modalView stays null.
     */
    public void createView(Context context, ViewGroup container, int assetIndex, IHotspotListener listener) {
        if(type == IMAGE) {
            inflateModal(context, container, assetIndex);
            this.listener = listener;
        }
    }

    private void inflateModal(final Context context, ViewGroup container, final int assetIndex) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout is attached only by the final addView, which
        // runs even when the image is not loaded.
        modalView = inflater.inflate(R.layout.smad_hotspot_modal_layout, null);
        modalImage = modalView.findViewById(R.id.modal_image);
        closeButton = modalView.findViewById(R.id.modal_close);

        bindCloseListener();
        applyElevation(context);
        // The image load and the image click handler run only for an Activity that is not
        // destroyed; otherwise the modal shows no picture and tapping it does nothing, though the
        // close button still works.
        if(context instanceof Activity && !((Activity)context).isDestroyed()) {
            loadModalImage(context);
            bindImageListener(context, assetIndex);
        }
        container.addView(modalView);
    }

    private void onModalCloseClicked(View v) {
        if (listener != null) {
            listener.onModalClosed();
        }
    }

    private void onModalImageClicked(Context context, int assetIndex, View v) {
        handleClick(context, assetIndex);
    }

    private void loadModalImage(final Context context) {
        // Sizing is done in the three-argument callback below, not by the zero sizes given to the
        // target.
        GlideCustomTarget glideCustomTarget = new GlideCustomTarget(0, 0, modalImage, null, new GlideResourceReadyCallBack() {
            @Override
            public void onResourceReady(Bitmap resource) {

            }

            // Sizes the view to 85% of screen width while keeping the bitmap's aspect ratio: a 600
            // x 400 bitmap on a 1080-pixel screen gets width 918, scale 1.53 and height (int)(1.53
            // * 400) = 612.
            @Override
            public void onResourceReady(Bitmap resource, ImageView imageView, HotpsotIconDrawable transitionDrawable) {
                /* flexible image initialization */
                final int modalImageWidth = (int) (MODAL_SCALE_FACTOR * Resources.getSystem().getDisplayMetrics().widthPixels);
                final float scaleFactor = (float) modalImageWidth / resource.getWidth();
                final int modalImageHeight = (int) (scaleFactor * resource.getHeight());
                RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(modalImageWidth, modalImageHeight);
                imageView.setLayoutParams(parms);
                imageView.setImageBitmap(resource);
            }
        });
        Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .apply(MiscUtils.getRequestOptions())
                .into(glideCustomTarget);
    }

    /**
     * Raises the image and the close button by the same five_dp dimension.
     */
    private void applyElevation(Context context) {
        modalImage.setElevation(context.getResources().getDimension(R.dimen.five_dp));
        closeButton.setElevation(context.getResources().getDimension(R.dimen.five_dp));
    }

    private void bindCloseListener() {
        closeButton.setOnClickListener(v -> onModalCloseClicked(v));
    }

    private void bindImageListener(Context context, int assetIndex) {
        modalImage.setOnClickListener(v -> onModalImageClicked(context, assetIndex, v));
    }

    public long getAssetId() {
        return assetId;
    }

    public int getAssetIndex() {
        return assetIndex;
    }

    public int getAssetVerticalIndex() {
        return assetVerticalIndex;
    }

    public Pair<Float, Float> getCoordinatePair() {
        return coordinatePair;
    }

    public String getHotSpotIcon() {
        return hotspotIcon;
    }

    public String getIconBeaconUrl() {
        return iconBeaconUrl;
    }

    public int getIconHeight() {
        return iconHeight;
    }

    public int getIconWidth() {
        return iconWidth;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLandingBeaconUrl() {
        return landingBeaconUrl;
    }

    public Pair<Float, Float> getScaledCoordinatePair() {
        return scaledCoordinatePair;
    }

    public void setScaledCoordinatePair(Pair<Float, Float> scaledCoordinatePair) {
        this.scaledCoordinatePair = scaledCoordinatePair;
    }

    public int getTilePosition() {
        return tilePosition;
    }

    public int getType() {
        return type;
    }

    /**
     * Does nothing when there is no landing URL. The assetIndex argument fills the ad-position
     * macro only for pass-through hotspots; otherwise the hotspot supplies it and the
     * non-touchpoint AS value is used. The finished URL opens in a Custom Tab with default
     * settings.
     */
    public void handleClick(Context context, final int assetIndex) {
        String tempurl = landingUrl;
        if (landingUrl != null) {
            if (passThrough) {
                tempurl = MiscUtils.replaceAdPosMacro(tempurl, assetIndex);
                tempurl = MiscUtils.replaceASMacro(tempurl, SMAd.AS_TOUCHPOINT_VALUE);
            } else {
                tempurl = MiscUtils.replaceAdPosMacro(tempurl, this);
                tempurl = MiscUtils.replaceASMacro(tempurl, SMAd.AS_NON_TOUCHPOINT_VALUE);
            }
            final String url = tempurl;
            CustomTabsIntent intent = new CustomTabsIntent.Builder().build();
            intent.launchUrl(context, Uri.parse(url));
        }
    }

    /**
     * Fades the modal out over 400 ms and marks it GONE; on a hidden or non-image hotspot this is
     * a no-op. An image hotspot needs createView to have run first.
     */
    public void hide() {
        if(type ==  IMAGE && visible) {
            Animation animation = new AlphaAnimation(1f, 0f);
            animation.setDuration(FADE_DURATION_MILLIS);
            modalView.startAnimation(animation);
            modalView.setVisibility(View.GONE);
            visible = false;
        }
    }

    /**
     * Tests a tap against a box whose top-left corner is the scaled coordinate and whose size is
     * the icon width and height passed through MiscUtils.getDIPFromPixels; the edges count as
     * inside. With scaled point (100, 50) and a converted size of 40 x 30, taps with x in 100..140
     * and y in 50..80 return true. Throws if setScaledCoordinatePair has not been called.
     */
    public boolean isHotspotTouched(Context context, float x, float y) {
        int widthDp = MiscUtils.getDIPFromPixels(context, iconWidth);
        int heightDp = MiscUtils.getDIPFromPixels(context, iconHeight);
        float scaledX = scaledCoordinatePair.getX();
        float scaledY = scaledCoordinatePair.getY();
        if(scaledX <= x && x <= (scaledX + widthDp) && scaledY <= y && y <= (scaledY + heightDp)) {
            return true;
        }

        return false;
    }

    public boolean isPassThrough() {
        return passThrough;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Makes the modal visible before starting a 400 ms fade-in, and only for an image hotspot that
     * is not already visible.
     */
    public void show() {
        if(type ==  IMAGE && !visible) {
            modalView.setVisibility(View.VISIBLE);
            Animation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(FADE_DURATION_MILLIS);
            modalView.startAnimation(animation);
            visible = true;
        }
    }

    /**
     * Copies each Builder field; scaledCoordinatePair and visible start unset.
     */
    private Hotspot(Builder builder) {
        this.coordinatePair = builder.coordinatePair;
        this.imageUrl = builder.imageUrl;
        this.type = builder.type;
        this.iconBeaconUrl = builder.iconBeaconUrl;
        this.landingUrl = builder.landingUrl;
        this.tilePosition = builder.tilePosition;
        this.landingBeaconUrl = builder.landingBeaconUrl;
        this.hotspotIcon = builder.hotspotIcon;
        this.iconWidth = builder.iconWidth;
        this.iconHeight = builder.iconHeight;
        this.passThrough = builder.passThrough;
        this.assetId = builder.assetId;
        this.assetVerticalIndex = builder.assetVerticalIndex;
        this.assetIndex = builder.assetIndex;
    }

    /**
     * Coordinates and tile position are fixed in the constructor; every other setting stays null,
     * zero or false until its setter is called.
     */
    public static class Builder {
        private final Pair<Float, Float> coordinatePair;
        private String imageUrl;
        private int type;
        private String iconBeaconUrl;
        private String landingUrl;
        private int tilePosition;
        private String landingBeaconUrl;
        private String hotspotIcon;
        private int iconWidth;
        private int iconHeight;
        private boolean passThrough;
        private long assetId;
        private int assetVerticalIndex;
        private int assetIndex;

        public Builder(final Pair<Float, Float> coordinates, int tilePosition) {
            coordinatePair = coordinates;
            this.tilePosition = tilePosition;
        }

        /**
         * Fails with IllegalStateException when the coordinates are null or the type is not 1, 2
         * or 3; because type defaults to 0, setType must be called before build.
         */
        public Hotspot build() {
            if (coordinatePair == null) {
                throw new IllegalStateException("Coordinates cannot be empty");
            }
            if (type !=  IMAGE && type !=  VIDEO && type !=  TEXT) {
                throw new IllegalStateException("View type for hotspot must be image, video, or text");
            }
            return new Hotspot(this);
        }

        public Builder setAssetId(long assetId) {
            this.assetId = assetId;
            return this;
        }

        public Builder setAssetIndex(int assetIndex) {
            this.assetIndex = assetIndex;
            return this;
        }

        public Builder setAssetVerticalIndex(int assetVerticalIndex) {
            this.assetVerticalIndex = assetVerticalIndex;
            return this;
        }

        public Builder setHotspotIcon(String hotspotIcon) {
            this.hotspotIcon = hotspotIcon;
            return this;
        }

        public Builder setIconBeaconUrl(String iconBeaconUrl) {
            this.iconBeaconUrl = iconBeaconUrl;
            return this;
        }

        /**
         * Icon size that isHotspotTouched uses for the tap box.
         */
        public Builder setIconDimensions(int iconWidth, int iconHeight) {
            this.iconWidth = iconWidth;
            this.iconHeight = iconHeight;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setLandingBeaconUrl(String landingBeaconUrl) {
            this.landingBeaconUrl = landingBeaconUrl;
            return this;
        }

        public Builder setLandingUrl(String landingUrl) {
            this.landingUrl = landingUrl;
            return this;
        }

        public Builder setPassThrough(boolean passThrough) {
            this.passThrough = passThrough;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }
    }
}
