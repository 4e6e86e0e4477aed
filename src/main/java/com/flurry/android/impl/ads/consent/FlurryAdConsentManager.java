/*
 * Decides whether ad requests go out as standard or limited, using the consent record from
 * PrivacyTrapsManager and, when that record is not in GDPR scope, a remote geo check. Requests
 * passed to dispatchAdRequest are handled at once or held in a waiting list until the manager is
 * ready and no geo check is running. The list is drained when a session starts or resumes, when a
 * consent check ends, or when a geo check completes. Most state (geoCheckState, tryCount, the
 * waiting list, the request type) is read and written inside runnables posted to the module's
 * background handler. Consent changes from the listener either clear the ad cache and recompute
 * the type, or start a geo check first.
 */
package com.flurry.android.impl.ads.consent;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.flurry.android.impl.ads.FlurryAdModuleInternal;
import com.flurry.android.impl.ads.core.log.Flog;
import com.flurry.android.impl.ads.core.network.HttpRequest;
import com.flurry.android.impl.ads.core.network.HttpRequestManager;
import com.flurry.android.impl.ads.core.network.HttpStreamRequest;
import com.flurry.android.impl.ads.core.serializer.StringSerializer;
import com.flurry.android.impl.ads.core.util.SafeRunnable;
import com.flurry.android.internal.YahooNativeAd;
import com.quatador.mobile.privacy.ConsentRecord;
import com.quatador.mobile.privacy.ICurrentAccountConsentListener;
import com.quatador.mobile.privacy.PrivacyTrapsManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Single instance, created and registered as the consent listener on the first getInstance call.
 */
public final class FlurryAdConsentManager implements ICurrentAccountConsentListener {
    private static final String TAG = FlurryAdConsentManager.class.getSimpleName();
    /**
     * Caps HTTP attempts per geo check: initGeoCheck sets tryCount to 0, the first and second
     * attempts raise it to 1 and 2, and the third doGeoCheck call sees 2 >= 2 and reports failure,
     * so two requests are sent at most.
     */
    private static final int MAX_RETRY = 2;
    private static final String GEO_CHECK_ENDPOINT = "https://api.ads.flurry.com/geo/v1/user/location/current";
    private static final String GEO_CHECK_ORIGIN = "Origin";
    private static final String GEO_CHECK_LOCATIONS = "locations";
    private static final String GEO_CHECK_IS_EU = "isEU";
    private static final String ORIGIN_STRING = "FlurrySDK";

    private Context context;
    private int tryCount;
    private AdRequestType curAdRequestType;
    private List<ConsentResultListener> adRequestWaitingList;
    /**
     * Only consulted once a geo check has succeeded; shouldDoStandardAdRequest ignores it in every
     * other state.
     */
    private boolean isUserFromEu;
    private ConsentRecord currConsentRecord;
    private GeoCheckState geoCheckState;
    /**
     * Set when consent changes while a geo check runs or forces one, so the post-check step
     * compares consent records instead of only request types.
     */
    private boolean isConsentUpdatedDuringGeoCheck;
    /**
     * -1 means never backgrounded; the session-resume test requires a positive value, so the first
     * init always starts a new session.
     */
    private long lastBackgroundTime;
    /**
     * Resume window of 10 seconds: a foreground 4000 ms after backgrounding keeps the session,
     * while one after 12000 ms starts a new one.
     */
    private long continueSessionMillis;
    /**
     * False between onAppBackground and the next init or onAppForeGround, and requests dispatched
     * meanwhile are queued.
     */
    private boolean isConsentManagerReady;
    private YahooNativeAd.AuxiliaryFetchListener auxiliaryFetchListener;

    private static FlurryAdConsentManager sInstance;

    /**
     * Synchronized so only one instance is built and registered; the context passed on later calls
     * is ignored.
     */
    public static synchronized FlurryAdConsentManager getInstance(@NonNull Context context) {
        if (sInstance == null) {
            sInstance = new FlurryAdConsentManager(context.getApplicationContext());
            PrivacyTrapsManager.with(context.getApplicationContext()).registerConsentListener(sInstance);
        }
        return sInstance;
    }

