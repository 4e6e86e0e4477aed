package com.quatador.mobile.ads.sponsoredmoments.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.utils.GAMUtils;
import com.quatador.mobile.ads.sponsoredmoments.analytics.TrackingUtil;
import com.quatador.mobile.ads.sponsoredmoments.models.SMAd;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.PlayableMomentsAdHelper;
import java.util.HashMap;
import java.util.Map;

/**
 * This is Sponsored Moment ad unit to display on UI screens. Supports;
 * 1. Video Ad
 * 2. Image Ad
 * 3. Dynamic Ad
 * 4. 360Ad
 */
public class SMAdPlacement extends AbstractBaseAdPlacement implements GAMUtils.GamAdPlaceholderListener {
    private static final String TAG = SMAdPlacement.class.getSimpleName();

    private boolean adBound = false;
    private boolean isVideoAd;
    private boolean dmAd;

    private boolean isLargeCard;
    private boolean is360Ad;
    private boolean isPlayableMomentsAd;
    private boolean isHtml3dAd;
    private boolean isNativeUpgrade;
    private boolean isCollectionMoments;
    private boolean isDisplayAd;
    private boolean isGAMAd;
    private boolean isTaboolaAd;

    private View adContentView;
    private boolean isContainerBinding = false;
    private long viewStartTime = 0L;
    private long viewEndTime = 0L;
    private long viewDuration = 0L;
    private boolean[] videoQuartileFired = new boolean[5];

    private PlayableMomentsAdHelper playableMomentsAdHelper;

