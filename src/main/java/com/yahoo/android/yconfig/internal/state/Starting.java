package com.yahoo.android.yconfig.internal.state;

import android.content.Context;
import android.net.Uri;

import com.yahoo.android.yconfig.internal.ConfigManagerImpl;
import com.yahoo.android.yconfig.internal.ConfigMeta;
import com.yahoo.android.yconfig.internal.FetchCommand;
import com.yahoo.android.yconfig.internal.NetworkRequestType;
import com.yahoo.android.yconfig.internal.data.IOUtils;
import com.yahoo.android.yconfig.internal.featureconfig.metatags.SemanticVersion;
import com.yahoo.android.yconfig.internal.utils.Utils;
import com.yahoo.data.bcookieprovider.BCookieProviderFactory;
import com.yahoo.data.bcookieprovider.CookieData;
import com.yahoo.mobile.client.share.logging.Log;

import java.net.CookieStore;

import gardarel.stateside.noandr.CommandExecution;
import gardarel.stateside.noandr.ControlState;

/**
 * Entry state of a fetch. It sends the command to Done when no fetch is due or the fetch is
 * throttled, and to Fetching otherwise.
 */
public class Starting implements ControlState {

    @Override
    public Object onCommand(final Object cmd, final CommandExecution commandExecution) {

        // Other commands are ignored and cause no transition.
        if (!(cmd instanceof FetchCommand)) {
            return null;
        }

        FetchCommand fetchCommand = FetchCommand.class.cast(cmd);
        fetchCommand.startTime = System.currentTimeMillis();
        fetchCommand.retry = null; // If a new command is issued, the old retry state should be cleared

        ConfigMeta configMeta = commandExecution.getSystem().getCollaborator(ConfigMeta.class);
        // Persisted retry state is cleared along with the command's own.
        configMeta.clearRetry();

        // Cleared so a reason code left from an earlier fetch is not sent again.
        fetchCommand.fetcher.setReasonCode("");

        // Only setup requests are skipped when nothing has changed. Other request types still go
        // through the throttle check below.
        if ((NetworkRequestType.SETUP.equals(fetchCommand.requestType)
                || NetworkRequestType.SETUP_FIRST_LAUNCH.equals(fetchCommand.requestType)) &&  !shouldFetch(configMeta, fetchCommand)) {
            commandExecution.requestTransitionTo(Done.class, fetchCommand);
            return null;
        }

        // This applies to every request type, including setup requests that passed the checks
        // above.
        if (isThrottled(fetchCommand)) {
            commandExecution.requestTransitionTo(Done.class, fetchCommand);
            return null;
        }
        // Counted only when a request is actually going to be sent.
        ConfigManagerImpl.increaseNetworkComCounter();
        commandExecution.requestTransitionTo(Fetching.class, fetchCommand);
        return null;

    }

    @Override
    public String toString() {
        return "STARTING";
    }

    private CookieData fetchCookieData(Context context) {
        return BCookieProviderFactory.getDefault(context).getCookieData();
    }

    private String buildCookieHeader(CookieStore cookieStore, String endpoint) {
        return Utils.generateSortedCookieHeader(cookieStore, Uri.parse(endpoint));
    }

    /**
     * Should conditions: (1) app update after last fetch (2) or OS update (3) or locale change
     * (4) or last fetch time > fetch interval (5) or cookie header has changed
     *
     * @return true, means availabe condition met, should fetch
     *         false, condition not met, no need to fetch
     */
    private boolean shouldFetch(ConfigMeta configMeta, FetchCommand fetchCommand) {
        // not exist mapping, should fetch
        if (!IOUtils.doesYUIDMappingFileExist()) {
            return true;
        }
        // determine whether the app version upgraded
        if (configMeta.isDebug()) {
            Log.d("YCONFIG", "Compare version: current=" + configMeta.getCurrentAppVersion() + ", recorded=" + configMeta.getRecordedAppVersion());
        }

        // Only upgrades count; a lower current app version does not trigger a fetch.
        if (configMeta.getRecordedAppVersion() < configMeta.getCurrentAppVersion()
            || isOsVersionUpgraded(configMeta)
            || (!configMeta.getRecordedLocale().equalsIgnoreCase(configMeta.getCurrentLocale()))) {
                    return true;
        }

        // determine whether time exceed the limit
        long lastFetch = configMeta.getTimeOfLastSuccessfulFetch();
        // If the clock was set back, the interval is negative and this condition never holds.
        long interval = System.currentTimeMillis() - lastFetch;
        if (interval > configMeta.getFetchInterval()) {
            return true;
        }

        // determine whether cookie header has changed, get the current generated cookie header
        Context context = fetchCommand.context;
        String endpoint = fetchCommand.fetcher.getEndpoint();

        CookieData cookieData = fetchCookieData(context);
        String currentCookieHeader = buildCookieHeader(cookieData.cookieStore, endpoint);
        // The recorded value is the SHA-1 of the header HttpTransport sent. Both sides must build
        // the sorted header the same way before hashing, or every check reports a change.
        String currentCookieHeaderHash = Utils.toSHA1(currentCookieHeader);
        String recordedCookieHeaderHash = Utils.getRecordedCookieHeader(context);
        if (!recordedCookieHeaderHash.equals(currentCookieHeaderHash)) {
            return true;
        } else {
            if (configMeta.isDebug()) {
                Log.d("YCONFIG", "It does not meet any criterias for data fetch.");
            }
            return false;
        }
    }

    /**
     * This function checks whether OS version upgraded.
     * @param configMeta Config Metadata
     * @return true if this is OS version upgrade, false otherwise.
     */
    private boolean isOsVersionUpgraded(ConfigMeta configMeta) {
        String recordedOSVersion = configMeta.getRecordedOSVersion();
        String currentOSVersion = configMeta.getCurrentOSVersion();

        SemanticVersion recordedOSVersionSemantic = SemanticVersion.getSemanticVersionFromOSVersionString(recordedOSVersion);
        SemanticVersion currentOSVersionSemantic = SemanticVersion.getSemanticVersionFromOSVersionString(currentOSVersion);

        // Strictly greater only, so an equal or downgraded OS version returns false.
        return recordedOSVersionSemantic.isLessThan(currentOSVersionSemantic);
    }

    /**
     * check if the fetch is throttled
     * @param    fetchCommand the command holding the context, fetcher and throttle duration
     * @return   ture means fetch is not allowed now, false means it's allowed
     */
    private boolean isThrottled(FetchCommand fetchCommand) {
        // do not throttle for internal user
        if (IOUtils.isInternalUser(fetchCommand.context)) {
            return false;
        }
        // get current active BCookie
        CookieData cookieData = fetchCookieData(fetchCommand.context);
        // convert seconds to milliseconds
        final int throttle = fetchCommand.throttleDuration * 1000;
        String guid = fetchCommand.fetcher.getGUID();
        if (Utils.isEmpty(guid)) {
            // Falls back from the fetcher's GUID to the cookie GUID, then to one shared key. All
            // logged-out fetches therefore share a single throttle timestamp.
            guid = Utils.isEmpty(cookieData.guid) ? "LOGGED_OUT_GUID" : cookieData.guid;
        }
        long lastSuccess = IOUtils.getGUIDLastSuccessfulFetch(guid);
        long spent = System.currentTimeMillis() - lastSuccess;
        // For example, with a 60 s throttle and the last success 45 s ago, 45000 < 60000, so the
        // fetch is throttled. A zero duration throttles only if the clock went back.
        return (spent < throttle);
    }
}
