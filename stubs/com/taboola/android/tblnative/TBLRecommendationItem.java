// Stand-in for the Taboola Android SDK (com.taboola:android-sdk), which no registry serves; written
// from its callers. A recommendation's parts, each shown as its own view.
package com.taboola.android.tblnative;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class TBLRecommendationItem {
    private final String title;
    private final String branding;
    private final String description;

    TBLRecommendationItem(String title, String branding, String description) {
        this.title = title;
        this.branding = branding;
        this.description = description;
    }

    public View getTitleView(Context context) {
        return textView(context, title);
    }

    public View getThumbnailView(Context context) {
        return new ImageView(context);
    }

    public View getBrandingView(Context context) {
        return textView(context, branding);
    }

    public View getDescriptionView(Context context) {
        return textView(context, description);
    }

    private static TextView textView(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        return textView;
    }
}