    public SMAdPlacement(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public enum AdType {
        DYNAMIC_MOMENTS,
        VIDEO_AD,
        IMAGE_AD,
        AD_360,
        PLAYABLE_MOMENTS,
        LARGE_CARD_AD,
        HTML_3D,
        NATIVE_UPGRADE,
        COLLECTION_AD;
    }

    /**
     * Binds the current ad into a view for the given container and returns it. It returns null
     * when no ad is loaded, so callers must handle null. Branching follows the ad's own type
     * flags, which are recomputed on every call.
     */
    public View getAdForContainer(final ViewGroup mainContainer, final View adView, String adViewLayoutTag) {
        if (mCurrentSMAd == null) {
            // A missing ad is reported through telemetry with the ad unit, so empty requests can
            // be counted per unit.
            Map<String, String> extraAttrArray = new HashMap<>();
            extraAttrArray.put("adUnitString", getAdUnitString());
            TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_MISSING_IN_AD_VIEW_REQUEST, extraAttrArray);
            Log.d(TAG, "SMAd object is not available when calling getAdForContainer()");
            return null;
        }
        mMainContainer = mainContainer;
        // Stays false until a bind path finishes, so a bind that throws leaves the placement
        // unbound.
        adBound = false;
        isVideoAd = mCurrentSMAd.isVideoAd(true);
        dmAd = mCurrentSMAd.isDMAd();
        is360Ad = mCurrentSMAd.is360Ad();
        isPlayableMomentsAd = mCurrentSMAd.isPlayableMomentsAd();
        isLargeCard = mCurrentSMAd.getIsLargeCard();
        isHtml3dAd = mCurrentSMAd.isPortrait3DHtml();
        isCollectionMoments = mCurrentSMAd.isCollectionMoments();
        isDisplayAd = mCurrentSMAd.isDisplayAd();
        isGAMAd = mCurrentSMAd.isGAMAd();
        isTaboolaAd = mCurrentSMAd.isTaboolaAd();

        // Inflate view only if not large card or display ad. Otherwise we do not need to inflate at this point
        if (!isLargeCard) {
            if (isDisplayAd) {
                if (isGAMAd) {
                    adContentView = bindGAMDisplayAd(adView, 0);
                    bindDisplayWebViewScrollListener();
                } else if (isTaboolaAd) {
                    adContentView = bindTaboolaClassicAd(adView, 0);
                } else {
                    adContentView = bindDisplayAd(adView, 0);
                }
            } else {
                adContentView = createAdView(getContext(), null, null);
                createAdViews();
            }
        } else {
            // This is 0 when the tag is empty or names no layout in this package, because
            // getIdentifier returns 0 for unknown names.
            int layoutTagId =  !TextUtils.isEmpty(adViewLayoutTag) ? getContext().getResources().getIdentifier(adViewLayoutTag, "layout", getContext().getPackageName()) : 0;
            View adInflateView = adView;
            // App-install ads use the configured layout only when its id is positive. Inflating
            // with attachToRoot false takes the container's layout params without adding the view
            // to it.
            if (mCurrentSMAd.isAppInstallAd() && mSMAdPlacementConfig.getAppInstallLayoutId() > 0 ) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                adInflateView = inflater.inflate(mSMAdPlacementConfig.getAppInstallLayoutId(), mMainContainer, false);
            }
            if (isGAMAd) {
                adContentView = bindGAMNativeAd(adInflateView, layoutTagId);
            } else if (isTaboolaAd) {
                adContentView = bindTaboolaNativeAd(adInflateView, layoutTagId);
            } else {
                adContentView = bindLargeCardAd(adInflateView, layoutTagId);
            }
        }
        adBound = true;
        return adContentView;
    }

    public View peekAdForContainer(final ViewGroup mainContainer, final SMAd smAd, final Drawable sponsoredDrawable) {
        return peekAdForContainer(mainContainer, smAd, false, null, sponsoredDrawable);
    }

    public View peekAdForContainer(final ViewGroup mainContainer, final SMAd smAd, final View adView, final Drawable sponsoredDrawable) {
        return peekAdForContainer(mainContainer, smAd, false, adView, sponsoredDrawable);
    }

    public View peekAdForContainer(final ViewGroup mainContainer, final SMAd smAd, boolean refresh,
                                   final View adView, final Drawable sponsoredDrawable) {
        // Binds only once. While a view exists, the same view is returned unless refresh is set. A
        // null ad also returns the current view, which may be null.
        if (adContentView == null && smAd != null) {
            mCurrentSMAd = smAd;
            // A null container keeps the previously set container.
            if (mainContainer != null) {
                mMainContainer = mainContainer;
            }
            adBound = false;
            isVideoAd = mCurrentSMAd.isVideoAd(true);
            dmAd = mCurrentSMAd.isDMAd();
            is360Ad = mCurrentSMAd.is360Ad();
            isPlayableMomentsAd = mCurrentSMAd.isPlayableMomentsAd();
            isLargeCard = mCurrentSMAd.getIsLargeCard();
            isHtml3dAd = mCurrentSMAd.isPortrait3DHtml();
            isNativeUpgrade = mCurrentSMAd.isIsNativeUpgrade();
            isCollectionMoments = mCurrentSMAd.isCollectionMoments();
            isDisplayAd = mCurrentSMAd.isDisplayAd();
            isGAMAd = mCurrentSMAd.isGAMAd();
            isTaboolaAd = mCurrentSMAd.isTaboolaAd();
            // Inflate view only if not large card or display ad. Otherwise we do not need to inflate at this point
            if (!isLargeCard) {
                if (isDisplayAd) {
                    if (isGAMAd) {
                        adContentView = bindGAMDisplayAd(adView, 0);
                        bindDisplayWebViewScrollListener();
                    } else if (isTaboolaAd) {
                        adContentView = bindTaboolaClassicAd(adView, 0);
                    } else {
                        adContentView = bindDisplayAd(adView, 0);
                    }
                } else {
                    // Marks a container-driven moments bind. Any playing media is paused before
                    // the peek is scheduled.
                    isContainerBinding = true;
                    adContentView = createAdView(getContext(), sponsoredDrawable, null);
                    createAdViews();
                    pauseActiveMedia();
                    schedulePeekAd();
                }
            } else {
                isContainerBinding = false;
                if (isGAMAd) {
                    adContentView = bindGAMNativeAd(adView, 0);
                } else if (isTaboolaAd) {
                    adContentView = bindTaboolaNativeAd(adView, 0);
                } else {
                    adContentView = bindLargeCardAd(adView, 0);
                }
            }
            adBound = true;
        } else if (refresh) {
            return refreshAdForContainer(smAd, adView, sponsoredDrawable);
        }
        return adContentView;
    }
    
    public View refreshAdForContainer(final SMAd smAd, @LayoutRes int layoutResId, final Drawable sponsoredDrawable) {
        // The previous ad's type must be captured before the flags are overwritten. Otherwise its
        // web view or its Taboola unit could not be torn down.
        boolean isWasGAMAd = isGAMAd;
        boolean isWasTaboolaAd = isTaboolaAd;
        // Only a bound placement can be refreshed. An unbound one returns null and changes
        // nothing.
        if (!adBound) {
            // Reused should be in a bound state already
            return null;
        }

        // The same ad, or no ad, keeps the existing view without rebinding or resetting any state.
        if (mCurrentSMAd == smAd || smAd == null) {
            return adContentView;
        } else {
            mCurrentSMAd = smAd;
        }
        isVideoAd = mCurrentSMAd.isVideoAd(true);
        dmAd = mCurrentSMAd.isDMAd();
        is360Ad = mCurrentSMAd.is360Ad();
        isPlayableMomentsAd = mCurrentSMAd.isPlayableMomentsAd();
        isLargeCard = mCurrentSMAd.getIsLargeCard();
        isHtml3dAd = mCurrentSMAd.isPortrait3DHtml();
        isNativeUpgrade = mCurrentSMAd.isIsNativeUpgrade();
        isCollectionMoments = mCurrentSMAd.isCollectionMoments();
        isDisplayAd = mCurrentSMAd.isDisplayAd();
        isGAMAd = mCurrentSMAd.isGAMAd();
        isTaboolaAd = mCurrentSMAd.isTaboolaAd();

        // The old ad's resources are released before the new ad is bound into this placement.
        if (isWasGAMAd) {
            destroyDisplayWebView();
        }

        if (isWasTaboolaAd) {
            clearTaboolaUnit();
        }

        // This is cleared first, so a bind that throws leaves no stale view and adBound stays
        // false.
        adContentView = null;
        adBound = false;
        // Inflate view only if not large card. Otherwise we do not need to inflate at this point
        if (!isLargeCard) {
            // Set here so the check below always holds in this branch. Display ads are paused and
            // scheduled too.
            isContainerBinding = true;
            if (isDisplayAd) {
                if (isGAMAd) {
                    // With this placement as root, View.inflate attaches the layout and returns
                    // the placement itself. The binder therefore receives this placement, not the
                    // inflated child.
                    adContentView = bindGAMDisplayAd(View.inflate(getContext(), layoutResId, this), 0);
                    bindDisplayWebViewScrollListener();
                } else if (isTaboolaAd) {
                    adContentView = bindTaboolaClassicAd(View.inflate(getContext(), layoutResId, this), 0);
                } else {
                    adContentView = bindDisplayAd(View.inflate(getContext(), layoutResId, this), 0);
                }
            } else {
                adContentView = createAdView(getContext(), sponsoredDrawable, layoutResId);
                createAdViews();
            }
            if (isContainerBinding) {
                pauseActiveMedia();
                schedulePeekAd();
            }
        } else {
            if (isGAMAd) {
                adContentView = bindGAMNativeAd(View.inflate(getContext(), layoutResId, this), 0);
            } else if (isTaboolaAd) {
                adContentView = bindTaboolaNativeAd(View.inflate(getContext(), layoutResId, this), 0);
            } else {
                adContentView = bindLargeCardAd(View.inflate(getContext(), layoutResId, this), 0);
            }
        }
        adBound = true;
        // These flags start over, so the new ad's shown and view notifications can fire again.
        isNotifyShown = false;
        isNotifyAdView = false;
        // Passes true only for a large card while the MM waterfall is active.
        setSponsoredMomentsLastSeenTimeStamp(isMMWaterfallActive() && isLargeCard);
        return adContentView;
    }

    public enum AdLayoutType {
        SPONSORED_MOMENTS,
        LARGE_CARD,
        LARGE_CARD_CAROUSEL,
        DISPLAY_AD_CARD
    }

    public enum AdViewLayoutTag {
        LARGE_CARD_CAROUSEL_TYPE
    }

    public enum AdCarouselLayoutType {
        GRAPHICAL_CARD_CAROUSEL("carousel"),
        LARGE_CARD_CAROUSEL("large_card_carousel");

        private String mAdViewCarouselLayoutTag;

        /**
         * The tag is a layout-tag string. For example, LARGE_CARD_CAROUSEL maps to
         * "large_card_carousel".
         */
        AdCarouselLayoutType(String typeTag) {
            mAdViewCarouselLayoutTag = typeTag;
        }

        public String getAdViewCarouselLayoutTag() {
            return mAdViewCarouselLayoutTag;
        }
    }

    public enum AdImageType {
        CARD_IMAGE,
        ROUNDED_IMAGE,
        CIRCULAR_IMAGE
    }

    public enum AdEvent {
        AD_CLICKED,
        AD_EXPAND_BUTTON,
        AD_CTA_BUTTON,
        SPONSORED_PENCIL_AD_CLICKED,
        SPONSORED_AD_CLICKED
    }

    // Gesture listener
    class AdGestureListener implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

        /**
         * This fires only after the double-tap timeout has passed, so a double tap never reports a
         * click.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            // This is only triggered for single tap that is not some part of a double tap as when triggered.
            ((onAdEventListener) SMAdPlacement.getAdEventListenerReference(SMAdPlacement.this).get()).onAdClicked(AdEvent.AD_CLICKED);
            return true;
        }

        /**
         * Consuming double taps keeps them from being reported as clicks.
         */
        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent motionEvent) {
            return true;
        }

        /**
         * This must return true, or GestureDetector stops delivering the rest of the gesture,
         * including the confirmed single tap.
         */
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) { }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) { }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return true;
        }
    }

    /**
     * The overload with an ad lets the receiver know which ad was clicked. The other overload
     * reports only the event type.
     */
    public interface onAdEventListener {
        void onAdClicked(AdEvent adEvent, SMAd smAd);
        void onAdClicked(AdEvent adEvent);
    }

    public interface onVideoStatusListener {
        void onVideoLoaded();

        void onVideoFinish();

        void onVideoMuteUnmute(boolean isMute);
    }

    public interface pausedAdClickListener {
        void pausedAdClicked();
    }
}
