package com.valsatec.article.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valsatec.article.ui.R;

/**
 * A view binding implementation to hold cached views of the article_ui_sdk_audio_compose layout.
 */
public final class ArticleUiSdkAudioComposeBinding implements ViewBinding {
    /**
     * This is the container given to inflate or bind, not a view created by the audio layout.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final ComposeView audioPlayerComposeView;

    private ArticleUiSdkAudioComposeBinding(@NonNull View rootView,
            @NonNull ComposeView audioPlayerComposeView) {
        this.rootView = rootView;
        this.audioPlayerComposeView = audioPlayerComposeView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * Inflate the {@link ViewBinding} for this layout and attach it to the
     * <code>parent</code>.
     *
     * @param inflater LayoutInflater to use to inflate the layout.
     * @param parent The view group to attach the layout to.
     */
    @NonNull
    public static ArticleUiSdkAudioComposeBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // Guards against a null parent at run time, which the annotation alone cannot do.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The layout's views go straight into parent, so parent is what gets bound.
        inflater.inflate(R.layout.article_ui_sdk_audio_compose, parent);
        return bind(parent);
    }

    /**
     * Create a {@link ViewBinding} for the given root view.
     *
     * @param rootView The root view to create the binding with.
     */
    @NonNull
    public static ArticleUiSdkAudioComposeBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // This is the only required view. If it is absent, bind throws and names the missing
            // ID.
            id = R.id.audio_player_compose_view;
            ComposeView audioPlayerComposeView = ViewBindings.findChildViewById(rootView, id);
            if (audioPlayerComposeView == null) {
                break missingId;
            }

            return new ArticleUiSdkAudioComposeBinding(rootView, audioPlayerComposeView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
