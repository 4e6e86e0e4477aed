/*
 * Routes ad events arriving from an event bus to handlers by event type. The handlers fire VAST
 * tracking URLs, set flags in the controller's video state, post AdStateEvent notifications, or
 * send the sponsored-moments impression beacon. AdEvent notifiers go through dispatchAdEvent and
 * SMAdEvent notifiers through dispatchSmAdEvent. Both dispatchers count every event by name in the
 * shared Counter before switching on its type. The video handlers share state through the
 * controller's VideoState: each reads it, sets a flag and stores it back, and the render and click
 * paths check a flag there so their tracking fires once. registerEventHandler attaches only the SM
 * listener to EventManager, and unregisterEventHandler detaches it again.
 */
package com.quatador.mobile.ads.sponsoredmoments.beacons.impl;

import android.net.Uri;
import android.text.TextUtils;

import com.flurry.android.impl.ads.AdStateEvent;
import com.flurry.android.impl.ads.Counter;
import com.flurry.android.impl.ads.FlurryAdEventHandler;
import com.flurry.android.impl.ads.FlurryAdModuleInternal;
import com.flurry.android.impl.ads.adobject.IAdObject;
import com.flurry.android.impl.ads.adobject.NativeAdObject;
import com.flurry.android.impl.ads.controller.AdController;
import com.flurry.android.impl.ads.core.log.Flog;
import com.flurry.android.impl.ads.enums.AdActionType;
import com.flurry.android.impl.ads.enums.AdEventType;
import com.flurry.android.impl.ads.util.LaunchUtils;
import com.flurry.android.impl.ads.vast.VASTManager;
import com.flurry.android.impl.ads.vast.VASTUtil;
import com.flurry.android.impl.ads.video.ads.VideoState;
import com.flurry.android.impl.ads.views.ActivityEvent;
import com.quatador.mobile.ads.sponsoredmoments.beacons.events.AdAction;
import com.quatador.mobile.ads.sponsoredmoments.beacons.events.AdCommand;
import com.quatador.mobile.ads.sponsoredmoments.beacons.events.AdEvent;
import com.quatador.mobile.ads.sponsoredmoments.beacons.events.AdEventNotifier;
import com.quatador.mobile.ads.sponsoredmoments.beacons.events.EventListener;
import com.quatador.mobile.ads.sponsoredmoments.beacons.events.EventManager;
import com.quatador.mobile.ads.sponsoredmoments.beacons.events.SMAdEvent;
import com.quatador.mobile.ads.sponsoredmoments.beacons.events.SMAdEventNotifier;
import com.quatador.mobile.ads.sponsoredmoments.models.smNativeAd.SMNativeAd;
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NativeAdEventHandler {
    /**
     * Log lines from this class are tagged with the simple name of FlurryAdEventHandler, so they
     * appear under that tag rather than under this class's own name.
     */
    private static final String TAG = FlurryAdEventHandler.class.getSimpleName();

    /**
     * Every log call in the listeners and handlers goes through here, so all of them share one
     * tag.
     */
    static String getTag() {
        return TAG;
    }

    /**
     * Maps MRAID command names to action types. It is built with double-brace initialization, an
     * anonymous HashMap subclass, and wrapped read-only, so any later put throws
     * UnsupportedOperationException.
     */
    private static Map<String, AdActionType> actionTypeByName = Collections.unmodifiableMap(
            new HashMap<String, AdActionType>() {
                // The anonymous subclass is Serializable through HashMap, so it declares its own
                // version id.
                private static final long serialVersionUID = 1L;

                {
                    put("playVideo", AdActionType.AC_MRAID_PLAY_VIDEO);
                    put("open", AdActionType.AC_MRAID_OPEN);
                    put("expand", AdActionType.AC_MRAID_DO_EXPAND);
                    put("collapse", AdActionType.AC_MRAID_DO_COLLAPSE);
                }
            });
    /**
     * A read-only set of action types, built the same way as the map above; add or remove on it
     * throws UnsupportedOperationException.
     */
    private static Set<AdActionType> specialActionTypes = Collections.unmodifiableSet(
            new HashSet<AdActionType>() {
                private static final long serialVersionUID = 1L;

                {
                    add(AdActionType.AC_NOTIFY_USER);
                    add(AdActionType.AC_NEXT_FRAME);
                    add(AdActionType.AC_CLOSE_AD);
                    add(AdActionType.AC_MRAID_DO_EXPAND);
                    add(AdActionType.AC_MRAID_DO_COLLAPSE);
                    add(AdActionType.AC_VERIFY_URL);
                }
            });

    /**
     * Logs the event with its ad unit's ad space and hands the notifier to dispatchAdEvent.
     * Building the log text dereferences the event and its ad unit, so both must be non-null.
     */
    private final EventListener<AdEventNotifier> adEventListener = new EventListener<AdEventNotifier>() {
        @Override
        public void notify(AdEventNotifier notifier) {
            Flog.p(3, getTag(), "Detected event was fired :" + notifier.fAdEvent + " for adSpace:" + notifier.fAdEvent.getAdUnit().adSpace);
            dispatchAdEvent(notifier);
        }
    };

    /**
     * registerEventHandler and unregisterEventHandler attach and detach this listener, which
     * forwards each SM notifier to dispatchSmAdEvent.
     */
    private final EventListener<SMAdEventNotifier> smAdEventListener = new EventListener<SMAdEventNotifier>() {
        @Override
        public void notify(SMAdEventNotifier notifier) {
            Flog.p(3, getTag(), "Detected event was fired :" + notifier.fAdEvent + " for adSpace:");
            dispatchSmAdEvent(notifier);
        }
    };


    /**
     * Fires the VAST midpoint tracking for this frame, then marks the midpoint as hit in the
     * controller's video state and stores the state back. The controller must already hold a video
     * state.
     */
    private void handleVideoMidpoint(AdEvent adEvent ) {
        VASTUtil.fireVASTVideoMidPoint(adEvent.getAdController(), adEvent.fEventType.getName(), adEvent.getAdFrame().adGuid);
        VideoState videoState = adEvent.getAdController().getVideoState();
        videoState.setVideoMidpointHit(true);
        adEvent.getAdController().setVideoState(videoState);
    }


    /**
     * Follows the same read, flag and store-back steps as the midpoint handler, for the start
     * tracking URL and the start-hit flag.
     */
    private void handleVideoStart(AdEvent adEvent) {
        VASTUtil.fireVASTVideoStartUrl(adEvent.getAdController(), adEvent.fEventType.getName(), adEvent.getAdFrame().adGuid);
        VideoState videoState = adEvent.getAdController().getVideoState();
        videoState.setVideoStartHit(true);
        adEvent.getAdController().setVideoState(videoState);
    }

    /**
     * Closing is requested by posting an ActivityEvent of type CLOSE_ACTIVITY; this class holds no
     * activity reference of its own.
     */
    private void closeActivity() {
        ActivityEvent closeFlurryFullscreenEvent = new ActivityEvent();
        closeFlurryFullscreenEvent.fActivityEventType = ActivityEvent.ActivityEventType.CLOSE_ACTIVITY;
        closeFlurryFullscreenEvent.post();
    }

    /**
     * Adjusts each command's action before logging it. A null list returns at once, and
     * dispatchAdEvent passes null, so on that path no action is touched.
     */
    private void processCommands(AdEventNotifier notifier, List<AdCommand> commands) {
        if (commands == null) {
            return;
        }

        for (AdCommand command : commands) {
            AdAction action = command.getAdAction();

            // The two type checks are independent and neither returns early, so every action is
            // logged after whichever adjustment applies.
            if (action.getActionType().equals(AdActionType.AC_LOG_EVENT)) {
                    action.addKeyToParam("__sendToServer", "true");

            }

            // For load-components actions, every param of the triggering event is copied into the
            // action. For example, event params {AD_POSN=2} add AD_POSN=2 to the action's params.
            // The triggering event and its params must be non-null.
            if (action.getActionType().equals(AdActionType.AC_LOAD_AD_COMPONENTS)) {
                for (Map.Entry<String, String> entry : action.getTriggeringEvent().fEventParams.entrySet()) {
                    action.addKeyToParam(entry.getKey(), entry.getValue());
                }
            }
            Flog.v(TAG, action.toString());
        }
    }

    /**
     * Runs in two parts: the same per-command adjustment as processCommands, then, apart from the
     * list, the SM native ad's impression beacon. dispatchSmAdEvent passes a null list, so from
     * there only the beacon part runs.
     */
    private void processSmCommands(SMAdEventNotifier notifier, List<AdCommand> commands) {

        if (commands != null) {
            for (AdCommand command : commands) {
                AdAction action = command.getAdAction();

                if (action.getActionType().equals(AdActionType.AC_LOG_EVENT)) {
                    action.addKeyToParam("__sendToServer", "true");

                }

                if (action.getActionType().equals(AdActionType.AC_LOAD_AD_COMPONENTS)) {
                    for (Map.Entry<String, String> entry : action.getTriggeringEvent().fEventParams.entrySet()) {
                        action.addKeyToParam(entry.getKey(), entry.getValue());
                    }
                }
                Flog.v(TAG, action.toString());
            }
        }

        // Each step from notifier to event to ad to beacon URL is null-checked, and any null skips
        // the beacon without logging.
        if (notifier != null) {
            SMAdEvent adEvent = notifier.fAdEvent;
            if (adEvent != null) {
                SMNativeAd event = adEvent.getSMNativeAdObject();
                if (event != null && event.getImpressionBeacon() != null) {
                    String impressionUrl = event.getImpressionBeacon();
                    // When any event params exist, the position macro in the beacon URL is filled
                    // from AD_POSN; AD_POSN=4 gives replaceAdPosMacro(beacon, "4"). If params
                    // exist but lack AD_POSN, null is passed as the position. With no params, the
                    // raw URL is fired unchanged.
                    if (notifier.fAdEvent.fEventParams.size() > 0) {
                        String adPosn = notifier.fAdEvent.fEventParams.get("AD_POSN");
                        impressionUrl = MiscUtils.replaceAdPosMacro(event.getImpressionBeacon(), adPosn);
                        // Both branches send the request with a user agent string taken from the
                        // ad's own context.
                        MiscUtils.fireBeacon(impressionUrl, MiscUtils.getUserAgentString(event.getContext()));
                    } else {
                        MiscUtils.fireBeacon(impressionUrl, MiscUtils.getUserAgentString(event.getContext()));
                    }
                }
            }
        }
    }

    /**
     * Posts a kOnCollapsed state event carrying the ad object; it fires no tracking and leaves the
     * video state alone.
     */
    private void handleCollapsed(AdEvent adEvent) {
        Flog.p(3, getTag(), "Firing onCollapsed, adObject=" + adEvent.getAdObject());
        AdStateEvent collapsedEvent = new AdStateEvent();
        collapsedEvent.fAdObject = adEvent.getAdObject();
        collapsedEvent.fType = AdStateEvent.AdEventType.kOnCollapsed;
        collapsedEvent.post();
    }

    /**
     * Counts native clicks and always posts kOnClicked. Unless doNotPresent is "true", it then
     * opens the VAST click-through URL and fires click tracking once per video state.
     */
    private void handleClicked(AdEvent adEvent) {
        adEvent.getAdController().getAdSpace();

        Flog.p(3, getTag(), "Firing onClicked, adObject=" + adEvent.getAdObject());

        // Only NativeAdObject clicks add to nativeAdClick. dispatchAdEvent has already counted
        // this event under its own name, so native clicks are counted under two keys.
        if (adEvent.getAdObject() instanceof NativeAdObject) {
            Counter.getInstance().incrementCounter("nativeAdClick", 1);
        }
        AdStateEvent adClicked = new AdStateEvent();
        adClicked.fAdObject = adEvent.getAdObject();
        adClicked.fType = AdStateEvent.AdEventType.kOnClicked;
        adClicked.post();

        // With doNotPresent set, only the click is reported and the URL is not processed
        Map<String, String> eventParams = adEvent.fEventParams;
        // The match is exact and case-sensitive against "true", the text of String.valueOf(true),
        // so "TRUE" or "1" does not stop URL processing.
        if (eventParams != null && eventParams.containsKey("doNotPresent")
                && eventParams.get("doNotPresent").equals(String.valueOf(true))) {
            Flog.p(3, getTag(), "onClicked reporting complete, not processing url");
            return;
        }

        AdController controller = adEvent.getAdController();
        VASTManager vastData = controller.getVASTData();
        // Ads without VAST data stop here, with only the click event posted.
        if (vastData != null) {
            VideoState videoState = adEvent.getAdController().getVideoState();
            String videoUrl = vastData.getVideoClickThroughUrl();

            // The click-through URL opens on every click that has a video state and a non-empty
            // URL, even after the tracking below has already fired.
            if (videoState != null && !TextUtils.isEmpty(videoUrl)) {
                controller.setVideoState(videoState);
                FlurryAdModuleInternal.getInstance().getActionHandler().processMoreInfoURL(adEvent.getContext(),
                        videoUrl, true, adEvent.getAdObject());
            }

            // isMoreInfoClicked gates the tracking. The first click fires the VAST click-tracking
            // URL and sets the flag, and later clicks on the same controller skip it.
            if (videoState != null && !videoState.isMoreInfoClicked()) {
                videoState.setMoreInfoClicked(true);
                controller.setVideoState(videoState);
                VASTUtil.fireVASTClickTrackingUrl(adEvent.getAdController(), adEvent.fEventType.getName(),
                        adEvent.getAdFrame().adGuid);
            }
        }
    }

    /**
     * The four report event types all end here, and it only logs.
     */
    private void handleReportEvent(AdEvent event) {
        Flog.p(3, getTag(), "Firing onAdEvent, adObject=" + event.getAdObject());
    }

    /**
     * SM report events are only logged, and the message omits the ad object.
     */
    private void handleSmReportEvent(SMAdEvent event) {
        Flog.p(3, getTag(), "Firing onAdEvent, adObject=");
    }

    /**
     * Posts kOnExpanded with the event's ad object; dispatchAdEvent routes EV_AD_EXPANDED here.
     */
    private void handleExpanded(AdEvent adEvent) {
        Flog.p(3, getTag(), "Firing onExpanded, adObject=" + adEvent.getAdObject());
        AdStateEvent expandEvent = new AdStateEvent();
        expandEvent.fAdObject = adEvent.getAdObject();
        expandEvent.fType = AdStateEvent.AdEventType.kOnExpanded;
        expandEvent.post();
    }

    /**
     * Counts fills of native ads under nativeAdFilled. Other ad objects get no count beyond the
     * per-name count in dispatchAdEvent.
     */
    private void handleFilled(AdEvent adEvent) {
        if (adEvent.getAdObject() instanceof NativeAdObject) {
            Counter.getInstance().incrementCounter("nativeAdFilled", 1);
        }
    }

    /**
     * Posts kOnImpressionLogged for AdEvent impressions. The SM impression beacon goes out through
     * processSmCommands instead.
     */
    private void handleNativeImpression(AdEvent adEvent) {
        Flog.p(3, getTag(), "Firing onAdImpressionLogged, adObject=" + adEvent.getAdObject());
        AdStateEvent impressionEvent = new AdStateEvent();
        impressionEvent.fAdObject = adEvent.getAdObject();
        impressionEvent.fType = AdStateEvent.AdEventType.kOnImpressionLogged;
        impressionEvent.post();
    }

    /**
     * Only logs. For SM impressions the beacon request comes from processSmCommands, which
     * dispatchSmAdEvent calls right after this.
     */
    private void handleSmNativeImpression(SMAdEvent notifier) {
        Flog.p(3, getTag(), "Firing onAdImpressionLogged, adObject=");
    }

    /**
     * Call beacons are only logged here, and no request is made.
     */
    private void handleCallClickBeacon(AdEvent adEvent) {
        Flog.p(3, getTag(), "Firing onCallBeaconFire, adObject=" + adEvent.getAdObject());
    }

    private void handleCallClicked(AdEvent adEvent) {
        openDialer(adEvent);
    }

    private void openDialer(AdEvent adEvent) {
        IAdObject event = adEvent.getAdObject();
        Map<String, String> eventParams = adEvent.fEventParams;
        if (eventParams != null && eventParams.containsKey("phoneNumber")) {
            Uri telUri = Uri.parse("tel://" + eventParams.get("phoneNumber"));
            LaunchUtils.launchDialer(event.getAdContext(), telUri);
        }
    }

    private void handlePackageNotVerified(AdEvent adEvent) {
        // containsValue checks every param value rather than one key, so pre-rendering starts if
        // any value equals the EV_FILLED event name.
        if (adEvent.fEventParams.containsValue(AdEventType.EV_FILLED.getName())) {
            Flog.p(3, "VerifyPackageLog", "onPackageNotVerified() ready to fire PRE-RENDER.");
            handlePrerender(adEvent);
        }
    }

    private void handlePartialViewed(AdEvent adEvent) {
        Flog.p(3, getTag(), "Firing partial impression, adObject=" + adEvent.getAdObject());

    }

    private void handleSmPartialViewed(SMAdEvent adEvent) {
        Flog.p(3, getTag(), "Firing partial impression, adObject=");

    }

    /**
     * Unlike the quartile handlers, this one reads its flag before firing, so repeated render
     * events on one controller fire the impression tracking at most once.
     */
    private void handleRendered(AdEvent adEvent) {


        // Fire the VAST video impression URL only once
        VideoState videoState = adEvent.getAdController().getVideoState();
        if (!videoState.isVideoImpressionHit()) {
            VASTUtil.fireVASTVideoImpressionUrl(adEvent.getAdController(), adEvent.fEventType.getName(),
                    adEvent.getAdFrame().adGuid);
            videoState.setVideoImpressionHit(true);
            adEvent.getAdController().setVideoState(videoState);
        }


    }

    /**
     * Starts pre-rendering on the fetcher of the event's ad object; handlePackageNotVerified calls
     * it once a param value matches the fill event name.
     */
    private void handlePrerender(AdEvent adEvent) {
        Flog.p(3, "VerifyPackageLog", "onStartPrerender() Ready to pre-render.");
        adEvent.getAdObject().getAdFetcher().startPrerender();
    }

    private void handleStaticViewed3p(AdEvent adEvent) {
        Flog.p(3, getTag(), "Firing static impression 3p, adObject=" + adEvent.getAdObject());
    }

    /**
     * Drops the controller's cached assets when the user confirms; video completion does the same
     * unless its params say otherwise.
     */
    private void handleUserConfirmed(AdEvent adEvent) {
        // remove assets from the cache
        FlurryAdModuleInternal.getInstance().getAssetCacheManager().remove(adEvent.getAdController());
    }

    private void handleVideoCompleted(AdEvent adEvent) {
        VASTUtil.fireVASTVideoCompleted(adEvent.getAdController(), adEvent.fEventType.getName(),
                adEvent.getAdFrame().adGuid);

        String doNotRemoveAssets = adEvent.fEventParams.get("doNotRemoveAssets");
        // Any non-empty doNotRemoveAssets value keeps the assets, including "false"; only a
        // missing or empty value removes them. fEventParams must be non-null here.
        if (TextUtils.isEmpty(doNotRemoveAssets)) {
            FlurryAdModuleInternal.getInstance().getAssetCacheManager().remove(adEvent.getAdController());
        }
        Flog.p(3, getTag(), "initLayout onVideoCompleted " + adEvent.getContext());

        // Only rewardable ad units notify the completion listener
        if (adEvent.getAdUnit().rewardable) {
            Flog.p(3, getTag(), "Ad unit is rewardable, onVideoCompleted listener will fire");
            Flog.p(3, getTag(), "Firing onVideoCompleted, adObject=" + adEvent.getAdObject());
            AdStateEvent videoComplete = new AdStateEvent();
            videoComplete.fAdObject = adEvent.getAdObject();
            videoComplete.fType = AdStateEvent.AdEventType.kOnVideoCompleted;
            videoComplete.post();
        } else {
            Flog.p(3, getTag(), "Ad unit is not rewardable, onVideoCompleted listener will not fire");
        }
    }

    /**
     * Does not check the flag before firing; it only records that the first quartile was hit.
     */
    private void handleVideoFirstQuartile(AdEvent adEvent) {
        VASTUtil.fireVASTVideoFirstQuartile(adEvent.getAdController(), adEvent.fEventType.getName(),
                adEvent.getAdFrame().adGuid);
        VideoState videoState = adEvent.getAdController().getVideoState();
        videoState.setVideoFirstQuartileHit(true);
        adEvent.getAdController().setVideoState(videoState);
    }

    /**
     * Follows the same pattern as the first-quartile handler, for the third quartile.
     */
    private void handleVideoThirdQuartile(AdEvent adEvent) {
        VASTUtil.fireVASTVideoThirdQuartile(adEvent.getAdController(), adEvent.fEventType.getName(),
                adEvent.getAdFrame().adGuid);
        VideoState videoState = adEvent.getAdController().getVideoState();
        videoState.setVideoThirdQuartileHit(true);
        adEvent.getAdController().setVideoState(videoState);
    }


    /**
     * Entry point for AdEvent notifiers. It logs the type with the ad unit id, counts the event by
     * name, then picks one handler by type. The log line needs a controller with ad unit data,
     * even for unhandled types.
     */
    void dispatchAdEvent(AdEventNotifier notifier) {
        AdEvent adEvent = notifier.fAdEvent;
        String eventName = adEvent.fEventType.getName();
        Flog.p(4, getTag(), "Ad EventType:" + eventName +
                " for adUnit:" + adEvent.getAdController().getAdUnitData().getId());
        // The counter is incremented before the switch, so unhandled types are counted too.
        Counter.getInstance().incrementCounter(eventName, 1);
        switch (adEvent.fEventType) {
            case EV_RENDERED:
                handleRendered(adEvent);
                break;
            case EV_VIDEO_START:
                handleVideoStart(adEvent);
                break;
            case EV_VIDEO_FIRST_QUARTILE:
                handleVideoFirstQuartile(adEvent);
                break;
            case EV_VIDEO_MIDPOINT:
                handleVideoMidpoint(adEvent);
                break;
            case EV_VIDEO_THIRD_QUARTILE:
                handleVideoThirdQuartile(adEvent);
                break;
            case EV_VIDEO_COMPLETED:
                handleVideoCompleted(adEvent);
                break;
            case EV_CLICKED:
                handleClicked(adEvent);
                break;
            case EV_USER_CONFIRMED:
                handleUserConfirmed(adEvent);
                break;
            case EV_AD_CLOSED:
                onAdClosed(adEvent);
                break;
            case EV_VIDEO_CLOSED:
                onVideoClosed(adEvent);
                break;
            // A collapse request is treated as a close: it posts kOnClose and closes the
            // fullscreen activity. EV_AD_COLLAPSED, by contrast, posts kOnCollapsed.
            case EV_REQUEST_AD_COLLAPSE:
                onAdClosed(adEvent);
                break;
            case EV_NATIVE_IMPRESSION:
                handleNativeImpression(adEvent);
                break;
            case EV_FILLED:
                handleFilled(adEvent);
                break;
            case EV_PACKAGE_NOT_VERIFIED:
                handlePackageNotVerified(adEvent);
                break;
            case EV_AD_EXPANDED:
                handleExpanded(adEvent);
                break;
            case EV_AD_COLLAPSED:
                handleCollapsed(adEvent);
                break;
            case INTERNAL_EV_AD_OPENED:
                onAdOpened(adEvent);
                break;
            case INTERNAL_EV_APP_EXIT:
                onAppExit(adEvent);
                break;
            case INTERNAL_EV_CALL_CLICKED:
                handleCallClicked(adEvent);
                break;
            case EV_CALL_CLICK_BEACON:
                handleCallClickBeacon(adEvent);
                break;
            // These four report types share handleReportEvent, which only logs.
            case EV_AD_REPORT_SHARE:
                handleReportEvent(adEvent);
                break;
            case EV_AD_REPORT_SAVE:
                handleReportEvent(adEvent);
                break;
            case EV_AD_REPORT_CLICK_INTERNAL:
                handleReportEvent(adEvent);
                break;
            case EV_AD_REPORT_IMPR_INTERNAL:
                handleReportEvent(adEvent);
                break;
            case EV_STATIC_VIEWED_3P:
                handleStaticViewed3p(adEvent);
                break;
            case EV_PARTIAL_VIEWED:
                handlePartialViewed(adEvent);
                break;
            default:
                Flog.p(3, getTag(), "Event not handled: { " + adEvent.fEventType + " for adSpace: " +
                        "{" + adEvent.getAdController().getAdSpace());
                break;
        }

        // Passing null makes processCommands return at once, so no command processing follows the
        // handler.
        processCommands(notifier, null);
    }


    /**
     * Entry point for SM events. It counts each event by name and routes four types; all others
     * are logged as unhandled.
     */
    void dispatchSmAdEvent(SMAdEventNotifier notifier) {
        SMAdEvent adEvent = notifier.fAdEvent;
        String eventName = adEvent.fEventType.getName();
        Flog.p(4, getTag(), "Ad EventType:" + eventName +
                " for adUnit:");
        Counter.getInstance().incrementCounter(eventName, 1);
        switch (adEvent.fEventType) {
            case EV_NATIVE_IMPRESSION:
                handleSmNativeImpression(adEvent);
                // The beacon fires after the log-only handler, once per EV_NATIVE_IMPRESSION
                // dispatched. No flag on this path prevents a repeat event from firing it again.
                processSmCommands(notifier, null);
                break;
            case EV_AD_REPORT_CLICK_INTERNAL:
                handleSmReportEvent(adEvent);
                break;
            case EV_AD_REPORT_IMPR_INTERNAL:
                handleSmReportEvent(adEvent);
                break;
            case EV_PARTIAL_VIEWED:
                handleSmPartialViewed(adEvent);
                break;
            default:
                Flog.p(3, getTag(), "Event not handled: { " + adEvent.fEventType + " for adSpace:");
                break;
        }
    }

    /**
     * Posts a close state event and closes the fullscreen activity.
     */
    public void onAdClosed(AdEvent adEvent) {
        Flog.p(3, getTag(), "Firing onClose, adObject=" + adEvent.getAdObject());
        AdStateEvent closeEvent = new AdStateEvent();
        closeEvent.fAdObject = adEvent.getAdObject();
        closeEvent.fType = AdStateEvent.AdEventType.kOnClose;
        closeEvent.post();
        // The close request is posted after the kOnClose state event.
        closeActivity();
    }

    /**
     * Posts a close state event when the video ad is closed.
     */
    public void onVideoClosed(AdEvent adEvent) {
        Flog.p(3, getTag(), "Firing onVideoClose, adObject=" + adEvent.getAdObject());
        AdStateEvent videoCloseEvent = new AdStateEvent();
        videoCloseEvent.fAdObject = adEvent.getAdObject();
        // Uses the same kOnClose type as onAdClosed, so a state listener cannot tell the two apart
        // by type. This path, however, leaves the fullscreen activity open.
        videoCloseEvent.fType = AdStateEvent.AdEventType.kOnClose;
        videoCloseEvent.post();
    }

    /**
     * Posts an open state event.
     */
    public void onAdOpened(AdEvent adEvent) {
        Flog.p(3, getTag(), "Firing onOpen, adObject=" + adEvent.getAdObject());
        AdStateEvent openEvent = new AdStateEvent();
        openEvent.fAdObject = adEvent.getAdObject();
        openEvent.fType = AdStateEvent.AdEventType.kOnOpen;
        openEvent.post();
    }


    /**
     * Posts an app exit state event and closes the fullscreen activity.
     */
    public void onAppExit(AdEvent adEvent) {
        Flog.p(3, getTag(), "Firing onAppExit, adObject=" + adEvent.getAdObject());
        AdStateEvent appExitEvent = new AdStateEvent();
        appExitEvent.fAdObject = adEvent.getAdObject();
        appExitEvent.fType = AdStateEvent.AdEventType.kOnAppExit;
        appExitEvent.post();
        // Like onAdClosed, it follows the state event with a close request for the fullscreen
        // activity.
        closeActivity();
    }

    /**
     * Attaches only smAdEventListener, keyed by the AdEvent class name string; adEventListener is
     * not attached here.
     */
    public void registerEventHandler() {
        Flog.p(3, getTag(), "Registered Event Handler ");
        EventManager.getInstance().addListener("com.quatador.mobile.ads.sponsoredmoments.beacons.events.AdEvent", smAdEventListener);
    }

    public void unregisterEventHandler() {
        Flog.p(3, getTag(), "Unregister Event Handler ");
        // Removes the same smAdEventListener instance that registerEventHandler added.
        EventManager.getInstance().removeListener(smAdEventListener);
    }
}
