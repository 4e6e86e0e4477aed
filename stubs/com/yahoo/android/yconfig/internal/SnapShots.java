/*
 * Stand-in for the remote-config SDK's snapshot store (the maker's library is absent): the
 * snapshot the session started with (built at start from the app's default payload and the cached
 * fetch) and the latest one (replaced by each fetch). Until a snapshot is set every read answers
 * the caller's default.
 */
package com.yahoo.android.yconfig.internal;

import java.util.ArrayList;
import java.util.List;

public class SnapShots {

    private ExperimentsDataStore originalSnapshot;
    private ExperimentsDataStore latestSnapshot;

    public synchronized Object getValue(String domain, String key, boolean latest) {
        ExperimentsDataStore snapshot = latest ? latestSnapshot : originalSnapshot;
        return snapshot != null ? snapshot.getValue(domain, key) : null;
    }

    public synchronized ExperimentsDataStore getOriginalSnapshot() {
        return originalSnapshot;
    }

    public synchronized void setOriginalSnapshot(ExperimentsDataStore snapshot) {
        originalSnapshot = snapshot;
    }

    public synchronized ExperimentsDataStore getLatestSnapshot() {
        return latestSnapshot;
    }

    public synchronized void setLatestSnapshot(ExperimentsDataStore snapshot) {
        latestSnapshot = snapshot;
    }

    /** The buckets of the experiments the session started in. */
    public synchronized List<String> getOriginalBuckets() {
        return originalSnapshot == null ? new ArrayList<String>()
                : new ArrayList<>(originalSnapshot.getExperimentsMetaInfo().values());
    }

    public synchronized String getTestPP() {
        return latestSnapshot == null ? "" : latestSnapshot.getTestPP();
    }

    public synchronized void reset() {
        originalSnapshot = null;
        latestSnapshot = null;
    }
}
