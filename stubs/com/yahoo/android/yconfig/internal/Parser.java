/*
 * Stand-in for the remote-config SDK's payload parser (the maker's library is absent), written
 * from its callers. The config service is not rebuilt; the payload this stand-in reads, both the
 * one the transport gets and the app's default payload, is:
 *   {"changeIndex": "12",
 *    "features": {"<domain>": {"<key>": <value>, ...}, ...},
 *    "experiments": {"<experiment>": {"variant": "<bucket>",
 *                                     "features": {"<domain>": {"<key>": <value>}}}},
 *    "checkPoints": [<ms>, ...], "testPP": "<log string>"}
 * Every part may be absent. A value may be a meta tag object that picks a value for this device
 * (see FeatureMetaTagProcessor).
 */
package com.yahoo.android.yconfig.internal;

import com.yahoo.android.yconfig.internal.featureconfig.FeatureMetaTagProcessor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Parser {

    public Map<PropertyKey, Object> parseDefaultFeatures(FeatureMetaTagProcessor processor, String payload,
                                                         String etag) throws JSONException {
        Map<PropertyKey, Object> values = new HashMap<>();
        if (payload == null || payload.isEmpty()) {
            return values;
        }
        readDomains(processor, new JSONObject(payload).optJSONObject("features"), values);
        return values;
    }

    public Map<PropertyKey, Object> parseDefaultExps(FeatureMetaTagProcessor processor, String payload,
                                                     String etag) throws JSONException {
        Map<PropertyKey, Object> values = new HashMap<>();
        if (payload == null || payload.isEmpty()) {
            return values;
        }
        JSONObject experiments = new JSONObject(payload).optJSONObject("experiments");
        if (experiments != null) {
            for (Iterator<String> names = experiments.keys(); names.hasNext(); ) {
                JSONObject experiment = experiments.optJSONObject(names.next());
                if (experiment != null) {
                    readDomains(processor, experiment.optJSONObject("features"), values);
                }
            }
        }
        return values;
    }

    public ParserResult parsePayload(FeatureMetaTagProcessor processor, String payload, String etag)
            throws JSONException {
        JSONObject root = new JSONObject(payload);
        ParserResult result = new ParserResult();
        result.etag = etag == null ? "" : etag;
        result.changeIndex = root.optString("changeIndex", "0");
        result.logString = root.optString("testPP", "");

        Map<PropertyKey, GsonParserResult.PropertyValue> byKey = new HashMap<>();
        Map<PropertyKey, Object> features = new HashMap<>();
        readDomains(processor, root.optJSONObject("features"), features);
        for (Map.Entry<PropertyKey, Object> entry : features.entrySet()) {
            propertyValue(byKey, entry.getKey()).featureValue = toText(entry.getValue());
        }

        JSONObject experiments = root.optJSONObject("experiments");
        if (experiments != null) {
            for (Iterator<String> names = experiments.keys(); names.hasNext(); ) {
                String name = names.next();
                JSONObject experiment = experiments.optJSONObject(name);
                if (experiment == null) {
                    continue;
                }
                result.experimentsMetaInfo.put(name, experiment.optString("variant", ""));
                Map<PropertyKey, Object> experimentValues = new HashMap<>();
                readDomains(processor, experiment.optJSONObject("features"), experimentValues);
                for (Map.Entry<PropertyKey, Object> entry : experimentValues.entrySet()) {
                    propertyValue(byKey, entry.getKey()).experimentValue = toText(entry.getValue());
                }
            }
        }
        result.propertyValues.addAll(byKey.values());

        JSONArray checkPoints = root.optJSONArray("checkPoints");
        if (checkPoints != null) {
            for (int i = 0; i < checkPoints.length(); i++) {
                result.checkPoints.add(checkPoints.getLong(i));
            }
        }
        return result;
    }

    public HashMap<PropertyKey, ValueQueue> convertToPropertyKeyAndValueQueue(
            List<GsonParserResult.PropertyValue> propertyValues) {
        HashMap<PropertyKey, ValueQueue> values = new HashMap<>();
        if (propertyValues == null) {
            return values;
        }
        for (GsonParserResult.PropertyValue propertyValue : propertyValues) {
            ValueQueue valueQueue = new ValueQueue();
            valueQueue.setFeatureValue(fromText(propertyValue.featureValue));
            valueQueue.setExperimentValue(fromText(propertyValue.experimentValue));
            values.put(new PropertyKey(propertyValue.domain, propertyValue.key), valueQueue);
        }
        return values;
    }

    private static GsonParserResult.PropertyValue propertyValue(
            Map<PropertyKey, GsonParserResult.PropertyValue> byKey, PropertyKey key) {
        GsonParserResult.PropertyValue propertyValue = byKey.get(key);
        if (propertyValue == null) {
            propertyValue = new GsonParserResult.PropertyValue();
            propertyValue.domain = key.getDomain();
            propertyValue.key = key.getKey();
            byKey.put(key, propertyValue);
        }
        return propertyValue;
    }

    private static void readDomains(FeatureMetaTagProcessor processor, JSONObject domains,
                                    Map<PropertyKey, Object> values) {
        if (domains == null) {
            return;
        }
        for (Iterator<String> domainNames = domains.keys(); domainNames.hasNext(); ) {
            String domain = domainNames.next();
            JSONObject keys = domains.optJSONObject(domain);
            if (keys == null) {
                continue;
            }
            for (Iterator<String> keyNames = keys.keys(); keyNames.hasNext(); ) {
                String key = keyNames.next();
                Object value = processor != null ? processor.resolve(keys.opt(key)) : keys.opt(key);
                if (value != null && value != JSONObject.NULL) {
                    values.put(new PropertyKey(domain, key), value);
                }
            }
        }
    }

    private static String toText(Object value) {
        return value instanceof String ? JSONObject.quote((String) value) : String.valueOf(value);
    }

    private static Object fromText(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new JSONTokener(text).nextValue();
        } catch (JSONException e) {
            return text;
        }
    }
}
