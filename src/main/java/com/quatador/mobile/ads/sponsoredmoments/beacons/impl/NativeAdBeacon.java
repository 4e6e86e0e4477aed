/*
 * Fires the tracking beacons of one native ad: impressions, partial and static viewability,
 * clicks, click-to-call and redirects. It also carries the ad's display data through chained
 * setters. A beacon is built either from an AdUnitData with its IAdObject or from an SMNativeAd.
 * The Flurry-side getters read the ad unit data, while every posted event goes through postAdEvent
 * with the SMNativeAd. notifyShown hands a view to setTrackingViewForImpression, which picks the
 * static impression rule and then registers trackers on the background handler; their listeners
 * call firePartialViewable and logStaticImpression. Click paths build position params with
 * buildAdParams, queue the native impression, and then post a click event or create a redirect
 * action. Per-section state is keyed by adUnitSection and lives in partialBeaconFiredMap or on a
 * YahooNativeAdImpl.
 */
package com.quatador.mobile.ads.sponsoredmoments.beacons.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.flurry.android.impl.ads.FlurryAdModuleInternal;
import com.flurry.android.impl.ads.adobject.IAdObject;
import com.flurry.android.impl.ads.adobject.YahooNativeAdImpl;
import com.flurry.android.impl.ads.controller.AdUnitData;
import com.flurry.android.impl.ads.core.log.Flog;
import com.flurry.android.impl.ads.core.util.SafeRunnable;
import com.flurry.android.impl.ads.enums.AdActionType;
import com.flurry.android.impl.ads.enums.AdEventType;
import com.flurry.android.impl.ads.protocol.v14.AdUnit;
import com.flurry.android.impl.ads.protocol.v14.NativeAsset;
import com.flurry.android.impl.ads.util.LaunchUtils;
import com.flurry.android.impl.ads.viewability.PartialImpressionRule;
import com.flurry.android.impl.ads.viewability.StaticImpressionRule;
import com.flurry.android.impl.ads.viewability.TrackListener;
import com.flurry.android.impl.ads.viewability.Tracker;
import com.flurry.android.internal.AdParams;
import com.flurry.android.internal.SponsoredAd;
import com.flurry.android.internal.YahooNativeAd;
import com.flurry.android.internal.YahooNativeAdAsset;
import com.quatador.mobile.ads.sponsoredmoments.beacons.events.AdAction;
import com.quatador.mobile.ads.sponsoredmoments.beacons.events.AdEvent;
import com.quatador.mobile.ads.sponsoredmoments.beacons.events.AdEventUtil;
import com.quatador.mobile.ads.sponsoredmoments.models.smNativeAd.SMNativeAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/*
 * Internal ad object that fires the beacons of a native ad:
 * impressions, viewability and clicks.
 */
public class NativeAdBeacon {

    private static final String TAG = "NativeAdBeacon";
    /**
     * isCallActionAvailable compares the call-to-action type with this exact value,
     * case-sensitively via equals; only a match turns a call-to-action click into a dial instead
     * of a plain click.
     */
    public static final String CTA_CLICK_TO_CALL_TYPE = "call";
    public static final String ID = "id";

    // type values compared with the interaction, media and layout types
    int interactionTypeRig = 1;
    int interactionType2 = 2;
    int mediaType0 = 0;
    int mediaType1 = 1;
    int adType1 = 1;
    int adType2 = 2;
    int adType3 = 3;
    int adType4 = 4;
    int adType5 = 5;
    int adType6 = 6;
    int adType8 = 8;
    int adType9 = 9;
    int adType7 = 7;
    int adType10 = 10;
    int adType11 = 11;
    int adType12 = 12;
    int adType13 = 13;
    int adType14 = 14;
    int adType15 = 15;
    int layoutType0 = 0;
    int layoutType1 = 1;
    int layoutType2 = 2;
    int layoutType3 = 3;
    int layoutType4 = 4;
    int layoutType5 = 5;
    int layoutType6 = 6;
    int layoutType7 = 7;
    int layoutType8 = 8;
    int layoutType9 = 9;
    int layoutType10 = 10;
    int layoutType11 = 11;
    int layoutType12 = 12;
    int layoutType13 = 13;
    int layoutType14 = 14;
    int layoutType15 = 15;
    /**
     * Layout value for which notifyShown sets no tracking view, so neither partial nor static
     * viewability is registered for such an ad.
     */
    int layoutTypeInteractionOnly = 16;
    /**
     * Default of layoutType; while the layout stays at this value, isTileAd returns false even
     * when the ad object reports a tile.
     */
    int layoutTypeInvalid = 17;

    /**
     * Set once from SystemClock.elapsedRealtime, which counts milliseconds since boot and is not
     * affected by wall-clock changes.
     */
    private final long creationTime;
    /**
     * A fresh random UUID per beacon, kept until setRequestId replaces it.
     */
    private String requestId = UUID.randomUUID().toString();
    /**
     * The Ad's format
     */
    private int interactionTypeVal;
    /**
     * Set only by the AdUnitData constructor, which does not check it for null. The SMNativeAd
     * constructor leaves this and adUnitData null, so methods that read them need a beacon built
     * the other way.
     */
    private IAdObject adObject;
    private AdUnitData adUnitData;
    /**
     * Set only by the SMNativeAd constructor; postAdEvent reads it for every event, and isTileAd
     * returns false whenever it is set.
     */
    private SMNativeAd smNativeAd;
    private String adUnitSection;

