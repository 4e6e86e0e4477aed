/*
 * Parcelable description of one media track: indices of the track and its group, id, language,
 * MIME type, bitrate, frame size and whether it is selected. All values are fixed at construction.
 * They are copied through a Parcel by writeToParcel and the Parcel constructor, which must handle
 * the fields in the same order.
 */
package com.dratemex.mobile.client.android.player;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaTrack implements Parcelable {
    public static final int AUTO_SELECT_TRACK_INDEX = -1;

    public int getBitrate() {
        return bitrate;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public int getHeight() {
        return height;
    }

    public String getLanguage() {
        return language;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public int getWidth() {
        return width;
    }

    public String getid() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    private final int trackIndex;
    private final int groupIndex;
    private final int bitrate;
    private final int width;
    private final int height;
    private final boolean selected;
    private final String id;
    private final String language;
    private final String mimeType;

    /**
     * For tracks without bitrate or size details: bitrate, width and height are all set to -1.
     */
    public MediaTrack(int trackIndex, int groupIndex, String id, String language, boolean selected, String mimeType) {
        this(trackIndex, groupIndex, id, language, -1, -1, -1, selected, mimeType);
    }

    public MediaTrack(int trackIndex, int groupIndex, String id, String language,
        int bitrate, int width, int height, boolean selected, String mimeType) {
        this.trackIndex = trackIndex;
        this.groupIndex = groupIndex;
        this.id = id;
        this.language = language;
        this.selected = selected;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.mimeType = mimeType;
    }

    /**
     * Reads trackIndex, groupIndex, id, language, bitrate, width, height, selected and mimeType in
     * exactly the order writeToParcel writes them; adding a field means changing both at the same
     * position.
     */
    protected MediaTrack(Parcel in) {
        trackIndex = in.readInt();
        groupIndex = in.readInt();
        id = in.readString();
        language = in.readString();
        bitrate = in.readInt();
        width = in.readInt();
        height = in.readInt();
        // selected travels as one byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        selected = in.readByte() != 0;
        mimeType = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(trackIndex);
        parcel.writeInt(groupIndex);
        parcel.writeString(id);
        parcel.writeString(language);
        parcel.writeInt(bitrate);
        parcel.writeInt(width);
        parcel.writeInt(height);
        parcel.writeByte((byte) (selected ? 1 : 0));
        parcel.writeString(mimeType);
    }

    /**
     * Android uses this CREATOR to rebuild MediaTrack objects and arrays from a Parcel.
     */
    public static final Creator<MediaTrack> CREATOR = new Creator<MediaTrack>() {
        @Override
        public MediaTrack createFromParcel(Parcel in) {
            return new MediaTrack(in);
        }

        @Override
        public MediaTrack[] newArray(int size) {
            return new MediaTrack[size];
        }
    };
}
