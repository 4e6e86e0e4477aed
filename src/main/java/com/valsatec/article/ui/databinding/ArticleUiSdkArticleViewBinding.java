/*
 * Holds typed references to the fourteen views of the article_ui_sdk_article_view layout, three of
 * them ComposeView hosts. inflate adds the layout's views to a caller-supplied parent and then
 * binds against that parent, while bind alone works on any view that already contains them. bind
 * looks up each ID in declaration order, stops at the first absent one and throws with its
 * resource name; only when all are found does it call the private constructor. The fields are
 * final and public, so callers read views directly and the set cannot change after creation.
 */
package com.valsatec.article.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valsatec.article.ui.R;
import com.valsatec.article.ui.view.sections.ArticleEngagementBarView;
import com.valsatec.article.ui.widgets.LockableNestedScrollView;
import com.valsatec.article.ui.widgets.ToolTipLayout;
import com.yahoo.widget.DottedFujiProgressBar;

/**
 * A view binding implementation to hold cached views of the article_ui_sdk_article_view layout.
 */
public final class ArticleUiSdkArticleViewBinding implements ViewBinding {
    /**
     * Typed as plain View because the root is whatever was passed to bind, which for inflate is
     * the caller's parent; no cast is applied, unlike bindings whose root is a specific layout
     * class.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final ConstraintLayout articleUiSdkArticleContainer;

    @NonNull
    public final ImageView articleUiSdkBackButton;

    @NonNull
    public final LinearLayout articleUiSdkContentContainer;

    @NonNull
    public final ArticleEngagementBarView articleUiSdkEngagementBar;

    @NonNull
    public final FrameLayout articleUiSdkFullScreenVideoContainer;

    /**
     * A ComposeView is an Android view that hosts Jetpack Compose content; the binding only finds
     * it and sets no content.
     */
    @NonNull
    public final ComposeView articleUiSdkNextArticleBanner;

    @NonNull
    public final FrameLayout articleUiSdkPceConsentBackground;

    @NonNull
    public final DottedFujiProgressBar articleUiSdkProgressBar;

    @NonNull
    public final FrameLayout articleUiSdkProgressBarContainer;

    @NonNull
    public final ComposeView articleUiSdkReusableComposeView;

    @NonNull
    public final LockableNestedScrollView articleUiSdkScrollView;

    @NonNull
    public final ComposeView composeErrorView;

    /**
     * Declared as plain View, so the lookup accepts any view class with this ID.
     */
    @NonNull
    public final View dimBackground;

    @NonNull
    public final ToolTipLayout tooltipLayout;

    private ArticleUiSdkArticleViewBinding(@NonNull View rootView,
            @NonNull ConstraintLayout articleUiSdkArticleContainer,
            @NonNull ImageView articleUiSdkBackButton,
            @NonNull LinearLayout articleUiSdkContentContainer,
            @NonNull ArticleEngagementBarView articleUiSdkEngagementBar,
            @NonNull FrameLayout articleUiSdkFullScreenVideoContainer,
            @NonNull ComposeView articleUiSdkNextArticleBanner,
            @NonNull FrameLayout articleUiSdkPceConsentBackground,
            @NonNull DottedFujiProgressBar articleUiSdkProgressBar,
            @NonNull FrameLayout articleUiSdkProgressBarContainer,
            @NonNull ComposeView articleUiSdkReusableComposeView,
            @NonNull LockableNestedScrollView articleUiSdkScrollView,
            @NonNull ComposeView composeErrorView, @NonNull View dimBackground,
            @NonNull ToolTipLayout tooltipLayout) {
        this.rootView = rootView;
        this.articleUiSdkArticleContainer = articleUiSdkArticleContainer;
        this.articleUiSdkBackButton = articleUiSdkBackButton;
        this.articleUiSdkContentContainer = articleUiSdkContentContainer;
        this.articleUiSdkEngagementBar = articleUiSdkEngagementBar;
        this.articleUiSdkFullScreenVideoContainer = articleUiSdkFullScreenVideoContainer;
        this.articleUiSdkNextArticleBanner = articleUiSdkNextArticleBanner;
        this.articleUiSdkPceConsentBackground = articleUiSdkPceConsentBackground;
        this.articleUiSdkProgressBar = articleUiSdkProgressBar;
        this.articleUiSdkProgressBarContainer = articleUiSdkProgressBarContainer;
        this.articleUiSdkReusableComposeView = articleUiSdkReusableComposeView;
        this.articleUiSdkScrollView = articleUiSdkScrollView;
        this.composeErrorView = composeErrorView;
        this.dimBackground = dimBackground;
        this.tooltipLayout = tooltipLayout;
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
    public static ArticleUiSdkArticleViewBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // @NonNull is not enforced at run time, so this explicit check turns a null parent into an
        // immediate exception named after the argument instead of a later failure.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument LayoutInflater.inflate attaches to a non-null root, so the layout's
        // views become children of parent, and the return value, parent itself, is not needed.
        inflater.inflate(R.layout.article_ui_sdk_article_view, parent);
        // bind searches parent, including any children it already had, and getRoot on the result
        // returns parent.
        return bind(parent);
    }