    private String adDomain;
    private List<String> adGuIds;
    private String creativeId;
    private Long countdownTime;

    private String clickUrl;
    private String clickUrlForFlurry;
    private String clickUrlFormat;
    private String showUrlFormat;

    private String headline;
    private String sponsoredText;
    private String sponsor;
    private SponsoredAd sponsoredAdAsset;
    private String summary;
    private String landingPageUrl;

    private int displayType;
    private int layoutType = layoutTypeInvalid;
    private int mediaType = mediaType0;

    private short trackedFlags;
    /**
     * Guards the native impression (tracking type 0) so that logStaticImpression posts it once per
     * beacon; the tracker setup also stops registering the static rule once it is true.
     */
    private boolean impressionLogged = false;
    private int minAds;
    private int maxAds;
    private long lastClickTime;
    private int unitLayoutType;
    /**
     * The type-0 static impression rule, looked up lazily and then reused; the tracker runnables
     * register it, and its listener logs an impression of the rule's type.
     */
    private StaticImpressionRule staticImpressionRule;

    /**
     * Holds each pending static-impression listener from registration until its doAfterTrack runs,
     * which removes it again.
     */
    private List<TrackListener> trackListeners = new ArrayList<>();

    /**
     * Params that buildEventParams copies into impression events; replaced wholesale when a
     * tracking view is set, and merged into on clicks.
     */
    private Map<String, String> extraParams;

    /**
     * Per-section partial-viewability flags used by SMNativeAd beacons; a section with no entry
     * counts as not fired.
     */
    private Map<String, Boolean> partialBeaconFiredMap = new HashMap<>();

    /**
     * One shared listener handed to every PartialImpressionRule this beacon registers. The
     * once-per-section check lives in firePartialViewable, so repeated callbacks post nothing
     * more.
     */
    private final TrackListener afterTrackListener = new TrackListener() {
        @Override
        public void doAfterTrack() {
            firePartialViewable();
        }
    };

    private CallToActionSection callToActionSection;

    /**
     * Rejects a null ad unit. The IAdObject is not checked, yet the click, dial, tile and redirect
     * paths call methods on it.
     */
    public NativeAdBeacon(AdUnitData adUnit, IAdObject adObject, String adUnitSection) {
        if (adUnit == null) {
            throw new IllegalArgumentException("AdUnit is null while creating internal adUnit.");
        }

        this.adUnitData = adUnit;
        this.adObject = adObject;
        this.adUnitSection = adUnitSection;
        this.creationTime = SystemClock.elapsedRealtime();
    }

    /**
     * Rejects a null SMNativeAd; adUnitData and adObject stay null on this path.
     */
    public NativeAdBeacon(SMNativeAd smNativeAd, String adUnitSection) {
        if (smNativeAd == null) {
            throw new IllegalArgumentException("smNativeAd is null while creating internal adUnit.");
        }

        this.smNativeAd = smNativeAd;
        this.adUnitSection = adUnitSection;
        this.creationTime = SystemClock.elapsedRealtime();
    }

    public void onDestroy() {

    }

    /**
     * Fires at most once per section. For YahooNativeAdImpl the flag is kept on the ad object, so
     * it holds for every beacon of that ad that shares the section; for an SMNativeAd it is kept
     * on this beacon. It is set only after the event is posted.
     */
    private void firePartialViewable() {
        // Any ad object other than a YahooNativeAdImpl, including a null one, uses the flag map on
        // this beacon, and posts only when an SMNativeAd is present.
        if (!(adObject instanceof YahooNativeAdImpl)) {
            if (smNativeAd != null && !getPartialBeaconFired(getSectionKey())) {
                postAdEvent(AdEventType.EV_PARTIAL_VIEWED, Collections.<String, String>emptyMap());
                // The flag is set after posting, so a second call for the same section returns
                // early. For example, two visibility callbacks for section "stream" post a single
                // EV_PARTIAL_VIEWED.
                setPartialBeaconFired(getSectionKey(), true);
            }
            return;
        }

        YahooNativeAdImpl adObj = (YahooNativeAdImpl) adObject;

        if (adObj.getPartialBeaconFired(getSectionKey())) {
            return;
        }

        // Reads the ad unit data through the ad object's controller rather than the adUnitData
        // field, and uses it only for the log line.
        AdUnitData adUnitData = adObject.getAdController().getAdUnitData();
        Flog.p(Log.INFO, TAG, "Fire partial viewability for AdUnitId: " + adUnitData.getId() + "for AdUnit: " + adUnitData.toString());
        postAdEvent(AdEventType.EV_PARTIAL_VIEWED, Collections.<String, String>emptyMap());

        // The flag is stored on the ad object, so another beacon sharing this ad object and
        // section also skips the event.
        adObj.setPartialBeaconFired(getSectionKey(), true);
    }

    /**
     * Returns adUnitSection as the key for partial-beacon flags and for the per-section
     * third-party rules; the local flag map, a HashMap, also accepts a null section.
     */
    private String getSectionKey() {
        getDisplayType();
        return adUnitSection;
    }

