/*
 * Each page comes in two forms: a show method opens it from a context, and the matching get…Intent
 * method returns the Intent for the caller to start. getUiPageState gives LiveData of the page on
 * screen, and getDiscoverPageFragment lets the host embed the discover page in its own screen.
 */
package com.valsatec.android.podcast.core.sub_module;

import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import com.valsatec.android.podcast.core.sub_module.ui_state.PCTUiPageState;

/**
 * The SDK's screens: the page shown now and the ways to open each page.
 */
public interface PCTUi extends PCTSubModule {
    /**
     * One constant for each page that has a show method below.
     */
    enum PageType {
        DISCOVER,
        PODCAST,
        AUDIO,
        SEARCH
    }

    LiveData<PCTUiPageState> getUiPageState();

    Fragment getDiscoverPageFragment(boolean withHeader);

    void showDiscoveryPage(Context context);

    Intent getShowDiscoveryPageIntent(Context context);

    void showPodcastPage(Context context, String podcastId, boolean showDiscoverButton);

    Intent getShowPodcastPageIntent(Context context, String podcastId, boolean showDiscoverButton);

    void showAudioPage(Context context, String podcastId, String episodeId, boolean showDiscoverButton);

    Intent getShowAudioPageIntent(Context context, String podcastId, String episodeId, boolean showDiscoverButton);

    void showSearchPage(Context context);

    Intent getShowSearchPageIntent(Context context);
}
