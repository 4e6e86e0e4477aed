/*
 * Shows an audio-language button once the player reports more than one audio language. Tapping the
 * button opens a single-choice dialog that sends the chosen language to the player. The
 * constructor resolves the icon from attributes, hides the view outside the editor, and sets up
 * the language listener and the click handler. bind moves that listener between players and hides
 * the button again until the new player reports languages. The listener stores the sorted language
 * set and the selected language, which the dialog reads when it is opened.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.MultiAudioLanguageListener;
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

import java.util.Arrays;
import java.util.SortedSet;
import java.util.TreeSet;

public class MultiAudioControlView extends AppCompatImageView implements IPlayerControl {

    private VDMSPlayer player;
    private int drawableResId;
    /**
     * Used to log each language switch made from the dialog.
     */
    private final UiTelemetryManager telemetryManager = new UiTelemetryManager();

    /**
     * A sorted set, so the dialog lists languages in natural string order.
     */
    private SortedSet<String> availableLanguages = new TreeSet<>();
    private String selectedLanguage;

    private final MultiAudioLanguageListener languageListener;

    public MultiAudioControlView(Context context) {
        this(context, null);
    }

    public MultiAudioControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiAudioControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        parseAttributes(context, attrs);

        if (isInEditMode()) {
            setVisibility(View.VISIBLE);
            // The editor preview shows the icon. Visibility is set first because setImageResource
            // only applies the drawable while the view is visible.
            setImageResource(this.drawableResId);
        } else {
            setVisibility(View.GONE);
        }

        languageListener = new MultiAudioLanguageListener() {
            @Override
            public void onMultiAudioLanguageAvailable(SortedSet<String> languages, String selectedLanguage) {
                // The set and selection are replaced wholesale on each report, and the icon is
                // applied only after the view is made visible, for the same reason as in the
                // constructor.
                MultiAudioControlView.this.availableLanguages = languages;
                MultiAudioControlView.this.selectedLanguage = selectedLanguage;
                MultiAudioControlView.this.setVisibility(VISIBLE);
                MultiAudioControlView.this.setImageResource(MultiAudioControlView.this.drawableResId);
            }
        };

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewSwazzledHooks.OnClickListener._preOnClick(this, view);
                showLanguageDialog();
            }
        });

        UIAccessibilityUtil.setContentDescriptionMultiAudio(this);
    }

    private void showLanguageDialog() {
        // A one-element array lets the anonymous dialog handler update the checked index it
        // captured.
        final int[] selectedHolder = new int[1];
        final String[] languageArray = availableLanguages.toArray(new String[availableLanguages.size()]);
        // indexOf returns -1 when the selected language is null or not in the set, so the dialog
        // opens with no item checked.
        selectedHolder[0] = Arrays.asList(languageArray).indexOf(selectedLanguage);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.vdms_acc_audio)
                .setSingleChoiceItems(languageArray,
                        selectedHolder[0],
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Re-tapping the already checked item does nothing. The dialog has
                                // no dismiss call, so it stays open after a choice.
                                if (selectedHolder[0] != which && isValidPlayer(player)) {
                                    String selected = languageArray[which];
                                    selectedHolder[0] = which;
                                    player.updatePreferredAudioLanguage(selected);
                                    // The change is logged from selectedLanguage, which is the
                                    // value last reported by the player's listener, to the choice
                                    // just made.
                                    telemetryManager.logAudioStreamLanguageChange(player,
                                            selectedLanguage,
                                            selected);
                                }
                            }
                        })
                .create()
                .show();
    }

    private void parseAttributes(Context context, AttributeSet as) {
        TypedArray styledAttributes =
                context.obtainStyledAttributes(as, R.styleable.MultiAudioControlView);

        try {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.multiAudioDrawable,
                    typedValue,
                    true);

            // A theme attribute supplies the default icon, falling back to the built-in
            // multi-audio drawable when the theme resolves to no resource (id 0). A drawable set
            // in the layout attributes still overrides both.
            int defaultDrawable = typedValue.resourceId;
            if (0 == defaultDrawable) {
                defaultDrawable = R.drawable.ic_fuji_multi_audio;
            }

            this.drawableResId = styledAttributes.getResourceId(R.styleable.MultiAudioControlView_multiAudioDrawable,
                    defaultDrawable);
        } finally {
            // Recycling in finally releases the TypedArray even if resolving fails.
            styledAttributes.recycle();
        }
    }

    @Override
    public void bind(VDMSPlayer player) {
        if (this.player != null) {
            this.player.removeMultiAudioLanguageListener(this.languageListener);
        }

        // The button stays hidden after each rebind until the new player calls
        // onMultiAudioLanguageAvailable.
        setVisibility(isInEditMode() ? View.VISIBLE : View.GONE);
        this.player = player;
        if (player == null) {
            return;
        }

        player.addMultiAudioLanguageListener(this.languageListener);
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        // The id is always stored, but the drawable is applied only while the view is visible. A
        // hidden button keeps the id for the listener to apply later.
        this.drawableResId = resId;
        if (getVisibility() == View.VISIBLE) {
            super.setImageResource(resId);
        }
    }

}