    /**
     * Copies extraParams so that the additions below never touch the shared field; with no
     * extraParams the map starts empty.
     */
    private Map<String, String> buildEventParams(int trackingType) {
        Map<String, String> currentParams;
        if (extraParams == null) {
            currentParams = new HashMap<>();
        } else {
            currentParams = new HashMap<>(extraParams);
        }

        // Type 0 is the native impression and carries no vt. For example, tracking type 2 adds
        // vt="2" on top of the copied params.
        if (trackingType != 0) {
            currentParams.put("vt", String.valueOf(trackingType));
        }
        // Tile ads get AD_PS="3"; isTileAd is always false for SMNativeAd beacons, so those never
        // carry it.
        if (isTileAd()) {
            currentParams.put("AD_PS", String.valueOf(3));
        }
        return currentParams;
    }

    /**
     * Encodes the ad's placement into one comma-separated AD_POSN value. Position 4 in a carousel
     * at card 1 gives "pp=m,pi=4,st=c,si=1", a pencil ad at position 4 gives "pp=m,pi=4,st=p", and
     * any other display gives "pp=m,pi=4".
     */
    private Map<String, String> buildAdParams(AdParams params) {
        StringBuilder sb = new StringBuilder();
        sb.append("pp=m,pi=");
        sb.append(params.getPosition());
        if (params.getAdDisplay() == AdParams.AdDisplay.CAROUSEL) {
            // A null or negative carousel position adds no st or si parts, leaving only pp and pi
            // for a carousel ad.
            if (params.getCarouselPosition() != null && params.getCarouselPosition() >= 0) {
                sb.append(",st=c,si=");
                sb.append(params.getCarouselPosition());
            }
        } else if (params.getAdDisplay() == AdParams.AdDisplay.PENCIL) {
            sb.append(",st=p");
        }

        // add the assetId of the ad when there is no SMNativeAd
        if (smNativeAd == null) {
            // Reads adUnitData, which only the AdUnitData constructor sets.
            YahooNativeAdAsset asset = getAsset("assetId");
            if (asset != null) {
                sb.append(",sa=");
                sb.append(asset.getValue());
            }
        }

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("AD_POSN", sb.toString());

        // doNotPresent is only ever added as "true"; otherwise the key is absent rather than
        // "false".
        if(params.isDoNotPresent()) {
            paramsMap.put("doNotPresent","true");
        }
        if (isTileAd()) {
            paramsMap.put("AD_PS", String.valueOf(3));
        }

        // Additional params are copied last, so a key such as AD_POSN or AD_PS among them
        // overrides the value set above.
        Map<String, String> additionalParams = params.getAdditionalParamsMap();
        if (!additionalParams.isEmpty()) {
            paramsMap.putAll(additionalParams);
        }
        return paramsMap;
    }

