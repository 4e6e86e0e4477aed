/*
 * Abstract RelativeLayout base for sponsored-moment ad placements. It holds the current ad, the
 * placement config and a weak reference to the host's callback, and it leaves hiding, closing and
 * expanding the ad in its container to subclasses. Ad feedback events are passed on to that
 * callback only while it is still reachable. Shared helpers resolve the ad unit string, build the
 * extra beacon parameters, pick the large-card layout for the current ad and supply Glide request
 * options.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;

import com.bumptech.glide.request.RequestOptions;
import com.quatador.mobile.ads.sponsoredmoments.R;
import com.quatador.mobile.ads.sponsoredmoments.adfeedback.AdFeedbackManager;
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdPlacementConfig;
import com.quatador.mobile.ads.sponsoredmoments.fetcher.SMAdFetcher;
import com.quatador.mobile.ads.sponsoredmoments.listener.helper.ListenScrollChangesHelper;
import com.quatador.mobile.ads.sponsoredmoments.manager.SMAdManager;
import com.quatador.mobile.ads.sponsoredmoments.models.GraphicalLargeCardAd;
import com.quatador.mobile.ads.sponsoredmoments.models.SMAd;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

abstract class AbstractBaseAdPlacement extends RelativeLayout implements AdFeedbackManager.IAdFeedbackListener, SMAdFetcher.ISMAdFetchListener {

    protected final ListenScrollChangesHelper mScrollChangesHelper = new ListenScrollChangesHelper();
    /**
     * Read once per instance, at construction, from the SMAdManager singleton.
     */
    protected final Boolean isNativeAdProvidersEnabled = SMAdManager.getInstance().isNativeAdProvidersEnabled();
    private static final  String logTag = "AbstractBaseAdPlacement";

    protected ViewGroup mMainContainer;
    protected SMAdPlacementConfig mSMAdPlacementConfig;
    /**
     * A weak reference so the placement does not keep the host's callback alive; every forwarding
     * method checks both the reference and get(), because the referent may already have been
     * collected.
     */
    protected WeakReference<SMAdPlacementConfig.ISMAdPlacementCallback> mSMAdPlacementCallback;
    protected boolean isNotifyShown = false;
    protected boolean isNotifyAdView = false;
    protected SMAd mCurrentSMAd;
    protected AdFeedbackManager mAdFeedbackManager = null;

    public AbstractBaseAdPlacement(final Context context) {
        super(context);
    }

    public AbstractBaseAdPlacement(final Context context, final AttributeSet attr) {
        super(context, attr);
    }

    public AbstractBaseAdPlacement(final Context context, final AttributeSet attr, final int defaultStyle) {
        super(context, attr, defaultStyle);
    }

    public AbstractBaseAdPlacement(final Context context, final AttributeSet attr, final int defaultStyle,
                                   final int defaultStyleRes) {
        super(context, attr, defaultStyle, defaultStyleRes);
    }

    public enum LargeCardAdType { STATIC, VIDEO, CAROUSEL, GRAPHICAL_CAROUSEL, HTML_3D, PENCIL, SCROLLABLE_VIDEO, COLLECTION };

    protected abstract void hideAdInContainer();

    protected abstract void closeAdInContainer();

    /**
     * Always null here; getAdUnitStringOrDefault resolves the real value from the config.
     */
    @Override
    public String getAdUnitString() {
        return null;
    }

    /**
     * Resolution order: the config's own ad unit string; if that is empty and the config is an MM
     * waterfall or a primary ad unit, the first entry of the ad unit array; finally the manager
     * default. For example, an empty string with the waterfall flag and array {"a","b"} yields
     * "a". Requires mSMAdPlacementConfig to be set and, when either flag is on, the array to hold
     * at least one entry.
     */
    protected String getAdUnitStringOrDefault() {
        String result = mSMAdPlacementConfig.getAdUnitString();

        if (TextUtils.isEmpty(result)) {
            String[] ads = mSMAdPlacementConfig.getmAdUnitArray();
            if (mSMAdPlacementConfig.isMMWaterfall() ||
                    mSMAdPlacementConfig.isPrimaryAdUnit()) {
                result = ads[0];
            }
        }

        // Also covers the cases where neither flag was set or ads[0] was itself null or empty.
        if (result == null || result.isEmpty()) {
            result = SMAdManager.getInstance().getDefaultAdUnitString();
        }

        return result;
    }

    @Override
    public void onAdEnqueued() {
        //nothing to do
    }

    /**
     * Requires mCurrentSMAd to be set; AD_PS is the touchpoint value for pass-through ads and the
     * non-touchpoint value otherwise.
     */
    protected Map<String, String> getAdditionalBeaconsParams() {
        final Map<String, String> result = new HashMap<>();

        result.put("AD_PS", String.valueOf(mCurrentSMAd.isPassThrough() ? SMAd.AS_TOUCHPOINT_VALUE : SMAd.AS_NON_TOUCHPOINT_VALUE));

        return result;
    }

    @Override
    public void onAdError(final int errorCode, final String errorDescription) {
        //nothing to be done
    }


    /**
     * The first matching check wins: collection, then 3D HTML, then large-card carousel, then
     * carousel, else the default layout. An ad that is both a collection and a carousel therefore
     * gets the collections layout. mCurrentSMAd must be a GraphicalLargeCardAd or the cast throws.
     */
    protected View inflateLargeCardLayout() {
        int layoutToUse = R.layout.graphical_large_card_ad_default;
        if (((GraphicalLargeCardAd) mCurrentSMAd).isCollectionLargeCard()) {
            layoutToUse = R.layout.large_card_collections;
        } else if (((GraphicalLargeCardAd) mCurrentSMAd).getLargeCardHas3DHtml()) {
            layoutToUse = R.layout.graphical_large_card_html_3d;
        } else if (((GraphicalLargeCardAd) mCurrentSMAd).isLargeCardCarousel()) {
            layoutToUse = R.layout.large_card_carousel;
        } else if (((GraphicalLargeCardAd) mCurrentSMAd).isCarousel()){
            layoutToUse = R.layout.graphical_large_card_carousel;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // mMainContainer only supplies layout params here; because attachToRoot is false, the
        // caller must add the returned view itself.
        View largeCardViewLayout = inflater.inflate(layoutToUse, mMainContainer, false);
        return largeCardViewLayout;
    }

    @Override
    public void onAdFeedbackComplete() {
        Log.i(logTag, "Ad feedback completed");
    }

    @Override
    public void onGoAdFree() {
        if (mSMAdPlacementCallback != null && mSMAdPlacementCallback.get() != null) {
            mSMAdPlacementCallback.get().onGoAdFree();
        }
    }

    @Override
    public void onAdvertiseWithUs() {
        Log.i(logTag, "Ad Feedback Advertise With Us");
    }

    @Override
    public void onGoPremium() {
        if (mSMAdPlacementCallback != null && mSMAdPlacementCallback.get() != null) {
            mSMAdPlacementCallback.get().onGoPremium();
        }
    }

    @Override
    public void onAdFeedbackAdHide() {
        // The subclass hides the ad first, then the host is told through onAdHide if its callback
        // is still alive.
        hideAdInContainer();
        if (mSMAdPlacementCallback != null && mSMAdPlacementCallback.get() != null) {
            mSMAdPlacementCallback.get().onAdHide();
        }
    }

    protected abstract View expandAdInContainer(@LayoutRes int container);

    protected void updateAdParams() {
        // Passes the config together with the AD_PS map built above.
        mCurrentSMAd.updateAdParams(mSMAdPlacementConfig, getAdditionalBeaconsParams());
    }

    protected RequestOptions getRequestOptions() {
        return getRequestOptions(null);
    }

    /**
     * Precedence is the override, then the manager-wide options, then a fresh default
     * RequestOptions, so the result is never null.
     */
    protected RequestOptions getRequestOptions(RequestOptions overridingRequestOptions) {
        RequestOptions result = overridingRequestOptions != null
                ? overridingRequestOptions : SMAdManager.getInstance().getRequestOptions();

        if (result == null) {
            result = new RequestOptions();
        }

        return result;
    }
}
