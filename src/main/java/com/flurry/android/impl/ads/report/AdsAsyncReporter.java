/*
 * Delivers queued ad report URLs by HTTP GET in the background, keeps undelivered reports in a
 * versioned file, and records the outcome of each delivery. The base reporter hands each report to
 * transmitReport, which builds a request and sends it through HttpRequestManager. The listener
 * then sorts the response code: 2xx and 3xx responses without a usable Location header complete
 * the report, 3xx responses with one restart transmission at the new URL, and other codes retry or
 * drop it. Completion and first-attempt failures are logged through logReportStatus.
 */
package com.flurry.android.impl.ads.report;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.flurry.android.impl.ads.FlurryAdModuleInternal;
import com.flurry.android.impl.ads.core.data.VersionedDataFile;
import com.flurry.android.impl.ads.core.log.Flog;
import com.flurry.android.impl.ads.core.network.HttpRequest;
import com.flurry.android.impl.ads.core.network.HttpRequestManager;
import com.flurry.android.impl.ads.core.network.HttpStreamRequest;
import com.flurry.android.impl.ads.core.report.AsyncReporter;
import com.flurry.android.impl.ads.core.serializer.RecordListSerializer;
import com.flurry.android.impl.ads.core.serializer.Serializer;
import com.flurry.android.impl.ads.core.serializer.VersionedSerializerFactory;
import com.flurry.android.impl.ads.core.util.UriUtils;
import com.flurry.android.impl.ads.enums.AdEventType;
import com.flurry.android.impl.ads.util.UserAgentUtil;
import com.flurry.android.internal.FlurryInternal;
import com.flurry.android.internal.snoopy.SnoopyHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asynchronously send URL request in the background with retry and persistence.
 */
public class AdsAsyncReporter extends AsyncReporter<AdsAsyncReportInfo> {
    private static final String kReporterFileName = ".yflurryreporter";
    private static final String kLogTag = "AdsAsyncReporter";


    /**
     * Static bridge that lets the anonymous listener reach the private logStatus of the owning
     * reporter, passed in as AdsAsyncReporter.this.
     */
    static void logReportStatus(AdsAsyncReporter adsAsyncReporter, AdsAsyncReportInfo report,
            int httpResponseCode) {
        adsAsyncReporter.logStatus(report, httpResponseCode);
    }

    /**
     * Records the delivery result as an EV_SEND_URL_STATUS_RESULT ad event carrying the event
     * name, the original URL and the code as text, so 404 becomes "404". A null report logs
     * nothing.
     */
    private void logStatus(AdsAsyncReportInfo report, int httpResponseCode) {
        if (report == null) {
            return;
        }
        Map<String, String> logParams = new HashMap<>();
        logParams.put("event", report.getAdEvent());
        logParams.put("url", report.getOriginalUrl());
        logParams.put("response", httpResponseCode + "");
        FlurryAdModuleInternal.getInstance().logAdEvent(report.getAdGuid(),
                AdEventType.EV_SEND_URL_STATUS_RESULT, true, logParams);

        // log to Snoopy only for the failed urls
        if (httpResponseCode < 200 || httpResponseCode >= 300) {
            // Reports without Snoopy parameters skip this second log entirely, even when the
            // request failed.
            HashMap<String, Object> snoopyParams = report.getSnoopyParams();
            if (snoopyParams != null) {
                // The error code sent to Snoopy is the one stored in the report's own parameters
                // under the beacon error code key, not the HTTP response code.
                int snoopyErrorCode = (Integer) snoopyParams.get(SnoopyHelper.Params.BEACON_ERROR_CODE.getValue());
                FlurryInternal.getInstance().getSnoopyHelper().logAdAction(snoopyParams, snoopyErrorCode);
            }
        }
    }

    @Override
    protected VersionedDataFile<List<AdsAsyncReportInfo>> getReporterDataFile() {
        // The pending-report list lives in the app's private files directory under
        // kReporterFileName. Version 3 is the version this code writes, and the factory picks the
        // serializer that matches the version found when the file is read.
        return new VersionedDataFile<>(FlurryAdModuleInternal.getInstance()
                .getApplicationContext().getFileStreamPath(kReporterFileName),
                kReporterFileName, 3,
                new VersionedSerializerFactory<List<AdsAsyncReportInfo>>() {
                    @Override
                    public Serializer<List<AdsAsyncReportInfo>> createSerializerForVersion(int version) {
                        if (version == 3) {
                            return new RecordListSerializer<>(
                                    new AdsAsyncReportInfo.AdsAsyncReportInfoSerializerV3());
                        } else if (version == 2) {
                            return new RecordListSerializer<>(
                                    new AdsAsyncReportInfo.AdsAsyncReportInfoSerializerV2());
                        } else { // default case, if unknown version exist, fallback to use older. Won't crash.
                            return new RecordListSerializer<>(
                                    new AdsAsyncReportInfo.AdsAsyncReportInfoSerializerV1());
                        }
                    }
                });
    }