    /**
     * This function builds the "Call" intent and dials the phone number.
     */
    private void dialPhoneNumber(Map<String, String> params) {
        // Dialing needs a phoneNumber entry; without one nothing happens and no error is reported.
        if (params != null && !params.isEmpty() && params.containsKey("phoneNumber")) {
            // Any RuntimeException in this block, such as ActivityNotFoundException when no app
            // handles ACTION_DIAL, is caught and ignored, so a failed dial never breaks the click
            // path.
            try {
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call itself.
                Uri callNumber = Uri.parse("tel://" + params.get("phoneNumber"));
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(callNumber);
                // Since the application context might not be activity,
                // we need to add the FLAG_ACTIVITY_NEW_TASK flag so it can launch properly
                if (!(adObject.getAdContext() instanceof Activity)) {
                    // On Android, starting an activity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK; without it the start throws.
                    callIntent.setFlags(callIntent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                adObject.getAdContext().startActivity(callIntent);
            } catch (RuntimeException e) {
                //failed to start activity
            }
        }
    }

    /**
     * Type 0 posts EV_NATIVE_IMPRESSION at most once per beacon. Any other type posts
     * EV_STATIC_VIEWED_3P each time it is called, with vt set to that type.
     */
    private void logStaticImpression(int trackingType) {
        if (trackingType == 0 && impressionLogged) {
            // the native impression is logged only once
            return;
        }
        Flog.p(Log.INFO, TAG, "Log static impression for type " + String.valueOf(trackingType));
        postAdEvent(trackingType == 0 ?
                AdEventType.EV_NATIVE_IMPRESSION : AdEventType.EV_STATIC_VIEWED_3P, buildEventParams(trackingType));
        // The flag is set only after posting and only for type 0, so third-party types never block
        // the native impression.
        if (trackingType == 0) {
            impressionLogged = true;
        }
    }

    /**
     * Adds the given entries to the field, creating the field when needed. A later value
     * overwrites an earlier one for the same key, and a null argument changes nothing.
     */
    private void mergeExtraParams(Map<String, String> extraParams) {
        if (extraParams == null) {
            return;
        }

        if (this.extraParams == null) {
            this.extraParams = new HashMap<>();
        }

        this.extraParams.putAll(extraParams);
    }

    /**
     * Searches the SMNativeAd's static rules when there is one, otherwise the ad unit data's, and
     * keeps the first rule of type 0; when no rule has type 0, nothing is removed.
     */
    private void removeStaticTrackingView() {
        if (staticImpressionRule == null) {
            List<StaticImpressionRule> rules = smNativeAd != null ?
                    smNativeAd.getAdViewAbility().getStaticViewability().getRules() :
                    getAdUnitData().getViewability().getStaticViewability().getRules();
            for (StaticImpressionRule rule: rules) {
                if (rule.getType() == 0) {
                    staticImpressionRule = rule;
                    break;
                }
            }
        }

        // Clears the rule's previous tracking view before the caller's background task gives it
        // the new view.
        if (staticImpressionRule != null) {
            staticImpressionRule.removeTrackingView();
        }
    }

    /**
     * Takes one of two paths. With an SMNativeAd it finds the type-0 rule and clears its view
     * synchronously, as removeStaticTrackingView does. Otherwise it handles only a
     * YahooNativeAdImpl and clears views on the background handler.
     */
    private void resetStaticTrackingView() {
        if (smNativeAd != null) {
            if (staticImpressionRule == null) {
                List<StaticImpressionRule> rules = smNativeAd != null ?
                        smNativeAd.getAdViewAbility().getStaticViewability().getRules() :
                        getAdUnitData().getViewability().getStaticViewability().getRules();
                for (StaticImpressionRule rule: rules) {
                    if (rule.getType() == 0) {
                        staticImpressionRule = rule;
                        break;
                    }
                }
            }

            if (staticImpressionRule != null) {
                staticImpressionRule.removeTrackingView();
            }
        } else {
            // Without an SMNativeAd, only a YahooNativeAdImpl gets rule handling; any other ad
            // object leaves the rules and views as they are.
            if (!(adObject instanceof YahooNativeAdImpl)) {
                return;
            }
            YahooNativeAdImpl adObj = (YahooNativeAdImpl) adObject;

            // keep the third-party rules per section; the type 0 rule is the static impression rule
            if (adObj.getStatic3PImpressionRules(getSectionKey()) == null) {
                // The list is built only while the ad object holds none for this section; later
                // calls for the same section reuse the stored list.
                List<StaticImpressionRule> trackingRules = new ArrayList<>();
                for (StaticImpressionRule rule : getAdUnitData().getViewability().getStaticViewability().getRules()) {
                    // There is no break here, so the last rule of type 0 becomes
                    // staticImpressionRule, unlike the first-match lookups above.
                    if (rule.getType() != 0) {
                        trackingRules.add(rule);
                    } else {
                        staticImpressionRule = rule;
                    }
                }

                adObj.setStatic3PImpressionRules(getSectionKey(), trackingRules);
            }
            // Runs even when the rules were already stored, so every call clears the old views.
            removeAllTrackingViews();
        }
    }

    /**
     * Merges the click params into extraParams, so impressions logged later carry them too, and
     * queues the native impression on the background handler before posting the click.
     */
    private void fireClicked(Map<String, String> extraParams, boolean hideAdPadding) {
        mergeExtraParams(extraParams);
        processLogStaticImpressionAfterClicked();
        // The local map, not the field, collects hide_view; when a map was passed in, hide_view is
        // written into that caller's map.
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }

        if(hideAdPadding){
            extraParams.put("hide_view", "true");
        }

        // hide the view when the activity of a tile ad has been launched
        if (isTileAd() && LaunchUtils.launchTileAdActivity(adObject.getAdContext(), adObject.getId())) {
            extraParams.put("hide_view", "true");
        }

        postAdEvent(AdEventType.EV_CLICKED, extraParams);
    }

    /**
     * Posts EV_CALL_CLICK_BEACON with the type, beacon URL and phone number, then opens the
     * dialer; the beacon is posted even if dialing fails afterwards.
     */
    private void fireCallClicked(Map<String, String> extraParams) {
        mergeExtraParams(extraParams);
        processLogStaticImpressionAfterClicked();
        postAdEvent(AdEventType.EV_CALL_CLICK_BEACON, extraParams);
        dialPhoneNumber(extraParams);
    }

    /**
     * A given map is reused and gets the url entry written into it; only a null map is replaced by
     * a new one.
     */
    private void processRedirect(Map<String, String> extraParams, String redirectUrl) {
        Map<String, String> redirectParams;
        if (extraParams == null){
            redirectParams = new HashMap<>();
        } else {
            redirectParams = extraParams;
        }
        redirectParams.put("url", redirectUrl);
        AdEvent adEvent = new AdEvent(AdEventType.EV_CLICKED, extraParams,adObject.getAdContext(),adObject,adObject.getAdController());

        // Creates the redirect action from the url-bearing params and the click event; nothing is
        // posted through postAdEvent on this path.
        new AdAction(AdActionType.AC_PROCESS_REDIRECT, redirectParams, adEvent);
    }

    /**
     * Clearing happens on the background handler: first the cached type-0 rule, then, for a
     * YahooNativeAdImpl, each third-party rule stored for this section.
     */
    private void removeAllTrackingViews() {
        FlurryAdModuleInternal.getInstance().postOnBackgroundHandler(new SafeRunnable() {
            @Override
            public void safeRun() {
                // remove the tracking views of all static impression rules
                if (staticImpressionRule != null) {
                    staticImpressionRule.removeTrackingView();
                }

                if (!(adObject instanceof YahooNativeAdImpl)) {
                    return;
                }

                List<StaticImpressionRule> impressionRules = ((YahooNativeAdImpl) adObject).getStatic3PImpressionRules(getSectionKey());
                if (impressionRules != null && !impressionRules.isEmpty()) {
                    for (StaticImpressionRule rule : impressionRules) {
                        rule.removeTrackingView();
                    }
                }
            }
        });
    }

    /**
     * Every event this class posts goes through here. It uses the SMNativeAd's context and the
     * SMNativeAd itself, with 0 as the last argument, so it needs a beacon built from an
     * SMNativeAd; a null params map becomes an empty one.
     */
    private void postAdEvent(AdEventType eventType, Map<String, String> extraParams) {
        Flog.p(Log.INFO, TAG,
                "Sending EventType:" + eventType + " for AdUnitId: for AdUnitSection:"+ adUnitSection );

        AdEventUtil.postEvent(eventType, (extraParams == null ? new HashMap<String, String>() : extraParams),
                smNativeAd.getContext(), smNativeAd, 0);
    }

    @Override
    public String toString() {
        // Prints type=null when there is no ad unit data, and then skips getInteractionType, which
        // reads it.
        return "{Ad[" + "type=" + (adUnitData == null ? null : getInteractionType()) + "]" + "}";
    }

    // getter / setters
    public AdUnit getAdUnit() {
        // Like the other ad-unit getters below, this reads adUnitData, which is null on beacons
        // built from an SMNativeAd.
        return adUnitData.getAdUnit();
    }

    public AdUnitData getAdUnitData() {
        return adUnitData;
    }

    public SMNativeAd getSMNativeAd() {
        return smNativeAd;
    }

    /**
     * Reads the ad object, which only the AdUnitData constructor supplies.
     */
    public int getAdObjectId() {
        return adObject.getId();
    }

    /**
     * Gets the Ad AD click URL
     */
    public String getClickUrl() {
        return clickUrl;
    }

    /**
     * Setters of this kind return this, so a beacon can be filled in one chain, for example
     * setHeadline(h).setSponsor(s).
     */
    public NativeAdBeacon setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
        return this;
    }

