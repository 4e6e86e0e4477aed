/*
 * Runs the ad feedback flow for one Android context: it wraps an ad in an AdFeedback, fires
 * beacons and logs tracking events through it, and shows bottom sheets, dialogs and toasts. A
 * submitFeedback overload is the entry point; it checks the URLs and calls dispatchFeedback, which
 * picks the menu, the negative thanks UI or the options flow by FeedbackType. Row and button taps
 * land in small handlers that fire the next beacon and report to the weakly held
 * IAdFeedbackListener. State shared across calls includes the cached menuItems, the polling
 * handler and the feedbackSubmitted flag of the free-text dialog.
 */
package com.quatador.mobile.ads.sponsoredmoments.adfeedback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.flurry.android.internal.YahooNativeAdUnit;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.quatador.mobile.ads.sponsoredmoments.R;
import com.quatador.mobile.ads.sponsoredmoments.analytics.TrackingUtil;
import com.quatador.mobile.ads.sponsoredmoments.manager.SMAdManager;
import com.quatador.mobile.ads.sponsoredmoments.models.AdViewTag;
import com.quatador.mobile.ads.sponsoredmoments.models.SMAd;
import com.quatador.mobile.ads.sponsoredmoments.models.smNativeAd.SMNativeAd;
import com.quatador.mobile.ads.sponsoredmoments.utils.AdsUIUtils;
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtils;
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtilsKt;
import com.quatador.mobile.analytics.Config;
import com.yahoo.mobile.client.share.util.AndroidUtil;
import com.yahoo.widget.FujiSuperToast;
import com.yahoo.widget.FujiSuperToastBuilder;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one context and its display flags. When the toast style from config is on, the context
 * must be an Activity, because each submitFeedback overload and destroy cast it to attach or
 * detach toasts.
 */
public class AdFeedbackManager {
    /**
     * Advertiser id checked in onAdInfoClicked: the ad choices URL is passed to the native ad's
     * icon click only for this id, and only when that URL is non-empty.
     */
    public static final String TABOOLA_ADVERTISER_ID = "2351069";
    /**
     * Delay in ms between polls in showOptionsWhenReady; with the 10000 ms timeout this allows
     * about 100 polls before it gives up.
     */
    public static final int ADFEEDBACK_FLOW_MILLIS = 100;
    /**
     * Longest wait in ms for the negative options in showOptionsWhenReady, after which the
     * failure toast is shown instead.
     */
    public static final int ADFEEDBACK_FLOW_TIMEOUT_MILLIS = 10000;

    private static final String logTag = AdFeedbackManager.class.getSimpleName();

    private final String defaultFeedbackText = "Something else";
    /**
     * Option id from the config's negative map that opens the free-text dialog in
     * onOptionSelected, instead of firing that option's beacon straight away.
     */
    private final int giveFeedbackOptionId = 16;
    /**
     * Fallback in ms for how long the bottom thanks and message dialogs stay up before their
     * delayed dismiss runs; used only while config is null.
     */
    private final int defaultToastDismissTime = 7000;
    private final int defaultFlowDelay = 100;
    private final int defaultAnimationDelay = 3000;
    /**
     * Fallback character limit while config is null; it sets both the EditText length filter and
     * the counter thresholds in showGiveFeedbackDialog.
     */
    private final int defaultMaxCharCount = 500;
    /**
     * The counter stays blank while more than this many characters remain; with a 500 limit it
     * first appears at 490 typed characters.
     */
    private final int charCountWarningThreshold = 10;

    /**
     * Selects the sheet layout: FB_MENU_HEADER uses the header layout, FB_MENU_V2 the large card
     * layout (as does useLargeCardLayout under V1), and FB_MENU_V1 the like/dislike layout. Only
     * V2, HEADER or the large card flag let config menu items replace the built-in rows and wire
     * the top close button.
     */
    public enum AdFeedbackMenuVersion {
        FB_MENU_V1,
        FB_MENU_V2,
        FB_MENU_HEADER
    }

    /**
     * May stay null. Every reader falls back: no dark or Fuji styles from config, no close row
     * unless forceCloseButton, default limits and timings, and no config menu items.
     */
    private AdFeedbackConfig config;
    /**
     * Used for inflation, resources, dialogs and the beacon user agent; it is cast to Activity
     * whenever the toast style is enabled.
     */
    private Context context;
    /**
     * Weak so the manager does not keep the listener alive; the caller must hold its own
     * reference. Each callback site checks the reference and its referent for null, so events
     * before setAdFeedbackListener, or after the listener is collected, are dropped.
     */
    private WeakReference<IAdFeedbackListener> listenerRef;
    private boolean showAdvertiseOption;
    private boolean showGoAdFreeOption;
    private boolean showGoPremiumOption;
    private boolean useLargeCardLayout;
    private boolean showYahooPlusIcon;
    private AdFeedbackMenuVersion menuVersion = AdFeedbackMenuVersion.FB_MENU_V1; // Default ad feedback menu type
    /**
     * Loaded from config each time a V2, HEADER or large card menu is built with a non-empty
     * config list, and reused otherwise. While it is null or empty the built-in advertise, ad free
     * and premium rows are shown instead.
     */
    private List<AdFeedbackMenuItem> menuItems;
    /**
     * Shared by the options polling in showOptionsWhenReady; the no-argument constructor binds it
     * to the looper of the thread that creates the manager, so every poll runs on that thread.
     */
    private Handler handler = new Handler();
    private boolean forceCloseButton = false;
    /**
     * Set true by the submit and close buttons before they dismiss the free-text dialog, so its
     * dismiss listener does not fire a second beacon; reset to false each time that dialog opens.
     */
    private boolean feedbackSubmitted = false;

    /**
     * Host callbacks: ad hide on dislike, close or the custom negative flow; complete after a
     * submit beacon succeeds; and the three upsell choices from the menu.
     */
    public interface IAdFeedbackListener {
        void onAdFeedbackAdHide();
        void onAdFeedbackComplete();
        void onAdvertiseWithUs();
        void onGoAdFree();
        void onGoPremium();
    }

    /**
     * Receives the menuId of a config menu item when it is tapped, before the sheet is dismissed.
     */
    public interface IAdFeedbackMenuListener {
        void onAdFeedbackMenuItemClicked(Context context, String menuId);
    }

