package com.yahoo.mobile.client.android.libs.mango;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.yahoo.mobile.client.android.libs.mango.featurecue.R;
import com.yahoo.mobile.client.android.libs.mango.utils.DeviceUtils;
import com.yahoo.mobile.client.android.libs.mango.utils.ViewUtils;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

/**
 * FeatureCue is used for highlighting the specified element. If the text is not too long, the text length will be
 * automatically adjusted based on the current arrow position. If the text is too long, the height of the text will be
 * adjusted based on the position with the largest space in current layout (left, right, top, bottom). If the text need
 * exceed the space while FeatureCue has displayed in the screen, the system will still show only part of the text.
 */
public class FeatureCue extends PopupWindow implements View.OnClickListener {

    /**
     * Horizontal tolerance in pixels. An anchor center this close to the screen center counts as
     * the center column.
     */
    private static final int ALLOWANCE = 10;

    /**
     * The position values are only used as switch labels, so their order carries no meaning.
     */
    private static final int ANCHOR_POSITION_CENTER = 2;

    private static final int ANCHOR_POSITION_CENTER_BOTTOM = 4;

    private static final int ANCHOR_POSITION_CENTER_TOP = 3;

    private static final int ANCHOR_POSITION_LEFT_BOTTOM = 5;

    // different position in the screen
    private static final int ANCHOR_POSITION_LEFT_TOP = 0;

    private static final int ANCHOR_POSITION_RIGHT_BOTTOM = 6;

    private static final int ANCHOR_POSITION_RIGHT_TOP = 1;

    private static final String ARGS_ANCHOR_GAP = "anchorGap";

    private static final String ARGS_ARROW_COLOR = "arrowColor";

    private static final String ARGS_BTN_COLOR = "btnColor";

    private static final String ARGS_BTN_TEXT = "btnText";

    private static final String ARGS_DESC_COLOR = "descColor";

    private static final String ARGS_DESC_MAX_LINES = "descMaxLines";

    // arguments
    private static final String ARGS_DESC_TEXT = "descText";

    private static final String ARGS_HIGHLIGHT_BACKGROUND_COLOR = "highlightBackgroundColor";

    private static final String ARGS_HIGHLIGHT_RADIUS = "highlightRadius";

    private static final String ARGS_HIGHLIGHT_SHAPE = "highlightShape";

    private static final String ARGS_ICON = "icon";

    private static final String ARGS_IS_SYNC_STATUS_BAR_BACKGROUND_COLOR = "isSyncStatusBarBackgroundColor";

    private static final String ARGS_SCREEN_BOUNDARY = "screenBoundary";

    private static final String ARGS_TITLE_COLOR = "titleColor";

    private static final String ARGS_TITLE_TEXT = "titleText";

    /**
     * Extra gap as a share of the anchor's half height.
     */
    private static final double HIGHLIGHT_ANCHOR_GAP_DILATE = 0.5;

    /**
     * Auto circle radius as a multiple of the anchor's half height.
     */
    private static final double HIGHLIGHT_RADIUS_DILATE = 1.5;
    private final ConstraintLayout mContentLayout;

    private final Context mContext;

    private final BaseContainerLayout mBaseContainerLayout;
    private final View mBodyView;

    private final TextView mButtonTv;

    // it is the id for custom view if it is necessary to set custom view
    int customViewId;
    private final ArrowView mArrowTopAv;

    private final ArrowView mArrowBottomAv;

    // arrow view setting
    private int mArrowColor;

    private final int mArrowHeight;

    private final int mArrowWidth;

    private View mAnchor;

    private int mAnchorGap;

    private int mBoundary;

    private int mDescMaxLines;

    private final TextView mDescTv;

    private final int mDisplayHeight;

    private final int mDisplayWidth;

    private int mHighlightBackgroundColor;

    private final ImageView mIconIv;

    private boolean mIsHighlightBackgroundColorOnSet;

    private boolean mIsHighlightRadiusOnSet;

    private boolean mIsSyncStatusBarBackgroundColor;

    private FeatureCueClickListener mListener;

    // Highlight background status
    private int mOriginStatusBarColor;

    private final int mStatusBarHeight;

    // customize highlight shape setting
    private HighlightBackgroundShapeType mShapeType;

    private final TextView mTitleTv;

    private Window mWindow;

    /**
     * Method for listening the click from FeatureCue
     */
    public interface FeatureCueClickListener {

        /**
         * Triggered when button is clicked
         */
        void onFeatureCueButtonClick();

        /**
         * Triggered when click out of the area of FeatureCue
         */
        void onFeatureCueCancelClick();

        /**
         * Triggered when background is clicked
         */
        void onFeatureCueContentClick();
    }

    /**
     * Method for inflating the FeatureCue custom view
     */
    public interface CustomViewLayoutInflater {

        /**
         * Inflate FeatureCue custom view
         * @return FeatureCue custom view
         */
        View inflate();
    }

    public enum HighlightBackgroundShapeType {
        CIRCLE,
        RECT
    }

    public static final class Builder {

        @ColorInt
        private int arrowColor;

        @ColorInt
        private int btnColor;

        @ColorRes
        private int btnColorRes;

        private CharSequence btnText;

        @ColorInt
        private int contentBackgroundColor;

        @DrawableRes
        private int contentBackgroundRes;

        private Drawable contentBackground;

        @ColorInt
        private int descColor;

        @ColorRes
        private int descColorRes;

        private CharSequence descText;

        @ColorInt
        private int titleColor;

        @ColorRes
        private int titleColorRes;

        private CharSequence titleText;

        @DrawableRes
        private int icon;

        private CustomViewLayoutInflater customViewLayoutInflater;

        private int anchorGap;

        private final Context context;

        private final View anchor;

        /**
         * -1 means no limit, because only values above 0 are applied.
         */
        private int descMaxLines = -1;

        // flag for checking whether user chooses to show highlight background
        private boolean showHighlightBackground;

        // customize highlight background color property
        @ColorInt
        private int highlightBackgroundColor;

        @ColorRes
        private int highlightBackgroundColorRes;

        private FeatureCueClickListener listener;

        private int screenBoundary;

        // customize highlight background shape property
        private HighlightBackgroundShapeType shapeType;

        // customize radius of highlight background circle shape
        private int highlightRadius;

        // check whether window is initialized and sync with highlight background color if needed
        private boolean isSyncStatusBarBackgroundColor;

        private Window window;

        /**
         * anchor may be null. The cue is then built, but show() does nothing.
         */
        public Builder(@NonNull Context context, View anchor) {
            this.context = context;
            this.anchor = anchor;
        }

