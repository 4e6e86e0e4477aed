/*
 * Shows a tutorial image as a PopupWindow at the bottom of the Activity passed to the constructor.
 * Each show method stores the anchor view id, the image and the requested size, then posts a
 * polling Runnable to a Handler. That Runnable retries every 5 ms until the anchor has been laid
 * out and, when waitForKeyboard is set, until the soft keyboard no longer takes screen height. The
 * poll then calls showAnchored, which sizes and shows the popup and may start a once-per-second
 * countdown that dismisses it, and afterwards notifies the listener. The first-time variants store
 * a boolean per flag in the POPUP preferences so they show only once, and dismiss cancels both
 * runnables.
 */
package midero.PopupWindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.midero.tutorialpopupwindow.R;

import java.io.InputStream;

/**
 * The posted runnables read this instance's fields on the Handler's thread, which is the thread
 * that constructed the popup.
 */
public class TutorialPopupWindow extends PopupWindow {
    // Listener
    private OnTutorialPopupWindowListener listener = null;
    /**
     * Invoked right after each showAnchored call made by the polling runnable, including when
     * showAnchored returned early because the popup was already showing.
     */
    public interface OnTutorialPopupWindowListener {
        void vShowTutorialOK();
    }

    private int anchorViewId = 0;
    /**
     * A width or height of zero or less makes showAnchored size from the anchor; every show method
     * overwrites these defaults before posting the poll.
     */
    private int popupWidth = 450;
    private int popupHeight = 800;

    /**
     * **********************************************෴**************************************************** 控制顯示
     * **********************************************෴****************************************************
     */
    private Activity activity;

    /*
     * 不需要等鍵盤下去再秀
     */
    public void vShow(int anchorViewId, int img) {
        this.anchorViewId = anchorViewId;
        // The image is decoded through vSetBigImage with the Activity kept from the constructor;
        // waitForKeyboard is not touched, so it keeps whatever value an earlier keyboard-waiting
        // call left.
        vSetBigImage(activity, mainImage, img);
        // reset tricky parameter

        this.popupWidth = 0;
        this.popupHeight = 0;

        // Posting instead of showing at once lets the anchor finish layout; the runnable keeps
        // re-posting itself until the anchor has a nonzero size.
        handler.post(waitForAnchorRunnable);
    }

    public void vShow(int anchorViewId, int img, int width, int height) {
        this.anchorViewId = anchorViewId;
        // This variant sets the resource directly instead of going through bmLoadBigImage, so it
        // skips the ALPHA_8 decode options.
        mainImage.setImageResource(img);

        // Positive values are used as the popup size as they are; zero or negative values fall
        // back to anchor-derived sizing.
        this.popupWidth = width;
        this.popupHeight = height;

        handler.post(waitForAnchorRunnable);
    }

