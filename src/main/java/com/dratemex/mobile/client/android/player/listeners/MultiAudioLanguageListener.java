package com.dratemex.mobile.client.android.player.listeners;

import java.util.SortedSet;

/**
 * Callback with the audio languages of the playing item and the selected one.
 */
public interface MultiAudioLanguageListener {

    default void onMultiAudioLanguageAvailable(SortedSet<String> languages, String selectedLanguage) {
    }

    /**
     * Passes each callback on to the listeners registered with it, in their order; a subclass
     * that overrides a callback and calls super keeps them informed.
     */
    class Base extends ListenerBroadcaster<MultiAudioLanguageListener> implements MultiAudioLanguageListener {

        @Override
        public void onMultiAudioLanguageAvailable(SortedSet<String> languages, String selectedLanguage) {
            for (MultiAudioLanguageListener listener : getListeners()) {
                listener.onMultiAudioLanguageAvailable(languages, selectedLanguage);
            }
        }
    }
}