        /**
         * Turns the builder into a Bundle that the constructor reads back through setArgument. It
         * then applies the parts that are not bundled: listener, anchor, window, custom view and
         * background. Throughout, 0 means not set for colors, resource ids and the icon.
         */
        public FeatureCue build() {
            final Bundle args = new Bundle();
            args.putCharSequence(ARGS_TITLE_TEXT, titleText);
            args.putCharSequence(ARGS_DESC_TEXT, descText);
            args.putCharSequence(ARGS_BTN_TEXT, btnText);
            args.putInt(ARGS_ICON, icon);
            args.putInt(ARGS_ARROW_COLOR, arrowColor);
            args.putInt(ARGS_SCREEN_BOUNDARY, screenBoundary);
            args.putInt(ARGS_ANCHOR_GAP, anchorGap);
            args.putInt(ARGS_DESC_MAX_LINES, descMaxLines);
            int realTitleColor;
            // A color resource, when set, wins over the plain color int. The same rule holds for
            // the desc, button and highlight colors.
            if (titleColorRes != 0) {
                realTitleColor = ContextCompat.getColor(context, titleColorRes);
            } else {
                realTitleColor = titleColor;
            }
            args.putInt(ARGS_TITLE_COLOR, realTitleColor);
            int realDescColor;
            if (descColorRes != 0) {
                realDescColor = ContextCompat.getColor(context, descColorRes);
            } else {
                realDescColor = descColor;
            }
            args.putInt(ARGS_DESC_COLOR, realDescColor);
            int realBtnColor;
            if (btnColorRes != 0) {
                realBtnColor = ContextCompat.getColor(context, btnColorRes);
            } else {
                realBtnColor = btnColor;
            }
            args.putInt(ARGS_BTN_COLOR, realBtnColor);
            int realHighlightBackgroundColor;
            if (highlightBackgroundColorRes != 0) {
                // This writes the resolved color back into the builder field, so a later build()
                // on the same builder sees it as an explicit color.
                highlightBackgroundColor = ContextCompat.getColor(context, highlightBackgroundColorRes);
                realHighlightBackgroundColor = highlightBackgroundColor;
            } else {
                realHighlightBackgroundColor = highlightBackgroundColor;
            }
            // Highlight color, radius and status bar sync are bundled only when highlight is asked
            // for, by showHighlightBackground() or a nonzero color. Without it, sync stays off
            // even when a window was given.
            if (showHighlightBackground || realHighlightBackgroundColor != 0) {
                // in case if there is custom color from user or there is only setup about showHighlightBackground
                args.putInt(ARGS_HIGHLIGHT_BACKGROUND_COLOR,
                        realHighlightBackgroundColor != 0 ?
                                realHighlightBackgroundColor :
                                ContextCompat.getColor(context, R.color.default_highlight_background));
                args.putInt(ARGS_HIGHLIGHT_RADIUS, highlightRadius);
                if (isSyncStatusBarBackgroundColor) {
                    args.putBoolean(ARGS_IS_SYNC_STATUS_BAR_BACKGROUND_COLOR, true);
                }
            }
            // set up highlight shape if it is called
            final HighlightBackgroundShapeType realShapeType = shapeType != null ? shapeType :
                    HighlightBackgroundShapeType.CIRCLE;
            // The shape is stored by name and read back with valueOf in setArgument, so this key
            // is always present.
            args.putString(ARGS_HIGHLIGHT_SHAPE, realShapeType.toString());
            final FeatureCue featureCue = new FeatureCue(context, args);
            if (listener != null) {
                FeatureCue.applyListener(featureCue, listener);
            }
            if (anchor != null) {
                FeatureCue.applyAnchor(featureCue, anchor);
            }
            if (window != null) {
                FeatureCue.applyWindow(featureCue, window);
            }
            // The custom view is applied after the constructor has set the texts and icon, and it
            // hides the body, icon and button. Those settings therefore do not show once a custom
            // view is given.
            if (customViewLayoutInflater != null) {
                FeatureCue.applyCustomView(featureCue, customViewLayoutInflater.inflate());
            }
            // Set up content background and arrow color
            if (contentBackground != null) {
                // Background precedence: given drawable, then drawable resource, then the default
                // tinted with the color, then the plain default. The arrow takes the background
                // color only when no arrow color was set and the color can be read, from a
                // ColorDrawable or the color int. With other drawables the arrow keeps its own
                // default.
                FeatureCue.applyBackground(featureCue, contentBackground);
                if (contentBackground instanceof ColorDrawable) {
                    // Set Background as ColorDrawable
                    if (this.arrowColor == 0) {
                        FeatureCue.applyArrowColor(featureCue, ((ColorDrawable) contentBackground).getColor());
                    }
                }
            } else if (contentBackgroundRes != 0) {
                // Set Background Resource
                final Drawable background = ContextCompat.getDrawable(context, contentBackgroundRes);
                FeatureCue.applyBackground(featureCue, background);
                if (background instanceof ColorDrawable) {
                    // Set Background Resource as ColorDrawable
                    if (this.arrowColor == 0) {
                        FeatureCue.applyArrowColor(featureCue, ((ColorDrawable) background).getColor());
                    }
                }
            } else {
                if (contentBackgroundColor != 0) {
                    // Set Background Color
                    @SuppressLint("UseCompatLoadingForDrawables")
                    final Drawable draw = DrawableCompat.wrap(
                                    ContextCompat.getDrawable(context, R.drawable.featurecue_white_corner_bg))
                            .mutate();
                    // mutate() keeps the tint from reaching other drawables loaded from the same
                    // resource.
                    DrawableCompat.setTint(draw, contentBackgroundColor);
                    FeatureCue.applyBackground(featureCue, draw);
                    if (this.arrowColor == 0) {
                        FeatureCue.applyArrowColor(featureCue, contentBackgroundColor);
                    }
                } else {
                    // Set Default Background
                    FeatureCue.applyBackground(featureCue,
                            ContextCompat.getDrawable(context, R.drawable.featurecue_white_corner_bg));
                    if (this.arrowColor == 0) {
                        FeatureCue.applyArrowColor(featureCue,
                                ContextCompat.getColor(context, R.color.palette_solid_white));
                    }
                }
            }
            return featureCue;
        }

        /**
         * gap size between feature cue bubble <-> anchor view
         *
         * @param anchorGap gap size in pixel
         * @return builder
         */
        public Builder setAnchorGap(int anchorGap) {
            this.anchorGap = anchorGap;
            return this;
        }

        /**
         * Set if arrow with the different color. (By default, the color of arrow is the same as the content background
         * color)
         *
         * @param arrowColor the color that arrow will add into.
         * @return builder
         */
        public Builder setArrowColor(@ColorInt int arrowColor) {
            this.arrowColor = arrowColor;
            return this;
        }

        /**
         * Set background of feature cue directly.
         *
         * @param contentBackground content background drawable. Either set a color drawable like {@link
         *                          ColorDrawable} or a drawable resource.
         * @return builder
         */
        public Builder setBackground(Drawable contentBackground) {
            this.contentBackground = contentBackground;
            return this;
        }

