/*
 * Turns the player's audio-track updates into audio-language events. Each track update rebuilds a
 * sorted language set and the selected language. Registered listeners are notified when either
 * changed and more than one language is present. release() unhooks from the player and destroys
 * the listener group.
 */
package com.dratemex.mobile.client.android.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.player.listeners.MultiAudioLanguageListener;
import com.dratemex.mobile.client.android.player.listeners.MultiAudioTrackListener;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Listens to multi audio track events, and generates multi audio language events.
 */
class AudioLanguageTracker implements MultiAudioTrackListener {
    private final VDMSPlayer player;
    private final MultiAudioLanguageListener.Base languageListeners;
    /**
     * Replaced as a whole on each change, so readers always see the set from the last update;
     * before any update it is an empty TreeSet.
     */
    private SortedSet<String> audioLanguages;
    private String selectedLanguage;

    AudioLanguageTracker(VDMSPlayer player) {
        this.player = player;
        languageListeners = new MultiAudioLanguageListener.Base();
        audioLanguages = new TreeSet<>();
        selectedLanguage = null;
        player.addMultiAudioTrackListener(this);
    }

    void release() {
        player.removeMultiAudioTrackListener(this);
        languageListeners.destroy();
    }

    @NonNull
    Set<String> getAudioLanguages() {
        return audioLanguages;
    }

    @Nullable
    String getSelectedLanguage() {
        return selectedLanguage;
    }

    void addListener(MultiAudioLanguageListener listener) {
        languageListeners.registerListener(listener);
        // One language offers no choice, so a late listener is primed with the current state only
        // when two or more are known.
        if (audioLanguages.size() > 1) {
            languageListeners.onMultiAudioLanguageAvailable(audioLanguages, selectedLanguage);
        }
    }

    void removeListener(MultiAudioLanguageListener listener) {
        languageListeners.unregisterListener(listener);
    }

    @Override
    public void onMultiAudioTrackAvailable() {
        List<MediaTrack> audioTracks = player.getAudioTracks();
        TreeSet<String> newAudioLanguages = new TreeSet<>();
        String newSelectedLanguage = null;

        for (MediaTrack track : audioTracks) {
            String language = track.getLanguage();

            // A selected track without a language leaves the selection null, and if several tracks
            // are marked selected the last one wins.
            if (track.isSelected()) {
                newSelectedLanguage = language;
            }

            if (language != null) {
                newAudioLanguages.add(language);
            }
        }

        // Repeated track events with the same languages and selection fire nothing.
        if (!newAudioLanguages.equals(audioLanguages)
                || !Objects.equals(newSelectedLanguage, selectedLanguage)) {
            SortedSet<String> prevLanguages = audioLanguages = Collections.unmodifiableSortedSet(newAudioLanguages);
            selectedLanguage = newSelectedLanguage;

            // prevLanguages holds the set just assigned, so an update to {en, es} notifies while
            // one to {en} only updates the state silently.
            if (prevLanguages.size() > 1) {
                languageListeners.onMultiAudioLanguageAvailable(audioLanguages, selectedLanguage);
            }
        }
    }

}