    private FlurryAdConsentManager(@NonNull Context context) {
        adRequestWaitingList = new ArrayList<>();
        curAdRequestType = AdRequestType.UNKNOWN;
        isUserFromEu = true;
        geoCheckState = GeoCheckState.NOT_REQUIRED;
        lastBackgroundTime = -1;
        continueSessionMillis = 10 * 1000;
        isConsentManagerReady = false;
        this.context = context.getApplicationContext();
        isConsentUpdatedDuringGeoCheck = false;
    }

    /**
     * Snapshots the consent record, then either drains queued requests right away on the calling
     * thread or posts a new-session consent and geo check. The ready flag is set only afterwards.
     */
    public void init() {
        currConsentRecord = PrivacyTrapsManager.with(context).getCurrentConsentRecord();
        if (lastBackgroundTime > 0 && System.currentTimeMillis() - lastBackgroundTime < continueSessionMillis) {
            Flog.p(Log.DEBUG, TAG, "Stay on existed session: process on-hold ad request");
            processAdRequestWaitingList();
        } else {
            Flog.p(Log.DEBUG, TAG, "New session starts: refresh consent status");
            checkConsentStatusWhenNewSessionCreated();
        }
        Flog.i(TAG, "Consent manager is ready");
        isConsentManagerReady = true;
    }

    /**
     * Resetting the ready flag makes dispatchAdRequest queue requests until the app returns.
     */
    public void onAppBackground() {
        lastBackgroundTime = System.currentTimeMillis();
        isConsentManagerReady = false;
        Flog.i(TAG, "Store consent states");
        AdsHelper.getInstance().resetAdInfo();
    }

    /**
     * Same session test as init, but the queue is drained on the background handler and the
     * consent snapshot is not re-read.
     */
    public void onAppForeGround() {
        if (lastBackgroundTime > 0 && System.currentTimeMillis() - lastBackgroundTime < continueSessionMillis) {
            Flog.p(Log.DEBUG, TAG, "Stay on existed session: process on-hold ad request");
            FlurryAdModuleInternal.getInstance().postOnBackgroundHandler(new SafeRunnable() {
                @Override
                public void safeRun() {
                    processAdRequestWaitingList();
                }
            });
        } else {
            Flog.p(Log.DEBUG, TAG, "New session starts: refresh consent status");
            checkConsentStatusWhenNewSessionCreated();
        }
        Flog.i(TAG, "Consent manager is ready");
        isConsentManagerReady = true;
    }

    public void setAuxiliaryFetchListener(YahooNativeAd.AuxiliaryFetchListener auxiliaryFetchListener) {
        this.auxiliaryFetchListener = auxiliaryFetchListener;
    }

    /**
     * A running geo check is left alone, since its completion drains the queue itself. A
     * GDPR-scope record skips the geo check and resolves the type directly.
     */
    private void checkConsentStatusWhenNewSessionCreated() {
        FlurryAdModuleInternal.getInstance().postOnBackgroundHandler(new SafeRunnable() {
            @Override
            public void safeRun() {
                if (geoCheckState == GeoCheckState.CHECKING) {
                    Flog.p(Log.DEBUG, TAG, "Geo check is under process");
                } else {
                    if (shouldDoGeoCheck()) {
                        Flog.p(Log.DEBUG, TAG, "Geo check is required");
                        initGeoCheck();
                    } else {
                        Flog.p(Log.DEBUG, TAG, "Geo check is not required");
                        geoCheckState = GeoCheckState.NOT_REQUIRED;
                        refreshAndCheckAdRequestType();
                        processAdRequestWaitingList();
                    }
                }
            }
        });
    }

    private void cleanAdCache() {
        Flog.i(TAG, "Clean ad cache");
        FlurryAdModuleInternal.getInstance().getAdCacheManager().destroy();
        FlurryAdModuleInternal.getInstance().getAssetCacheManager().clear();
    }