    /*
     * 需等鍵盤下去再秀
     */
    public void vShow(Activity activity, int anchorViewId, int img) {
        // This is set before anything else, so this overload always waits for the keyboard, even
        // when there is no focused view to hide it from.
        waitForKeyboard = true;
        this.anchorViewId = anchorViewId;
        // Decoding uses the constructor's Activity, not the parameter; the parameter only serves
        // to find the focused window whose keyboard is hidden.
        vSetBigImage(this.activity, mainImage, img);
        if(activity!=null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Find the currently focused view, so we can grab the correct window token from it.
            View view = activity.getCurrentFocus();
            if (null != view) {
                IBinder windowToken = view.getWindowToken();
                if (null != windowToken) {
                    waitForKeyboard = true;
                    // Flags of 0 request a plain hide; the poll then measures the visible frame to
                    // see when the keyboard is actually gone.
                    imm.hideSoftInputFromWindow(windowToken, 0);
                }
            }
        }
        // reset tricky parameter
        this.popupWidth = 0;
        this.popupHeight = 0;
        handler.post(waitForAnchorRunnable);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the popup, so both
     * runnables run on that thread.
     */
    private Handler handler = new Handler();
    private boolean waitForKeyboard = false;
    private Runnable waitForAnchorRunnable = new Runnable() {

        // Poll interval, in milliseconds, between attempts to find a laid-out anchor.
        int delayMillis = 5;

        @Override
        public void run() {
            View anchor = null;
            if(activity != null) {
                // Without an Activity the anchor stays null, and the runnable keeps re-posting
                // itself until dismiss removes it.
                anchor = activity.findViewById(anchorViewId);
            }

            // 需等鍵盤下去
            if(true == waitForKeyboard) {
                if (anchor != null) {
                    DisplayMetrics dm = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int screenHeight = dm.heightPixels;
                    Rect r = new Rect();
                    anchor.getWindowVisibleDisplayFrame(r);
                    // Screen height minus visible frame height. For example, a 1920 px screen with
                    // a frame from top 72 to bottom 1920 gives 72, which does not exceed a 72 px
                    // status bar, so the keyboard counts as hidden. A frame bottom of 1120 gives
                    // 872, and polling continues.
                    int keyboardHeight = screenHeight - (r.bottom - r.top);
                    if (anchor.getWidth() > 0 && anchor.getHeight() > 0 && keyboardHeight <= getStatusBarHeight()) {
                        handler.removeCallbacks(this); // 不要再派訊息
                        showAnchored(anchor, (int) popupWidth, (int) popupHeight);
                        if(listener != null) {
                            listener.vShowTutorialOK();
                        }
                        return;// 非常重要，不要再delay等待找anchor
                    }
                }
            }
            else {// 不需等鍵盤
                if( (anchor!=null) && (anchor.getWidth()>0) && (anchor.getHeight()>0)) {
                    handler.removeCallbacks(this); // 不要再派訊息
                    showAnchored(anchor, (int) popupWidth, (int) popupHeight);
                    if(listener != null) {
                        listener.vShowTutorialOK();
                    }
                    return;// 非常重要，不要再delay等待找anchor
                }
            }
            // Reached whenever the anchor is missing or unsized, or the keyboard is still up; the
            // next attempt comes 5 ms later.
            handler.postDelayed(this, delayMillis);// 看這個 anchorview 找不找的到
        }
    };

    private void showAnchored(View anchor, int width, int height) {

        // A second show while the popup is visible does nothing here, so the size and countdown of
        // the shown popup stay unchanged.
        if (isShowing()) {
            return;
        }

        if (anchor != null && anchor.getWidth() != 0 && anchor.getHeight() != 0) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

            // 判斷設為View的大小或設成全螢幕大小
            if(width<=0) {
                // Example: a requested width of 0, an anchor 1200 px wide and a 1080 px screen
                // give a popup 1080 px wide.
                this.setWidth(Math.min(anchor.getWidth(), (int)dm.widthPixels));
            }
            else {
                this.setWidth(width);
            }


            if(height>0) {
                this.setHeight(height);
            }
            else {
                // Example: a 1600 px anchor, a 168 px action bar, a 1920 px screen and a 72 px
                // status bar give min(1768, 1848) = 1768 px.
                this.setHeight(Math.min(anchor.getHeight()+getActionBarHeight(), ((int) dm.heightPixels - getStatusBarHeight())));
            }

            // Gravity.BOTTOM with zero offsets places the popup flush with the bottom of the
            // window the anchor belongs to.
            showAtLocation(anchor, Gravity.BOTTOM, 0, 0);

            if(true == showCountDown) countDownView.setVisibility(View.VISIBLE);
            else countDownView.setVisibility(View.INVISIBLE);

            // The countdown restarts from countDownSeconds on each successful show; a value of
            // zero or less leaves the popup open until it is closed.
            if (countDownSeconds > 0 && isShowing()) {
                remainingSeconds = countDownSeconds;
                handler.post(countDownRunnable);
            }
        }
    }

    private int remainingSeconds = 10;
    /**
     * With these defaults, a popup closes itself after about ten seconds even though the countdown
     * text stays invisible; vSetCountDown changes both values.
     */
    private int countDownSeconds = 10;
    private boolean showCountDown = false;
    private Runnable countDownRunnable = new Runnable() {

        final int delayMillis = 1000;

        @Override
        public void run() {

            // Trace for countDownSeconds 3: successive runs display 3, 2 and 1 a second apart
            // while decrementing. The fourth run finds 0, dismisses, and then writes 0 to the
            // view.
            if (remainingSeconds <= 0) {
                handler.removeCallbacks(this);
                dismiss();
            } else {
                handler.postDelayed(this, delayMillis);
            }
            countDownView.setText("" + remainingSeconds);
            remainingSeconds--;
        }
    };

    /**
     * **********************************************෴**************************************************** UI 物件
     * **********************************************෴****************************************************
     */
    private TextView countDownView;

    private ImageView mainImage;

    /**
     * **********************************************෴**************************************************** 建構式
     * **********************************************෴****************************************************
     */
    public TutorialPopupWindow(Context context) {
        super(context);
        // The context must be an Activity, or the cast throws ClassCastException; the Activity is
        // used for anchor lookup, preferences and screen metrics.
        activity = (Activity) context;
        initView(context, R.layout.layout_popup);
        init();
    }