        /**
         * Set a background color.
         *
         * @param contentBackgroundColor the color that FeatureCue's content background will add into.
         * @return builder
         */
        public Builder setBackgroundColor(@ColorInt int contentBackgroundColor) {
            this.contentBackgroundColor = contentBackgroundColor;
            return this;
        }

        /**
         * Set a background resource id.
         *
         * @param contentBackgroundRes background resource id. Either a {@link ColorInt} or a {@link ColorDrawable} res
         *                             id.
         * @return builder
         */
        public Builder setBackgroundResource(@DrawableRes int contentBackgroundRes) {
            this.contentBackgroundRes = contentBackgroundRes;
            return this;
        }

        /**
         * Set the text of the button. The button is shown when the text is not empty and its clicks are reported to
         * the listener.
         *
         * @param btnText is the text that consumers want to show in the button
         * @return builder
         */
        public Builder setBtnCharSequence(CharSequence btnText) {
            this.btnText = btnText;
            return this;
        }

        /**
         * Set text color for the button.
         *
         * @param btnColor the color that Button's text would be added into.
         * @return builder
         */
        public Builder setBtnColor(@ColorInt int btnColor) {
            this.btnColor = btnColor;
            return this;
        }

        /**
         * Set text color for the button with a color res id.
         *
         * @param btnColorRes the color res id that Button's text would be added into.
         * @return builder
         */
        public Builder setBtnColorResource(@ColorRes int btnColorRes) {
            this.btnColorRes = btnColorRes;
            return this;
        }

        /**
         * Set the text of the button. The button is shown when the text is not empty and its clicks are reported to
         * the listener.
         *
         * @param btnText is the text that consumers want to show in the button
         * @return builder
         */
        public Builder setBtnText(String btnText) {
            this.btnText = btnText;
            return this;
        }

        /**
         * Set the custom view inflater other than the default one.
         *
         * @param customViewLayoutInflater custom view inflater
         * @return builder
         */
        public Builder setCustomViewLayoutInflater(@NonNull CustomViewLayoutInflater customViewLayoutInflater) {
            this.customViewLayoutInflater = customViewLayoutInflater;
            return this;
        }

        /**
         * After setting desc, it will present to users under title view.
         *
         * @param descText is the text that consumers want to show in the desc
         * @return builder
         */
        public Builder setDescCharSequence(CharSequence descText) {
            this.descText = descText;
            return this;
        }

        /**
         * Set text color for the desc.
         *
         * @param descColor the color that Desc's text would be added into.
         * @return builder
         */
        public Builder setDescColor(@ColorInt int descColor) {
            this.descColor = descColor;
            return this;
        }

        /**
         * Set text color for the desc with a color res id.
         *
         * @param descColorRes the color res id that Desc's text would be added into.
         * @return builder
         */
        public Builder setDescColorResource(@ColorRes int descColorRes) {
            this.descColorRes = descColorRes;
            return this;
        }

        /**
         * Set desc max lines. Only applied when greater than 0.
         *
         * @param descMaxLines desc max lines
         * @return builder
         */
        public Builder setDescMaxLines(int descMaxLines) {
            this.descMaxLines = descMaxLines;
            return this;
        }

        /**
         * After setting desc, it will present to users under title view.
         *
         * @param descText is the text that consumers want to show in the desc
         * @return builder
         */
        public Builder setDescText(String descText) {
            this.descText = descText;
            return this;
        }

        /**
         * Set the color for highlight background
         *
         * @param highlightBackgroundColor highlight background color
         * @return builder
         */
        public Builder setHighlightBackgroundColor(@ColorInt int highlightBackgroundColor) {
            this.highlightBackgroundColor = highlightBackgroundColor;
            return this;
        }

        /**
         * Set the color of highlight background with a color res id.
         *
         * @param highlightBackgroundColorRes highlight background color res id
         * @return builder
         */
        public Builder setHighlightBackgroundResource(@ColorRes int highlightBackgroundColorRes) {
            this.highlightBackgroundColorRes = highlightBackgroundColorRes;
            return this;
        }

        /**
         * Set the shape of highlight background.
         *
         * @param shapeType Shape Type of Highlight Background
         * @return builder
         */
        public Builder setHighlightBackgroundShapeType(HighlightBackgroundShapeType shapeType) {
            this.shapeType = shapeType;
            return this;
        }

        /**
         * Set feature cue highlight radius
         * NOTE: Only work for shapeType "HighlightBackgroundShapeType.CIRCLE"
         *
         * @param highlightRadius Highlight shape's radius
         * @return For method chaining
         */
        public Builder setHighlightRadius(int highlightRadius) {
            this.highlightRadius = highlightRadius;
            return this;
        }

        /**
         * Set the icon. Users need set the id of drawable resource into this setting and then it will show the
         * corresponding icon view in the feature cue.
         *
         * @param id the id for drawable resource
         * @return builder
         */
        public Builder setIcon(@DrawableRes int id) {
            this.icon = id;
            return this;
        }

