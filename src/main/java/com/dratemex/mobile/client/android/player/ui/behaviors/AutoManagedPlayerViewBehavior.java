/*
 * Drives a player view's playback through a set of rules that can each block it. The behavior
 * holds the bound player and the registered rules. It forwards bind, window attach and detach, and
 * fragment resume and pause to every rule, iterating over a copy so a rule may register or
 * unregister rules during the callback. Rules ask for playback through autoPlayControls. Its play
 * starts the player only when one is bound, not released, and every rule's videoCanPlay returns
 * true, while pause needs only a live player.
 */
package com.dratemex.mobile.client.android.player.ui.behaviors;

import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.PlayerViewBehavior;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A behavior that plays and pauses its PlayerView's player by itself. Each registered Rule follows
 * one condition (network, visibility, lifecycle, audio focus ...) and asks the shared
 * AutoPlayControls to play or pause; play goes through only while every rule lets the video play.
 */
public abstract class AutoManagedPlayerViewBehavior extends PlayerViewBehavior {

    public interface Rule extends FragmentSupportingBehavior {

        boolean videoCanPlay();

        void onViewAttachedToWindow(PlayerView playerView);

        void onViewDetachedFromWindow(PlayerView playerView);

        void bind(VDMSPlayer player);

        @Override
        default void fragmentResumed() {}

        @Override
        default void fragmentPaused() {}
    }

    public interface AutoPlayControls {

        void play();

        void pause();
    }

    private final List<Rule> rules = new ArrayList<>();
    @Nullable
    private VDMSPlayer player;

    protected final AutoPlayControls autoPlayControls = new AutoPlayControls() {
        @Override
        public void play() {
            // One refusing rule is enough to block play, so a rule asking to play cannot override
            // one that forbids it; with no player or a released one the request is dropped.
            if (player == null || player.isReleased() || !canPlay()) {
                return;
            }
            player.play();
        }

        @Override
        public void pause() {
            if (player != null && !player.isReleased()) {
                player.pause();
            }
        }
    };

    public AutoManagedPlayerViewBehavior(PlayerView playerView, AttributeSet attrs, WeakReference<Fragment> fragmentRef) {
        super(playerView, attrs, fragmentRef);
    }

    /**
     * Stops at the first rule that refuses; with no rules registered the answer is true.
     */
    protected boolean canPlay() {
        for (Rule rule : rules) {
            if (!rule.videoCanPlay()) {
                return false;
            }
        }
        return true;
    }

    public void registerRule(@Nullable Rule rule) {
        // A rule already in the list is ignored; a new one is bound at once to the current player,
        // which may be null.
        if (rule == null || rules.contains(rule)) {
            return;
        }
        rules.add(rule);
        rule.bind(player);
    }

    public void unregisterRule(@Nullable Rule rule) {
        if (rule != null && rules.remove(rule)) {
            // The detach call is sent only if the view is attached, so the rule sees a matching
            // detach for its attach; binding null then makes it let go of the player.
            if (playerView.isAttachedToWindow()) {
                rule.onViewDetachedFromWindow(playerView);
            }
            rule.bind(null);
        }
    }

    @Override
    public void bind(@Nullable VDMSPlayer vdmsPlayer) {
        super.bind(vdmsPlayer);
        // The field is set before the rules are rebound, so a rule that calls
        // autoPlayControls.play from its bind already acts on the new player.
        player = vdmsPlayer;
        for (Rule rule : new ArrayList<>(rules)) {
            rule.bind(vdmsPlayer);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (Rule rule : new ArrayList<>(rules)) {
            rule.onViewAttachedToWindow(playerView);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        for (Rule rule : new ArrayList<>(rules)) {
            rule.onViewDetachedFromWindow(playerView);
        }
    }

    @Override
    public void fragmentResumed() {
        super.fragmentResumed();
        for (Rule rule : new ArrayList<>(rules)) {
            rule.fragmentResumed();
        }
    }

    @Override
    public void fragmentPaused() {
        super.fragmentPaused();
        for (Rule rule : new ArrayList<>(rules)) {
            rule.fragmentPaused();
        }
    }
}