    /**
     * A custom layout needs a FrameLayout root with a background and views with the ids ivClose,
     * ivMainImg and tvCountDown, because initView casts the root and uses all of them.
     */
    public TutorialPopupWindow(Context context, int layout) {// 自定 Layout
        super(context);
        activity = (Activity)context;
        initView(context, layout);
        init();
    }

    private SharedPreferences preferences = null;
    /*
     * 控制第一次進Activity要自動 Popout
     */
    public void vShowAtFirstTime(Activity activity, String POPUP_FLAG, int anchorViewId, int img) {
        // The flag is written as consumed before the poll is posted, so the tutorial counts as
        // shown even if the anchor never appears or the popup is dismissed before showing.
        if (consumeFirstTimeFlag(POPUP_FLAG)) return; // 已經處理過了就離開
        //  需輪詢等全螢幕的鍵盤下去
        if(activity!=null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Find the currently focused view, so we can grab the correct window token from it.
            View view = activity.getCurrentFocus();
            if (null != view) {
                IBinder windowToken = view.getWindowToken();
                if (null != windowToken) {
                    // Unlike vShow with an Activity, this turns keyboard waiting on only when a
                    // focused view with a window token exists.
                    waitForKeyboard = true;
                    imm.hideSoftInputFromWindow(windowToken, 0);
                }
            }
        }
        this.anchorViewId = anchorViewId;
        // The image is decoded with the constructor's Activity; the parameter is used only for
        // hiding the keyboard.
        vSetBigImage(this.activity, mainImage, img);
        // reset tricky parameter
        this.popupWidth = 0;
        this.popupHeight = 0;
        handler.post(waitForAnchorRunnable);
    }

    /*
     * 第一次進Activity要自動 Popout
     */
    public void vShowAtFirstTime(String POPUP_FLAG, int anchorViewId, int img) {
        if (consumeFirstTimeFlag(POPUP_FLAG)) return; // 是已經處理過了就離開
        this.anchorViewId = anchorViewId;
        vSetBigImage(activity, mainImage, img);
        // reset tricky parameter
        this.popupWidth = 0;
        this.popupHeight = 0;
        handler.post(waitForAnchorRunnable);
    }

    public void vShowAtFirstTime(String POPUP_FLAG, int anchorViewId, int img, int width, int height) {
        if (consumeFirstTimeFlag(POPUP_FLAG)) return; // 是已經處理過了就離開
        this.anchorViewId = anchorViewId;
        mainImage.setImageResource(img);
        this.popupWidth = width;
        this.popupHeight = height;
        handler.post(waitForAnchorRunnable);
    }

