package com.dratemex.mobile.client.android.mediaitemprovider.data;

import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;

import java.util.List;

/**
 * The metadata of a media item: its title and its cues.
 */
public interface MetaData {

    String getTitle();

    String getDescription();

    String getPosterUrl();

    /**
     * @return the running time in seconds, or null when unknown
     */
    Integer getDuration();

    List<Cue> getCues();

    /**
     * @return a copy of this metadata that holds the given cues
     */
    MetaData copyWithCues(List<Cue> cues);
}
