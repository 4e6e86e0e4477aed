/*
 * Stand-in for the remote-config SDK's fetching state (the maker's library is absent), written
 * from Starting and ConfigManagerImpl: it sends the request, caches the parsed payload for its
 * etag and user, applies it (over the app's default payload) as the latest snapshot, tells the
 * fetch listener of the success or error, and moves on to Done. A mail account's fetch is only
 * cached for that account. A 304 answer keeps what the app has.
 */
package com.yahoo.android.yconfig.internal.state;

import com.google.gson.Gson;
import com.yahoo.android.yconfig.ConfigManagerError;
import com.yahoo.android.yconfig.internal.ConfigManagerImpl;
import com.yahoo.android.yconfig.internal.DefaultConfigManager;
import com.yahoo.android.yconfig.internal.Experiments;
import com.yahoo.android.yconfig.internal.FetchCommand;
import com.yahoo.android.yconfig.internal.NetworkRequestType;
import com.yahoo.android.yconfig.internal.Parser;
import com.yahoo.android.yconfig.internal.ParserResult;
import com.yahoo.android.yconfig.internal.PropertyKey;
import com.yahoo.android.yconfig.internal.ScheduledConfigUpdater;
import com.yahoo.android.yconfig.internal.ValueQueue;
import com.yahoo.android.yconfig.internal.data.IOUtils;
import com.yahoo.android.yconfig.internal.featureconfig.FeatureMetaTagProcessor;
import com.yahoo.android.yconfig.internal.utils.Utils;
import com.yahoo.mobile.client.share.logging.Log;

import org.json.JSONException;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import gardarel.stateside.noandr.CommandExecution;
import gardarel.stateside.noandr.ControlState;
import gardarel.stateside.noandr.Machine;

public class Fetching implements ControlState {

    @Override
    public Object onCommand(Object cmd, CommandExecution commandExecution) {
        if (!(cmd instanceof FetchCommand)) {
            return null;
        }
        FetchCommand fetchCommand = (FetchCommand) cmd;
        Machine system = commandExecution.getSystem();
        try {
            String body = fetchCommand.fetcher.fetch();
            if (fetchCommand.fetcher.getResponseCode() != HttpURLConnection.HTTP_NOT_MODIFIED) {
                apply(fetchCommand, body, system);
            }
            String guid = fetchCommand.fetcher.getGUID();
            IOUtils.recordGUIDSuccessfulFetch(Utils.isEmpty(guid) ? "LOGGED_OUT_GUID" : guid,
                    System.currentTimeMillis());
            fetchCommand.listener.onSuccess();
        } catch (JSONException ex) {
            ConfigManagerImpl.increaseErrorCounter();
            fetchCommand.listener.onError(
                    new ConfigManagerError(ConfigManagerError.Category.NOT_VALID_JSON, ex.toString()));
        } catch (Exception ex) {
            ConfigManagerImpl.increaseErrorCounter();
            Log.d("YCONFIG", "Fetch failed: " + ex);
            fetchCommand.listener.onError(
                    new ConfigManagerError(ConfigManagerError.Category.NETWORK_ERROR, ex.toString()));
        }
        commandExecution.requestTransitionTo(Done.class, fetchCommand);
        return null;
    }

    private void apply(FetchCommand fetchCommand, String body, Machine system) throws Exception {
        FeatureMetaTagProcessor processor = system.getCollaborator(FeatureMetaTagProcessor.class);
        Parser parser = new Parser();
        ParserResult result = parser.parsePayload(processor, body, fetchCommand.fetcher.getEtag());
        String etag = Utils.isEmpty(result.getEtag()) ? Utils.toSHA1(body) : result.getEtag();
        boolean mailFetch = NetworkRequestType.MAIL_FORCE_REFRESH.equals(fetchCommand.requestType);
        IOUtils.writeCachedExperiments(etag, fetchCommand.fetcher.getYUID(), new Gson().toJson(result), !mailFetch);
        if (mailFetch) {
            return;
        }
        system.getCollaborator(Experiments.class).setLatestChangeIndex(result.getChangeIndex());

        HashMap<PropertyKey, ValueQueue> values = parser.convertToPropertyKeyAndValueQueue(result.getPropertyValues());
        String defaultPayload = new DefaultConfigManager(fetchCommand.context).getDefaultPayload();
        Map<PropertyKey, Object> defaults = parser.parseDefaultFeatures(processor, defaultPayload, null);
        defaults.putAll(parser.parseDefaultExps(processor, defaultPayload, null));
        for (Map.Entry<PropertyKey, Object> entry : defaults.entrySet()) {
            ValueQueue valueQueue = values.get(entry.getKey());
            if (valueQueue == null) {
                valueQueue = new ValueQueue();
                values.put(entry.getKey(), valueQueue);
            }
            if (valueQueue.getFeatureValue() == null) {
                valueQueue.setFeatureValue(entry.getValue());
            }
        }
        system.getCollaborator(ScheduledConfigUpdater.class).applyNewSchedule(values,
                result.getExperimentsMetaInfo(), result.getCheckPoints(), result.getLogString(), false);
    }

    @Override
    public String toString() {
        return "FETCHING";
    }
}
