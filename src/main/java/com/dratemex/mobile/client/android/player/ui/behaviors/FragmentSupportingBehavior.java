package com.dratemex.mobile.client.android.player.ui.behaviors;

/**
 * Something that follows the resume and pause of the Fragment holding its PlayerView.
 */
public interface FragmentSupportingBehavior {

    void fragmentResumed();

    void fragmentPaused();
}
