package com.valsatec.article.ui.view.sections;

import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * The view that hosts an article web view: told of the page's progress and load, and of where
 * each floating module belongs on the page; it supplies the page's module slots.
 */
public interface IArticleWebViewHost {
    void onWebViewProgressChanged(int progress);

    void positionView(@NonNull WebView webView, @NonNull String moduleId, int x, int y, int htmlWindowWidth,
            int htmlWindowHeight);

    void onUpdateHtmlSlotWithModuleViewSize();

    @Nullable
    List<HtmlSlot> getHtmlSlotsList();

    void onWebViewWindowLoaded();
}