    @Override
    protected void transmitReport(final AdsAsyncReportInfo report) {
        // Called once per attempt and again for each redirect hop. The current URL is what gets
        // requested, while the original URL is kept for logging.
        Flog.p(Log.DEBUG, kLogTag,
                "Sending next report for original url: " + report.getOriginalUrl() + " to current url:" +
                        report.getCurrentUrl());

        HttpRequest<Void, Void> request = new HttpRequest<>();
        request.setUrl(report.getCurrentUrl());
        request.setPriority(100000);
        request.setRequestMethod(HttpStreamRequest.RequestMethod.kGet);
        request.addRequestParameter("User-Agent",
                UserAgentUtil.getUserAgent(FlurryAdModuleInternal.getInstance().getApplicationContext()));
        // Redirects are turned off so that 3xx responses reach the listener. There the Location
        // header is resolved by hand and stored on the report, so a later retry resumes from the
        // last hop.
        request.setAllowRedirect(false);
        request.setListener(new HttpRequest.Listener<Void, Void>() {
            @Override
            public void result(final HttpRequest<Void, Void> request, Void data) {
                Flog.p(Log.DEBUG, kLogTag,
                        "AsyncReportInfo request: HTTP status code is:" +
                                request.getResponseCode());
                // Three bands are checked: 200–299 means delivered, 300–399 means redirect or
                // delivered, and anything else, including codes below 200, counts as a failure.
                int code = request.getResponseCode();
                if (code >= 200 && code < 300) {
                    Flog.p(Log.DEBUG, kLogTag, "Send report successful to url: " + request.getUrl());
                    reportTransmitted(report);
                    // The toast only appears when the log level is DEBUG or lower and internal
                    // logging is on. It is posted to the main handler because Android toasts must
                    // be shown from the main thread.
                    if (Flog.getLogLevel() <= Log.DEBUG && Flog.getInternalLogging()) {
                        FlurryAdModuleInternal.getInstance().postOnMainHandler(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(FlurryAdModuleInternal.getInstance().getApplicationContext(),
                                        "ADS AR HTTP Response Code: "
                                                + request.getResponseCode()
                                                + " for url: "
                                                + request.getUrl(), Toast.LENGTH_LONG
                                ).show();
                            }
                        });
                    }
                    logReportStatus(AdsAsyncReporter.this, report, code);
                    return;
                } else if (code >= 300 && code < 400) {
                    String location = null;

                    // Only the first Location value is used, resolved against the URL just
                    // requested, so relative redirects still work.
                    List<String> locations = request.getResponseProperty("Location");
                    if (locations != null && locations.size() > 0) {
                        String responseLocation = locations.get(0);
                        location = UriUtils.getAbsolutePath(responseLocation, report.getCurrentUrl());
                    }
                    // A redirect with no Location, or one that resolves to an empty string, is
                    // treated as delivered and logged with its 3xx code.
                    if (TextUtils.isEmpty(location)) {
                        Flog.p(Log.DEBUG, kLogTag, "Send report successful to url: " + request.getUrl());
                        reportTransmitted(report);
                        if (Flog.getLogLevel() <= Log.DEBUG && Flog.getInternalLogging()) {
                            FlurryAdModuleInternal.getInstance().postOnMainHandler(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(FlurryAdModuleInternal.getInstance().getApplicationContext(),
                                            "ADS AR HTTP Response Code: "
                                                    + request.getResponseCode()
                                                    + " for url: "
                                                    + request.getUrl(), Toast.LENGTH_LONG
                                    ).show();
                                }
                            });
                        }
                        logReportStatus(AdsAsyncReporter.this, report, code);
                        return;
                    } else {
                        Flog.p(Log.DEBUG, kLogTag, "Send report redirecting to url: " + location);
                        // Replacing the current URL before recursing means every hop requests the
                        // newest location. Each hop is a new request, and no hop count is kept
                        // here.
                        report.setCurrentUrl(location);
                        transmitReport(report);
                        return;
                    }
                } else {
                    Flog.p(Log.DEBUG, kLogTag, "Send report failed to url: " + request.getUrl());
                    // If the first attempt returns 500, a 500 status is logged, and later failing
                    // retries of the same report log nothing more.
                    if (report.getAttempts() == 0) { // log the status only on the first attempt
                        logReportStatus(AdsAsyncReporter.this, report, code);
                    }
                    // Only a current URL that passes the HTTP check is queued for retry. An
                    // invalid one would fail every time, so it is completed instead of being
                    // retried.
                    if (UriUtils.isValidHTTPUrl(report.getCurrentUrl())) {
                        reportRetry(report);
                    } else {
                        Flog.p(Log.DEBUG, kLogTag,
                                "Oops! url: " + request.getUrl() + " is invalid, aborting transmission");
                        reportTransmitted(report); // mark for deletion
                    }
                }
            }
        });
        // The reporter itself is passed along with the request, and the request's listener drives
        // everything that happens next.
        HttpRequestManager.getInstance().execute(this, request);
    }

}
