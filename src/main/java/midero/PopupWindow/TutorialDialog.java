/*
 * Shows a full-screen, transparent tutorial popup over an Activity, with one large image and a
 * close button. vShow and vShowAtFirstTime hide the soft keyboard, then poll until the target view
 * is laid out and the keyboard is gone before showing the dialog. show starts a per-second
 * countdown that dismisses the dialog when it runs out. One Handler drives both the polling and
 * the countdown; dismiss removes both callbacks, and the optional listener hears of each show and
 * close.
 */
package midero.PopupWindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.midero.tutorialpopupwindow.R;

import java.io.IOException;
import java.io.InputStream;

public class TutorialDialog extends Dialog {

	private OnTutorialDialogListener listener = null;
	@Override
	public void dismiss() {
		// The listener is told of the close before the showing check, so it is called on every
		// dismiss call, even when the dialog never appeared.
		if(listener!=null){
			listener.onTutorialDialog_Close();
		}

		handler.removeCallbacks(waitForViewRunnable);
		handler.removeCallbacks(countdownRunnable);
		if(!isShowing()){
			return;
		}
		try{
			super.dismiss();
		}catch (Exception e){
			Log.e("RDLOG","[TutorialDialog][dismiss]e="+e.getMessage());
		}
	}

	private Activity activity = null;

	private SharedPreferences prefs = null;

	private int targetViewId = 0;

	private int imageResId = 0;

	private int layoutId = 0;

	/**
	 * countDownSeconds is the configured length; remainingSeconds is reset from it on each show
	 * and counted down by countdownRunnable.
	 */
	private int countDownSeconds = 10;
	private int remainingSeconds = 10;

	private Handler handler = new Handler();

	private ImageView closeButton;

	private ImageView mainImage;

	private Runnable waitForViewRunnable = new Runnable() {

		int delayMillis = 5;

		@SuppressWarnings("deprecation")
		@Override
		public void run() {
			View targetView = activity.findViewById(targetViewId);

			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

			// A width or height of 0 means the target has not been laid out yet, so polling goes
			// on.
			if(targetView != null && targetView.getWidth() > 0 && targetView.getHeight() > 0){
				Rect rect = new Rect();
				targetView.getWindowVisibleDisplayFrame(rect);
				// This is the screen height not covered by the visible frame. A 1920 screen with
				// frame 63..1920 gives 63, which matches a 63 px status bar, so the dialog shows.
				// If a keyboard pushes the bottom to 1100, the result is 857 and polling repeats
				// after 5 ms.
				int handlerHeight = metrics.heightPixels - (rect.bottom - rect.top);
				int statusBarHeight = getStatusBarHeight();

				if(handlerHeight <= statusBarHeight){
					handler.removeCallbacks(this);
					show();
					return;
				}
			}

			handler.postDelayed(this, delayMillis);
		}
	};

	private Runnable countdownRunnable = new Runnable() {
		final int intervalMillis = 1000;
		@Override
		public void run() {
			// With 10 seconds, the first run at post time sees 10, reposts and drops to 9. Each
			// later run, one second apart, does the same, until the run 10 seconds after show sees
			// 0 and dismisses.
			if(remainingSeconds <= 0){
				handler.removeCallbacks(this);
				dismiss();
			} else {
				handler.postDelayed(this, intervalMillis);
			}

			remainingSeconds -= 1;
		}
	};

	public TutorialDialog(Context context, int targetViewId, int imageResId) {
		super(context, R.style.style_FullScreen_dialog);
		// The context must be an Activity, or this cast throws ClassCastException; the activity is
		// used for findViewById, window metrics and shared preferences.
		this.activity = (Activity) context;

		// requestWindowFeature has to come before setContentView, which runs later in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		layoutId = R.layout.layout_dialog_tutorial;
		this.targetViewId = targetViewId;
		this.imageResId = imageResId;
	}

	public TutorialDialog(Context context, int targetViewId, int imageResId, int layoutId) {
		super(context, R.style.style_FullScreen_dialog);
		this.activity = (Activity) context;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// A custom layout must still contain ivClose and ivMainImg, because onCreate looks up both
		// and uses them.
		this.layoutId = layoutId;
		this.targetViewId = targetViewId;
		this.imageResId = imageResId;
	}



	private int getStatusBarHeight(){
		if(activity == null) {
			return 0;
		}

		Rect rectangle= new Rect();
		Window window= activity.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectangle);