    /**
     * Takes the config, beacon and ad choices URLs directly. A null in any of the four strings, or
     * an empty config or beacon URL, shows the failure toast and returns false; the ad choices URL
     * and advertiser id may be empty. With a known intent it first fires the intent beacon and
     * logs a click or swipe event, returning false if the beacon throws. It then opens the full
     * feedback menu and returns true.
     */
    public boolean submitFeedback(YahooNativeAdUnit yahooNativeAdUnit, String aAdFeedbackConfigUrl, String aAdFeedbackBeaconUrl,
                                  String aAdChoicesUrl, String aAdvertiserId, final AdFeedback.FeedbackIntent aFeedbackIntent) {
        // Toasts are attached to the activity before any flow can show one, and destroy detaches
        // them; the cast requires an Activity context.
        if(isFujiStyleToast()) {
            FujiSuperToast.getInstance().attachToastsToActivity((Activity) context,
                    false, null);
        }
        if(aAdFeedbackConfigUrl == null || aAdFeedbackBeaconUrl == null
                || aAdChoicesUrl == null || aAdvertiserId == null
                || TextUtils.isEmpty(aAdFeedbackConfigUrl)
                || TextUtils.isEmpty(aAdFeedbackBeaconUrl)) {
            handleBeaconFailure();
            return false;
        }
        AdFeedback mAdFeedback = new AdFeedback(yahooNativeAdUnit, aAdFeedbackConfigUrl, aAdFeedbackBeaconUrl,
                aAdChoicesUrl, yahooNativeAdUnit.getCreativeId(), yahooNativeAdUnit.getAdUnitSection(), aAdvertiserId);
        // UNKNOWN skips the intent beacon and events and goes straight to the menu. Any other
        // intent fills fdb_submit with USER_FB_INTENT_TAP for TAP and USER_FB_INTENT_SWIPE
        // otherwise.
        if(aFeedbackIntent != AdFeedback.FeedbackIntent.FEEDBACK_INTENT_UNKNOWN) {
            try {
                mAdFeedback.fireFeedbackBeacon(AdFeedbackUtils.replaceAdFeedbackMacro(mAdFeedback.preapareFeedbackBeaconUrl(context),
                        "fdb_submit", (aFeedbackIntent == AdFeedback.FeedbackIntent.FEEDBACK_INTENT_TAP) ?
                        mAdFeedback.USER_FB_INTENT_TAP : mAdFeedback.USER_FB_INTENT_SWIPE),
                        MiscUtils.getUserAgentString(context));
            }
            catch (Exception exc) {
                Log.d(logTag, "Failed to fire beacon " + exc);
                handleBeaconFailure();
                return false;
            }
            // pl1 and pl2 carry the creative id and ad unit, the key pair sent with every tracking
            // event in this class.
            Map<String, Object> eventDetails = new HashMap<>();
            eventDetails.put("pl1", yahooNativeAdUnit.getCreativeId());
            eventDetails.put("pl2", yahooNativeAdUnit.getAdUnitSection());
            if (aFeedbackIntent == AdFeedback.FeedbackIntent.FEEDBACK_INTENT_TAP) {
                mAdFeedback.logSMAdFeedbackEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_FEEDBACK_INTENT_CLICK,
                        Config.EventTrigger.TAP, eventDetails);
            }
            if (aFeedbackIntent == AdFeedback.FeedbackIntent.FEEDBACK_INTENT_SWIPE) {
                mAdFeedback.logSMAdFeedbackEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_FEEDBACK_INTENT_SWIPE,
                        Config.EventTrigger.SWIPE, eventDetails);
            }
        }
        dispatchFeedback(mAdFeedback, AdFeedback.FeedbackType.FEEDBACK_TYPE_UNKNOWN);
        return true;
    }

    /**
     * Reads the URLs and advertiser id from the ad unit through AdViewTag.parseFeedbackCfg. An
     * exception there, or an empty config or beacon URL, ends with the failure toast and false;
     * otherwise it runs the same intent beacon, event and menu steps as the URL overload. A beacon
     * exception shows the toast itself and returns early, so the final check does not show it a
     * second time.
     */
    public boolean submitFeedback(YahooNativeAdUnit yahooNativeAdUnit,
                                  AdFeedback.FeedbackIntent feedbackIntent) {
        AdViewTag mAdViewTag = null;
        // Covers both setup failures, the parse exception and the empty URLs, so that the single
        // check at the end shows one failure toast for either.
        boolean paramsNotNull = true;

        if(isFujiStyleToast()) {
            FujiSuperToast.getInstance().attachToastsToActivity((Activity) context,
                    false, null);
        }

        try {
            mAdViewTag = new AdViewTag();
            mAdViewTag.parseFeedbackCfg(yahooNativeAdUnit);
        }
        catch (Exception exc) {
            Log.e(logTag, "Failed to setup ad feedback " + exc);
            paramsNotNull = false;
        }

        if(paramsNotNull) {
            final String adFeedbackConfigUrl = mAdViewTag.getAdFeedbackConfigUrl();
            final String adFeedbackBeaconUrl = mAdViewTag.getAdFeedbackBeaconUrl();
            final String adChoicesUrl = mAdViewTag.getAdChoicesUrl();
            final String adAdvertiserId = mAdViewTag.getAdvertiserId();
            if (TextUtils.isEmpty(adFeedbackConfigUrl)
                    || TextUtils.isEmpty(adFeedbackBeaconUrl)) {
                paramsNotNull = false;
            } else {
                AdFeedback mAdFeedback = new AdFeedback(yahooNativeAdUnit, adFeedbackConfigUrl, adFeedbackBeaconUrl,
                        adChoicesUrl, yahooNativeAdUnit.getCreativeId(), yahooNativeAdUnit.getAdUnitSection(), adAdvertiserId);
                if(feedbackIntent != AdFeedback.FeedbackIntent.FEEDBACK_INTENT_UNKNOWN) {
                    try {
                        mAdFeedback.fireFeedbackBeacon(AdFeedbackUtils.replaceAdFeedbackMacro(mAdFeedback.preapareFeedbackBeaconUrl(context),
                                "fdb_submit", (feedbackIntent == AdFeedback.FeedbackIntent.FEEDBACK_INTENT_TAP) ?
                                mAdFeedback.USER_FB_INTENT_TAP : mAdFeedback.USER_FB_INTENT_SWIPE),
                                MiscUtils.getUserAgentString(context));
                    }
                    catch (Exception exc) {
                        Log.d(logTag, "Failed to fire beacon " + exc);
                        handleBeaconFailure();
                        return false;
                    }
                    Map<String, Object> eventDetails = new HashMap<>();
                    eventDetails.put("pl1", yahooNativeAdUnit.getCreativeId());
                    eventDetails.put("pl2", yahooNativeAdUnit.getAdUnitSection());
                    if (feedbackIntent == AdFeedback.FeedbackIntent.FEEDBACK_INTENT_TAP) {
                        mAdFeedback.logSMAdFeedbackEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_FEEDBACK_INTENT_CLICK,
                                Config.EventTrigger.TAP, eventDetails);
                    }
                    if (feedbackIntent == AdFeedback.FeedbackIntent.FEEDBACK_INTENT_SWIPE) {
                        mAdFeedback.logSMAdFeedbackEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_FEEDBACK_INTENT_SWIPE,
                                Config.EventTrigger.SWIPE, eventDetails);
                    }
                }
                dispatchFeedback(mAdFeedback, AdFeedback.FeedbackType.FEEDBACK_TYPE_UNKNOWN);
            }
        }
        if(!paramsNotNull) {
            handleBeaconFailure();
        }
        return paramsNotNull;
    }

    /**
     * Same AdViewTag setup, but routed by FeedbackType. POSITIVE fires the positive beacon and
     * thanks toast, and its dispatchFeedback call only attaches the logging listener because no
     * branch there matches POSITIVE. An empty config or beacon URL skips all beacons and UI and
     * still returns true; only a parse exception gives the failure toast and false.
     */
    public boolean submitFeedback(YahooNativeAdUnit yahooNativeAdUnit,
                                  AdFeedback.FeedbackType feedbackType) {
        AdViewTag mAdViewTag = null;
        boolean paramsNotNull = true;

        if(isFujiStyleToast()) {
            FujiSuperToast.getInstance().attachToastsToActivity((Activity) context,
                    false, null);
        }

        try {
            mAdViewTag = new AdViewTag();
            mAdViewTag.parseFeedbackCfg(yahooNativeAdUnit);
        }
        catch (Exception exc) {
            Log.e(logTag, "Failed to setup ad feedback " + exc);
            paramsNotNull = false;
        }

        if(paramsNotNull) {
            final String adFeedbackConfigUrl = mAdViewTag.getAdFeedbackConfigUrl();
            final String adFeedbackBeaconUrl = mAdViewTag.getAdFeedbackBeaconUrl();
            final String adChoicesUrl = mAdViewTag.getAdChoicesUrl();
            final String adAdvertiserId = mAdViewTag.getAdvertiserId();
            if (!TextUtils.isEmpty(adFeedbackConfigUrl)
                    && !TextUtils.isEmpty(adFeedbackBeaconUrl)) {
                AdFeedback mAdFeedback = new AdFeedback(yahooNativeAdUnit, adFeedbackConfigUrl, adFeedbackBeaconUrl,
                        adChoicesUrl, yahooNativeAdUnit.getCreativeId(), yahooNativeAdUnit.getAdUnitSection(), adAdvertiserId);
                // Only POSITIVE and NEGATIVE fire a beacon here. Every other type is passed to
                // dispatchFeedback for its follow-up UI; NEGATIVE already showed its own.
                if (feedbackType == AdFeedback.FeedbackType.FEEDBACK_TYPE_POSITIVE) {
                    firePositiveFeedback(mAdFeedback);
                } else if (feedbackType == AdFeedback.FeedbackType.FEEDBACK_TYPE_NEGATIVE) {
                    fireNegativeFeedback(mAdFeedback);
                }
                if (feedbackType != AdFeedback.FeedbackType.FEEDBACK_TYPE_NEGATIVE) {
                    dispatchFeedback(mAdFeedback, feedbackType);
                }
            }
        }
        if(!paramsNotNull) {
            handleBeaconFailure();
        }
        return paramsNotNull;
    }

    /**
     * SMNativeAd form of the type routing above, with the URLs read straight from the ad. It
     * returns true in every case; empty config or beacon URLs skip all beacons and UI without a
     * toast, while failures inside the fire methods still show their own toast.
     */
    public boolean submitFeedback(SMNativeAd ad, AdFeedback.FeedbackType feedbackType) {
        if(isFujiStyleToast()) {
            FujiSuperToast.getInstance().attachToastsToActivity((Activity) context,
                    false, null);
        }
        final String adFeedbackConfigUrl = ad.getFeedbackConfigUrl();
        final String adFeedbackBeaconUrl = ad.getFeedbackBeaconUrl();
        final String adChoicesUrl = ad.getAdChoicesUrl();
        if (!TextUtils.isEmpty(adFeedbackConfigUrl)
                && !TextUtils.isEmpty(adFeedbackBeaconUrl)) {
            AdFeedback mAdFeedback = new AdFeedback(ad, adFeedbackConfigUrl, adFeedbackBeaconUrl, adChoicesUrl,
                    ad.getCreativeId(), ad.getAdUnitSection(), ad.getAdvertiserId());
            if (feedbackType == AdFeedback.FeedbackType.FEEDBACK_TYPE_POSITIVE) {
                firePositiveFeedback(mAdFeedback);
            } else if (feedbackType == AdFeedback.FeedbackType.FEEDBACK_TYPE_NEGATIVE) {
                fireNegativeFeedback(mAdFeedback);
            }
            if (feedbackType != AdFeedback.FeedbackType.FEEDBACK_TYPE_NEGATIVE) {
                dispatchFeedback(mAdFeedback, feedbackType);
            }
        }
        return true;
    }

    /**
     * SMNativeAd form of the intent flow. An empty config or beacon URL gives the failure toast
     * and false; otherwise the intent beacon and event are handled as in the ad unit overloads
     * before the full menu opens.
     */
    public boolean submitFeedback(SMNativeAd ad, AdFeedback.FeedbackIntent feedbackIntent) {
        if(isFujiStyleToast()) {
            FujiSuperToast.getInstance().attachToastsToActivity((Activity) context,
                    false, null);
        }
        final String adFeedbackConfigUrl = ad.getFeedbackConfigUrl();
        final String adFeedbackBeaconUrl = ad.getFeedbackBeaconUrl();
        final String adChoicesUrl = ad.getAdChoicesUrl();
        final String adAdvertiserId = ad.getAdvertiserId();
        boolean paramsExist = true;
        if (TextUtils.isEmpty(adFeedbackConfigUrl)
                || TextUtils.isEmpty(adFeedbackBeaconUrl)
                ) {
            paramsExist = false;
        } else {
            AdFeedback mAdFeedback = new AdFeedback(ad, adFeedbackConfigUrl, adFeedbackBeaconUrl,
                    adChoicesUrl, ad.getCreativeId(), ad.getAdUnitSection(), adAdvertiserId);
            if(feedbackIntent != AdFeedback.FeedbackIntent.FEEDBACK_INTENT_UNKNOWN) {
                try {
                    mAdFeedback.fireFeedbackBeacon(AdFeedbackUtils.replaceAdFeedbackMacro(mAdFeedback.preapareFeedbackBeaconUrl(context),
                            "fdb_submit", (feedbackIntent == AdFeedback.FeedbackIntent.FEEDBACK_INTENT_TAP) ?
                            mAdFeedback.USER_FB_INTENT_TAP : mAdFeedback.USER_FB_INTENT_SWIPE),
                            MiscUtils.getUserAgentString(context));
                }
                catch (Exception exc) {
                    Log.d(logTag, "Failed to fire beacon " + exc);
                    handleBeaconFailure();
                    return false;
                }
                Map<String, Object> eventDetails = new HashMap<>();
                eventDetails.put("pl1", ad.getCreativeId());
                eventDetails.put("pl2", ad.getAdUnitSection());
                if (feedbackIntent == AdFeedback.FeedbackIntent.FEEDBACK_INTENT_TAP) {
                    mAdFeedback.logSMAdFeedbackEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_FEEDBACK_INTENT_CLICK,
                            Config.EventTrigger.TAP, eventDetails);
                }
                if (feedbackIntent == AdFeedback.FeedbackIntent.FEEDBACK_INTENT_SWIPE) {
                    mAdFeedback.logSMAdFeedbackEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_FEEDBACK_INTENT_SWIPE,
                            Config.EventTrigger.SWIPE, eventDetails);
                }
            }
            dispatchFeedback(mAdFeedback, AdFeedback.FeedbackType.FEEDBACK_TYPE_UNKNOWN);
        }
        if(!paramsExist) {
            handleBeaconFailure();
        }
        return paramsExist;
    }

    /**
     * Routes an SMAd by the global native provider switch: the SMNativeAd path when enabled, else
     * the ad unit path with the SMAd's own URLs. Both pass FEEDBACK_INTENT_UNKNOWN, so no intent
     * beacon fires and the call either opens the feedback menu or shows the failure toast.
     */
    public boolean submitFeedback(SMAd ad) {
        if(SMAdManager.getInstance().isNativeAdProvidersEnabled())
        {
            return submitFeedback(ad.getSMNativeAd(), AdFeedback.FeedbackIntent.FEEDBACK_INTENT_UNKNOWN);
        }
        else {
            return submitFeedback(ad.getYahooAdUnit(), ad.getAdFeedbackConfigUrl(), ad.getAdFeebackBeaconUrl(),
                    ad.getAdChoicesUrl(), ad.getAdvertiserId(), AdFeedback.FeedbackIntent.FEEDBACK_INTENT_UNKNOWN);
        }
    }

    /**
     * Opens the ad-less menu, which has no AdFeedback, fires no beacons and has no dislike row. It
     * returns true even when the context cannot host a dialog and nothing is shown.
     */
    public boolean submitFeedback() {
        if(isFujiStyleToast()) {
            FujiSuperToast.getInstance().attachToastsToActivity((Activity) context,
                    false, null);
        }
        showMenuDialog();
        return true;
    }

    /**
     * Takes effect on the next flow, since styles, limits and the close option are read when each
     * sheet or toast is built. menuItems is refreshed from it on each qualifying menu build, but a
     * missing or empty list leaves earlier cached items in place.
     */
    public void setAdFeedbackConfig(AdFeedbackConfig config) {
        this.config = config;
    }

    /**
     * Replaces any earlier listener; only a weak reference is kept, so the caller must keep the
     * listener reachable.
     */
    public void setAdFeedbackListener(IAdFeedbackListener listener) {
        listenerRef = new WeakReference<IAdFeedbackListener>(listener);
    }

    /**
     * Minimal form: every option flag false and the V1 menu; showYahooPlusIcon keeps its default
     * false.
     */
    public AdFeedbackManager(Context context) {
        this.context = context;
        this.showAdvertiseOption = false;
        this.showGoAdFreeOption = false;
        this.useLargeCardLayout = false;
        this.showGoPremiumOption = false;
        this.menuVersion = AdFeedbackMenuVersion.FB_MENU_V1;
    }

    /**
     * Same as the six-argument constructor without showYahooPlusIcon, which stays false.
     */
    public AdFeedbackManager(Context context, boolean showAdvertiseOption, boolean showGoAdFreeOption, boolean useLargeCardLayout, boolean showGoPremiumOption) {
        this.context = context;
        this.showAdvertiseOption = showAdvertiseOption;
        this.showGoAdFreeOption = showGoAdFreeOption;
        this.useLargeCardLayout = useLargeCardLayout;
        this.showGoPremiumOption = showGoPremiumOption;
        this.menuVersion = AdFeedbackMenuVersion.FB_MENU_V1;
    }

    /**
     * showYahooPlusIcon on its own also reveals the ad free row and swaps that row's icon for the
     * plus drawable.
     */
    public AdFeedbackManager(Context context, boolean showAdvertiseOption, boolean showGoAdFreeOption, boolean useLargeCardLayout, boolean showGoPremiumOption, boolean showYahooPlusIcon) {
        this.context = context;
        this.showAdvertiseOption = showAdvertiseOption;
        this.showGoAdFreeOption = showGoAdFreeOption;
        this.useLargeCardLayout = useLargeCardLayout;
        this.showGoPremiumOption = showGoPremiumOption;
        this.menuVersion = AdFeedbackMenuVersion.FB_MENU_V1;
        this.showYahooPlusIcon = showYahooPlusIcon;
    }

    /**
     * The only constructor that sets the menu version; the others fix it at FB_MENU_V1, so V2 or
     * HEADER menus need this one.
     */
    public AdFeedbackManager(Context context, boolean showAdvertiseOption, boolean showGoAdFreeOption, boolean useLargeCardLayout, boolean showGoPremiumOption, AdFeedbackMenuVersion menuVersion, boolean showYahooPlusIcon) {
        this.context = context;
        this.showAdvertiseOption = showAdvertiseOption;
        this.showGoAdFreeOption = showGoAdFreeOption;
        this.useLargeCardLayout = useLargeCardLayout;
        this.showGoPremiumOption = showGoPremiumOption;
        this.showYahooPlusIcon = showYahooPlusIcon;
        this.menuVersion = menuVersion;
    }

    /**
     * The only path to showMenuWithoutDislike, reached from submitFeedback() with no ad.
     */
    private void showMenuDialog() {
        showMenuWithoutDislike();
    }

    /**
     * Builds the ad-less menu from the same layouts as showFeedbackMenu, but its handlers take no
     * AdFeedback, so no events are logged, the close row is always shown and the dislike row is
     * removed. It returns without showing anything when MiscUtils says the context cannot host a
     * dialog.
     */
    private void showMenuWithoutDislike() {
        if (!MiscUtils.isValidActivityForDialog(context)) {
            return;
        }
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context, R.style.BottomSheetDialog);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup bottomMenuLayout;
        View view;
        // HEADER is checked first, so it wins over useLargeCardLayout. The root class differs by
        // layout, ConstraintLayout or LinearLayout, which decides where config items are inserted
        // later.
        if (this.menuVersion == AdFeedbackMenuVersion.FB_MENU_HEADER) {
            view = inflater.inflate(R.layout.fb_menu_with_header, null);
            bottomMenuLayout = (ConstraintLayout) view;
        } else if (this.menuVersion == AdFeedbackMenuVersion.FB_MENU_V2 || useLargeCardLayout) {
            view = inflater.inflate(R.layout.large_card_ad_feedback, null);
            bottomMenuLayout = (LinearLayout) view;
        } else {
            view = inflater.inflate(R.layout.fb_bs_r_like_dislike, null);
            bottomMenuLayout = (LinearLayout) view;
        }

        // With no ad bound to this sheet, "why this ad" calls AdsUIUtils.notifyAdIconClicked with
        // the context only, passing no URL.
        View adChoices = bottomMenuLayout.findViewById(R.id.fragment_ad_choices);
        TextView whyThisAd = adChoices.findViewById(R.id.textView_why_this_ad);
        adChoices.setOnClickListener(v -> {
            onAdChoicesClicked(bottomSheetDialog, v);
        });

        // "Close this ad" option.
        View close = bottomMenuLayout.findViewById(R.id.fragment_ad_close);
        // Unlike showFeedbackMenu, the close row here does not depend on config.enableCloseAd or
        // forceCloseButton.
        close.setVisibility(View.VISIBLE);
        TextView closeAdText = close.findViewById(R.id.textView_ad_close);
        ImageView closeAdIcon = close.findViewById(R.id.img_ad_close);
        closeAdIcon.setImageDrawable(AppCompatResources.getDrawable(context, com.yahoo.mobile.client.android.fuji.R.drawable.fuji_eye_slash));
        if (isDarkMode()) {
            closeAdIcon.setColorFilter(Color.argb(255, 255, 255, 255));
            closeAdText.setTextColor(ContextCompat.getColor(context, R.color.fb_dark_mode_text_color));
        }
        close.setOnClickListener(v -> {
            onAdCloseDialogClicked(bottomSheetDialog, v);
        });

        // Removed so this menu offers no way to give negative feedback.
        View dislike = bottomMenuLayout.findViewById(R.id.fragment_ad_dislike);
        bottomMenuLayout.removeView(dislike);

        if (isDarkMode()) {
            Drawable drawable = MiscUtils.getDrawable(context, R.drawable.shape_sheet_dialog);
            drawable.setColorFilter(ContextCompat.getColor(context, R.color.fb_dark_mode_sheet_bg_color), PorterDuff.Mode.SRC_IN);
            bottomMenuLayout.setBackground(drawable);
            whyThisAd.setTextColor(ContextCompat.getColor(context, R.color.fb_dark_mode_text_color));
        }
        // Config items apply only to V2, HEADER or large card menus and only when the list is
        // non-empty; otherwise menuItems keeps whatever an earlier build cached.
        if ((this.menuVersion == AdFeedbackMenuVersion.FB_MENU_V2 || useLargeCardLayout || this.menuVersion == AdFeedbackMenuVersion.FB_MENU_HEADER) && this.config != null && this.config.getAdFeedbackMenuConfig() != null && this.config.getAdFeedbackMenuConfig().getMenuItems() != null && !this.config.getAdFeedbackMenuConfig().getMenuItems().isEmpty()) {
            // Menu items from the feedback menu config
            this.menuItems = this.config.getAdFeedbackMenuConfig().getMenuItems();
        }

        // Cached items replace the advertise, ad free and premium rows entirely; the two sets are
        // never shown together.
        if (this.menuItems != null && !this.menuItems.isEmpty()) {
            // Configured ad feedback menu items.
            for (AdFeedbackMenuItem item : menuItems) {
                String menuId = item.getMenuId();
                int menuResourceId = item.getMenuResourceId();
                String menuText = item.getMenuText();
                // The listener is read from config per item at build time, so a later config
                // change does not reach a sheet that is already open.
                IAdFeedbackMenuListener listener = this.config.getAdFeedbackMenuConfig().getMenuListener();
                LayoutInflater inflater1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with the root as parent only for its layout params (attachToRoot
                // false); it is attached below at the computed index.
                View menuItemView = inflater1.inflate(R.layout.fb_menu_item, bottomMenuLayout, false);
                if (menuItemView != null) {
                    View menuItem = menuItemView.findViewById(R.id.fragment_fb_ad_menu);
                    if (menuItem != null) {
                        ImageView menuIcon = menuItem.findViewById(R.id.img_fb_ad_menu);
                        // A zero resource id leaves the layout's icon. In dark mode a dark variant
                        // replaces the icon when the item has one; otherwise the light icon is
                        // tinted opaque white.
                        if (menuIcon != null && menuResourceId != 0) {
                            menuIcon.setImageResource(menuResourceId);
                            if (isDarkMode()) {
                                if (item.getDarkMenuResourceId() != null) {
                                    menuIcon.setImageResource(item.getDarkMenuResourceId());
                                } else {
                                    menuIcon.setColorFilter(Color.argb(255, 255, 255, 255));
                                }
                            }
                        }
                        TextView menuText2 = menuItem.findViewById(R.id.textView_fb_ad_menu);
                        if (menuText2 != null && !TextUtils.isEmpty(menuText)) {
                            menuText2.setText(menuText);
                        }
                        if (isDarkMode() && menuText2 != null) {
                            menuText2.setTextColor(ContextCompat.getColor(context, R.color.fb_dark_mode_text_color));
                        }
                        menuItem.setVisibility(View.VISIBLE);
                        menuItem.setOnClickListener(v -> {
                            onOptionClicked(listener, menuId, bottomSheetDialog, v);
                        });
                    }
                    // Index rules: a negative index or one at least the current child count
                    // appends at the end, and 0 or 1 inserts right after the first child. Children
                    // inserted by earlier items count toward the child count, so the order of
                    // items in the list matters.
                    int menuItemIndex = item.getIndex();
                    ViewGroup group;
                    // HEADER menus insert into the fragment_menu_bottom container; the other
                    // layouts insert into the root itself.
                    if (this.menuVersion == AdFeedbackMenuVersion.FB_MENU_HEADER) {
                        group = (LinearLayout) view.findViewById(R.id.fragment_menu_bottom);
                    } else {
                        group = (LinearLayout) bottomMenuLayout;
                    }
                    if (menuItemIndex >= group.getChildCount() || menuItemIndex < 0) {
                        group.addView(menuItemView, -1);
                    } else if (menuItemIndex <= 1) {
                        group.addView(menuItemView, 1);
                    } else {
                        // Place the item by counting the visible children before the requested index
                        int newMenuItemIndex = 0;
                        boolean inserted = false;
                        // The item is inserted only when count + 1 equals the requested index, so
                        // it always lands exactly at that index; the loop only decides whether
                        // enough of children 1 to index are visible. Index 3 with children 1 and 2
                        // visible reaches count 2 at child 2 and inserts at 3; with child 2 hidden
                        // the count reaches 2 at child 3, still inserting at 3; with children 2
                        // and 3 hidden it never does, and the item is appended. The index is below
                        // the child count here, so getChildAt stays in range.
                        for (int reverseIndex = 1; reverseIndex <= menuItemIndex; reverseIndex++) {
                            if (group.getChildAt(reverseIndex).getVisibility() != View.VISIBLE) {
                                continue;
                            }
                            newMenuItemIndex++;
                            if (newMenuItemIndex + 1 == menuItemIndex) {
                                group.addView(menuItemView, newMenuItemIndex + 1);
                                inserted = true;
                                break;
                            }
                        }
                        if (!inserted) {
                            group.addView(menuItemView, -1);
                        }
                    }
                }
            }
        } else {

            // Each built-in row is looked up and null-checked, so a layout without that row skips
            // it silently.
            if (showAdvertiseOption) {
                // "Advertise with us" option.
                View advertise = view.findViewById(R.id.fragment_ad_advertise);
                if (advertise != null) {
                    if (isDarkMode()) {
                        TextView textView = view.findViewById(R.id.textView_ad_advertise);
                        textView.setTextColor(ContextCompat.getColor(context, R.color.fb_dark_mode_text_color));
                    }
                    advertise.setVisibility(View.VISIBLE);
                    advertise.setOnClickListener(v -> {
                        onAdvertiseDialogClicked(bottomSheetDialog, v);
                    });
                }
            }

            // showYahooPlusIcon alone is enough to reveal the ad free row; it also picks the white
            // or color plus drawable to match the theme.
            if (showGoAdFreeOption || showYahooPlusIcon) {
                // "Ad Free" option.
                View goAdFree = view.findViewById(R.id.fragment_ad_go_ad_free);
                if (goAdFree != null) {
                    if (showYahooPlusIcon) {
                        ImageView plusIconView = goAdFree.findViewById(R.id.img_go_ad_free);
                        TextView plusIconTextView = goAdFree.findViewById(R.id.textView_ad_go_ad_free);
                        if (plusIconView != null) {
                            if (isDarkMode()) {
                                plusIconView.setImageResource(com.yahoo.mobile.client.android.fuji.R.drawable.fuji_yahoo_plus_new_white);
                            } else {
                                plusIconView.setImageResource(com.yahoo.mobile.client.android.fuji.R.drawable.fuji_yahoo_plus_new_color);
                            }
                        }
                    }
                    if (isDarkMode()) {
                        TextView textView = view.findViewById(R.id.textView_ad_go_ad_free);
                        textView.setTextColor(ContextCompat.getColor(context, R.color.fb_dark_mode_text_color));
                    }
                    goAdFree.setVisibility(View.VISIBLE);
                    goAdFree.setOnClickListener(v -> {
                        onGoAdFreeDialogClicked(bottomSheetDialog, v);
                    });
                }
            }

            if (showGoPremiumOption) {
                // "Go Premium" option.
                View goPremium = view.findViewById(R.id.fragment_ad_go_premium);
                if (goPremium != null) {
                    goPremium.setVisibility(View.VISIBLE);
                    goPremium.setOnClickListener(v -> {
                        onGoPremiumDialogClicked(bottomSheetDialog, v);
                    });
                }
            }
        }
        // Cancel and the top close button both just dismiss this sheet, with no event or callback.
        View btnCancel = bottomMenuLayout.findViewById(R.id.button_cancel);
        btnCancel.setOnClickListener(v -> {
            dismissSheet(bottomSheetDialog, v);
        });

        // Close button for the large card, V2 and header menus
        if (useLargeCardLayout || this.menuVersion == AdFeedbackMenuVersion.FB_MENU_V2 || this.menuVersion == AdFeedbackMenuVersion.FB_MENU_HEADER) {
            // Only these layouts get the top close button wired, and the view is null-checked in
            // case a layout lacks it.
            View closeButton = view.findViewById(R.id.menu_close_button);
            if (closeButton != null) {
                closeButton.setOnClickListener(v -> {
                    dismissDialogOnClick(bottomSheetDialog, v);
                });
            }
        }

        bottomSheetDialog.setContentView(bottomMenuLayout);
        // Forcing STATE_EXPANDED before show opens the sheet at full height rather than at its
        // collapsed peek height.
        bottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetDialog.show();
    }

    /**
     * Attaches a listener that only logs config progress and errors, then picks the follow-up by
     * type: UNKNOWN opens the full menu, NEGATIVE and NEGATIVE_GIVE_FEEDBACK show the thanks UI,
     * FB_OPTIONS runs the options flow and FB_CUSTOM the hide-only flow. POSITIVE and any other
     * type get no UI here.
     */
    private void dispatchFeedback(AdFeedback mAdFeedback, AdFeedback.FeedbackType feedbackType) {

        // Log status updates on config retrieval
        mAdFeedback.setFeedbackListener(new AdFeedback.IFeedbackRequestListener() {

            @Override
            public void onFeedbackRequestError(AdFeedback.FeedbackError error) {
                Log.w(logTag, "Config Request failed with error" + error);
            }

            @Override
            public void onFeedbackRequestStatus(AdFeedback.FeedbackStatus status) {
                switch (status) {
                    case FEEDBACK_STATUS_CONFIG_DONE:
                        Log.d(logTag, "Config Request completed");
                        break;
                    default:
                        break;
                }
            }
        });

        if (feedbackType == AdFeedback.FeedbackType.FEEDBACK_TYPE_UNKNOWN) {
            // Show the feedback menu
            showFeedbackMenu(mAdFeedback);
        }
        else if (feedbackType == AdFeedback.FeedbackType.FEEDBACK_TYPE_NEGATIVE) {
            showNegativeFeedbackUi(mAdFeedback);
        }
        else if (feedbackType == AdFeedback.FeedbackType.FEEDBACK_TYPE_NEGATIVE_GIVE_FEEDBACK) {
            showNegativeFeedbackUi(mAdFeedback);
        }
        else if (feedbackType == AdFeedback.FeedbackType.FEEDBACK_TYPE_NEGATIVE_FB_OPTIONS) {
            handleGiveFeedbackOptions(mAdFeedback, false);
        }
        else if (feedbackType == AdFeedback.FeedbackType.FEEDBACK_TYPE_NEGATIVE_FB_CUSTOM) {
            handleGiveFeedbackOptions(mAdFeedback, true);
        }
    }

    /**
     * Full menu bound to one AdFeedback, where most row handlers log a tracking event with the
     * ad's ids before acting. Layout choice, config item insertion and the top close button follow
     * the same rules as showMenuWithoutDislike.
     */
    private void showFeedbackMenu(AdFeedback mFeedback) {
        if (!MiscUtils.isValidActivityForDialog(context)) {
            return;
        }
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context, R.style.BottomSheetDialog);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup bottomMenuLayout;
        View view;
        if (this.menuVersion == AdFeedbackMenuVersion.FB_MENU_HEADER) {
            view = inflater.inflate(R.layout.fb_menu_with_header, null);
            bottomMenuLayout = (ConstraintLayout) view;
        } else if (this.menuVersion == AdFeedbackMenuVersion.FB_MENU_V2 || useLargeCardLayout) {
            view = inflater.inflate(R.layout.large_card_ad_feedback, null);
            bottomMenuLayout = (LinearLayout) view;
        } else {
            // Default.
            view = inflater.inflate(R.layout.fb_bs_r_like_dislike, null);
            bottomMenuLayout = (LinearLayout) view;
        }
        View adChoices = bottomMenuLayout.findViewById(R.id.fragment_ad_choices);
        TextView whyThisAd = adChoices.findViewById(R.id.textView_why_this_ad);
        final String advertiserId = mFeedback.getAdvertiserId();
        final String adChoicesUrl = mFeedback.getAdChoicesUrl();
        // "Why this ad" passes the advertiser id and ad choices URL read when the sheet was built,
        // so onAdInfoClicked can choose how to open the ad's info.
        adChoices.setOnClickListener(v -> {
            onAdInfoClicked(mFeedback, advertiserId, adChoicesUrl, bottomSheetDialog, v);
        });

        // "Close this ad" option.
        if ((this.config != null && this.config.enableCloseAd) || forceCloseButton) {
            View close = bottomMenuLayout.findViewById(R.id.fragment_ad_close);
            close.setVisibility(View.VISIBLE);
            TextView closeAdText = close.findViewById(R.id.textView_ad_close);
            ImageView closeAdIcon = close.findViewById(R.id.img_ad_close);
            closeAdIcon.setImageDrawable(context.getDrawable(com.yahoo.mobile.client.android.fuji.R.drawable.fuji_eye_slash));
            if (isDarkMode()) {
                closeAdIcon.setColorFilter(Color.argb(255, 255, 255, 255));
                closeAdText.setTextColor(ContextCompat.getColor(context, R.color.fb_dark_mode_text_color));
            }
            close.setOnClickListener(v -> {
                onAdCloseClicked(mFeedback, bottomSheetDialog, v);
            });
        }


        // "Dislike this ad" option with thumbs down icon
        TextView dislikeThisHeader = bottomMenuLayout.findViewById(R.id.feedback_header_text);
        View dislike = bottomMenuLayout.findViewById(R.id.fragment_ad_dislike);
        TextView dislikeAdText = dislike.findViewById(R.id.textView_ad_dislike);
        // The Fuji style swaps in its thumbs-down icon and tints it white in dark mode; otherwise
        // the layout's icon stays.
        if (isFujiStyle()) {
            ImageView thumbsDownIcon = dislike.findViewById(R.id.img_thumbs_down);
            thumbsDownIcon.setImageDrawable(context.getDrawable(com.yahoo.mobile.client.android.fuji.R.drawable.fuji_thumb_down));
            if (isDarkMode()) {
                thumbsDownIcon.setColorFilter(Color.argb(255, 255, 255, 255));
            }
        }
        // Dislike runs the whole negative flow before this sheet is dismissed; see
        // negativeAndDismiss.
        dislike.setOnClickListener(v -> {
            negativeAndDismiss(mFeedback, bottomSheetDialog, v);
        });

        if (isDarkMode()) {
            Drawable drawable = MiscUtils.getDrawable(context, R.drawable.shape_sheet_dialog);
            drawable.setColorFilter(ContextCompat.getColor(context, R.color.fb_dark_mode_sheet_bg_color), PorterDuff.Mode.SRC_IN);
            bottomMenuLayout.setBackground(drawable);
            whyThisAd.setTextColor(ContextCompat.getColor(context, R.color.fb_dark_mode_text_color));
            dislikeAdText.setTextColor(ContextCompat.getColor(context, R.color.fb_dark_mode_text_color));
            // The header text exists only in some layouts, so unlike the other views this block
            // recolors it is null-checked.
            if (dislikeThisHeader != null) {
                dislikeThisHeader.setTextColor(ContextCompat.getColor(context, R.color.fb_dark_mode_header_text_color));
            }
        }

        // Same caching rule as in the ad-less menu; both menus share the menuItems field.
        if ((this.menuVersion == AdFeedbackMenuVersion.FB_MENU_V2 || useLargeCardLayout || this.menuVersion == AdFeedbackMenuVersion.FB_MENU_HEADER) && this.config != null && this.config.getAdFeedbackMenuConfig() != null && this.config.getAdFeedbackMenuConfig().getMenuItems() != null && !this.config.getAdFeedbackMenuConfig().getMenuItems().isEmpty()) {
            this.menuItems = this.config.getAdFeedbackMenuConfig().getMenuItems();
        }
        if (this.menuItems == null || this.menuItems.isEmpty()) {
            if (showAdvertiseOption) {
                // "Advertise with us" option.
                View advertise = view.findViewById(R.id.fragment_ad_advertise);
                if (advertise != null) {
                    if (isDarkMode()) {
                        TextView textView = view.findViewById(R.id.textView_ad_advertise);
                        textView.setTextColor(ContextCompat.getColor(context, R.color.fb_dark_mode_text_color));
                    }
                    advertise.setVisibility(View.VISIBLE);
                    advertise.setOnClickListener(v -> {
                        onAdvertiseClicked(bottomSheetDialog, v);
                    });
                }
            }

            if (showGoAdFreeOption || showYahooPlusIcon) {
                // "Ad Free" option.
                View goAdFree = view.findViewById(R.id.fragment_ad_go_ad_free);
                if (goAdFree != null) {
                    if (showYahooPlusIcon) {
                        ImageView plusIconView = goAdFree.findViewById(R.id.img_go_ad_free);
                        TextView plusIconTextView = goAdFree.findViewById(R.id.textView_ad_go_ad_free);

                        if (plusIconView != null) {
                            if (isDarkMode()) {
                                plusIconView.setImageResource(com.yahoo.mobile.client.android.fuji.R.drawable.fuji_yahoo_plus_new_white);
                            } else {
                                plusIconView.setImageResource(com.yahoo.mobile.client.android.fuji.R.drawable.fuji_yahoo_plus_new_color);
                            }
                        }
                    }
                    if (isDarkMode()) {
                        TextView textView = view.findViewById(R.id.textView_ad_go_ad_free);
                        textView.setTextColor(ContextCompat.getColor(context, R.color.fb_dark_mode_text_color));
                    }
                    goAdFree.setVisibility(View.VISIBLE);
                    goAdFree.setOnClickListener(v -> {
                        onGoAdFreeClicked(mFeedback, bottomSheetDialog, v);
                    });
                }
            }

            if (showGoPremiumOption) {
                // "Go Premium" option.
                View goPremium = view.findViewById(R.id.fragment_ad_go_premium);
                if (goPremium != null) {
                    goPremium.setVisibility(View.VISIBLE);
                    goPremium.setOnClickListener(v -> {
                        onGoPremiumClicked(bottomSheetDialog, v);
                    });
                }
            }
        } else {
            // Configured ad feedback menu items.
            for (AdFeedbackMenuItem item : this.menuItems) {
                String menuId = item.getMenuId();
                int menuResourceId = item.getMenuResourceId();
                String menuText = item.getMenuText();
                IAdFeedbackMenuListener listener = this.config.getAdFeedbackMenuConfig().getMenuListener();
                LayoutInflater inflater1 = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View menuItemView = inflater1.inflate(R.layout.fb_menu_item, bottomMenuLayout, false);
                if (menuItemView != null) {
                    View menuItem = menuItemView.findViewById(R.id.fragment_fb_ad_menu);
                    if (menuItem != null) {
                        ImageView menuIcon = menuItem.findViewById(R.id.img_fb_ad_menu);
                        if (menuIcon != null && menuResourceId != 0) {
                            menuIcon.setImageResource(menuResourceId);
                            if (isDarkMode()) {
                                if (item.getDarkMenuResourceId() != null) {
                                    menuIcon.setImageResource(item.getDarkMenuResourceId());
                                } else {
                                    menuIcon.setColorFilter(Color.argb(255, 255, 255, 255));
                                }
                            }
                        }
                        TextView menuText2 = menuItem.findViewById(R.id.textView_fb_ad_menu);
                        if (menuText2 != null && !TextUtils.isEmpty(menuText)) {
                            menuText2.setText(menuText);
                        }
                        if (isDarkMode() && menuText2 != null) {
                            menuText2.setTextColor(ContextCompat.getColor(context, R.color.fb_dark_mode_text_color));
                        }
                        menuItem.setVisibility(View.VISIBLE);
                        menuItem.setOnClickListener(v -> {
                            onMenuItemClicked(listener, menuId, mFeedback, bottomSheetDialog, v);
                        });
                    }
                    int menuItemIndex = item.getIndex();
                    ViewGroup group;
                    if (this.menuVersion == AdFeedbackMenuVersion.FB_MENU_HEADER) {
                        group = (LinearLayout) view.findViewById(R.id.fragment_menu_bottom);
                    } else {
                        group = (LinearLayout) bottomMenuLayout;
                    }
                    if (menuItemIndex >= group.getChildCount() || menuItemIndex < 0) {
                        group.addView(menuItemView, -1);
                    } else if (menuItemIndex <= 1) {
                        group.addView(menuItemView, 1);
                    } else {
                        // Place the item by counting the visible children before the requested index
                        int newMenuItemIndex = 0;
                        boolean inserted = false;
                        for (int reverseIndex = 1; reverseIndex <= menuItemIndex; reverseIndex++) {
                            if (group.getChildAt(reverseIndex).getVisibility() != View.VISIBLE) {
                                continue;
                            }
                            newMenuItemIndex++;
                            if (newMenuItemIndex + 1 == menuItemIndex) {
                                group.addView(menuItemView, newMenuItemIndex + 1);
                                inserted = true;
                                break;
                            }
                        }
                        if (!inserted) {
                            group.addView(menuItemView, -1);
                        }
                    }
                }
            }
        }

        View btnCancel = bottomMenuLayout.findViewById(R.id.button_cancel);
        // Cancel logs the same menu close event as the top close button before dismissing.
        btnCancel.setOnClickListener(v -> {
            onCancelClicked(mFeedback, bottomSheetDialog, v);
        });

        // Close button for the large card, V2 and header menus
        if (useLargeCardLayout || this.menuVersion == AdFeedbackMenuVersion.FB_MENU_V2 || this.menuVersion == AdFeedbackMenuVersion.FB_MENU_HEADER) {
            View closeButton = view.findViewById(R.id.menu_close_button);
            if (closeButton != null) {
                closeButton.setOnClickListener(v -> {
                    onMenuCloseClicked(mFeedback, bottomSheetDialog, v);
                });
            }
        }

        bottomSheetDialog.setContentView(bottomMenuLayout);
        bottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetDialog.show();
    }

    /**
     * Detaches toasts attached by submitFeedback; with the toast style on this also needs an
     * Activity context.
     */
    public void destroy() {
        if(isFujiStyleToast()) {
            FujiSuperToast.getInstance().detachToastsFromActivity(((Activity) context));
        }
    }

    /**
     * The toast style shows a thanks toast with a give-feedback button; otherwise a bottom dialog
     * with the same button, which closes itself after getToastDismissTime.
     */
    private void showNegativeFeedbackUi(AdFeedback feedback) {
        if(isFujiStyleToast()) {
            showThanksOnlyToast(feedback);
        }
        else {
            showThanksGiveFeedbackDialog(feedback);
        }
    }

    /**
     * Fires the fdb_cta beacon, logs the give-feedback event and opens the options sheet at once.
     * It does not wait for the config, so an empty negative map at this moment ends in the failure
     * toast; handleGiveFeedbackOptions polls instead. A beacon exception shows the failure toast
     * and stops before the sheet.
     */
    public void handleGiveFeedback(final AdFeedback feedback) {
        try {
            feedback.fireFeedbackBeacon(AdFeedbackUtils.replaceAdFeedbackMacro(feedback.preapareFeedbackBeaconUrl(context),
                    "fdb_cta"),
                    MiscUtils.getUserAgentString(context));
        }
        catch (Exception exc) {
            Log.d(logTag, "Failed to fire beacon " + exc);
            handleBeaconFailure();
            return;
        }
        Map<String, Object> eventDetails = new HashMap<>();
        eventDetails.put("pl1", feedback.getCreativeId());
        eventDetails.put("pl2", feedback.getAdUnit());
        feedback.logSMAdFeedbackEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_FEEDBACK_GIVE_FEEDBACK, Config.EventTrigger.TAP, eventDetails);
        showNegativeOptionsDialog(feedback);
    }

    /**
     * Lists the keys of the config's negative map as options, in whatever order its key set
     * yields, and maps a tapped row back to its option id through that same list. An empty map
     * shows the failure toast, but a context that cannot host a dialog returns first with no toast
     * at all.
     */
    private void showNegativeOptionsDialog(final AdFeedback feedback) {
        Map<String, Integer> optionsMap = feedback.getAdFeedbackConfigNegativeMap();
        final List<String> itemsOptions = new ArrayList<String>(optionsMap.keySet());
        if(!MiscUtils.isValidActivityForDialog(context)) {
            return;
        }
        if(itemsOptions.size() <= 0) {
            handleBeaconFailure();
            return;
        }
        final BottomSheetDialog bottomSheetDialog;
        List<String> itemsGiveFeedbackOptions = new ArrayList<>();
        bottomSheetDialog = new BottomSheetDialog(context, R.style.BottomSheetDialog);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.fb_r_options_list, null);
        if(isDarkMode()) {
            Drawable drawable = MiscUtils.getDrawable(context, R.drawable.shape_sheet_dialog);
            drawable.setColorFilter(ContextCompat.getColor(context, R.color.fb_dark_mode_sheet_bg_color), PorterDuff.Mode.SRC_IN);
            view.setBackground(drawable);
            TextView textView = view.findViewById(R.id.texView_options_title);
            textView.setTextColor(ContextCompat.getColor(context, R.color.fb_dark_mode_text_color));
        }
        ListView mListView = (ListView) view.findViewById(R.id.listView_options_list);
        View closeButton = view.findViewById(R.id.options_close_button);
        // Colors are set on every getView because list rows are recycled; the dark color
        // overwrites the default one when dark mode applies.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_1, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                TextView textView = view.findViewById(android.R.id.text1);

                textView.setTextColor(ContextCompat.getColor(context, R.color.fb_text_color));

                if(isDarkMode()) {
                    textView.setTextColor(ContextCompat.getColor(context, R.color.fb_dark_mode_text_color));
                }

                return view;
            }
        };
        arrayAdapter.addAll(itemsOptions);
        mListView.setAdapter(arrayAdapter);
        mListView.setOnItemClickListener((parent, view1, position, id) -> {
            onOptionSelected(optionsMap, itemsOptions, feedback, bottomSheetDialog, parent, view1, position, id);
        });
        // Closing the options sheet without a choice still shows the thanks toast but fires no
        // beacon.
        closeButton.setOnClickListener(v -> {
            thanksAndDismiss(feedback, bottomSheetDialog, v);
        });

        bottomSheetDialog.setTitle(R.string.fb_negative_options_text);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetDialog.show();
    }

    /**
     * Bottom dialog with a give-feedback button, used when the toast style is off. Its own Handler
     * dismisses it after getToastDismissTime, 7000 ms without config, through dismissIfShowing;
     * the dismiss listener removes that runnable, so a manual dismiss leaves nothing pending.
     */
    private void showThanksGiveFeedbackDialog(final AdFeedback feedback) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.fb_r_thanks_give_feedback, null);
        final AlertDialog dialog = builder
                .setView(view)
                .show();
        View giveFeedbackButton = view.findViewById(R.id.fb_button_give_feedback);
        giveFeedbackButton.setOnClickListener(v -> {
            giveFeedbackAndDismiss(feedback, dialog, v);
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Anchors the dialog near the bottom: with BOTTOM gravity, y is an offset of 100 pixels up
        // from the bottom edge, and clearing FLAG_DIM_BEHIND leaves the content behind undimmed.
        wlp.gravity = Gravity.BOTTOM | Gravity.CENTER;
        wlp.y = 100;
        window.setAttributes(wlp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        final Handler handler = new Handler();
        final Runnable runnable =  () -> dismissIfShowing(dialog);
        dialog.setOnDismissListener(dialog1 -> {
            cancelDelayedDismiss(handler, runnable, dialog1);
        });
        handler.postDelayed(runnable, getToastDismissTime());
    }

    /**
     * Negative options flow reached from dispatchFeedback. It fires the negative fdb_submit beacon
     * with the config bucket id, null when no config has loaded, then fdb_cta; if either throws,
     * the failure toast shows and nothing follows, though the first may already have fired. With
     * fireCustomBeacon the ad is only hidden; otherwise the options sheet waits for the config.
     */
    public void handleGiveFeedbackOptions(final AdFeedback feedback, boolean fireCustomBeacon) {
        try {
            feedback.fireFeedbackBeacon(AdFeedbackUtils.replaceAdFeedbackMacro(feedback.preapareFeedbackBeaconUrl(context),
                    "fdb_submit", feedback.SUBO_NEGATIVE,
                    feedback.getFeedbackConfig() != null ? feedback.getFeedbackConfig().bucketId : null),
                    MiscUtils.getUserAgentString(context));

            feedback.fireFeedbackBeacon(AdFeedbackUtils.replaceAdFeedbackMacro(feedback.preapareFeedbackBeaconUrl(context),
                                        "fdb_cta"),
                                        MiscUtils.getUserAgentString(context));
        } catch (Exception exc) {
            Log.d(logTag, "Failed to fire beacon(s) " + exc);
            handleBeaconFailure();
            return;
        }

        if(fireCustomBeacon) {
            // Custom feedback flow: only hide the ad.
            if(listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onAdFeedbackAdHide();
            }
        }
        else {
            // Wait for configuration flow to complete to show options dialog
            showOptionsWhenReady(feedback, System.currentTimeMillis());
        }
    }

    /**
     * Shows the negative options sheet once the feedback config has filled the negative map,
     * otherwise schedules another check. Once ADFEEDBACK_FLOW_TIMEOUT_MILLIS have passed without
     * options, the sheet's own failure toast is shown instead. Returns whether the options were
     * available on this call.
     */
    private boolean showOptionsWhenReady(final AdFeedback feedback,
                                         final long flowStartTime) {
        Map<String, Integer> optionsMap = feedback.getAdFeedbackConfigNegativeMap();
        List<String> itemsOptions = new ArrayList<>(optionsMap.keySet());
        // With options arriving on the fifth poll the sheet opens after about 500 ms; with none by
        // 10000 ms, after about 100 polls, the empty-map check in showNegativeOptionsDialog shows
        // the failure toast.
        if (itemsOptions.size() > 0 || System.currentTimeMillis() - flowStartTime >= ADFEEDBACK_FLOW_TIMEOUT_MILLIS) {
            // Clears every pending callback on the shared handler field, including polls still
            // queued from earlier calls. Those stale polls therefore cannot open a second options
            // dialog once the options (or, with none, the failure toast) are shown here.
            handler.removeCallbacksAndMessages(null);
            Log.d(logTag, "Config Options wait: " + (System.currentTimeMillis() - flowStartTime));
            showNegativeOptionsDialog(feedback);
        }
        else {
            // Poll every 100 ms until the config options are available
            handler.postDelayed(() -> showOptionsAfterDelay(feedback, flowStartTime), ADFEEDBACK_FLOW_MILLIS);
        }
        return itemsOptions.size() > 0;
    }

    /**
     * Fuji style changes the dislike icon and the submit button of the free-text dialog; it is
     * false while config is null.
     */
    private boolean isFujiStyle() {
        return ((this.config != null) && this.config.getAdFeebackFujiStyle());
    }

    /**
     * Dark if config forces it or the system night mode bit is set, so a config flag of false
     * cannot turn a dark system theme light.
     */
    private boolean isDarkMode() {
        return (((this.config != null) && this.config.getAdFeebackDarkMode()) ||
                ((context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES));
    }

    /**
     * Chooses FujiSuperToast toasts over bottom dialogs for thanks, close and failure messages,
     * and enables the Activity cast in submitFeedback and destroy.
     */
    private boolean isFujiStyleToast() {
        return ((this.config != null) && this.config.getAdFeebackFujiStyleToast());
    }

    /**
     * Negative thanks. With the toast style it first dismisses any current toast, then shows one
     * offering a go-ad-free button when showGoAdFreeOption is set; otherwise it shows the
     * thanks-review bottom dialog.
     */
    private void showThanksToast(AdFeedback feedback) {
        if(isFujiStyleToast()) {
            FujiSuperToast.getInstance().dismiss();
            FujiSuperToastBuilder builder = new FujiSuperToastBuilder(context)
                    .setMessage(context.getString(R.string.fb_ad_feedback_thanks))
                    .setIsDarkMode(isDarkMode())
                    .setToastStyle(2)
                    .setIcon(AndroidUtil.getColoredDrawableCopy(context, com.yahoo.mobile.client.android.fuji.R.drawable.fuji_checkmark, R.color.white))
                    .setDuration(5000);
            if(showGoAdFreeOption) {
                builder.setButtonText(context.getResources().getString(R.string.fb_ad_feedback_go_ad_free));
                builder.setButtonListener(view -> {
                    onGoAdFreeFromToast(view);
                });
            }
            builder.show();
        }
        else {
            showCenteredDialog(R.layout.fb_r_thanks_review);
        }
    }

    /**
     * Positive thanks; unlike showThanksToast it does not dismiss a current toast first and offers
     * no button.
     */
    private void showPositiveThanksToast(AdFeedback feedback) {
        if(isFujiStyleToast()) {
            FujiSuperToastBuilder builder = new FujiSuperToastBuilder(context)
                    .setMessage(context.getString(R.string.fb_ad_feedback_thanks))
                    .setIsDarkMode(isDarkMode())
                    .setIcon(AndroidUtil.getColoredDrawableCopy(context, com.yahoo.mobile.client.android.fuji.R.drawable.fuji_checkmark, R.color.white))
                    .setTextGravity(Gravity.START)
                    .setToastStyle(2)
                    .setDuration(5000);
            builder.show();
        }
        else {
            showCenteredDialog(R.layout.fb_r_thanks);
        }
    }

    /**
     * Shown after a close row tap, as a toast or the dismissed-ad bottom dialog.
     */
    private void showAdClosedToast() {
        if(isFujiStyleToast()) {
            FujiSuperToastBuilder builder = new FujiSuperToastBuilder(context)
                    .setMessage(context.getString(R.string.fb_ad_close))
                    .setIsDarkMode(isDarkMode())
                    .setIcon(AndroidUtil.getColoredDrawableCopy(context, com.yahoo.mobile.client.android.fuji.R.drawable.fuji_checkmark, R.color.white))
                    .setTextGravity(Gravity.START)
                    .setToastStyle(2)
                    .setDuration(5000);
            builder.show();
        }
        else {
            showCenteredDialog(R.layout.fb_ad_dismissed);
        }
    }

    /**
     * Target of handleBeaconFailure, so every setup or beacon failure ends here; with the toast
     * style it replaces any toast already on screen.
     */
    private void showFailureToast() {
        if(isFujiStyleToast()) {
            FujiSuperToast.getInstance().dismiss();
            FujiSuperToastBuilder builder = new FujiSuperToastBuilder(context)
                    .setMessage(context.getString(R.string.fb_ad_generic_failure_message))
                    .setIsDarkMode(isDarkMode())
                    .setIcon(AndroidUtil.getColoredDrawableCopy(context, com.yahoo.mobile.client.android.fuji.R.drawable.fuji_exclamation_alt, R.color.white))
                    .setTextGravity(Gravity.START)
                    .setToastStyle(1)
                    .setDuration(5000);
            builder.show();
        }
        else {
            showCenteredDialog(R.layout.fb_r_generic_failure);
        }
    }

    /**
     * Free-text dialog for the give-feedback option. Submitting sends the URL-encoded text with
     * the option; the close button sends the option alone with thanks; any other dismissal sends
     * the option quietly. The close button is looked up through the dialog after show has
     * installed the content.
     */
    private void showGiveFeedbackDialog(final AdFeedback feedback,
                                        final Integer option) {

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.FeedbackDialogStyle));
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.fb_r_give_feedback, null);
        TextView textView = view.findViewById(R.id.textView_give_feedback);
        EditText editText = view.findViewById(R.id.editText_give_feedback);
        final AlertDialog dialog = builder.create();
        dialog.setView(view);

        // The transparent window background lets the inflated layout's own shape background define
        // the dialog's visible edges.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // SOFT_INPUT_STATE_VISIBLE together with the focus request on show brings up the keyboard
        // as the dialog opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setOnShowListener(dialog1 -> {
            focusEditText(editText, dialog1);
        });
        dialog.show();

        // The length filter caps input at getMaxCharCount, so the counter below never sees more
        // than the limit.
        editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(getMaxCharCount())});

        TextView feedbackCountView = view.findViewById(R.id.textView_feedback_count);

        if(isDarkMode()) {
            Drawable drawable = MiscUtils.getDrawable(context, R.drawable.shape_feedback_dialog);
            drawable.setColorFilter(ContextCompat.getColor(context, R.color.fb_dark_mode_sheet_bg_color), PorterDuff.Mode.SRC_IN);
            view.setBackground(drawable);
            textView.setTextColor(ContextCompat.getColor(context, R.color.fb_dark_mode_text_color));
            editText.setTextColor(ContextCompat.getColor(context, R.color.fb_dark_mode_text_color));
            feedbackCountView.setTextColor(ContextCompat.getColor(context, R.color.fb_dark_mode_text_color));
        }
        // Reset before the listeners are attached, so a submit in an earlier dialog does not
        // suppress this dialog's dismiss beacon.
        feedbackSubmitted = false;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With the default 500 limit: up to 489 characters nothing shows, 490 to 499 show
                // the count prefix with the length, and exactly 500 shows the max prefix.
                if((getMaxCharCount() - s.length()) > charCountWarningThreshold) {
                    feedbackCountView.setText("");
                }
                else if(getMaxCharCount() == s.length()) {
                    String prefix = context.getResources().getString(R.string.fb_ad_feedback_max_chars_prefix);
                    feedbackCountView.setText(prefix + String.valueOf(s.length()));
                }
                else {
                    String prefix = context.getResources().getString(R.string.fb_ad_feedback_count_prefix);
                    feedbackCountView.setText(prefix + String.valueOf(s.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Fuji style hides the standard button and wires the Fuji one; both submit handlers do the
        // same work.
        if(isFujiStyle()) {
            Button giveFeedbackButton = view.findViewById(R.id.button_give_feedback);
            if(giveFeedbackButton != null) {
                giveFeedbackButton.setVisibility(View.GONE);
            }

            giveFeedbackButton = view.findViewById(R.id.button_give_feedback_fuji);
            if(giveFeedbackButton != null) {
                giveFeedbackButton.setVisibility(View.VISIBLE);
                giveFeedbackButton.setOnClickListener(v -> {
                    onSubmitTextClicked(editText, feedback, option, dialog, v);
                });
            }
        }
        else {
            Button giveFeedbackButton = view.findViewById(R.id.button_give_feedback);
            giveFeedbackButton.setOnClickListener(v -> {
                onSubmitButtonClicked(editText, feedback, option, dialog, v);
            });
        }
        View closeButton = dialog.findViewById(R.id.feedback_close_button);
        closeButton.setOnClickListener(v -> {
            onFeedbackCloseClicked(feedback, option, dialog, v);
        });
        // Runs on every dismissal, including those the buttons trigger, which is why each button
        // sets feedbackSubmitted before calling dismiss.
        dialog.setOnDismissListener(dialog12 -> {
            onFeedbackDialogDismissed(feedback, option, dialog12);
        });
    }

    /**
     * Used by the free-text close button: submit beacon with the option but no text, then the
     * thanks toast and onAdFeedbackComplete; a beacon exception shows the failure toast and skips
     * both.
     */
    private void fireSubmitBeaconAndThank(AdFeedback feedback, Integer option) {
        try {
            feedback.fireFeedbackBeacon(AdFeedbackUtils.replaceAdFeedbackMacro(feedback.preapareFeedbackBeaconUrl(context),
                    "fdb_submit", option,
                    feedback.getFeedbackConfig() != null ? feedback.getFeedbackConfig().bucketId : null),
                    MiscUtils.getUserAgentString(context));
        }
        catch (Exception exc) {
            Log.d(logTag, "Failed to fire beacon " + exc);
            handleBeaconFailure();
            return;
        }
        showThanksToast(feedback);

        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onAdFeedbackComplete();
        }
    }

    /**
     * Same beacon as fireSubmitBeaconAndThank without the thanks toast; used when the free-text
     * dialog is dismissed without a button.
     */
    private void fireSubmitBeacon(AdFeedback feedback, Integer option) {
        try {
            feedback.fireFeedbackBeacon(AdFeedbackUtils.replaceAdFeedbackMacro(feedback.preapareFeedbackBeaconUrl(context),
                    "fdb_submit", option, feedback.getFeedbackConfig() != null ? feedback.getFeedbackConfig().bucketId : null),
                    MiscUtils.getUserAgentString(context));
        }
        catch (Exception exc) {
            Log.d(logTag, "Failed to fire beacon " + exc);
            handleBeaconFailure();
            return;
        }

        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onAdFeedbackComplete();
        }
    }

    /**
     * Used for a plain option pick: fires the option beacon, logs the give-feedback close event
     * and shows thanks, without calling onAdFeedbackComplete.
     */
    private void fireBeaconAndShowThanks(AdFeedback feedback, Integer option) {
        try {
            feedback.fireFeedbackBeacon(AdFeedbackUtils.replaceAdFeedbackMacro(feedback.preapareFeedbackBeaconUrl(context),
                    "fdb_submit", option, feedback.getFeedbackConfig() != null ? feedback.getFeedbackConfig().bucketId : null),
                    MiscUtils.getUserAgentString(context));
        }
        catch (Exception exc) {
            Log.d(logTag, "Failed to fire beacon " + exc);
            handleBeaconFailure();
            return;
        }
        Map<String, Object> eventDetails = new HashMap<>();
        eventDetails.put("pl1", feedback.getCreativeId());
        eventDetails.put("pl2", feedback.getAdUnit());
        feedback.logSMAdFeedbackEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_FEEDBACK_GIVE_FEEDBACK_CLOSE, Config.EventTrigger.TAP, eventDetails);
        showThanksToast(feedback);
    }


    /**
     * Negative thanks in toast form; its button dismisses the toast and calls handleGiveFeedback,
     * which opens the options sheet at once.
     */
    private void showThanksOnlyToast(final AdFeedback feedback) {
        FujiSuperToastBuilder builder = new FujiSuperToastBuilder(context);
        builder.setMessage(context.getString(R.string.fb_ad_feedback_thanks_only))
                .setIsDarkMode(isDarkMode())
                .setToastStyle(2)
                .setIcon(AndroidUtil.getColoredDrawableCopy(context, com.yahoo.mobile.client.android.fuji.R.drawable.fuji_checkmark, R.color.white))
                .setButtonText(context.getResources().getString(R.string.fb_ad_feedback_give_feedback_button_label))
                .setDuration(5000)
                .setButtonListener(view -> {
                    dismissToastAndGiveFeedback(feedback, view);
                });
        builder.show();
    }

    /**
     * Single failure path: every catch block here and every failed URL check that reports an error
     * routes through it.
     */
    private void handleBeaconFailure() {
        showFailureToast();
    }

    /**
     * Positive beacon with the bucket id once a config has loaded, then the positive event and
     * thanks; on an exception only the failure toast shows.
     */
    private void firePositiveFeedback(final AdFeedback feedback) {
        try
        {
            feedback.fireFeedbackBeacon(AdFeedbackUtils.replaceAdFeedbackMacro(feedback.preapareFeedbackBeaconUrl(context),
                    "fdb_submit", feedback.SUBO_POSITIVE,
                    feedback.getFeedbackConfig() != null ? feedback.getFeedbackConfig().bucketId : null),
                    MiscUtils.getUserAgentString(context));
        }
        catch (Exception exc) {
            Log.d(logTag, "Failed to fire beacon " + exc);
            handleBeaconFailure();
            return;
        }
        Map<String, Object> eventDetails = new HashMap<>();
        eventDetails.put("pl1", feedback.getCreativeId());
        eventDetails.put("pl2", feedback.getAdUnit());
        feedback.logSMAdFeedbackEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_FEEDBACK_POSITIVE, Config.EventTrigger.TAP, eventDetails);
        showPositiveThanksToast(feedback);
    }

    /**
     * The ad is hidden before the beacon fires, so it stays hidden even when the beacon throws and
     * only the failure toast follows. After success, enableNegativeFeedbackOptions sends the user
     * straight to the options sheet; otherwise the thanks UI offers that step.
     */
    private void fireNegativeFeedback(final AdFeedback feedback) {
        if(listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onAdFeedbackAdHide();
        }
        try
        {
            feedback.fireFeedbackBeacon(AdFeedbackUtils.replaceAdFeedbackMacro(feedback.preapareFeedbackBeaconUrl(context),
                    "fdb_submit", feedback.SUBO_NEGATIVE,
                    feedback.getFeedbackConfig() != null ? feedback.getFeedbackConfig().bucketId : null),
                    MiscUtils.getUserAgentString(context));
        }
        catch (Exception exc) {
            Log.d(logTag, "Failed to fire beacon " + exc);
            handleBeaconFailure();
            return;
        }
        Map<String, Object> eventDetails = new HashMap<>();
        eventDetails.put("pl1", feedback.getCreativeId());
        eventDetails.put("pl2", feedback.getAdUnit());
        feedback.logSMAdFeedbackEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_FEEDBACK_NEGATIVE, Config.EventTrigger.TAP, eventDetails);
        if(config != null && config.enableNegativeFeedbackOptions) {
            handleGiveFeedback(feedback);
        }
        else {
            showNegativeFeedbackUi(feedback);
        }
    }

    /**
     * Config limit when present, else 500; read both for the length filter and on every text
     * change.
     */
    private int getMaxCharCount() {
        return (config != null) ? config.getAdFeedbackMaxCharacterCount() : defaultMaxCharCount;
    }

    private int getToastDismissTime() {
        return (config != null) ? config.getAdFeedbackToastDismissTime() : defaultToastDismissTime;
    }

    /**
     * Shows the given layout as a bottom dialog with the same placement as the thanks dialog, and
     * dismisses it after getToastDismissTime through dismissIfActivityValid; the dismiss listener
     * removes that runnable from the dialog's own Handler.
     */
    private void showCenteredDialog(@LayoutRes int layoutResourceID) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(layoutResourceID, null);
        final AlertDialog dialog = builder
                .setView(view)
                .show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM | Gravity.CENTER;
        wlp.y = 100;
        window.setAttributes(wlp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        final Handler handler = new Handler();
        final Runnable runnable =  () -> dismissIfActivityValid(dialog);
        dialog.setOnDismissListener(dialog1 -> {
            cancelDismissRunnable(handler, runnable, dialog1);
        });
        handler.postDelayed(runnable, getToastDismissTime());
    }

    // Ad feedback menu item callbacks.

    private void onMenuItemClicked(IAdFeedbackMenuListener listener, String menuId, AdFeedback feedback, BottomSheetDialog bottomSheetDialog, View v) {
        if (listener != null) {
            listener.onAdFeedbackMenuItemClicked(context, menuId);
        }

        Map<String, Object> eventDetails = new HashMap<>();
        eventDetails.put("pl1", feedback.getCreativeId());
        eventDetails.put("pl2", feedback.getAdUnit());
        eventDetails.put("item_id", menuId);
        feedback.logSMAdFeedbackEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_FEEDBACK_OPTIONAL_MENU_ITEM, Config.EventTrigger.TAP, eventDetails);

        bottomSheetDialog.dismiss();
    }

    /**
     * Ad-less counterpart of onMenuItemClicked: notifies the listener and dismisses without
     * logging.
     */
    private void onOptionClicked(IAdFeedbackMenuListener listener, String menuId, BottomSheetDialog bottomSheetDialog, View v) {
        if (listener != null) {
            listener.onAdFeedbackMenuItemClicked(context, menuId);
        }
        bottomSheetDialog.dismiss();
    }

    private static void onCancelClicked(AdFeedback feedback, BottomSheetDialog bottomSheetDialog, View v) {
        Map<String, Object> eventDetails = new HashMap<>();
        eventDetails.put("pl1", feedback.getCreativeId());
        eventDetails.put("pl2", feedback.getAdUnit());
        feedback.logSMAdFeedbackEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_FEEDBACK_MENU_CLOSE, Config.EventTrigger.TAP, eventDetails);

        bottomSheetDialog.dismiss();
    }

    private static void onMenuCloseClicked(AdFeedback feedback, BottomSheetDialog bottomSheetDialog, View v) {
        Map<String, Object> eventDetails = new HashMap<>();
        eventDetails.put("pl1", feedback.getCreativeId());
        eventDetails.put("pl2", feedback.getAdUnit());
        feedback.logSMAdFeedbackEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_FEEDBACK_MENU_CLOSE, Config.EventTrigger.TAP, eventDetails);

        bottomSheetDialog.dismiss();
    }

    // "Advertise with us" option.
    private void onAdvertiseClicked(BottomSheetDialog bottomSheetDialog, View v) {
        if(listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onAdvertiseWithUs();
        }
        bottomSheetDialog.dismiss();
    }

    // "Ad Free" option.
    private void onGoAdFreeClicked(AdFeedback feedback, BottomSheetDialog bottomSheetDialog, View v) {
        // The ad free event is logged only when a listener is present to receive onGoAdFree.
        if(listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onGoAdFree();

            Map<String, Object> eventDetails = new HashMap<>();
            eventDetails.put("pl1", feedback.getCreativeId());
            eventDetails.put("pl2", feedback.getAdUnit());
            feedback.logSMAdFeedbackEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_FEEDBACK_GO_AD_FREE, Config.EventTrigger.TAP, eventDetails);
        }
        bottomSheetDialog.dismiss();
    }

    // "Go Premium" option.
    private void onGoPremiumClicked(BottomSheetDialog bottomSheetDialog, View v) {
        if(listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onGoPremium();
        }
        bottomSheetDialog.dismiss();
    }

    // "Close this ad" option.
    private void onAdCloseClicked(AdFeedback feedback, BottomSheetDialog bottomSheetDialog, View v) {
        // Hides the ad through the listener, logs the close event, shows the closed toast and
        // dismisses; no beacon is fired.
        if(listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onAdFeedbackAdHide();
        }

        Map<String, Object> eventDetails = new HashMap<>();
        eventDetails.put("pl1", feedback.getCreativeId());
        eventDetails.put("pl2", feedback.getAdUnit());
        feedback.logSMAdFeedbackEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_FEEDBACK_MENU_AD_CLOSE, Config.EventTrigger.TAP, eventDetails);

        showAdClosedToast();
        bottomSheetDialog.dismiss();
    }

    // "Why this ad?" option to display ad choices info.
    private void onAdInfoClicked(AdFeedback feedback, String advertiserId, String adChoicesUrl, BottomSheetDialog bottomSheetDialog, View v) {
        // With native providers enabled and an SMNativeAd attached, the click goes to that ad,
        // with the ad choices URL passed only for TABOOLA_ADVERTISER_ID and a non-empty URL.
        // Otherwise an ad unit opens the URL through AdsUIUtils. The event is logged in every
        // case, even when neither ad is present.
        if (SMAdManager.getInstance().isNativeAdProvidersEnabled() && feedback.getSMNativeAd() != null)
        {
            SMNativeAd nativeAd = feedback.getSMNativeAd();
            if (nativeAd != null) {
                if (advertiserId.equals(TABOOLA_ADVERTISER_ID) && !adChoicesUrl.isEmpty()) {
                    nativeAd.notifyAdIconClicked(adChoicesUrl);
                } else {
                    nativeAd.notifyAdIconClicked();
                }
            }
        }
        else if (feedback.getYahooNativeAdUnit() != null) {
            YahooNativeAdUnit nativeAd = feedback.getYahooNativeAdUnit();
            if (nativeAd != null) {
                AdsUIUtils.notifyAdIconClickedWithUrl(context, adChoicesUrl);
            }
        }

        Map<String, Object> eventDetails = new HashMap<>();
        eventDetails.put("pl1", feedback.getCreativeId());
        eventDetails.put("pl2", feedback.getAdUnit());
        feedback.logSMAdFeedbackEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_FEEDBACK_AD_INFO, Config.EventTrigger.TAP, eventDetails);

        bottomSheetDialog.dismiss();
    }

    // Ad choices dialog option to display ad choices info.

    private void onAdChoicesClicked(BottomSheetDialog bottomSheetDialog, View v) {
        AdsUIUtils.notifyAdIconClicked(context);
        bottomSheetDialog.dismiss();
    }

    /**
     * Ad-less close: hides the ad through the listener and shows the closed toast, with no event.
     */
    private void onAdCloseDialogClicked(BottomSheetDialog bottomSheetDialog, View v) {
        if(listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onAdFeedbackAdHide();
        }
        showAdClosedToast();
        bottomSheetDialog.dismiss();
    }

    // "Advertise with us" option for ad choices dialog.
    private void onAdvertiseDialogClicked(BottomSheetDialog bottomSheetDialog, View v) {
        if(listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onAdvertiseWithUs();
        }
        bottomSheetDialog.dismiss();
    }

    // "Ad Free" option for ad choices dialog.
    private void onGoAdFreeDialogClicked(BottomSheetDialog bottomSheetDialog, View v) {
        if(listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onGoAdFree();
        }
        bottomSheetDialog.dismiss();
    }

    // "Go Premium" option for ad choices dialog.
    private void onGoPremiumDialogClicked(BottomSheetDialog bottomSheetDialog, View v) {
        if(listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onGoPremium();
        }
        bottomSheetDialog.dismiss();
    }

    // "Cancel" closes the bottom sheet menu
    private static void dismissSheet(BottomSheetDialog bottomSheetDialog, View v) {
        bottomSheetDialog.dismiss();
    }

    private static void dismissDialogOnClick(BottomSheetDialog bottomSheetDialog, View v) {
        bottomSheetDialog.dismiss();
    }

    // General callbacks.

    private void giveFeedbackAndDismiss(AdFeedback feedback, AlertDialog dialog, View v) {
        handleGiveFeedback(feedback);
        dialog.dismiss();
    }

    /**
     * Delayed dismiss target; it skips a dialog already closed, and dismissWithCheck guards
     * against a finishing or destroyed activity.
     */
    private void dismissIfShowing(AlertDialog dialog) {
        if (dialog.isShowing()) {
            dismissWithCheck(dialog);
        }
    }

    private void thanksAndDismiss(AdFeedback feedback, BottomSheetDialog bottomSheetDialog, View v) {
        showThanksToast(feedback);
        bottomSheetDialog.dismiss();
    }

    /**
     * fireNegativeFeedback may open a toast, dialog or options sheet before this sheet is
     * dismissed.
     */
    private void negativeAndDismiss(AdFeedback feedback, BottomSheetDialog bottomSheetDialog, View v) {
        fireNegativeFeedback(feedback);
        bottomSheetDialog.dismiss();
    }

    /**
     * Removes only this dialog's runnable from its own Handler, so timers of other dialogs are
     * unaffected.
     */
    private static void cancelDelayedDismiss(Handler handler, Runnable runnable, DialogInterface dialog) {
        handler.removeCallbacks(runnable);
    }

    private static void cancelDismissRunnable(Handler handler, Runnable runnable, DialogInterface dialog) {
        handler.removeCallbacks(runnable);
    }

    private void onGoAdFreeFromToast(View view) {
        if(listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onGoAdFree();
        }
        FujiSuperToast.getInstance().dismiss();
    }

    /**
     * Resolves the activity from the manager's context rather than from the dialog; a null or
     * destroyed activity leaves the dialog as it is.
     */
    private void dismissIfActivityValid(AlertDialog dialog) {
        if(dialog.isShowing()) {
            Activity mActivity = MiscUtilsKt.INSTANCE.getActivityFromContext(context);
            if (mActivity == null || mActivity.isDestroyed()) {
                // We don't dismiss if mActivity is destroyed or null.
                return;
            }

            dialog.dismiss();
        }
    }

    private void dismissToastAndGiveFeedback(AdFeedback feedback, View view) {
        FujiSuperToast.getInstance().dismiss();
        handleGiveFeedback(feedback);
    }

    private static void focusEditText(EditText editText, DialogInterface dialog1) {
        editText.requestFocus();
    }

    /**
     * Empty text is sent as is, anything else URL encoded before it fills the feedback macro.
     * feedbackSubmitted must be set before dismiss, or the dismiss listener would fire a second
     * beacon.
     */
    private void onSubmitTextClicked(EditText editText, AdFeedback feedback, Integer option, AlertDialog dialog, View v) {
        String text = editText.getText().toString();
        fireGiveFeedbackBeacon(feedback, option, (text.length() > 0) ? URLEncoder.encode(text) : text);
        hideKeyboardFromView(context, v);
        feedbackSubmitted = true;
        dialog.dismiss();
    }

    /**
     * Same steps as onSubmitTextClicked, for the standard button.
     */
    private void onSubmitButtonClicked(EditText editText, AdFeedback feedback, Integer option, AlertDialog dialog, View v) {
        String text = editText.getText().toString();
        fireGiveFeedbackBeacon(feedback, option, (text.length() > 0) ? URLEncoder.encode(text) : text);
        hideKeyboardFromView(context, v);
        feedbackSubmitted = true;
        dialog.dismiss();
    }

    /**
     * Sends the option without text and thanks the user, then marks the dialog handled before
     * dismissing it.
     */
    private void onFeedbackCloseClicked(AdFeedback feedback, Integer option, AlertDialog dialog, View v) {
        fireSubmitBeaconAndThank(feedback, option);
        hideKeyboardFromView(context, v);
        feedbackSubmitted = true;
        dialog.dismiss();
    }

    /**
     * Back press, outside tap or any other dismissal without a button: fires the option beacon
     * without thanks and toggles the keyboard the dialog had brought up.
     */
    private void onFeedbackDialogDismissed(AdFeedback feedback, Integer option, DialogInterface dialog) {
        if(!feedbackSubmitted) {
            fireSubmitBeacon(feedback, option);
            toggleKeyboard(context);
        }
    }

    /**
     * Submit beacon carrying the option, the encoded text and the bucket id; success shows thanks
     * and reports completion, failure shows only the failure toast.
     */
    private void fireGiveFeedbackBeacon(AdFeedback feedback, Integer option, String feedbackText) {
        try {
            feedback.fireFeedbackBeacon(AdFeedbackUtils.replaceAdFeedbackMacro(feedback.preapareFeedbackBeaconUrl(context),
                    "fdb_submit", option, feedbackText,
                    feedback.getFeedbackConfig() != null ? feedback.getFeedbackConfig().bucketId : null),
                    MiscUtils.getUserAgentString(context));
        }
        catch (Exception exc) {
            Log.d(logTag, "Failed to fire beacon " + exc);
            handleBeaconFailure();
            return;
        }
        showThanksToast(feedback);

        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onAdFeedbackComplete();
        }
    }

    /**
     * Posted by the poll in showOptionsWhenReady; it passes the original start time on, so the
     * 10000 ms limit spans all polls together.
     */
    private void showOptionsAfterDelay(AdFeedback feedback, long startTime) {
        showOptionsWhenReady(feedback, startTime);
    }

    /**
     * position indexes itemsOptions, the same key list the adapter was filled from, so its key
     * maps back to the option id. The give-feedback id opens the free-text dialog; any other id
     * fires its beacon and thanks and logs item_position. The sheet is dismissed either way.
     */
    private void onOptionSelected(Map optionsMap, List itemsOptions, AdFeedback feedback, BottomSheetDialog bottomSheetDialog, AdapterView<?> parent, View view, int position, long id) {
        if((Integer)optionsMap.get(itemsOptions.get(position)) == giveFeedbackOptionId) {
            showGiveFeedbackDialog(feedback, (Integer)optionsMap.get(itemsOptions.get(position)));
        }
        else {
            fireBeaconAndShowThanks(feedback, (Integer)optionsMap.get(itemsOptions.get(position)));

            Map<String, Object> eventDetails = new HashMap<>();
            eventDetails.put("pl1", feedback.getCreativeId());
            eventDetails.put("pl2", feedback.getAdUnit());
            eventDetails.put("item_position", position);
            feedback.logSMAdFeedbackEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_FEEDBACK_GIVE_FEEDBACK_OPTION, Config.EventTrigger.TAP, eventDetails);
        }
        bottomSheetDialog.dismiss();
    }

    private void hideKeyboardFromView(Context context, View view) {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * toggleSoftInput flips the keyboard state: a shown keyboard is hidden and a hidden one is
     * shown.
     */
    private void toggleKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    /**
     * Swallows a failing dismiss, such as one after the activity is gone, and only logs it.
     */
    public void dismissWithTryCatch(AlertDialog dialog) {
        try {
            dialog.dismiss();
        }catch (Exception e){
            Log.e(logTag, "Cannot dismiss dialog when Activity is exited. Likely caused by configuration change while dialog was active");
        }
    }

    /**
     * Casts the dialog's context to ContextWrapper and checks its base context: an Activity that
     * is finishing or destroyed is left alone, a live one or any other base context is dismissed
     * through dismissWithTryCatch.
     */
    public void dismissWithCheck(AlertDialog dialog) {
        if(dialog != null && dialog.isShowing()) {
            ContextWrapper contextWrapper = (ContextWrapper) dialog.getContext();
            Context baseContext = contextWrapper.getBaseContext();
            if ((baseContext instanceof Activity)) {
                Activity activity = (Activity) baseContext;
                if(!activity.isFinishing() && !activity.isDestroyed()) {
                    dismissWithTryCatch(dialog);
                }
            } else {
                dismissWithTryCatch(dialog);
            }
        }
    }
}