    /*
     * 確定顯示與否,false: first time
     */
    private boolean consumeFirstTimeFlag(String POPUP_FLAG) {
        // All flags share one private preferences file named POPUP, so two tutorials using the
        // same flag name show only once between them.
        preferences = activity.getSharedPreferences("POPUP", Context.MODE_PRIVATE);
        boolean preference = false;
        if (preferences == null) {
            return preference; // execute anyway
        }
        // A missing key reads as false, meaning the tutorial has not been shown yet.
        preference = preferences.getBoolean(POPUP_FLAG ,false);
        if(!preference) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(POPUP_FLAG, true);
            // commit writes synchronously, so the flag is stored before the caller goes on to post
            // the poll.
            editor.commit();
        }
        return preference;
    }

    /**
     * **********************************************෴**************************************************** 其他工具函式
     * **********************************************෴****************************************************
     */
    private int getActionBarHeight() {
        if(activity == null)
            return 0;

        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        // Resolves the theme's actionBarSize attribute and converts it to pixels with the current
        // display metrics; a theme without that attribute yields 0.
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,activity.getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    /**
     * 获取状态栏高度
     *
     */
    private int getStatusBarHeight() {
        if(activity == null)
            return 0;
        int statusBarHeight = 0;
        // 获取状态栏高度
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the decor view's visible frame equals the status bar height once the window
        // is laid out; before that, or without a status bar, it reads 0.
        statusBarHeight = frame.top;
        // 另外一种方式获取状态栏高度 再做一个保险
        if (statusBarHeight == 0) {
            // Falls back to the platform's status_bar_height dimension; getIdentifier returns 0
            // when no such resource exists, which leaves the height at 0.
            int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return statusBarHeight;
    }

    @SuppressLint("InlinedApi")
    private void initView(Context context, int layout) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating without a parent drops the root's layout params, so the popup's size comes
        // only from the setWidth and setHeight calls.
        FrameLayout mView = (FrameLayout)inflater.inflate(layout, null);
        setContentView(mView);
        // 设置动画
        setAnimationStyle(R.style.style_translate_popup_anim);
        // 设置宽度，最好不要使用固定大小
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置高度，最好不使用固定大小
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置背景
        setBackgroundDrawable(new BitmapDrawable(context.getResources()));
        // 设置焦点
        setFocusable(true);
        // 设置点击Popupwindow外不关闭
        setOutsideTouchable(false);

        // Full alpha makes the root background opaque; the layout root must declare a background
        // for this call to work.
        mView.getBackground().setAlpha(255);

        ImageView ivClose = (ImageView)mView.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the overridden dismiss, which also stops the polling and countdown
                // runnables.
                dismiss();
            }
        });
        mainImage = (ImageView)mView.findViewById(R.id.ivMainImg);

        countDownView = (TextView)mView.findViewById(R.id.tvCountDown);
    }

    private void init() {
    }

    /* 處理圖大記憶體問題 */
    public static Bitmap bmLoadBigImage(Context context, int iDrawableId) {
        // A null context or a nonpositive id is only logged; the method still goes on to open the
        // resource.
        Bitmap bmpReturn = null;
        if (context == null) {
            Log.e("RDLOG", "[ImageUtil][bmLoadBigImage]context NULL");
        }
        if (iDrawableId <= 0) {
            Log.e("RDLOG", "[ImageUtil][bmLoadBigImage]iDrawableId <= 0");
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A 16 KiB scratch buffer for the decoder, and ALPHA_8 asks for one byte per pixel that
        // holds only alpha.
        options.inTempStorage = new byte[16 * 1024];
        options.inPreferredConfig = Bitmap.Config.ALPHA_8;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // openRawResource opens the resource's file stream by id, which lets a drawable id be
        // decoded here.
        InputStream inputStream = context.getResources().openRawResource(
                iDrawableId);

        try {
            bmpReturn = BitmapFactory.decodeStream(inputStream, null, options);
        } catch (java.lang.OutOfMemoryError e) {
            Log.e("RDLOG", "[ImageUtil][bmLoadBigImage]記憶體不夠 e=" + e.toString());
        } finally {
            try {
                inputStream.close();
            } catch (java.io.IOException e) {
                Log.e("RDLOG", "[ImageUtil][bmLoadBigImage]close e=" + e.toString());
            }
        }
        // Requests a garbage collection after each decode, whether or not it succeeded.
        System.gc();
        return bmpReturn;
    }

    /* 視覺化設定 */
    public static void vSetBigImage(Context context, ImageView imageView, int iDrawableId) {
        if (imageView == null) {
            Log.e("RDLOG", "[ImageUtil][vSetBigImage]imageView NULL");
        }
        Bitmap bmpShow = bmLoadBigImage(context, iDrawableId);
        if (bmpShow == null) {
            Log.e("RDLOG", "[ImageUtil][vSetBigImage]bitmap NULL");
        }
        // A null bitmap clears whatever the ImageView showed before.
        imageView.setImageBitmap(bmpShow);
    }

    /**
     * **********************************************෴**************************************************** Listener
     * set/get有需要可以加上去 ***********************************************෴****************************************************
     */

    @Override
    public void dismiss() {
        // Both runnables are removed before the isShowing check, so a pending poll or countdown is
        // cancelled even when the popup never appeared.
        handler.removeCallbacks(waitForAnchorRunnable);
        handler.removeCallbacks(countDownRunnable);
        if (!isShowing())
            return;
        try {
            super.dismiss();
        } catch (Exception e) {
            Log.e("RDLOG", "[TutorialPopupWindow][dismiss]e="+e.getMessage());
        }
    }

    /**
     * *********
     * ***************************************************෴***************************************
     * <p>
     * 系統參數設定
     * <p>
     * *********** *෴********************************
     */

    /**
     * 設定 PopupWindow 的回呼事件
     */
    public void uiSetOnParameterAndListener(OnTutorialPopupWindowListener _l) {
        // Passing null removes the listener; only one listener is kept at a time.
        this.listener = _l;
    }

    public void vSetCountDown(int countDownNum, boolean isShow) {
        // showAnchored reads these values at show time, so call this before a show method; a count
        // of zero or less turns off automatic dismissal.
        countDownSeconds = countDownNum;
        showCountDown = isShow;
    }
}
