/*
 * Bundles a player's instrumentation session, playback session and audio track list into one
 * Parcelable value. The no-argument constructor is private, so new instances come from the static
 * factories or from a Parcel. One factory stores all three parts as given. The other copies
 * references from an existing state and fills in missing sessions with new defaults. writeToParcel
 * and the Parcel constructor must keep the same field order: instrumentation, then playback, then
 * the audio list.
 */
package com.yahoo.mobile.client.android.yvideosdk.data.state;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratemex.mobile.client.android.player.MediaTrack;
import com.yahoo.mobile.client.android.yvideosdk.instrumentation.YVideoInstrumentationSession;

import java.util.List;

/**
 * Holds the session-related state of a player: the instrumentation session,
 * the playback session state and the list of audio tracks.
 */
public class YPlayerSessionState implements Parcelable {

    /**
     * These fields are package-private, so code in the same package can read or replace them
     * without going through the accessors.
     */
    YVideoInstrumentationSession instrumentationSession;
    YPlaybackSessionState playbackSession;
    List<MediaTrack> audioTrackList;

    /**
     * Stores the three arguments as given, nulls included. Unlike the copying overload, it fills
     * in no defaults.
     */
    public static YPlayerSessionState createPlayerSessionState(YVideoInstrumentationSession instrumentationSession,
                                                               YPlaybackSessionState playbackSessionState,
                                                               List<MediaTrack> multiAudioList) {
        YPlayerSessionState sessionState = playerSessionStateInstance();

        sessionState.setInstrumentationSession(instrumentationSession);
        sessionState.setPlaybackSession(playbackSessionState);
        sessionState.setMultiAudioList(multiAudioList);

        return sessionState;
    }

    /**
     * Makes a new holder that shares the target's session objects and list instead of copying
     * them. For a null target, both sessions become fresh defaults and the audio list stays null.
     * If the target has a playback session but no instrumentation session, only the
     * instrumentation side gets a new default.
     */
    public static YPlayerSessionState createPlayerSessionState(YPlayerSessionState target) {
        YPlayerSessionState sessionState = playerSessionStateInstance();
        if (target != null) {
            // Missing sessions fall back to fresh default instances
            sessionState.setInstrumentationSession(target.getInstrumentationSession() != null
                    ? target.getInstrumentationSession() : YVideoInstrumentationSession.playerInstSessionStateInstance());
            sessionState.setPlaybackSession(target.getPlaybackSession() != null
                    ? target.getPlaybackSession() : YPlaybackSessionState.playerPlaybackStateInstance());
            // A null list stays null, so callers of getMultiAudioList must still handle null.
            sessionState.setMultiAudioList(target.getMultiAudioList() != null
                    ? target.getMultiAudioList() : null);
        } else {
            sessionState.setInstrumentationSession(YVideoInstrumentationSession.playerInstSessionStateInstance());
            sessionState.setPlaybackSession(YPlaybackSessionState.playerPlaybackStateInstance());
        }
        return sessionState;
    }

    public static YPlayerSessionState playerSessionStateInstance() {
        return new YPlayerSessionState();
    }

    private YPlayerSessionState() {}

    /**
     * Reads the fields in the order writeToParcel writes them, so changing the order on only one
     * side would misread the parcel.
     */
    public YPlayerSessionState(Parcel in) {
        instrumentationSession = in.readParcelable(
                YVideoInstrumentationSession.class.getClassLoader());
        playbackSession = in.readParcelable(YPlayerSessionState.class.getClassLoader());
        // The audio list comes back as a new ArrayList read from the parcel, not as the list
        // object that was written. A list written as null reads back as null.
        audioTrackList = in.readArrayList(MediaTrack.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public YVideoInstrumentationSession getInstrumentationSession() {
        return instrumentationSession;
    }

    public List<MediaTrack> getMultiAudioList() {
        return this.audioTrackList;
    }

    public YPlaybackSessionState getPlaybackSession() {
        return playbackSession;
    }

    public void setInstrumentationSession(YVideoInstrumentationSession instrumentationSession) {
        this.instrumentationSession = instrumentationSession;
    }

    public void setMultiAudioList(List<MediaTrack> multiAudioList) {
        this.audioTrackList = multiAudioList;
    }

    public void setPlaybackSession(YPlaybackSessionState playbackSession) {
        this.playbackSession = playbackSession;
    }

    public static final Creator<YPlayerSessionState> CREATOR = new Creator<YPlayerSessionState>() {
        @Override
        public YPlayerSessionState createFromParcel(Parcel in) {
            return new YPlayerSessionState(in);
        }

        @Override
        public YPlayerSessionState[] newArray(int size) {
            return new YPlayerSessionState[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(instrumentationSession, flags);
        dest.writeParcelable(playbackSession, flags);
        // writeList writes each MediaTrack element into the parcel, so every element must be a
        // type the Parcel can write.
        dest.writeList(audioTrackList);
    }
}