		// The top of the decor view's visible frame is taken as the status bar height. When it
		// reads 0, the system dimension status_bar_height is used instead, and 0 is returned if
		// that is not found.
		int statusBarHeight= rectangle.top;
		if(statusBarHeight == 0){
			int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				statusBarHeight= activity.getResources().getDimensionPixelSize(resourceId);
			}
		}
		return statusBarHeight;
	}

	/**
	 * drawable資源轉bitmap (for large picture)
	 * @param context activity
	 * @param iDrawableId 圖片的id
	 * @return Bitmap
	 */
	private static Bitmap loadBigImage(Context context,int iDrawableId)
	{

		if (context == null)
		{
			Log.e("RDLOG","[ImageUtil][bmLoadBigImage]context NULL");
		}

		if (iDrawableId <= 0)
		{
			Log.e("RDLOG","[ImageUtil][bmLoadBigImage]iDrawableId <= 0");
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inTempStorage = new byte[16 * 1024];
		// ALPHA_8 stores one byte per pixel holding alpha only; an OutOfMemoryError while decoding
		// is logged and null is returned.
		options.inPreferredConfig = Bitmap.Config.ALPHA_8;
		options.inPurgeable = true;
		options.inInputShareable = true;
		InputStream  inputStream  = context.getResources().openRawResource(iDrawableId);
		Bitmap bitmap=null;
		try
		{
			bitmap = BitmapFactory.decodeStream(inputStream, null, options);
		}
		catch (OutOfMemoryError outofmemory)
		{
			Log.e("RDLOG","[ImageUtil][bmLoadBigImage]記憶體不夠 e="+outofmemory.toString());
		}
		finally
		{
			try
			{
				inputStream.close();
			}
			catch (IOException e)
			{
				Log.e("RDLOG","[ImageUtil][bmLoadBigImage]close e="+e.getMessage());
			}
		}
		System.gc();
		return bitmap;
	}
	/**
	 * drawable資源直接設定給imageview (for large picture)
	 * @param context Activity
	 * @param objImageView 要設定圖片的imageview物件
	 * @param iDrawableId 圖片的id
	 */
	private static void setBigImage(Context context,ImageView objImageView,int iDrawableId )
	{
		if(objImageView==null)
		{
			Log.e("RDLOG","[ImageUtil][vSetBigImage]imageView NULL");
		}

		Bitmap bitmap=loadBigImage(context,iDrawableId);

		if(bitmap==null)
		{
			Log.e("RDLOG","[ImageUtil][vSetBigImage]bitmap NULL");
		}

		objImageView.setImageBitmap(bitmap);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(layoutId);

		closeButton = findViewById(R.id.ivClose);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mainImage = findViewById(R.id.ivMainImg);
		setBigImage(activity, mainImage, imageResId);
	}

	@Override
	public void show(){
		super.show();
		if(listener!=null){
			listener.onTutorialDialog_Show();
		}

		// A countdown of 0 or less means no auto-dismiss, so the dialog stays until it is closed.
		if(countDownSeconds > 0 && isShowing()){
			remainingSeconds = countDownSeconds;
			handler.post(countdownRunnable);
		}
	}


	public interface OnTutorialDialogListener {

		void onTutorialDialog_Show();
		/**
		 * dilaog關閉後做事
		 */
		void onTutorialDialog_Close();
	}
	public void uiSetOnParameterAndListener(OnTutorialDialogListener listener) {
		this.listener = listener;
	}

	public void vSetCountDown(int seconds){
		countDownSeconds = seconds;
	}

	public void vShow(Activity activity) {
		if(activity != null){
			InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			View view = activity.getCurrentFocus();
			if (view != null) {
				IBinder focusedIBinder = view.getWindowToken();
				if (focusedIBinder != null) {
					inputMethodManager.hideSoftInputFromWindow(focusedIBinder, 0);
				}
			}
		}

		handler.post(waitForViewRunnable);
	}

	private boolean checkAndMarkShown(String id){
		prefs = activity.getSharedPreferences("POPUP", Context.MODE_PRIVATE);
		if(prefs == null){
			return false;
		}

		// Returns the flag stored before this call. The first call for an id writes true with a
		// synchronous commit and returns false, and later calls return true.
		boolean showed = prefs.getBoolean(id, false);
		if(!showed){
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(id, true);
			editor.commit();
		}
		return showed;
	}

	/**
	 * The id is marked as shown before polling starts, so it counts as shown even if the dialog
	 * never ends up displayed.
	 */
	public void vShowAtFirstTime(Activity activity, String id){
		boolean showed = checkAndMarkShown(id);
		if(showed){
			return;
		}

		if(activity != null){
			InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			View view = activity.getCurrentFocus();
			if (view != null) {
				IBinder focusedIBinder = view.getWindowToken();
				if (focusedIBinder != null) {
					inputMethodManager.hideSoftInputFromWindow(focusedIBinder, 0);
				}
			}
		}

		handler.post(waitForViewRunnable);
	}
}
