/*
 * Binds the five views of the article_ui_sdk_auth_web_view layout, whose root must be a
 * ConstraintLayout, into final public fields. Unlike the parent-attached bindings, inflate here
 * creates a standalone root. The one-argument form forwards with no parent, and the three-argument
 * form inflates without attaching and then adds the root to parent itself when asked. Both paths
 * end in bind, which finds each ID in order, throws naming the first missing one, and only then
 * casts the root.
 */
package com.valsatec.article.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.valsatec.article.ui.R;

/**
 * A view binding implementation to hold cached views of the article_ui_sdk_auth_web_view layout.
 */
public final class ArticleUiSdkAuthWebViewBinding implements ViewBinding {
    /**
     * Typed as ConstraintLayout so getRoot can return that class; bind casts rootView to fill it.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * A ConstraintLayout Guideline is an invisible positioning helper; it is declared first but is
     * the last constructor argument and the last lookup.
     */
    @NonNull
    public final Guideline authWebViewGuideline;

    @NonNull
    public final FrameLayout articleUiSdkAuthWebViewContainer;

    @NonNull
    public final CircularProgressIndicator articleUiSdkAuthWebViewProgressBar;

    @NonNull
    public final TextView articleUiSdkAuthWebViewTitle;

    @NonNull
    public final Toolbar articleUiSdkAuthWebViewToolbar;

    private ArticleUiSdkAuthWebViewBinding(@NonNull ConstraintLayout rootView,
            @NonNull FrameLayout articleUiSdkAuthWebViewContainer,
            @NonNull CircularProgressIndicator articleUiSdkAuthWebViewProgressBar,
            @NonNull TextView articleUiSdkAuthWebViewTitle,
            @NonNull Toolbar articleUiSdkAuthWebViewToolbar, @NonNull Guideline authWebViewGuideline
            ) {
        this.rootView = rootView;
        this.articleUiSdkAuthWebViewContainer = articleUiSdkAuthWebViewContainer;
        this.articleUiSdkAuthWebViewProgressBar = articleUiSdkAuthWebViewProgressBar;
        this.articleUiSdkAuthWebViewTitle = articleUiSdkAuthWebViewTitle;
        this.articleUiSdkAuthWebViewToolbar = articleUiSdkAuthWebViewToolbar;
        this.authWebViewGuideline = authWebViewGuideline;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate the {@link ViewBinding} for this layout.
     */
    @NonNull
    public static ArticleUiSdkAuthWebViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing null and false yields a detached root, and no parent is available to build
        // layout params for it.
        return inflate(inflater, null, false);
    }

    /**
     * Inflate the {@link ViewBinding} for this layout and optionally attach it to the
     * <code>parent</code>.
     *
     * @param inflater LayoutInflater to use to inflate the layout.
     * @param parent The view group to attach the layout to if
     * <code>attachToParent</code> is <code>true</code>.
     * @param attachToParent <code>true</code> to attach.
     */
    @NonNull
    public static ArticleUiSdkAuthWebViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the inflater build LayoutParams for the root from parent
        // without attaching it, so attaching is decided below.
        View viewInflated = inflater.inflate(R.layout.article_ui_sdk_auth_web_view, parent, false);
        if (attachToParent) {
            // attachToParent true needs a non-null parent, since addView is called on it directly.
            parent.addView(viewInflated);
        }
        // bind works on the inflated root, not on parent, so getRoot returns the new
        // ConstraintLayout whether or not it was attached.
        return bind(viewInflated);
    }

    /**
     * Create a {@link ViewBinding} for the given root view.
     *
     * @param rootView The root view to create the binding with.
     */
    @NonNull
    public static ArticleUiSdkAuthWebViewBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this labelled block to the throw, with id holding the
        // ID just tried.
        missingId: {
            id = R.id.article_ui_sdk_auth_web_view_container;
            FrameLayout articleUiSdkAuthWebViewContainer = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkAuthWebViewContainer == null) {
                break missingId;
            }

            id = R.id.article_ui_sdk_auth_web_view_progress_bar;
            CircularProgressIndicator articleUiSdkAuthWebViewProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkAuthWebViewProgressBar == null) {
                break missingId;
            }

            id = R.id.article_ui_sdk_auth_web_view_title;
            TextView articleUiSdkAuthWebViewTitle = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkAuthWebViewTitle == null) {
                break missingId;
            }

            id = R.id.article_ui_sdk_auth_web_view_toolbar;
            Toolbar articleUiSdkAuthWebViewToolbar = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkAuthWebViewToolbar == null) {
                break missingId;
            }

            id = R.id.auth_web_view_guideline;
            Guideline authWebViewGuideline = ViewBindings.findChildViewById(rootView, id);
            if (authWebViewGuideline == null) {
                break missingId;
            }

            // The cast comes after all lookups, so a root that is not a ConstraintLayout fails
            // with ClassCastException only once every ID has been found.
            return new ArticleUiSdkAuthWebViewBinding((ConstraintLayout) rootView,
                    articleUiSdkAuthWebViewContainer, articleUiSdkAuthWebViewProgressBar,
                    articleUiSdkAuthWebViewTitle, articleUiSdkAuthWebViewToolbar,
                    authWebViewGuideline);
        }
        // The message names the first missing ID, e.g.
        // com.valsatec.article.ui:id/auth_web_view_guideline.
        String missingId = rootView.getResources().getResourceName(id);
        // For example, if the title is absent, the message ends with the title's resource name,
        // and the toolbar and guideline are never looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
