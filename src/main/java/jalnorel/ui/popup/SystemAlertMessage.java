/*
 * Shows a full-width, non-focusable banner popup with a message and an icon, styled as either info
 * or attention. The Context constructor inflates the layout and sizes its views, and uiSetMessage
 * sets the text and picks the style. show stores the gravity and posts showRunnable, which reposts
 * itself every 5 ms until the activity's root view has a size. It then shows the popup below the
 * top of the visible frame. dismiss cancels any pending show before closing.
 */
package jalnorel.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.yahoo.mobile.client.android.TWStock.R;

import jalnorel.define.MBkUIDefine;

public class SystemAlertMessage extends PopupWindow {

	// 屬性宣告
	public static final int SYSTEM_MESSAGE_INFO = 0;
	public static final int SYSTEM_MESSAGE_ATTENTION = 1;

	private Activity activity = null;

	// main layout
	private RelativeLayout layoutBg = null;
	private ImageView icon = null;
	private TextView message = null;

	// layout
	private int initialOffset = 0;
	private int offsetX = 0;
	private int offsetY = 0;
	private int gravity ;

	// handler
	private Handler handler = new Handler();

	// Runnable: retries every 5 ms until the activity's root view has been laid out
	private Runnable showRunnable = new Runnable() {
		@Override
		public void run() {
			View v = null;
			// This local offset shadows the field. For example, a visible frame top of 72 px at
			// density 3 gives 72 + 3 × 48 = 216 px.
			int offsetY = 0;
			if(activity != null){
				Rect rect = new Rect();
				activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
				v = activity.getWindow().getDecorView().getRootView();
				DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
				offsetY = rect.top + (int)(48 * (metrics.density));
			}

			// A zero width or height means the window is not laid out yet, so showing is put off
			// and retried 5 ms later.
			if (v != null && v.getWidth() > 0 && v.getHeight() > 0)
			{
				handler.removeCallbacks(this);
				offsetX = 0;
				// Copies the computed offset into the field, which keeps the position the popup
				// was shown at.
				SystemAlertMessage.this.offsetY = offsetY;
				showAtLocation(v, gravity, offsetX, SystemAlertMessage.this.offsetY);
			}
			else
			{
				handler.postDelayed(this, 5);
			}
		}
	};


	/**
	 * Leaves every view null; only updateStyle and uiSetMessage guard against that.
	 */
	public SystemAlertMessage() {
	}


	public SystemAlertMessage(Context context) {
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
		super(-1, -2);

		// The context must be an Activity, or this cast throws ClassCastException.
		activity = (Activity)context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.jalnorel_layout_system_alert_message, null);

		layoutBg = (RelativeLayout) view.findViewById(R.id.layout_bg);
		icon = (ImageView) view.findViewById(R.id.im_icon);
		message = (TextView) view.findViewById(R.id.tv_message);

		this.setContentView(view);
		this.setFocusable(false);
		this.setOutsideTouchable(false);
		this.setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.jalnorel_color_Transparent));

		applyLayout(context);
	}


	private void applyLayout(Context context) {
		MBkUIDefine ydefine = MBkUIDefine.getInstance(context);

		ydefine.setTextSize(11.0, message);	

		// set image icon size
		icon.getLayoutParams().height = ydefine.getLayoutHeight(15.0);
		icon.getLayoutParams().width = ydefine.getLayoutWidth(15.0);

		// set layout bg 
		layoutBg.getLayoutParams().height = ydefine.getLayoutHeight(30.0);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) message.getLayoutParams();
		params.leftMargin = ydefine.getLayoutHeight(4.0);
	}


	private void updateStyle(int type) {
		// Any type other than SYSTEM_MESSAGE_ATTENTION, including unknown values, gets the info
		// background and icon.
		if (type == SYSTEM_MESSAGE_ATTENTION) {
			if (layoutBg != null) 
				layoutBg.setBackgroundResource(R.drawable.jalnorel_color_system_msg_ttention);
			if (icon != null) 
				icon.setImageResource(R.drawable.jalnorel_icon_systemattention);
		} else {
			if (layoutBg != null) 
				layoutBg.setBackgroundResource(R.drawable.jalnorel_color_system_msg_info);
			if (icon != null) 
				icon.setImageResource(R.drawable.jalnorel_icon_systeminfo);
		}
	}


	@Override
	public void dismiss() {
		// Drops a queued show, so a popup that has not appeared yet will not open after dismissal.
		handler.removeCallbacks(showRunnable);

		try {
			super.dismiss();
		} catch (Exception e) {
			Log.e("RDLOG", "[SystemAlertMessage][dismiss]e=" + e.getMessage());
		}
	}


	public void show(int gravity) {
		// The gravity is stored before posting because showRunnable reads it only once the view is
		// ready.
		this.gravity = gravity;
		handler.post(showRunnable);
	}


	public void uiSetMessage(String str, int type) {
		if (message != null) {
			message.setText(str);
		}
		updateStyle(type);
	}


	public void uiSetShowIcon(boolean isShow) {
		if ( isShow == true )
			icon.setVisibility(View.VISIBLE);
		else
			icon.setVisibility(View.GONE);
	}

}