    /**
     * Sets the Ad Flurry click URL
     */
    public void setClickUrlForFlurry(String clickUrlForFlurry) {
        this.clickUrlForFlurry = clickUrlForFlurry;
    }

    public String getClickUrlForFlurry() {
        return clickUrlForFlurry;
    }

    /**
     * Gets the Ad's click URL format
     */
    public String getClickURLFormat() {
        return clickUrlFormat;
    }

    public NativeAdBeacon setClickURLFormat(String clickURLFormat) {
        this.clickUrlFormat = clickURLFormat;
        return this;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public NativeAdBeacon setCreativeId(String creativeId) {
        this.creativeId = creativeId;
        return this;
    }

    public String getId() {
        // Drops the first four characters of the creative ID, so "abcd5678" gives "5678". A null
        // ID gives null, and an ID shorter than four characters makes substring throw.
        return getCreativeId() == null ? null : getCreativeId().substring(4);
    }

    public String getInteractionType() {
        return adUnitData.getAdUnit().interactionType;
    }

    /**
     * Gets the Ad's show URL format
     */
    public String getShowURLFormat() {
        return showUrlFormat;
    }

    public NativeAdBeacon setShowURLFormat(String showURLFormat) {
        this.showUrlFormat = showURLFormat;
        return this;
    }

    public CallToActionSection getCallToActionSection() {
        return callToActionSection;
    }

    public String getUIParams() {
        return adUnitData.getNativeAdInfo().uiParams;
    }

    /**
     * Gets the Ad's domain
     */
    public String getDomain() {
        return adUnitData.getNativeAdInfo().feedbackDomain;
    }

    public String getAppInfo() {
        return adUnitData.getNativeAdInfo().appInfo;
    }

    /**
     * Each call builds a new list with a new YahooNativeAdAsset wrapper for each native asset, in
     * the ad unit data's order.
     */
    public List<YahooNativeAdAsset> getAssetList() {
        List<YahooNativeAdAsset> assetList = new ArrayList<>();
        for (NativeAsset asset : adUnitData.getNativeAdAssets()) {
            assetList.add(new YahooNativeAdAsset(asset));
        }
        return assetList;
    }

    public YahooNativeAdAsset getAsset(String assetName) {
        // A null or empty name returns null without scanning.
        if (TextUtils.isEmpty(assetName)) {
            return null;
        }

        // Returns the first asset whose name matches exactly (case-sensitive), wrapped anew on
        // every call; no match gives null.
        for (NativeAsset asset : adUnitData.getNativeAdAssets()) {
            if (asset.name.equals(assetName)) {
                return new YahooNativeAdAsset(asset);
            }
        }
        return null;
    }

    /**
     * Gets the ad domain
     */
    public String getAdDomain() {
        return adDomain;
    }

    public NativeAdBeacon setAdDomain(String adDomain) {
        this.adDomain = adDomain;
        return this;
    }

    /**
     * Gets the Ad's headline
     */
    public String getHeadline() {
        return headline;
    }

    public NativeAdBeacon setHeadline(String headline) {
        this.headline = headline;
        return this;
    }

    /**
     * Gets the Ad's sponsor
     */
    public String getSponsor() {
        return sponsor;
    }

    public NativeAdBeacon setSponsor(String sponsor) {
        this.sponsor = sponsor;
        return this;
    }
    /**
     * Gets the Ad's discloser text
     */
    public String getSponsoredText() {
        return sponsoredText;
    }
    public NativeAdBeacon setSponsoredText(String sponsoredText) {
        this.sponsoredText = sponsoredText;
        return this;
    }

    public SponsoredAd getSponsoredAdAsset() {
        return sponsoredAdAsset;
    }

    public NativeAdBeacon setSponsoredAdAsset(SponsoredAd sponsoredAsset) {
        this.sponsoredAdAsset = sponsoredAsset;
        return this;
    }

    /**
     * Gets the Ad's summary
     */
    public String getSummary() {
        return summary;
    }

    /**
     * Only tile ads return a value: that of the first htmlRenderer asset, read from the ad
     * object's controller rather than from adUnitData.
     */
    public String getTileAdRendererUrl() {
        if (isTileAd()) {
            List<NativeAsset> nativeAssets = adObject.getAdController().getNativeAdAssets();
            for (NativeAsset asset : nativeAssets) {
                if (asset.name.equals("htmlRenderer")) {
                    return asset.value;
                }
            }
        }
        return null;
    }

    /**
     * The same lookup as getTileAdRendererUrl, for the adView asset; a non-tile ad or a missing
     * asset gives null.
     */
    public String getTileAdAssetsJson() {
        if (isTileAd()) {
            List<NativeAsset> nativeAssets = adObject.getAdController().getNativeAdAssets();
            for (NativeAsset asset : nativeAssets) {
                if (asset.name.equals("adView")) {
                    return asset.value;
                }
            }
        }
        return null;
    }

    public NativeAdBeacon setSummary(String summary) {
        this.summary = summary;
        return this;
    }

    /**
     * Gets the Ad's landing page URL
     */
    public String getLandingPageUrl() {
        return landingPageUrl;
    }

    public NativeAdBeacon setLandingPageUrl(String landingPageUrl) {
        this.landingPageUrl = landingPageUrl;
        return this;
    }

    public int getMediaType() {
        return mediaType;
    }

    public NativeAdBeacon setMediaType(int mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public NativeAdBeacon setDisplayType(int displayType) {
        this.displayType = displayType;
        return this;
    }

    public int getDisplayType() {
        return displayType;
    }

    public NativeAdBeacon setLayoutType(int layoutType) {
        this.layoutType = layoutType;
        return this;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public NativeAdBeacon setUnitLayoutType(int unitLayoutType) {
        this.unitLayoutType = unitLayoutType;
        return this;
    }

    public List<String> getAdGuIds() {
        return adGuIds;
    }

    public NativeAdBeacon setAdGuIds(List<String> adGuIds) {
        this.adGuIds = adGuIds;
        return this;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public short getTrackedFlags() {
        return trackedFlags;
    }

    public void setTrackedFlags(short trackedFlags) {
        this.trackedFlags = trackedFlags;
    }

    /**
     * A section that was never set reads as false.
     */
    public boolean getPartialBeaconFired(String adSection) {
        Boolean fired = partialBeaconFiredMap.get(adSection);
        return fired == null ? false : fired.booleanValue();
    }

    public void setPartialBeaconFired(String adSection, boolean fired) {
        partialBeaconFiredMap.put(adSection, fired);
    }

    public String getAdUnitSection() {
        return adUnitSection;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public long getLastClickTime() {
        return lastClickTime;
    }

    public void setLastClickTime(long currentMills) {
        lastClickTime = currentMills;
    }

    public Long getCountdownTime() {
        return countdownTime;
    }

    public void setCountdownTime(Long countdownTime) {
        this.countdownTime = countdownTime;
    }

    public NativeAdBeacon setMinAds(int min) {
        minAds = min;
        return this;
    }

    public int getMinAds() {
        return minAds;
    }

    public NativeAdBeacon setMaxAds(int max) {
        maxAds = max;
        return this;
    }

    public int getMaxAds() {
        return maxAds;
    }

    public int getViewabilityPercentVisible() {
        return adUnitData.getAdUnit().viewabilityPercentVisible;
    }

    public long getViewabilityDuration() {
        return adUnitData.getAdUnit().viewabilityDurationMillis;
    }

    public int getClickHitRegion() {
        return clickHitRegion;
    }

    public void setClickHitRegion(int clickHitRegion) {
        this.clickHitRegion = clickHitRegion;
    }

    /**
     * Defaults to -2 until setClickHitRegion is called.
     */
    private int clickHitRegion = -2;

    /**
     * Sets the container level tracking view for the partial and static viewability of the ad.
     */
    public synchronized void setTrackingViewForImpression(final View view, Map<String, String> params) {

        // A null view returns at once and leaves all state unchanged.
        if (view == null) {
            return;
        }

        Flog.p(Log.INFO, TAG, "Setting container level tracking view:" + view + " for ADUnit:" + adUnitSection);
        if (params == null) {
            extraParams = new HashMap<>();
        } else {
            // The caller's map becomes the field itself, so later mergeExtraParams calls write
            // into that same map.
            extraParams = params;
        }

        // Runs before the background task is posted, so staticImpressionRule is already chosen
        // when that task reads it.
        resetStaticTrackingView();

        final WeakReference<View> viewRef = new WeakReference<>(view);
        FlurryAdModuleInternal.getInstance().postOnBackgroundHandler(new SafeRunnable() {
            @Override
            public void safeRun() {
                // Beacons without an SMNativeAd register no trackers from this method.
                if (smNativeAd == null) {
                    return;
                }
                // the view may have been garbage-collected in the meantime
                View vv = viewRef.get();
                if (vv == null) {
                    return;
                }

                // The partial rule is registered only while this beacon's flag for the section is
                // unset; when it fires, afterTrackListener calls firePartialViewable, which checks
                // the flag again.
                if (!getPartialBeaconFired(getSectionKey())) {
                    Flog.p(Log.DEBUG, TAG, "Set container level tracking view for partial viewability");
                    Tracker.getInstance().registerTracker(new PartialImpressionRule(vv), afterTrackListener);
                }

                // Skipped when the rule is finished or the native impression was already logged,
                // so setting the view again after the impression adds no second tracker.
                if (staticImpressionRule != null &&
                        !staticImpressionRule.isFinish() &&
                        !impressionLogged) {
                    staticImpressionRule.updateTrackingView(vv);
                    Flog.p(Log.DEBUG, TAG, "Set container level tracking view for static viewability of type: "
                            + staticImpressionRule.getType());

                    TrackListener listener = new TrackListener() {
                        @Override
                        public void doAfterTrack() {
                            trackListeners.remove(this);
                            // The rule's type picks the event: type 0 posts the once-only native
                            // impression, and any other type posts a third-party static view.
                            logStaticImpression(staticImpressionRule.getType());
                        }
                    };
                    trackListeners.add(listener);
                    Tracker.getInstance().registerTracker(staticImpressionRule, listener);
                }
            }
        });
    }

    /**
     * Sets the card level tracking view for the static viewability of a carousel card.
     */
    public void setTrackingViewForCarouselCard(final View view, AdParams params) {
        if (view == null) {
            return;
        }

        Flog.p(Log.INFO, TAG, "Setting card level tracking view:" + view + " for ADUnit:" + adUnitSection);
        if (params == null) {
            extraParams = new HashMap<>();
        } else {
            // buildAdParams turns the AdParams into AD_POSN and related keys; a null AdParams
            // leaves an empty map.
            extraParams = buildAdParams(params);
        }

        // Unlike the container path, this clears only the type-0 rule's view and leaves
        // third-party rules untouched.
        removeStaticTrackingView();

        final WeakReference<View> viewRef = new WeakReference<>(view);
        // There is no SMNativeAd check and no partial rule here. The card gets only static
        // viewability, and only while the rule is unfinished and no native impression was logged.
        FlurryAdModuleInternal.getInstance().postOnBackgroundHandler(new SafeRunnable() {
            @Override
            public void safeRun() {
                // the view may have been garbage-collected in the meantime
                View vv = viewRef.get();
                if (vv == null) {
                    return;
                }

                if (staticImpressionRule != null &&
                        !staticImpressionRule.isFinish() &&
                        !impressionLogged) {
                    staticImpressionRule.updateTrackingView(vv);
                    Flog.p(Log.DEBUG, TAG, "Set card level tracking view for static viewability of type: "
                            + staticImpressionRule.getType());

                    TrackListener listener = new TrackListener() {
                        @Override
                        public void doAfterTrack() {
                            trackListeners.remove(this);
                            logStaticImpression(staticImpressionRule.getType());
                        }
                    };
                    trackListeners.add(listener);
                    Tracker.getInstance().registerTracker(staticImpressionRule, listener);
                }
            }
        });
    }

    public boolean isExpired() {
        // Only YahooNativeAd ad objects can report expiry; every other case, including a null ad
        // object, reports false.
        return (adObject instanceof YahooNativeAd) ? adObject.isExpired() : false;
    }

    // ========= Publisher oriented API ==========

    public void notifyClicked(com.flurry.android.internal.AdParams adParams) {
        if (getInteractionTypeVal() == interactionTypeRig) {
            getCreationTime();
            SystemClock.elapsedRealtime();
        }

        // Three click paths in priority order. A non-empty Flurry click URL triggers a redirect.
        // Otherwise a sponsored asset or doNotPresent posts a click with hide_view. Otherwise a
        // plain click is posted.
        if (!TextUtils.isEmpty(this.getClickUrlForFlurry())) {
            processRedirect(buildAdParams(adParams), this.getClickUrlForFlurry());
        } else if (getSponsoredAdAsset() != null || adParams.isDoNotPresent()) {
            fireClicked(buildAdParams(adParams), true);
        } else {
            fireClicked(buildAdParams(adParams), false);
        }
    }

    public void notifyCallToActionClicked(com.flurry.android.internal.AdParams adParams) {

        // Without a call-to-action section this returns silently and does not fall back to a
        // normal click.
        if (this.getCallToActionSection() == null) {
            return;
        }

        // A call-type section with a phone number dials. Any other section, for example type
        // "call" with an empty number, is handled as a normal click through notifyClicked.
        if (isCallActionAvailable()) {
            String callBeaconUrl = this.getCallToActionSection().getCallToActionBeaconUrl();
            HashMap<String, String> extraParams = new HashMap<>();
            extraParams.put("type", this.getCallToActionSection().getCallToActionType());
            extraParams.put("callBeaconUrl", callBeaconUrl);
            extraParams.put("phoneNumber", this.getCallToActionSection().getCallToActionPhoneNumber());
            fireCallClicked(extraParams);
        } else {
            notifyClicked(adParams);
        }
    }

    public void notifyShown(com.flurry.android.internal.AdParams adParams, View view) {
        // Interaction-only layouts and a null view skip impression tracking entirely; otherwise
        // buildAdParams turns the AdParams into the tracking view's extra params.
        if (getLayoutType() != layoutTypeInteractionOnly
                && view != null) {
            // Use AdParams to set params for tracking view
            setTrackingViewForImpression(view, buildAdParams(adParams));
        }
    }

    public void processEndCardImpression(Map<String, String> extraParams) {
        // Posted directly with the given params; it neither checks nor sets impressionLogged.
        postAdEvent(AdEventType.INTERNAL_EV_NATIVE_END_CARD_IMPRESSION, extraParams);
    }

    /**
     * Logs the native impression on the background handler, unless it was logged already.
     */
    public void processLogStaticImpressionAfterClicked() {
        // Queued through the same postOnBackgroundHandler as the tracker setup.
        // logStaticImpression(0) returns there if the native impression was already logged, so
        // repeated clicks post it at most once.
        FlurryAdModuleInternal.getInstance().postOnBackgroundHandler(new SafeRunnable() {
            @Override
            public void safeRun() {
                logStaticImpression(0);
            }
        });
    }

    public int getInteractionTypeVal() {
        return interactionTypeVal;
    }

    public void setInteractionTypeVal(int interactionTypeVal) {
        this.interactionTypeVal = interactionTypeVal;
    }

    public boolean isTileAd() {
        // Beacons built from an SMNativeAd are never tile ads.
        if (smNativeAd != null) {
            return false;
        }

        // Both conditions must hold: layoutType has been set to something other than the invalid
        // default, and the ad object is a YahooNativeAdImpl that reports itself as a tile.
        boolean isInvalidLayout = (layoutType == layoutTypeInvalid);
        boolean isTile = (adObject instanceof YahooNativeAdImpl) && ((YahooNativeAdImpl) adObject).isTileAd();

        return !isInvalidLayout && isTile;
    }

    public boolean isCallActionAvailable() {

        // All conditions must hold: a type equal to "call" and a non-null, non-empty phone number;
        // the beacon URL is not checked here.
        return (this.callToActionSection != null && this.callToActionSection.getCallToActionType() != null
                && !this.callToActionSection.getCallToActionType().isEmpty()
                && this.callToActionSection.getCallToActionType().equals(CTA_CLICK_TO_CALL_TYPE)
                && this.callToActionSection.getCallToActionPhoneNumber() != null
                && !this.callToActionSection.getCallToActionPhoneNumber().isEmpty());
    }

    public boolean isVideoAd() {
        // False for a null or non-YahooNativeAd ad object, since instanceof is false for null.
        return adObject instanceof YahooNativeAd && ((YahooNativeAd) adObject).isVideoAd();
    }

    /**
     * The call-to-action values the click path reads: type, beacon URL and phone number; the
     * display text exists only on the implementation.
     */
    interface CallToActionSection {
        String getCallToActionType();

        String getCallToActionBeaconUrl();

        String getCallToActionPhoneNumber();

    }

    /**
     * Holds the call-to-action values and has no setters. The two-argument constructor leaves the
     * phone number and beacon URL null, so a section built with it fails isCallActionAvailable.
     */
    public static class CallToActionSectionImpl implements CallToActionSection {

        private String callToActionType;

        private String callToActionText;

        private String callToActionPhoneNumber;

        private String callToActionBeaconUrl;

        public CallToActionSectionImpl(String type, String text) {
            this.callToActionType = type;
            this.callToActionText = text;
        }

        public CallToActionSectionImpl(String type, String text, String number, String url) {
            this.callToActionType = type;
            this.callToActionText = text;
            this.callToActionPhoneNumber = number;
            this.callToActionBeaconUrl = url;
        }

        @Override
        public String getCallToActionType() {
            return callToActionType;
        }

        public String getCallToActionText() {
            return callToActionText;
        }

        @Override
        public String getCallToActionBeaconUrl() {
            return callToActionBeaconUrl;
        }

        @Override
        public String getCallToActionPhoneNumber() {

            return callToActionPhoneNumber;
        }

        /**
         * True only for a non-null, non-empty beacon URL; isCallActionAvailable does not call this
         * method.
         */
        public boolean validateBeaconUrl() {
            return this.callToActionBeaconUrl != null && !this.callToActionBeaconUrl.isEmpty();
        }
    }
}
