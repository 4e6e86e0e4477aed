/*
 * Runs the playable ad full screen by moving the shared webview from PlayableWebSingleton into
 * this activity's container, beneath the back button. The back button and the system back key
 * share one exit path: clear the container, hand the webview back through the singleton, record
 * the visit length, then finish. Only the longest visit in whole seconds is kept in the shared
 * store.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.component;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.quatador.mobile.ads.sponsoredmoments.R;
import com.quatador.mobile.ads.sponsoredmoments.store.SMAdSharedStore;

public class PlayableMomentsActivity extends AppCompatActivity {

    /**
     * Set at the end of onCreate; saveDwellTime measures from this point.
     */
    private long startTimeMillis;
    private ImageView backButton;
    private FrameLayout gameModeContainer;

    /**
     * Elapsed time is truncated to whole seconds and stored only when it beats the stored maximum,
     * e.g. 95,400 ms gives 95, which replaces a stored 60 but not a stored 120.
     */
    private void saveDwellTime() {
        long timeDiff = System.currentTimeMillis() - startTimeMillis;
        long timeSeconds = timeDiff / 1000;
        long storedMax = SMAdSharedStore.getInstance(this).getLong("key_playable_moments_max_dwell_time", 0);
        if (storedMax < timeSeconds) {
            SMAdSharedStore.getInstance(getApplicationContext()).setLong("key_playable_moments_max_dwell_time", timeSeconds);
        }

    }

    /**
     * The webview is released and reattached before the activity finishes, so it is not left
     * inside a destroyed window.
     */
    private void exitGameMode() {
        resetContainer();
        saveDwellTime();
        finish();
    }

    private void onBackButtonClick(View view) {
        exitGameMode();
    }

    private void resetContainer() {
        gameModeContainer.setBackgroundColor(Color.BLACK);
        gameModeContainer.removeAllViews();
        PlayableWebSingleton.getInstance().attachWebView();
    }

    @Override
    public void onBackPressed() {
        exitGameMode();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_playable_moments);

        gameModeContainer = (FrameLayout) findViewById(R.id.playable_moments_game_mode_container);
        backButton = gameModeContainer.findViewById(R.id.back_button);
        // A view can have only one parent, so the webview's previous parent is emptied first;
        // removeAllViews clears every child of that parent, not just the webview.
        if (PlayableWebSingleton.getInstance().getPlayableWebview().getParent() != null) {
            ((ViewGroup)PlayableWebSingleton.getInstance().getPlayableWebview().getParent()).removeAllViews();
        }
        // Inserted at index 0 so it sits under the back button and any other children of the
        // container.
        gameModeContainer.addView(PlayableWebSingleton.getInstance().getPlayableWebview(), 0);
        backButton.setOnClickListener(PlayableMomentsActivity.this::onBackButtonClick);
        startTimeMillis = System.currentTimeMillis();
    }
}
