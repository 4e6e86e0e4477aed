// Stand-in for ExoPlayer 2.17's TracksInfo, which the served ExoPlayer 2.19.1 no longer has;
// written from its callers. It reads the track groups of 2.19's Tracks.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.common.collect.ImmutableList;

public final class TracksInfo {

    public static final class TrackGroupInfo {
        private final Tracks.Group group;

        private TrackGroupInfo(Tracks.Group group) {
            this.group = group;
        }

        public TrackGroup getTrackGroup() {
            return group.getMediaTrackGroup();
        }

        public boolean isTrackSelected(int trackIndex) {
            return group.isTrackSelected(trackIndex);
        }
    }

    private final ImmutableList<TrackGroupInfo> trackGroupInfos;

    public TracksInfo(Tracks tracks) {
        ImmutableList.Builder<TrackGroupInfo> builder = ImmutableList.builder();
        for (Tracks.Group group : tracks.getGroups()) {
            builder.add(new TrackGroupInfo(group));
        }
        trackGroupInfos = builder.build();
    }

    public ImmutableList<TrackGroupInfo> getTrackGroupInfos() {
        return trackGroupInfos;
    }
}
