/*
 * Stand-in for the remote-config SDK's storage helper (the maker's library is absent), written
 * from its callers. No configuration file is cached on the device, so every start counts as a
 * first install and there is no file to delete; the experiment buckets a tester opts into are
 * kept in memory for the process.
 */
package com.yahoo.android.yconfig.internal.data;

import java.util.HashMap;
import java.util.Map;

public class IOUtils {

    private static final Map<String, String> bucketSelections = new HashMap<>();

    private IOUtils() {
    }

    public static boolean isFirstInstall() {
        return true;
    }

    public static synchronized void persistBucketSelection(String experiment, String bucket) {
        bucketSelections.put(experiment, bucket);
    }

    /** Removes the experiment's selection only while it is still the given bucket. */
    public static synchronized void deleteBucketSelection(String experiment, String bucket) {
        bucketSelections.remove(experiment, bucket);
    }

    public static synchronized void deleteBucketSelectionFile() {
        bucketSelections.clear();
    }

    public static void deleteFileByEtag(String etag) {
    }
}