    /**
     * Create a {@link ViewBinding} for the given root view.
     *
     * @param rootView The root view to create the binding with.
     */
    @NonNull
    public static ArticleUiSdkArticleViewBinding bind(@NonNull View rootView) {
        int id;
        // A labelled block replaces nested ifs: any null lookup breaks out past the return to the
        // throw below, and because id is reassigned before every lookup, it then holds the first
        // missing ID.
        missingId: {
            id = R.id.article_ui_sdk_article_container;
            // findChildViewById returns null if rootView is not a ViewGroup or none of its
            // children holds the ID; a found view of another class fails the cast to
            // ConstraintLayout with ClassCastException rather than giving null.
            ConstraintLayout articleUiSdkArticleContainer = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkArticleContainer == null) {
                break missingId;
            }

            id = R.id.article_ui_sdk_back_button;
            ImageView articleUiSdkBackButton = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkBackButton == null) {
                break missingId;
            }

            id = R.id.article_ui_sdk_content_container;
            LinearLayout articleUiSdkContentContainer = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkContentContainer == null) {
                break missingId;
            }

            id = R.id.article_ui_sdk_engagement_bar;
            ArticleEngagementBarView articleUiSdkEngagementBar = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkEngagementBar == null) {
                break missingId;
            }

            id = R.id.article_ui_sdk_full_screen_video_container;
            FrameLayout articleUiSdkFullScreenVideoContainer = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkFullScreenVideoContainer == null) {
                break missingId;
            }

            id = R.id.article_ui_sdk_next_article_banner;
            ComposeView articleUiSdkNextArticleBanner = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkNextArticleBanner == null) {
                break missingId;
            }

            id = R.id.article_ui_sdk_pce_consent_background;
            FrameLayout articleUiSdkPceConsentBackground = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkPceConsentBackground == null) {
                break missingId;
            }

            id = R.id.article_ui_sdk_progress_bar;
            DottedFujiProgressBar articleUiSdkProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkProgressBar == null) {
                break missingId;
            }

            id = R.id.article_ui_sdk_progress_bar_container;
            FrameLayout articleUiSdkProgressBarContainer = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkProgressBarContainer == null) {
                break missingId;
            }

            id = R.id.article_ui_sdk_reusable_compose_view;
            ComposeView articleUiSdkReusableComposeView = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkReusableComposeView == null) {
                break missingId;
            }

            // Order example: if every lookup up to here succeeds but the scroll view is absent,
            // the block exits with id set to R.id.article_ui_sdk_scroll_view, and the three later
            // IDs are never checked.
            id = R.id.article_ui_sdk_scroll_view;
            LockableNestedScrollView articleUiSdkScrollView = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkScrollView == null) {
                break missingId;
            }

            id = R.id.compose_error_view;
            ComposeView composeErrorView = ViewBindings.findChildViewById(rootView, id);
            if (composeErrorView == null) {
                break missingId;
            }

            id = R.id.dim_background;
            View dimBackground = ViewBindings.findChildViewById(rootView, id);
            if (dimBackground == null) {
                break missingId;
            }

            id = R.id.tooltip_layout;
            ToolTipLayout tooltipLayout = ViewBindings.findChildViewById(rootView, id);
            if (tooltipLayout == null) {
                break missingId;
            }

            // Reached only when all fourteen lookups succeed; arguments follow the constructor's
            // parameter order, which matches the lookup order.
            return new ArticleUiSdkArticleViewBinding(rootView, articleUiSdkArticleContainer,
                    articleUiSdkBackButton, articleUiSdkContentContainer,
                    articleUiSdkEngagementBar, articleUiSdkFullScreenVideoContainer,
                    articleUiSdkNextArticleBanner, articleUiSdkPceConsentBackground,
                    articleUiSdkProgressBar, articleUiSdkProgressBarContainer,
                    articleUiSdkReusableComposeView, articleUiSdkScrollView, composeErrorView,
                    dimBackground, tooltipLayout);
        }
        // The resource name has the form package:id/entry, e.g.
        // com.valsatec.article.ui:id/dim_background.
        String missingId = rootView.getResources().getResourceName(id);
        // This is the same exception type that inflate throws for a null parent, so callers tell
        // the two cases apart by the message, not the type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
