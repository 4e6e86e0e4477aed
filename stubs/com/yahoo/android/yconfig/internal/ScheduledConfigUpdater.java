/*
 * Stand-in for the remote-config SDK's snapshot updater (the maker's library is absent), written
 * from its callers: it builds the session's original snapshot and applies each new set of values
 * as the latest snapshot; values applied after the start are announced to the config manager's
 * listeners. The stand-in payload has no timed values, so the check points are only kept.
 */
package com.yahoo.android.yconfig.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScheduledConfigUpdater {

    private final SnapShots snapShots;
    private List<Long> checkPoints = new ArrayList<>();

    public ScheduledConfigUpdater(SnapShots snapShots) {
        this.snapShots = snapShots;
    }

    public void prepareOriginalSnapshot(Map<PropertyKey, ValueQueue> values, Map<String, String> experimentsMetaInfo,
                                        String testPP) {
        snapShots.setOriginalSnapshot(new ExperimentsDataStore(values, experimentsMetaInfo, testPP));
    }

    public void applyNewSchedule(Map<PropertyKey, ValueQueue> values, Map<String, String> experimentsMetaInfo,
                                 List<Long> checkPoints, String testPP, boolean originalLoad) {
        this.checkPoints = checkPoints == null ? new ArrayList<Long>() : new ArrayList<>(checkPoints);
        snapShots.setLatestSnapshot(new ExperimentsDataStore(values, experimentsMetaInfo, testPP));
        ConfigManagerImpl configManager = ConfigManagerImpl.getInternalInstance();
        if (!originalLoad && configManager != null) {
            configManager.handleLatestSnapshotRefreshed();
        }
    }

    public List<Long> getCheckPoints() {
        return checkPoints;
    }
}
