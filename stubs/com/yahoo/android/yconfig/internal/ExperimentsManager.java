/*
 * Stand-in for the remote-config SDK's opt-in manager (the maker's library is absent), written
 * from ConfigManagerImpl. It loads the payload of all experiments (response type "all"; each
 * experiment may list "variants": {"<bucket>": {"features": {...}}}), and puts the device into the
 * buckets a tester selected: the selected bucket's features become the experiment's features.
 */
package com.yahoo.android.yconfig.internal;

import android.content.Context;

import com.yahoo.android.yconfig.Environment;
import com.yahoo.android.yconfig.internal.data.IOUtils;
import com.yahoo.android.yconfig.internal.featureconfig.FeatureMetaTagProcessor;
import com.yahoo.android.yconfig.internal.transport.ParameterProvider;
import com.yahoo.android.yconfig.internal.transport.TransportFactory;
import com.yahoo.mobile.client.share.logging.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExperimentsManager {

    private final Context context;
    private final ConfigMeta configMeta;
    private final Environment environment;
    private final List<SdkInfo> sdkList;
    private final Experiments experiments;
    private final FeatureMetaTagProcessor featureMetaTagProcessor;
    private final Map<String, Experiment> experimentsMap = new LinkedHashMap<>();
    private String originalCache;

    public ExperimentsManager(Context context, ConfigMeta configMeta, Environment environment, List<SdkInfo> sdkList,
                              Experiments experiments, FeatureMetaTagProcessor featureMetaTagProcessor) {
        this.context = context;
        this.configMeta = configMeta;
        this.environment = environment;
        this.sdkList = sdkList;
        this.experiments = experiments;
        this.featureMetaTagProcessor = featureMetaTagProcessor;
    }

    public void setOriginalCache(String originalCache) {
        this.originalCache = originalCache;
    }

    public synchronized void loadAllExperimentsAndVariants(TransportFactory transportFactory) {
        try {
            ParameterProvider parameterProvider = new ParameterProvider(context, sdkList,
                    ParameterProvider.ResponseType.ALL, "", experiments.getLatestChangeIndex(),
                    new Hashtable<String, String>(), "", "", "optin");
            String body = transportFactory.createTransport(
                    environment.getUrl(configMeta.isDebug(), context), parameterProvider).fetch();
            experiments.setCachedJSON(new JSONObject(body));
        } catch (Exception ex) {
            ConfigManagerImpl.increaseErrorCounter();
            Log.e("YCONFIG", "Loading all experiments failed", ex);
        }
        experimentsMap.clear();
        JSONObject all = experiments.getCachedJSON().optJSONObject("experiments");
        if (all == null) {
            return;
        }
        for (Iterator<String> names = all.keys(); names.hasNext(); ) {
            String name = names.next();
            JSONObject experiment = all.optJSONObject(name);
            if (experiment == null) {
                continue;
            }
            List<String> variants = new ArrayList<>();
            JSONObject variantObjects = experiment.optJSONObject("variants");
            if (variantObjects != null) {
                for (Iterator<String> variantNames = variantObjects.keys(); variantNames.hasNext(); ) {
                    variants.add(variantNames.next());
                }
            }
            experimentsMap.put(name, new Experiment(name, variants, experiment.optString("variant", "")));
        }
    }

    public synchronized Map<String, Experiment> getExperimentsMap() {
        return experimentsMap;
    }

    public synchronized void selectVariant(String experimentName, String variantName) {
        Experiment experiment = experimentsMap.get(experimentName);
        if (experiment == null) {
            return;
        }
        IOUtils.persistBucketSelection(experimentName, variantName);
        experiment.setSelectedVariant(variantName);
        applySelection(experimentName, variantName);
    }

    /** Applies every persisted bucket selection to the loaded payload. */
    public synchronized void optInSetup() {
        for (Map.Entry<String, String> selection : IOUtils.getBucketSelections().entrySet()) {
            Experiment experiment = experimentsMap.get(selection.getKey());
            if (experiment != null) {
                experiment.setSelectedVariant(selection.getValue());
                applySelection(selection.getKey(), selection.getValue());
            }
        }
    }

    private void applySelection(String experimentName, String variantName) {
        JSONObject all = experiments.getCachedJSON().optJSONObject("experiments");
        JSONObject experiment = all == null ? null : all.optJSONObject(experimentName);
        if (experiment == null) {
            return;
        }
        try {
            experiment.put("variant", variantName);
            JSONObject variants = experiment.optJSONObject("variants");
            JSONObject variant = variants == null ? null : variants.optJSONObject(variantName);
            if (variant != null && variant.has("features")) {
                experiment.put("features", variant.getJSONObject("features"));
            }
        } catch (JSONException ex) {
            Log.e("YCONFIG", "Selecting " + variantName + " failed", ex);
        }
    }
}