    /**
     * Compares records by reference, not equals. A non-null new record counts as a change whenever
     * it is a different object than the snapshot, including when the snapshot is null.
     */
    private boolean isConsentChanged() {
        ConsentRecord newConsent = PrivacyTrapsManager.with(context).getCurrentConsentRecord();
        boolean isConsentChanged;
        if (newConsent == null) {
            isConsentChanged = (currConsentRecord != null);
        } else {
            isConsentChanged = (newConsent != currConsentRecord);
        }
        return isConsentChanged;
    }

    /**
     * A null record means not in GDPR scope, which makes a geo check required.
     */
    private boolean isGdprScope() {
        return (currConsentRecord != null) && currConsentRecord.isGDPR();
    }

    private boolean isGeoCheckSucceed() {
        return geoCheckState == GeoCheckState.SUCCEED;
    }

    /**
     * CHECKING, SUCCEED and FAILED all count as checked in this session.
     */
    private boolean hasCheckedGeoInCurrentSession() {
        return geoCheckState != GeoCheckState.NOT_REQUIRED;
    }

    private boolean shouldDoGeoCheck() {
        return !isGdprScope();
    }

    /**
     * Example: no record and a geo check that returned isEU false gives STANDARD; a FAILED geo
     * check without a GDPR record gives LIMITED.
     */
    private boolean shouldDoStandardAdRequest() {
        return isGdprScope() || (isGeoCheckSucceed() && !isUserFromEu);
    }

    /**
     * Resetting tryCount gives each new check the full attempt budget. Setting CHECKING first
     * makes dispatchAdRequest queue requests until the check finishes.
     */
    private void initGeoCheck() {
        Flog.p(Log.DEBUG, TAG, "Init geo check");
        geoCheckState = GeoCheckState.CHECKING;
        tryCount = 0;
        doGeoCheck();
    }

    private void doGeoCheck() {
        FlurryAdModuleInternal.getInstance().postOnBackgroundHandler(new SafeRunnable() {
            @Override
            public void safeRun() {
                if (tryCount >= MAX_RETRY) {
                    Flog.p(Log.DEBUG, TAG, "Http request for geo check failed");
                    notifyGeoCheckFail();
                } else {
                    HttpRequest<Void, String> geoCheckHttpRequest = new HttpRequest<>();
                    geoCheckHttpRequest.setUrl(GEO_CHECK_ENDPOINT);
                    geoCheckHttpRequest.setRequestMethod(HttpStreamRequest.RequestMethod.kGet);
                    geoCheckHttpRequest.setPriority(100000);
                    geoCheckHttpRequest.addRequestParameter(GEO_CHECK_ORIGIN, ORIGIN_STRING);
                    geoCheckHttpRequest.setResponseSerializer(new StringSerializer());
                    geoCheckHttpRequest.setListener(new HttpRequest.Listener<Void, String>() {
                        @Override
                        public void result(@NonNull HttpRequest<Void, String> httpRequest, @Nullable String response) {
                            int responseCode = httpRequest.getResponseCode();
                            Flog.p(Log.DEBUG, TAG, "Response code: " + responseCode);

                            boolean isEu;
                            // Non-2xx codes retry through doGeoCheck, so they use up the same
                            // attempt budget.
                            if (responseCode < 200 || responseCode >= 300) {
                                Flog.p(Log.DEBUG, TAG, "Geo check failed, restart geo check");
                                doGeoCheck();
                            } else {
                                try {
                                    // Expects a "locations" array whose first object holds a
                                    // boolean "isEU". A null body, an empty array or a missing key
                                    // throws and is treated as a failed attempt.
                                    JSONObject responseJsonObject = new JSONObject(response);
                                    JSONObject jsonObject = responseJsonObject.getJSONArray(GEO_CHECK_LOCATIONS)
                                            .getJSONObject(0);
                                    isEu = jsonObject.getBoolean(GEO_CHECK_IS_EU);
                                    notifyGeoCheckSuccess(isEu);
                                    Flog.p(Log.DEBUG, TAG, "isUserFromEu: " + isEu);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Flog.p(Log.DEBUG, TAG, "Geo check failed, restart geo check");
                                    doGeoCheck();
                                }
                            }
                        }
                    });
                    // Incremented before execute, so a retry started from the listener sees the
                    // updated count.
                    tryCount++;
                    HttpRequestManager.getInstance().execute(FlurryAdConsentManager.this, geoCheckHttpRequest);
                }
            }
        });
    }

