/*
 * Caches typed references to the nine views of the article_ui_sdk_360_header layout so callers can
 * reach them without repeated findViewById calls. inflate adds the layout's views straight into a
 * caller-supplied parent and then binds against that parent; bind can also be called alone on any
 * view that already contains them. bind resolves every ID in a fixed order and builds the binding
 * only when all are found; otherwise it throws, naming the first missing ID. All fields are final
 * and set once by the private constructor, so a binding never changes after creation.
 */
package com.valsatec.article.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valsatec.article.ui.R;
import com.valsatec.article.ui.widgets.ScalableTextView;

/**
 * A view binding implementation to hold cached views of the article_ui_sdk_360_header layout.
 */
public final class ArticleUiSdk360HeaderBinding implements ViewBinding {
    /**
     * The view the lookups ran against: the parent given to inflate, or the view passed to bind,
     * not a view created by this class.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final ScalableTextView articleUiSdkHeaderAuthorByline;

    @NonNull
    public final ScalableTextView articleUiSdkHeaderAuthorName;

    @NonNull
    public final ScalableTextView articleUiSdkHeaderAuthorSeparator;

    @NonNull
    public final ImageView articleUiSdkHeaderPublisherImg;

    @NonNull
    public final ScalableTextView articleUiSdkHeaderPublisherText;

    @NonNull
    public final ScalableTextView articleUiSdkHeaderReadTime;

    @NonNull
    public final ScalableTextView articleUiSdkHeaderTitle;

    @NonNull
    public final ScalableTextView articleUiSdkHeaderUuid;

    /**
     * A ConstraintLayout Barrier is a positioning helper that draws nothing itself; it is bound so
     * code can reach it the same way as the visible views.
     */
    @NonNull
    public final Barrier publisherBarrier;

    /**
     * Private so a binding can only come from bind, which ensures every argument was found and is
     * non-null.
     */
    private ArticleUiSdk360HeaderBinding(@NonNull View rootView,
            @NonNull ScalableTextView articleUiSdkHeaderAuthorByline,
            @NonNull ScalableTextView articleUiSdkHeaderAuthorName,
            @NonNull ScalableTextView articleUiSdkHeaderAuthorSeparator,
            @NonNull ImageView articleUiSdkHeaderPublisherImg,
            @NonNull ScalableTextView articleUiSdkHeaderPublisherText,
            @NonNull ScalableTextView articleUiSdkHeaderReadTime, @NonNull ScalableTextView articleUiSdkHeaderTitle,
            @NonNull ScalableTextView articleUiSdkHeaderUuid, @NonNull Barrier publisherBarrier) {
        this.rootView = rootView;
        this.articleUiSdkHeaderAuthorByline = articleUiSdkHeaderAuthorByline;
        this.articleUiSdkHeaderAuthorName = articleUiSdkHeaderAuthorName;
        this.articleUiSdkHeaderAuthorSeparator = articleUiSdkHeaderAuthorSeparator;
        this.articleUiSdkHeaderPublisherImg = articleUiSdkHeaderPublisherImg;
        this.articleUiSdkHeaderPublisherText = articleUiSdkHeaderPublisherText;
        this.articleUiSdkHeaderReadTime = articleUiSdkHeaderReadTime;
        this.articleUiSdkHeaderTitle = articleUiSdkHeaderTitle;
        this.articleUiSdkHeaderUuid = articleUiSdkHeaderUuid;
        this.publisherBarrier = publisherBarrier;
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
    public static ArticleUiSdk360HeaderBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // The @NonNull annotation is not checked at run time, so a null parent is rejected here,
        // with a message naming the argument, before any inflation happens.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // With a non-null root and no attach flag, LayoutInflater attaches the inflated views to
        // parent, so they end up as its children.
        inflater.inflate(R.layout.article_ui_sdk_360_header, parent);
        // Binding runs against parent rather than a newly inflated root, so getRoot later returns
        // this same parent.
        return bind(parent);
    }

    /**
     * Create a {@link ViewBinding} for the given root view.
     *
     * @param rootView The root view to create the binding with.
     */
    @NonNull
    public static ArticleUiSdk360HeaderBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this labelled block, skipping the return and falling
        // through to the throw; id is assigned before each lookup, so it holds the ID that failed.
        missingId: {
            id = R.id.article_ui_sdk_header_author_byline;
            // ViewBindings.findChildViewById searches the children of rootView and returns null
            // when none carries the ID; a view of another class fails the cast to the declared
            // type rather than giving null.
            ScalableTextView articleUiSdkHeaderAuthorByline = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkHeaderAuthorByline == null) {
                break missingId;
            }

            // Lookup order fixes which ID the error reports: if the byline is found but the author
            // name is not, id equals R.id.article_ui_sdk_header_author_name when the block is
            // left, and later IDs are never checked.
            id = R.id.article_ui_sdk_header_author_name;
            ScalableTextView articleUiSdkHeaderAuthorName = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkHeaderAuthorName == null) {
                break missingId;
            }

            id = R.id.article_ui_sdk_header_author_separator;
            ScalableTextView articleUiSdkHeaderAuthorSeparator = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkHeaderAuthorSeparator == null) {
                break missingId;
            }

            id = R.id.article_ui_sdk_header_publisher_img;
            ImageView articleUiSdkHeaderPublisherImg = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkHeaderPublisherImg == null) {
                break missingId;
            }

            id = R.id.article_ui_sdk_header_publisher_text;
            ScalableTextView articleUiSdkHeaderPublisherText = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkHeaderPublisherText == null) {
                break missingId;
            }

            id = R.id.article_ui_sdk_header_read_time;
            ScalableTextView articleUiSdkHeaderReadTime = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkHeaderReadTime == null) {
                break missingId;
            }

            id = R.id.article_ui_sdk_header_title;
            ScalableTextView articleUiSdkHeaderTitle = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkHeaderTitle == null) {
                break missingId;
            }

            id = R.id.article_ui_sdk_header_uuid;
            ScalableTextView articleUiSdkHeaderUuid = ViewBindings.findChildViewById(rootView, id);
            if (articleUiSdkHeaderUuid == null) {
                break missingId;
            }

            id = R.id.publisher_barrier;
            Barrier publisherBarrier = ViewBindings.findChildViewById(rootView, id);
            if (publisherBarrier == null) {
                break missingId;
            }

            // Reached only after all nine lookups succeed, so no constructor argument is null.
            return new ArticleUiSdk360HeaderBinding(rootView, articleUiSdkHeaderAuthorByline,
                    articleUiSdkHeaderAuthorName, articleUiSdkHeaderAuthorSeparator,
                    articleUiSdkHeaderPublisherImg, articleUiSdkHeaderPublisherText,
                    articleUiSdkHeaderReadTime, articleUiSdkHeaderTitle,
                    articleUiSdkHeaderUuid, publisherBarrier);
        }
        // getResourceName gives the qualified name, e.g.
        // com.valsatec.article.ui:id/article_ui_sdk_header_title, so the message names the
        // view instead of a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view surfaces as a NullPointerException, whether bind was called directly or
        // through inflate.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
