/*
 * Stand-in for the remote-config SDK's cache reader (the maker's library is absent), written from
 * ConfigManagerImpl: the cached parse result stored for an etag. The stand-in writes one cache
 * form only, so there is nothing older to migrate.
 */
package com.yahoo.android.yconfig.internal;

import com.yahoo.android.yconfig.internal.data.IOUtils;
import com.yahoo.android.yconfig.internal.featureconfig.FeatureMetaTagProcessor;

public class MigrateCachedExperiments {

    public String getCachedDataForEtag(String etag, FeatureMetaTagProcessor featureMetaTagProcessor) {
        return IOUtils.readCachedExpByEtag(etag);
    }
}