    /**
     * Reached only from doGeoCheck's posted runnable, so it already runs on the background
     * handler.
     */
    private void notifyGeoCheckFail() {
        Flog.p(Log.DEBUG, TAG, "Geo check failed");
        geoCheckState = GeoCheckState.FAILED;
        processCachedRequestAfterGeoCheck();
    }

    /**
     * The HTTP listener reports success, and the state update is posted back to the background
     * handler to stay with the other state changes.
     */
    private void notifyGeoCheckSuccess(final boolean isUserFromEu) {
        Flog.p(Log.DEBUG, TAG, "Geo check succeed, isUserFromEu: " + isUserFromEu);
        FlurryAdModuleInternal.getInstance().postOnBackgroundHandler(new SafeRunnable() {
            @Override
            public void safeRun() {
                geoCheckState = GeoCheckState.SUCCEED;
                FlurryAdConsentManager.this.isUserFromEu = isUserFromEu;
                processCachedRequestAfterGeoCheck();
            }
        });
    }

    /**
     * Clears the ad cache only when a known previous type differs from the new one. Example:
     * UNKNOWN to LIMITED keeps the cache, while STANDARD to LIMITED clears it.
     */
    private void refreshAndCheckAdRequestType() {
        Flog.p(Log.DEBUG, TAG, "Refresh ad request type, previous type: " + curAdRequestType.name());
        AdRequestType newAdRequestType = shouldDoStandardAdRequest() ? AdRequestType.STANDARD : AdRequestType.LIMITED;
        if (curAdRequestType != AdRequestType.UNKNOWN && curAdRequestType != newAdRequestType) {
            cleanAdCache();
        }
        this.curAdRequestType = newAdRequestType;
        Flog.p(Log.DEBUG, TAG, "Refresh ad request type, new type: " + curAdRequestType.name());
    }

    /**
     * Unlike refreshAndCheckAdRequestType, this clears the cache when the consent record changes
     * rather than when the type changes, and it tells the auxiliary listener first.
     */
    private void updateAdRequestTypeAndCleanAdCache() {
        // While the type is still UNKNOWN no request has been served, so there is no cache to
        // clear.
        if (curAdRequestType != AdRequestType.UNKNOWN && isConsentChanged()) {
            Flog.p(Log.DEBUG, TAG, "New consent is different with previous one");
            if (auxiliaryFetchListener != null) {
                auxiliaryFetchListener.clearingCacheDueToConsentChange();
            }
            cleanAdCache();
        }
        // The record is re-read, so the next isConsentChanged compares against
        // it.
        currConsentRecord = PrivacyTrapsManager.with(context).getCurrentConsentRecord();
        // Recomputed from the fresh record, so a GDPR-scope record yields STANDARD even without a
        // geo check.
        curAdRequestType = shouldDoStandardAdRequest() ? AdRequestType.STANDARD : AdRequestType.LIMITED;
        Flog.i(TAG, "Ad request type: " + curAdRequestType.name());
    }

    /**
     * Anything other than STANDARD, including UNKNOWN, is served as a limited request.
     */
    private void processAdRequest(ConsentResultListener consentResultListener) {
        if (curAdRequestType == AdRequestType.STANDARD) {
            Flog.p(Log.DEBUG, TAG, "Process standard ad request");
            consentResultListener.processStandardAdRequest();
        } else {
            Flog.p(Log.DEBUG, TAG, "Process limited ad request");
            consentResultListener.processLimitedAdRequest();
        }
    }

    /**
     * Calls listeners synchronously in arrival order, then empties the list, so each queued
     * listener is served once.
     */
    private void processAdRequestWaitingList() {
        if (!adRequestWaitingList.isEmpty()) {
            Flog.p(Log.DEBUG, TAG, "Process cached ad request, size: " + adRequestWaitingList.size());
            for (ConsentResultListener listener : adRequestWaitingList) {
                processAdRequest(listener);
            }
            adRequestWaitingList.clear();
        }
    }

