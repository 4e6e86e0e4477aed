/*
 * Stand-in for the remote-config SDK's meta tag processor (the maker's library is absent), written
 * from its callers and the meta tags in the tree. A payload value given as an object with one key
 * naming a meta tag kind, such as {"MetaTagTypeOSType": {"android": 1, "__def": 0}}, is replaced
 * by the value that the tag picks for this app (its package name), OS and OS version.
 */
package com.yahoo.android.yconfig.internal.featureconfig;

import android.content.Context;
import android.os.Build;

import com.yahoo.android.yconfig.Environment;
import com.yahoo.android.yconfig.internal.SdkInfoManager;
import com.yahoo.android.yconfig.internal.featureconfig.metatags.BundleIdMetaTag;
import com.yahoo.android.yconfig.internal.featureconfig.metatags.MetaTag;
import com.yahoo.android.yconfig.internal.featureconfig.metatags.OSMetaTag;
import com.yahoo.android.yconfig.internal.featureconfig.metatags.VersionMetaTag;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FeatureMetaTagProcessor {

    private final Map<String, MetaTag> metaTags = new HashMap<>();
    private final SdkInfoManager sdkInfoManager;
    private volatile Environment buildEnvironment;

    public FeatureMetaTagProcessor(Context context, SdkInfoManager sdkInfoManager, Environment environment) {
        this.sdkInfoManager = sdkInfoManager;
        this.buildEnvironment = environment;
        addMetaTag(new BundleIdMetaTag(context.getPackageName()));
        addMetaTag(new OSMetaTag("android"));
        addMetaTag(new VersionMetaTag(Build.VERSION.RELEASE));
    }

    private void addMetaTag(MetaTag metaTag) {
        metaTags.put(metaTag.getMetaTagType().name(), metaTag);
    }

    public void setBuildEnvironment(Environment environment) {
        this.buildEnvironment = environment;
    }

    public Environment getBuildEnvironment() {
        return buildEnvironment;
    }

    /** The value a payload value stands for on this device; other values are returned as given. */
    public Object resolve(Object value) {
        while (value instanceof JSONObject && ((JSONObject) value).length() == 1) {
            JSONObject object = (JSONObject) value;
            String kind = object.keys().next();
            MetaTag metaTag = metaTags.get(kind);
            JSONObject conditions = object.optJSONObject(kind);
            if (metaTag == null || conditions == null) {
                break;
            }
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = conditions.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, conditions.opt(key));
            }
            value = metaTag.resolve(map);
        }
        return value;
    }
}