        /**
         * @param listener the listener detected different click areas of FeatureCue
         * @return builder
         */
        public Builder setListener(FeatureCueClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Feature Cue display boundary size. i.e. gap between screen margin and feature cue bubble.
         *
         * @param screenBoundary gap size in pixel
         * @return builder
         */
        public Builder setScreenBoundary(int screenBoundary) {
            this.screenBoundary = screenBoundary;
            return this;
        }

        /**
         * After users setting this text, you will be able to see this text in the word form.
         *
         * @param titleText is the text that consumers want to show in the title
         * @return builder
         */
        public Builder setTitleCharSequence(CharSequence titleText) {
            this.titleText = titleText;
            return this;
        }

        /**
         * Set text color for the title.
         *
         * @param titleColor the color that Title's text would be added into.
         * @return builder
         */
        public Builder setTitleColor(@ColorInt int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        /**
         * Set text color for the title with a color res id.
         *
         * @param titleColorRes the color res id that Title's text would be added into.
         * @return builder
         */
        public Builder setTitleColorResource(@ColorRes int titleColorRes) {
            this.titleColorRes = titleColorRes;
            return this;
        }

        /**
         * After users setting this text, you will be able to see this text in the word form.
         *
         * @param titleText is the text that consumers want to show in the title
         * @return builder
         */
        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        /**
         * Highlight anchor view with customize background color. If highlight background color is not set, the default
         * highlight background color will be used
         *
         * @return builder
         */
        public Builder showHighlightBackground() {
            this.showHighlightBackground = true;
            return this;
        }

        /**
         * Synchronize highlight background color with status bar color
         *
         * @param window the window that feature cue was generated from
         * @return builder
         */
        public Builder syncStatusBarColorWithHighlightBackgroundColor(Window window) {
            this.window = window;
            this.isSyncStatusBarBackgroundColor = true;
            return this;
        }
    }

    @SuppressLint("InflateParams")
    private FeatureCue(@NonNull final Context context, @NonNull final Bundle args) {
        mDescMaxLines = -1;
        // The id is generated per instance, so the custom view can be found again in
        // isCustomViewVisible.
        customViewId = View.generateViewId();
        mContext = context;
        // get the height of status bar
        mStatusBarHeight = ViewUtils.getStatusBarHeight(mContext);
        // set background
        mBaseContainerLayout =
                (BaseContainerLayout) LayoutInflater.from(context).inflate(R.layout.feature_cue, null);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup is as tall as the display and as wide as its parent. The container therefore
        // covers the screen, and taps outside the bubble land on it.
        setHeight(context.getResources().getDisplayMetrics().heightPixels);
        setOutsideTouchable(true);
        setFocusable(true);
        setContentView(mBaseContainerLayout);
        getContentView().setOnClickListener(this);
        // get the size of device
        final Point point = DeviceUtils.getDeviceSize(context);
        mDisplayWidth = point.x;
        mDisplayHeight = point.y;
        mArrowTopAv = mBaseContainerLayout.findViewById(R.id.arrowTop);
        mArrowBottomAv = mBaseContainerLayout.findViewById(R.id.arrowBottom);
        mArrowWidth = context.getResources().getDimensionPixelSize(R.dimen.common_space_12);
        mArrowHeight = context.getResources().getDimensionPixelSize(R.dimen.common_space_8);
        mContentLayout = mBaseContainerLayout.findViewById(R.id.content);
        mIconIv = mBaseContainerLayout.findViewById(R.id.icon);
        mButtonTv = mBaseContainerLayout.findViewById(R.id.button);
        mBodyView = mBaseContainerLayout.findViewById(R.id.body);
        mTitleTv = mBaseContainerLayout.findViewById(R.id.title);
        mDescTv = mBaseContainerLayout.findViewById(R.id.desc);
        mContentLayout.setOnClickListener(this);
        mButtonTv.setOnClickListener(this);
        // This must run last, because every setter it calls touches the views found above.
        setArgument(args);
    }

    // Accessors used by Builder
    static void applyAnchor(FeatureCue featureCue, View anchor) {
        featureCue.setAnchor(anchor);
    }

    static void applyArrowColor(FeatureCue featureCue, int arrowColor) {
        featureCue.setArrowColor(arrowColor);
    }

    static void applyBackground(FeatureCue featureCue, Drawable background) {
        featureCue.setBackground(background);
    }

    static void applyCustomView(FeatureCue featureCue, View customView) {
        featureCue.setCustomView(customView);
    }

    static void applyListener(FeatureCue featureCue, FeatureCueClickListener listener) {
        featureCue.setListener(listener);
    }

    static void applyWindow(FeatureCue featureCue, Window window) {
        featureCue.setWindow(window);
    }

    /**
     * Calculate desc max height
     * @param anchorPosition anchor view position
     * @param pointF center point of anchor view
     * @param anchorViewCenterHeight half height of anchor view
     * @param anchorGap gap size between feature cue boundary and anchor view boundary
     * @return Max height of desc view
     */
    private int calculateDescMaxHeight(
            int anchorPosition, PointF pointF, int anchorViewCenterHeight, int anchorGap) {
        // The title is measured with no limit either way, so its height can be taken off the room
        // left for desc.
        mTitleTv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        switch (anchorPosition) {
            case ANCHOR_POSITION_CENTER:
            case ANCHOR_POSITION_CENTER_BOTTOM:
            case ANCHOR_POSITION_LEFT_BOTTOM:
            case ANCHOR_POSITION_RIGHT_BOTTOM:
                // Bottom positions put the bubble above the anchor, so desc gets the space from
                // the anchor top to the screen top. The gap, body margins, title, arrow and
                // boundary come off that. Example: y 1000, half height 50, gap 20, margins 12 +
                // 12, title 60, arrow 8 and boundary 16 give 1000 - 50 - 20 - 24 - 60 - 8 - 16 =
                // 822.
                return (int) pointF.y - anchorViewCenterHeight - anchorGap
                        - ((ViewGroup.MarginLayoutParams) mBodyView.getLayoutParams()).topMargin
                        - ((ViewGroup.MarginLayoutParams) mBodyView.getLayoutParams()).bottomMargin
                        - mTitleTv.getMeasuredHeight() - mArrowHeight
                        - mBoundary;
            case ANCHOR_POSITION_LEFT_TOP:
            case ANCHOR_POSITION_RIGHT_TOP:
            case ANCHOR_POSITION_CENTER_TOP:
                // Top positions put the bubble below the anchor, so desc gets the space from the
                // anchor bottom to the screen bottom after the status bar, less the same items.
                return DeviceUtils.getDeviceSize(mContext).y -
                        mStatusBarHeight -
                        ((int) pointF.y + anchorViewCenterHeight + anchorGap)
                        - ((ViewGroup.MarginLayoutParams) mBodyView.getLayoutParams()).topMargin
                        - ((ViewGroup.MarginLayoutParams) mBodyView.getLayoutParams()).bottomMargin
                        - mTitleTv.getMeasuredHeight() - mArrowHeight - mBoundary;
            default:
                return 0;
        }
    }

    @SuppressLint("SyntheticAccessor")
    private void calculatePosition() {
        if (mAnchor == null) {
            return;
        }

        // Margins and max lines are set before the content is measured below, because both change
        // its size.
        setupViewsMargin();
        if (mDescMaxLines > 0) {
            // set desc max line
            mDescTv.setMaxLines(mDescMaxLines);
        }
        // get center point of anchor view
        final PointF pointF = getViewCenterPosition();
        final int anchorPosition = getAnchorPosition(pointF);
        // get half width value of anchor view
        final int anchorViewCenterWidth = mAnchor.getWidth() / 2;
        // get half height info of anchor view
        final int anchorViewCenterHeight = mAnchor.getHeight() / 2;
        // get half width value of arrow
        final int arrowCenterWidth = mArrowWidth / 2;
        // get gap between FeatureCue and anchor view
        final int anchorGap = getAnchorGap(anchorViewCenterHeight);
        // set the max height of desc view
        mDescTv.setMaxHeight(calculateDescMaxHeight(anchorPosition, pointF, anchorViewCenterHeight, anchorGap));
        // get the supposed content layout
        final int maxWidth = getLimitWidth();
        int firstMargin = 0;
        int secondMargin = 0;
        int visibleArrowMarginLeft = 0;
        int visibleArrowMarginRight = 0;
        // think about situations about content left margin and arrow view margins
        mContentLayout.measure(
                View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The content is measured with at most the screen width minus both boundaries and
        // unlimited height. Its width is used to center the bubble for the center positions.
        final int descMeasuredWidth = mContentLayout.getMeasuredWidth();
        final int halfDescWidth = descMeasuredWidth / 2;
        final int contentBgCorner = mContext.getResources().getDimensionPixelOffset(R.dimen.border_corner);
        // get the margin according to different area of screen
        switch (anchorPosition) {
            case ANCHOR_POSITION_LEFT_TOP:
                // TOP positions mean the anchor is in the upper half, so the bubble is placed from
                // the top with the top arrow shown.
                mBaseContainerLayout.setGravity(Gravity.START | Gravity.TOP);
                mArrowTopAv.setVisibility(View.VISIBLE);
                mArrowBottomAv.setVisibility(View.GONE);
                visibleArrowMarginLeft = getArrowMarginLeft(pointF, arrowCenterWidth);
                firstMargin =
                        getContentMarginLeft(pointF, anchorViewCenterWidth, arrowCenterWidth, contentBgCorner);
                secondMargin = mBoundary;
                break;
            case ANCHOR_POSITION_CENTER_TOP:
                mBaseContainerLayout.setGravity(Gravity.START | Gravity.TOP);
                mArrowTopAv.setVisibility(View.VISIBLE);
                mArrowBottomAv.setVisibility(View.GONE);
                visibleArrowMarginLeft = getArrowMarginLeft(pointF, arrowCenterWidth);
                // This centers the bubble on the anchor: x 540 with a 400 px wide bubble gives a
                // left margin of 340.
                firstMargin = (int) (pointF.x - halfDescWidth);
                secondMargin = mBoundary;
                break;
            case ANCHOR_POSITION_RIGHT_TOP:
                // Right positions align the bubble to the END edge, so arrow and content margins
                // are measured from the right.
                mBaseContainerLayout.setGravity(Gravity.END | Gravity.TOP);
                mArrowTopAv.setVisibility(View.VISIBLE);
                mArrowBottomAv.setVisibility(View.GONE);
                visibleArrowMarginRight = getArrowMarginRight(pointF, arrowCenterWidth);
                firstMargin = mBoundary;
                secondMargin =
                        getContentMarginRight(pointF, anchorViewCenterWidth, arrowCenterWidth, contentBgCorner);
                break;
            case ANCHOR_POSITION_LEFT_BOTTOM:
                mBaseContainerLayout.setGravity(Gravity.START | Gravity.BOTTOM);
                mArrowTopAv.setVisibility(View.GONE);
                mArrowBottomAv.setVisibility(View.VISIBLE);
                visibleArrowMarginLeft = getArrowMarginLeft(pointF, arrowCenterWidth);
                firstMargin =
                        getContentMarginLeft(pointF, anchorViewCenterWidth, arrowCenterWidth, contentBgCorner);
                secondMargin = mBoundary;
                break;
            case ANCHOR_POSITION_RIGHT_BOTTOM:
                mBaseContainerLayout.setGravity(Gravity.END | Gravity.BOTTOM);
                mArrowTopAv.setVisibility(View.GONE);
                mArrowBottomAv.setVisibility(View.VISIBLE);
                visibleArrowMarginRight = getArrowMarginRight(pointF, arrowCenterWidth);
                firstMargin = mBoundary;
                secondMargin =
                        getContentMarginRight(pointF, anchorViewCenterWidth, arrowCenterWidth, contentBgCorner);
                break;
            case ANCHOR_POSITION_CENTER:
            case ANCHOR_POSITION_CENTER_BOTTOM:
                // An exact vertical center is laid out like CENTER_BOTTOM, with the bubble above
                // the anchor.
                mBaseContainerLayout.setGravity(Gravity.START | Gravity.BOTTOM);
                mArrowTopAv.setVisibility(View.GONE);
                mArrowBottomAv.setVisibility(View.VISIBLE);
                visibleArrowMarginLeft = getArrowMarginLeft(pointF, arrowCenterWidth);
                firstMargin = (int) (pointF.x - halfDescWidth);
                secondMargin = mBoundary;
                break;
            default:
                return;
        }
        int visibleArrowMarginTop = 0;
        int visibleArrowMarginBottom = 0;
        if (mArrowTopAv.getVisibility() == View.VISIBLE) {
            // For top positions the arrow starts just below the anchor, at center y + half height
            // + gap, e.g. 300 + 40 + 20 = 360.
            visibleArrowMarginTop = (int) (pointF.y + anchorViewCenterHeight + anchorGap);
        } else {
            // For bottom positions the arrow is pinned from the display bottom, up to the anchor
            // top minus the gap. Example: display height 2000, center y 1500, half height 50 and
            // gap 20 give 2000 - (1500 - 50 - 20) = 570.
            visibleArrowMarginBottom = (mDisplayHeight - (int) (pointF.y - anchorViewCenterHeight - anchorGap));
        }
        // set the margin of arrow according to the situation that is present on screen or not
        setArrowMargin(visibleArrowMarginTop, visibleArrowMarginBottom, visibleArrowMarginLeft,
                visibleArrowMarginRight);

        // update FeatureCue layout highlight shape
        mBaseContainerLayout.setPosition(pointF);

        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mContentLayout.getLayoutParams();
        // Only the left and right margins of the content are set here.
        params.setMargins(firstMargin, 0, secondMargin, 0);
    }

    /**
     * Get feature cue anchor gap
     * @param anchorViewCenterHeight half height of anchor view
     * @return gap size
     */
    private int getAnchorGap(int anchorViewCenterHeight) {
        // Without a highlight color there is no circle to clear, so the builder's gap is used as
        // is.
        if (!mIsHighlightBackgroundColorOnSet) {
            return mAnchorGap;
        }
        // mShapeType is never null here, because build() always stores a shape, CIRCLE by default.
        switch (mShapeType) {
            case CIRCLE:
                // Auto generate radius if user does not set
                if (!mIsHighlightRadiusOnSet) {
                    // Without a set radius, the circle is 1.5 times the anchor's half height, e.g.
                    // 40 gives 60. This runs on every show, so the radius follows the anchor's
                    // current height.
                    final double radius = anchorViewCenterHeight * HIGHLIGHT_RADIUS_DILATE;
                    mBaseContainerLayout.setRadius((float) radius);
                }
                // The gap grows by how far the circle reaches past the anchor edge, so the bubble
                // starts outside the highlight. With radius 60 and half height 40, a gap of 20
                // becomes 40.
                if (mBaseContainerLayout.getHighlightRadius() >= anchorViewCenterHeight || mIsHighlightRadiusOnSet) {
                    // remove height of anchorView and anchorGap since height of anchorView need to be counted
                    return mAnchorGap + (int) mBaseContainerLayout.getHighlightRadius() - anchorViewCenterHeight;
                } else {
                    return mAnchorGap + (int) (anchorViewCenterHeight * HIGHLIGHT_ANCHOR_GAP_DILATE);
                }
            case RECT:
            default:
                return mAnchorGap;
        }
    }

    /**
     * Get the anchor view position regarding screen area
     */
    private int getAnchorPosition(PointF position) {
        // widthGap is how far the anchor center lies left of the screen center. Anything within
        // ALLOWANCE either way counts as the center column.
        final int widthGap = (int) (DeviceUtils.getDeviceSize(mContext).x / 2.0F - position.x);
        // heightGap compares the anchor's y, counted from below the action bar, with half the
        // height left after the status and action bars. Example: height 2000, status bar 60 and
        // action bar 140 give 900. An anchor at y 500 gives 900 - 360 = 540, which is positive, so
        // the anchor is in the upper half and a TOP position is chosen.
        final int heightGap =
                (int) ((DeviceUtils.getDeviceSize(mContext).y - mStatusBarHeight
                        - ViewUtils.getActionbarHeight(mContext)) / 2.0F
                        - (position.y - ViewUtils.getActionbarHeight(mContext)));
        int position1 = 0;
        if (widthGap > ALLOWANCE) {
            position1 = heightGap > 0 ? ANCHOR_POSITION_LEFT_TOP : ANCHOR_POSITION_LEFT_BOTTOM;
        } else if (widthGap < -ALLOWANCE) {
            position1 = heightGap > 0 ? ANCHOR_POSITION_RIGHT_TOP : ANCHOR_POSITION_RIGHT_BOTTOM;
        } else if (heightGap > 0) {
            position1 = ANCHOR_POSITION_CENTER_TOP;
        } else if (heightGap < 0) {
            position1 = ANCHOR_POSITION_CENTER_BOTTOM;
        } else if (heightGap == 0) {
            // Only an exact zero reaches CENTER, and calculatePosition lays it out like
            // CENTER_BOTTOM.
            position1 = ANCHOR_POSITION_CENTER;
        }
        return position1;
    }

    /**
     * Get the margin to display the left side arrow view
     *
     * @param position    center position
     * @param arrowWidth  half arrow width
     * @return  the arrow margin
     */
    private int getArrowMarginLeft(PointF position, int arrowWidth) {
        // This is the arrow's left edge that puts its center on the anchor center: x 200 with half
        // width 6 gives 194.
        return (int) (position.x - arrowWidth);
    }

    /**
     * Get the margin to display the right side arrow view
     *
     * @param position    center position
     * @param arrowWidth  half arrow width
     * @return  the arrow margin
     */
    private int getArrowMarginRight(PointF position, int arrowWidth) {
        // The same, measured from the right edge: width 1080, x 900 and half arrow 6 give 174.
        return (int) (mDisplayWidth - position.x - arrowWidth);
    }

    /**
     * Get the max of feature bubble width
     * @return feature bubble width
     */
    private int getLimitWidth() {
        // Example: 1080 wide with boundary 16 gives 1048.
        return DeviceUtils.getDeviceSize(mContext).x - mBoundary * 2;
    }

    /**
     * Show the margin to display from the left side
     *
     * @param position      center position
     * @param anchorWidth   half width of anchor view
     * @param arrowWidth    half arrow width
     * @return  the content margin
     */
    private int getContentMarginLeft(PointF position, int anchorWidth, int arrowWidth, int contentBgCorner) {
        // The bubble's left edge follows the anchor's left edge, but is kept at least mBoundary
        // from the screen (marginLeft1). It also never goes past the point where the arrow would
        // run into the rounded corner (marginLeft2), and the smaller value wins. Example: x 100,
        // half anchor 30, half arrow 6, corner 8 and boundary 16 give min(70, 86) = 70.
        final int marginLeft1 = (int) position.x - anchorWidth < mBoundary ? mBoundary :
                (int) position.x - anchorWidth;
        final int marginLeft2 = (int) position.x - arrowWidth - contentBgCorner;
        return marginLeft1 > marginLeft2 ? marginLeft2 : marginLeft1;
    }

    /**
     * Show the margin to display from the right side
     *
     * @param position      center position
     * @param anchorWidth   half width of anchor view
     * @param arrowWidth    half arrow width
     * @return  the content margin
     */
    private int getContentMarginRight(PointF position, int anchorWidth, int arrowWidth, int contentBgCorner) {
        // This mirrors getContentMarginLeft, measured from the right display edge. The right edge
        // follows the anchor, stays at least mBoundary from the screen edge, and is pulled in so
        // the arrow clears the rounded corner.
        final int marginRight1 =
                mDisplayWidth - (int) position.x - anchorWidth < mBoundary ? mBoundary :
                        mDisplayWidth - (int) position.x - anchorWidth;
        final int marginRight2 = mDisplayWidth - (int) position.x - arrowWidth - contentBgCorner;
        return marginRight1 > marginRight2 ? marginRight2 : marginRight1;
    }

    /**
     * Get the position of anchor view center
     * @return the position of center point
     * NOTE: contains x and y value
     */
    @SuppressLint("SyntheticAccessor")
    private PointF getViewCenterPosition() {
        if (mAnchor != null) {
            final int[] location = new int[2];
            mAnchor.getLocationOnScreen(location);
            final float x = location[0] + (mAnchor.getMeasuredWidth() / 2f);
            // Taking off the status bar height makes y relative to the popup's origin, since
            // show() places the popup mStatusBarHeight below the top. Measured sizes are used, so
            // the anchor must already be measured for the center to be right.
            final float y =
                    location[1] - ViewUtils.getStatusBarHeight(mContext) + (mAnchor.getMeasuredHeight() / 2f);
            return new PointF(x, y);
        } else {
            return new PointF(0, 0);
        }
    }

    /**
     * Check whether body view is visible or not
     *
     * @return the result if body view is visible or not: true for visible, false for invisible
     */
    private boolean isBodyVisible() {
        return mBodyView.getVisibility() == View.VISIBLE;
    }

    /**
     * Check whether button view is visible or not
     *
     * @return the result if button view is visible or not: true for visible, false for invisible
     */
    private boolean isBtnVisible() {
        return mButtonTv.getVisibility() == View.VISIBLE;
    }

    /**
     * Check whether there are some items are visible or not
     *
     * @return the result if any content item is visible or not: true for visible, false for invisible
     */
    private boolean isContentVisible() {
        // show() does nothing unless one of these is visible. A cue with no text, icon, button or
        // custom view is never shown.
        return isBodyVisible() || isBtnVisible() || isIconVisible() || isCustomViewVisible();
    }

    /**
     * Check whether custom view is visible or not
     *
     * @return the result if custom view is visible or not: true for visible, false for invisible
     */
    private boolean isCustomViewVisible() {
        final View customView = mContentLayout.findViewById(customViewId);
        // The view is null when no custom view was added.
        return customView != null && customView.getVisibility() == View.VISIBLE;
    }

    /**
     * Check whether icon view is visible or not
     *
     * @return the result if icon view is visible or not: true for visible, false for invisible
     */
    private boolean isIconVisible() {
        return mIconIv.getVisibility() == View.VISIBLE;
    }

    private void setAnchor(@NonNull View anchor) {
        mAnchor = anchor;
        // The size is taken once, when build() applies the anchor. An anchor not yet laid out
        // reports 0 here.
        mBaseContainerLayout.setAnchorHeight(mAnchor.getHeight());
        mBaseContainerLayout.setAnchorWidth(mAnchor.getWidth());
    }

    private void setAnchorGap(int anchorGap) {
        mAnchorGap = anchorGap;
    }

    /**
     * Use setting in Bundle to build FeatureCue
     */
    private void setArgument(Bundle bundle) {
        // Absent keys read back as 0 or false. The color, icon and radius setters treat 0 as not
        // set.
        this.setTitleText(bundle.getCharSequence(ARGS_TITLE_TEXT));
        this.setTitleColor(bundle.getInt(ARGS_TITLE_COLOR));
        this.setDescText(bundle.getCharSequence(ARGS_DESC_TEXT));
        this.setDescColor(bundle.getInt(ARGS_DESC_COLOR));
        this.setBtnText(bundle.getCharSequence(ARGS_BTN_TEXT));
        this.setBtnColor(bundle.getInt(ARGS_BTN_COLOR));
        this.setIcon(bundle.getInt(ARGS_ICON));
        this.setAnchorGap(bundle.getInt(ARGS_ANCHOR_GAP));
        this.setArrowColor(bundle.getInt(ARGS_ARROW_COLOR));
        this.setScreenBoundary(bundle.getInt(ARGS_SCREEN_BOUNDARY));
        this.setHighlightBackgroundColor(bundle.getInt(ARGS_HIGHLIGHT_BACKGROUND_COLOR));
        this.setHighlightRadius(bundle.getInt(ARGS_HIGHLIGHT_RADIUS));
        // build() always stores a shape name, so valueOf gets a valid constant.
        this.setHighlightShape(HighlightBackgroundShapeType.valueOf(bundle.getString(ARGS_HIGHLIGHT_SHAPE)));
        this.setIsSyncStatusBarBackgroundColor(bundle.getBoolean(ARGS_IS_SYNC_STATUS_BAR_BACKGROUND_COLOR));
        this.setDescMaxLines(bundle.getInt(ARGS_DESC_MAX_LINES));
    }

    /**
     * set if arrow needs to be presented into a different color from content background.
     *
     * @param arrowColor the color that arrow will add into.
     */
    private void setArrowColor(@ColorInt int arrowColor) {
        // A value of 0 leaves the current color in place.
        if (arrowColor != 0) {
            mArrowColor = arrowColor;
        }
    }

    /**
     * Set the position of arrow on the screen based on the FeatureCue configuration (Set its bounds.)
     *
     * @param topMargin    top margin
     * @param bottomMargin bottom margin
     * @param leftMargin   left margin
     * @param rightMargin  right margin
     */
    private void setArrowMargin(int topMargin, int bottomMargin, int leftMargin, int rightMargin) {
        // Set arrow layout params
        View targetArrowView;
        // Only the arrow chosen in calculatePosition gets the margins. With neither arrow visible,
        // nothing changes.
        if (mArrowTopAv.getVisibility() == View.VISIBLE) {
            targetArrowView = mArrowTopAv;
        } else if (mArrowBottomAv.getVisibility() == View.VISIBLE) {
            targetArrowView = mArrowBottomAv;
        } else {
            return;
        }

        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) targetArrowView.getLayoutParams();
        params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        targetArrowView.setLayoutParams(params);
    }

    /**
     * Set the background of FeatureCue
     *
     * @param bg drawable
     */
    private void setBackground(Drawable bg) {
        mContentLayout.setBackground(bg);
    }

    /**
     * Set the color of button text
     *
     * @param btnColor the color
     */
    private void setBtnColor(@ColorInt int btnColor) {
        if (btnColor != 0) {
            mButtonTv.setTextColor(btnColor);
        }
    }

    /**
     * Set the text of the button and show the button when the text is not empty.
     *
     * @param btnText is the text that consumers want to show in the button
     */
    private void setBtnText(CharSequence btnText) {
        if (!TextUtils.isEmpty(btnText)) {
            mButtonTv.setText(btnText);
            mButtonTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Add the custom view above the default views and hide the default views
     *
     * @param customView custom view
     */
    private void setCustomView(@NonNull View customView) {
        // The id links the view to the constraints below and to isCustomViewVisible.
        customView.setId(customViewId);
        mContentLayout.addView(customView);
        final ConstraintSet set = new ConstraintSet();
        set.clone(mContentLayout);
        set.connect(customViewId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        set.connect(customViewId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        set.connect(customViewId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        // The custom view sits at the top, with the body, icon and button chained below it. Those
        // three are then hidden, so only the custom view shows.
        set.connect(customViewId, ConstraintSet.BOTTOM, mBodyView.getId(), ConstraintSet.TOP);
        set.connect(mBodyView.getId(), ConstraintSet.TOP, customViewId, ConstraintSet.BOTTOM);
        set.connect(mIconIv.getId(), ConstraintSet.TOP, customViewId, ConstraintSet.BOTTOM);
        set.connect(mButtonTv.getId(), ConstraintSet.TOP, customViewId, ConstraintSet.BOTTOM);
        set.applyTo(mContentLayout);
        mBodyView.setVisibility(View.GONE);
        mIconIv.setVisibility(View.GONE);
        mButtonTv.setVisibility(View.GONE);
    }

    /**
     * set the color that description will add into.
     *
     * @param descColor the color that set description color.
     */
    private void setDescColor(@ColorInt int descColor) {
        if (descColor != 0) {
            mDescTv.setTextColor(descColor);
        }
    }

    private void setDescMaxLines(int descMaxLines) {
        this.mDescMaxLines = descMaxLines;
    }

    /**
     * After setting desc, it will present to users under title view.
     *
     * @param descText is the text that consumers want to show in the desc
     */
    private void setDescText(CharSequence descText) {
        if (!TextUtils.isEmpty(descText)) {
            mDescTv.setText(descText);
            mDescTv.setVisibility(View.VISIBLE);
            // Title and desc share the body view, so either text makes it visible.
            mBodyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set a background color for FeatureCue with highlight mode
     *
     * @param color Color of highlight background
     *              NOTE: If the color is 0, background will be transparent.
     */
    private void setHighlightBackgroundColor(@ColorInt int color) {
        // The popup covers the whole screen, so this drawable fills everything around the bubble.
        // A nonzero color also turns on the gap adjustment in getAnchorGap.
        if (color != 0) {
            // set boolean value to be true if users set up highlight background color
            mIsHighlightBackgroundColorOnSet = true;
            final ColorDrawable colorDrawable = new ColorDrawable(color);
            setBackgroundDrawable(colorDrawable);
            mHighlightBackgroundColor = color;
        } else {
            // Display transparent background if users don't set any highlight color
            final ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            setBackgroundDrawable(colorDrawable);
            mHighlightBackgroundColor = 0;
        }
    }

    /**
     * Set feature cue highlight radius
     * NOTE: Only work for shapeType "HighlightBackgroundShapeType.CIRCLE"
     *
     * @param highlightRadius Highlight shape's radius
     */
    private void setHighlightRadius(int highlightRadius) {
        // Only positive radii count. Otherwise getAnchorGap derives a radius from the anchor
        // height.
        if (highlightRadius > 0) {
            mBaseContainerLayout.setHighlightRadius(highlightRadius);
            mIsHighlightRadiusOnSet = true;
        }
    }

    /**
     * Set up highlight background shape setting
     *
     * @param shapeType customize highlight background shape
     */
    private void setHighlightShape(HighlightBackgroundShapeType shapeType) {
        mShapeType = shapeType;
        mBaseContainerLayout.setShapeType(shapeType);
    }

    /**
     * Set the icon
     *
     * @param id drawable resource
     */
    private void setIcon(@DrawableRes int id) {
        if (id != 0) {
            mIconIv.setImageResource(id);
            mIconIv.setVisibility(View.VISIBLE);
        }
    }

    private void setIsSyncStatusBarBackgroundColor(boolean isSync) {
        mIsSyncStatusBarBackgroundColor = isSync;
    }

    private void setListener(@NonNull FeatureCueClickListener listener) {
        mListener = listener;
    }

    /**
     * Set feature cue display boundary
     *
     * @param boundary gap size of boundary
     */
    private void setScreenBoundary(int boundary) {
        mBoundary = boundary;
    }

    /**
     * Set colors of status bar
     *
     * @param isShow enter highlight background mode
     *               TRUE: back up the origin color and push status bar into highlight background color
     *               FALSE: push status bar back into origin color
     */
    private void setStatusBar(boolean isShow) {
        // This only acts when sync was asked for and a window was given.
        if (!mIsSyncStatusBarBackgroundColor || getWindow() == null) {
            return;
        }
        if (isShow) {
            // Backup origin color when show highlight background
            mOriginStatusBarColor = getWindow().getStatusBarColor();
            getWindow().setStatusBarColor(mHighlightBackgroundColor);
        } else {
            getWindow().setStatusBarColor(mOriginStatusBarColor);
        }
    }

    /**
     * Set the color of title text
     *
     * @param titleColor the color
     */
    private void setTitleColor(@ColorInt int titleColor) {
        if (titleColor != 0) {
            mTitleTv.setTextColor(titleColor);
        }
    }

    /**
     * After users setting this text, you will be able to see this text in the word form.
     *
     * @param titleText is the text that consumers want to show in the title
     */
    private void setTitleText(CharSequence titleText) {
        if (!TextUtils.isEmpty(titleText)) {
            mTitleTv.setText(titleText);
            mTitleTv.setVisibility(View.VISIBLE);
            mBodyView.setVisibility(View.VISIBLE);
        }
    }

    private void setWindow(Window window) {
        mWindow = window;
    }

    /**
     * Add an end margin to the last visible view when the button is gone.
     */
    private void setupViewsMargin() {
        // The margin is written into the existing params each time show() runs, and it is not
        // removed later.
        final int bottomMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.common_space_12);
        // NOTE: If icon view is the only one visible, add end margin
        if (mIconIv.getVisibility() == View.VISIBLE &&
                mBodyView.getVisibility() == View.GONE &&
                mButtonTv.getVisibility() == View.GONE) {
            final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mIconIv.getLayoutParams();
            params.setMarginEnd(bottomMargin);
        }

        // NOTE: If button is displayed, do not add end margin.
        if (mBodyView.getVisibility() == View.VISIBLE && mButtonTv.getVisibility() == View.GONE) {
            final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mBodyView.getLayoutParams();
            params.setMarginEnd(bottomMargin);
        }
    }

    /**
     * Set status bar to its original color, clean up the listener, dismiss {@link FeatureCue}
     */
    @Override
    public void dismiss() {
        // Set status bar back to its original color before destroy feature cue
        setStatusBar(false);
        // Cleared so no callback can arrive after dismissal.
        mListener = null;
        super.dismiss();
    }

    @VisibleForTesting
    protected View getAnchor() {
        return mAnchor;
    }

    @VisibleForTesting
    int getAnchorGap() {
        return mAnchorGap;
    }

    @VisibleForTesting
    int getArrowColor() {
        return mArrowColor;
    }

    @VisibleForTesting
    float getHighlightRadius() {
        return mBaseContainerLayout.getHighlightRadius();
    }

    @VisibleForTesting
    boolean getIsHighlightBackgroundColorOnSet() {
        return mIsHighlightBackgroundColorOnSet;
    }

    @VisibleForTesting
    FeatureCueClickListener getListener() {
        return mListener;
    }

    @VisibleForTesting
    int getScreenBoundary() {
        return mBoundary;
    }

    @VisibleForTesting
    Window getWindow() {
        return mWindow;
    }

    @VisibleForTesting
    boolean isSyncStatusBarBackgroundColor() {
        return mIsSyncStatusBarBackgroundColor;
    }

    // Override onclick function as long as user clicks FeatureCue, dismiss anyway.
    @SuppressLint("SyntheticAccessor")
    @SuppressWarnings("AutoBoxing")
    @Override
    public void onClick(View view) {
        // This hook from the Embrace SDK runs before the click is handled.
        ViewSwazzledHooks.OnClickListener._preOnClick(this, view);
        if (mListener != null) {
            // The full-screen container also sends its clicks here, through the listener set in
            // the constructor. Any view other than the content layout or the button is reported as
            // a cancel.
            if (view == mContentLayout) {
                mListener.onFeatureCueContentClick();
            } else if (view == mButtonTv) {
                mListener.onFeatureCueButtonClick();
            } else {
                mListener.onFeatureCueCancelClick();
            }
        }
        // dismiss() must stay after the listener call, because it clears mListener. Swapping the
        // two would drop every callback.
        dismiss();
    }

    /**
     * Align the position of {@link FeatureCue} with anchor view
     */
    public void show() {
        if (mBaseContainerLayout != null && mAnchor != null && isContentVisible()) {
            // calculatePosition picks which arrow is visible, so it must run before setArrowColor.
            calculatePosition();
            setArrowColor();
            // Set up status bar color as long as FeatureCue is presented
            setStatusBar(true);
            // Show at the top of the window, below the status bar
            showAtLocation(mAnchor, Gravity.TOP, 0, mStatusBarHeight);
        }
    }

    /**
     * Apply the arrow color, if set, to the visible arrow.
     */
    private void setArrowColor() {
        if (mArrowColor != 0) {
            // Colors whichever arrow calculatePosition made visible, or the bottom one when the
            // top arrow is hidden.
            if (mArrowTopAv.getVisibility() == View.VISIBLE) {
                mArrowTopAv.setColor(mArrowColor);
            } else {
                mArrowBottomAv.setColor(mArrowColor);
            }
        }
    }
}