    /**
     * A consent change during the check takes the consent-comparison path and clears the flag.
     * Otherwise only a change in request type clears the cache.
     */
    private void processCachedRequestAfterGeoCheck() {
        Flog.p(Log.DEBUG, TAG, "Process ad request after geo check");
        if (isConsentUpdatedDuringGeoCheck) {
            updateAdRequestTypeAndCleanAdCache();
            isConsentUpdatedDuringGeoCheck = false;
        } else {
            refreshAndCheckAdRequestType();
        }
        processAdRequestWaitingList();
    }

    /**
     * A previous FAILED check is restarted here, which sets CHECKING, so this same request is then
     * queued rather than served.
     */
    public void dispatchAdRequest(final ConsentResultListener adRequestListener) {
        FlurryAdModuleInternal.getInstance().postOnBackgroundHandler(new SafeRunnable() {
            @Override
            public void safeRun() {
                if (geoCheckState == GeoCheckState.FAILED) {
                    Flog.p(Log.DEBUG, TAG, "Geo check failed, restart geo check");
                    initGeoCheck();
                }
                if (isConsentManagerReady && geoCheckState != GeoCheckState.CHECKING) {
                    Flog.p(Log.DEBUG, TAG, "Process ad request");
                    processAdRequest(adRequestListener);
                } else {
                    Flog.p(Log.DEBUG, TAG, "Hold ad request until Flurry geo check has completed");
                    // The delayed-fetch codes tell the auxiliary listener whether the wait is for
                    // readiness (102) or for the geo check (103).
                    if (auxiliaryFetchListener != null) {
                        if (!isConsentManagerReady) {
                            auxiliaryFetchListener.delayedFetch(
                                    102,
                                    "Hold ad request until Flurry consent manager is ready");
                        } else {
                            auxiliaryFetchListener.delayedFetch(
                                    103,
                                    "Hold ad request until geo check is complete");
                        }
                    }
                    adRequestWaitingList.add(adRequestListener);
                }
            }
        });
    }

    @Override
    public void onConsentChanged(@Nullable ConsentRecord consentRecord) {
        Flog.i(TAG, "Consent is updated");
        FlurryAdModuleInternal.getInstance().postOnBackgroundHandler(new SafeRunnable() {
            @Override
            public void safeRun() {
                if (geoCheckState == GeoCheckState.CHECKING) {
                    Flog.p(Log.DEBUG, TAG, "Geo check is under process");
                    isConsentUpdatedDuringGeoCheck = true;
                } else {
                    // A geo check already done this session, or a GDPR-scope record, makes another
                    // check unnecessary.
                    if (hasCheckedGeoInCurrentSession() || (consentRecord != null && consentRecord.isGDPR())) {
                        Flog.p(Log.DEBUG, TAG, "Geo check is not required");
                        updateAdRequestTypeAndCleanAdCache();
                    } else {
                        Flog.p(Log.DEBUG, TAG, "Geo check is required");
                        // Setting the flag before the check makes
                        // processCachedRequestAfterGeoCheck compare consent records once the check
                        // ends.
                        isConsentUpdatedDuringGeoCheck = true;
                        initGeoCheck();
                    }
                }
            }
        });
    }

    /**
     * NOT_REQUIRED also marks that no geo check has run this session;
     * hasCheckedGeoInCurrentSession relies on this.
     */
    private enum GeoCheckState {
        NOT_REQUIRED,
        CHECKING,
        SUCCEED,
        FAILED
    }

    private enum AdRequestType {
        // initial state before the request type has been determined
        UNKNOWN,
        STANDARD,
        LIMITED
    }

    /**
     * At most one of the two methods is called for each dispatched request. A queued request gets
     * no call until the waiting list is drained.
     */
    public interface ConsentResultListener {
        void processStandardAdRequest();

        void processLimitedAdRequest();
    }
}
