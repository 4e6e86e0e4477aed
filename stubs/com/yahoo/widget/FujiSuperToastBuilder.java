// Stand-in for the maker's absent widget library, written from its callers: builds the toast view
// (icon, message, then a text button or a dismiss icon) and shows it through FujiSuperToast.
package com.yahoo.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FujiSuperToastBuilder {

    /** The toast style that marks an error; other styles show as information. */
    private static final int STYLE_ERROR = 1;
    private static final int DEFAULT_DURATION_MS = 3000;

    private final Context context;
    private CharSequence message;
    private boolean isDarkMode;
    private int durationMs = DEFAULT_DURATION_MS;
    private int toastStyle;
    private Drawable icon;
    private CharSequence buttonText;
    private View.OnClickListener buttonListener;
    private Drawable dismissDrawable;
    private View.OnClickListener dismissListener;
    private int extraBottomMargin;
    private int textGravity = Gravity.NO_GRAVITY;

    public FujiSuperToastBuilder(Context context) {
        this.context = context;
    }

    public FujiSuperToastBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public FujiSuperToastBuilder setIsDarkMode(boolean isDarkMode) {
        this.isDarkMode = isDarkMode;
        return this;
    }

    public FujiSuperToastBuilder setDuration(int durationMs) {
        this.durationMs = durationMs;
        return this;
    }

    public FujiSuperToastBuilder setTextGravity(int textGravity) {
        this.textGravity = textGravity;
        return this;
    }

    public FujiSuperToastBuilder setToastStyle(int toastStyle) {
        this.toastStyle = toastStyle;
        return this;
    }

    public FujiSuperToastBuilder setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public FujiSuperToastBuilder setButtonText(CharSequence buttonText) {
        this.buttonText = buttonText;
        return this;
    }

    public FujiSuperToastBuilder setButtonListener(View.OnClickListener buttonListener) {
        this.buttonListener = buttonListener;
        return this;
    }

    public FujiSuperToastBuilder setDismissDrawable(Drawable dismissDrawable) {
        this.dismissDrawable = dismissDrawable;
        return this;
    }

    public FujiSuperToastBuilder setDismissListener(View.OnClickListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    public FujiSuperToastBuilder setExtraBottomMargin(int extraBottomMargin) {
        this.extraBottomMargin = extraBottomMargin;
        return this;
    }

    public void show() {
        int padding = dp(12);
        int foreground = isDarkMode || toastStyle == STYLE_ERROR ? Color.WHITE : Color.BLACK;
        LinearLayout toast = new LinearLayout(context);
        toast.setOrientation(LinearLayout.HORIZONTAL);
        toast.setGravity(Gravity.CENTER_VERTICAL);
        toast.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(8));
        background.setColor(toastStyle == STYLE_ERROR ? 0xFFB00020 : isDarkMode ? 0xFF232A31 : 0xFFF0F3F5);
        toast.setBackground(background);

        if (icon != null) {
            ImageView iconView = new ImageView(context);
            iconView.setImageDrawable(icon);
            toast.addView(iconView, new LinearLayout.LayoutParams(dp(24), dp(24)));
        }
        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setGravity(textGravity);
        messageView.setTextColor(foreground);
        messageView.setPadding(padding, 0, padding, 0);
        toast.addView(messageView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        if (buttonText != null) {
            Button button = new Button(context);
            button.setText(buttonText);
            button.setOnClickListener(buttonListener);
            toast.addView(button);
        } else if (dismissDrawable != null) {
            ImageView dismissView = new ImageView(context);
            dismissView.setImageDrawable(dismissDrawable);
            dismissView.setOnClickListener(dismissListener);
            toast.addView(dismissView, new LinearLayout.LayoutParams(dp(24), dp(24)));
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        layoutParams.setMargins(padding, 0, padding, padding + extraBottomMargin);
        FujiSuperToast.getInstance().show(toast, layoutParams, durationMs);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
