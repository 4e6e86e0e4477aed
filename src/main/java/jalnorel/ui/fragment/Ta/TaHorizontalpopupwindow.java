/*
 * Shows a HorizontalScrollLayout inside a fixed-size focusable popup and relays its settings and
 * selection events. The caller supplies the display settings through OnPopupwindowParameter and
 * receives index changes through OnPopupwindowListener. The caller then triggers the inner
 * layout's initialisation through the returned OnPopupwindowInterface.
 */
package jalnorel.ui.fragment.Ta;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.yahoo.mobile.client.android.TWStock.R;

import jalnorel.ui.component.HorizontalScrollLayout;

public class TaHorizontalpopupwindow extends PopupWindow {
	
	private Context context = null;
	private HorizontalScrollLayout scrollLayout = null;
	private OnPopupwindowParameter parameter = null;
	private OnPopupwindowListener listener = null;
	private HorizontalScrollLayout.OnHorizontalScrollLayoutInterface scrollLayoutInterface = null;
	
	/**
	 * Note the argument order of height before width. Both values are applied to the inner scroll
	 * layout and to the popup itself, so the two always share one size.
	 */
	public TaHorizontalpopupwindow(Context context , int nHeight , int nWidth) {
        super(context);
        this.context = context;
        
        LayoutInflater inflater = LayoutInflater.from(this.context);  
        View view = inflater.inflate(R.layout.jalnorel_layout_horizontalscrollpopupwindow, null);
        
        scrollLayout = (HorizontalScrollLayout)view.findViewById(R.id.layout_popupwindow);
        // The adapter fields are initialised before this constructor body runs, so they are
        // non-null here. Until uiSetOnParameterAndListener is called, any query through them
        // returns the fallback values below.
        scrollLayoutInterface = scrollLayout.uiSetOnParameterAndListener(scrollLayoutParameter, scrollLayoutListener);
        if (scrollLayoutInterface != null) {
        	scrollLayoutInterface.setWidth(nWidth);
        	scrollLayoutInterface.setHeight(nHeight);
        }
        //PopupWindow寬與高
        this.setHeight(nHeight);   
        this.setWidth(nWidth); 
        //設置可觸
        this.setFocusable(true);   
        this.setOutsideTouchable(false);
        //設置背景
        this.setBackgroundDrawable(ContextCompat.getDrawable(this.context, R.color.jalnorel_color_Transparent));
        //設定PopupWindow的View
        this.setContentView(view);  
	}
	
	/**
	 * Stores the caller's settings and listener and returns the control interface; calling it
	 * again replaces both.
	 */
	public OnPopupwindowInterface uiSetOnParameterAndListener(OnPopupwindowParameter parameter , OnPopupwindowListener listener) {
		this.parameter = parameter;
		this.listener = listener;
		return popupInterface;
	}
	
	HorizontalScrollLayout.OnHorizontalScrollLayoutParameter scrollLayoutParameter = new HorizontalScrollLayout.OnHorizontalScrollLayoutParameter() {
		
		// Fallbacks used without a parameter: text size 12, 0 items, no content, gray unselected
		// and white selected colors, alpha 1, background color 0, index 0 and scrolling enabled.
		@Override
		public double GetTextSizeDefine() {
			if (parameter != null) {
				return parameter.GetTextSizeDefine();
			} else {
				return 12;
			}
		}
		
		@Override
		public double GetShowItemCount() {
			if (parameter != null) {
				return parameter.GetShowItemCount();
			} else {
				return 0;
			}
		}
		
		@Override
		public int GetunClickColor() {
			if (parameter != null) {
				return parameter.GetunClickColor();
			} else {
				return Color.GRAY;
			}
		}
		
		@Override
		public String[] GetContent() {
			if (parameter != null) {
				return parameter.GetContent();
			} else {
				return null;
			}
		}
		
		@Override
		public float GetBackgroundAlpha() {
			if (parameter != null) {
				return parameter.GetBackgroundAlpha();
			} else {
				return 1;
			}
		}
		
		@Override
		public int GetBackgroundColor() {
			if (parameter != null) {
				return parameter.GetBackgroundColor();
			} else {
				return 0;
			}
		}
		
		@Override
		public int GetDefaultIndex() {
			if (parameter != null) {
				return parameter.GetDefaultIndex();
			} else {
				return 0;
			}
		}
		
		@Override
		public int GetOnClickColor() {
			if (parameter != null) {
				return parameter.GetOnClickColor();
			} else {
				return Color.WHITE;
			}
		}
		
		@Override
		public Boolean IsScrollLayout() {
			if (parameter != null) {
				return parameter.IsScrollLayout();
			} else {
				return true;
			}
		}
	};
	
	HorizontalScrollLayout.OnHorizontalScrollLayoutListener scrollLayoutListener = new HorizontalScrollLayout.OnHorizontalScrollLayoutListener() {
		
		// Selection changes are forwarded only while a listener is set.
		@Override
		public void onIndexChange(int nIndex) {
			if (listener != null) {
				listener.onIndexChange(nIndex);
			}
		}
	};
	
	OnPopupwindowInterface popupInterface = new OnPopupwindowInterface() {
		
		@Override
		public void startInit() {
			if (scrollLayoutInterface != null) {
				scrollLayoutInterface.startInit();
			}
		}
	};

	public static interface OnPopupwindowListener {
		public void onIndexChange(int nIndtx);
	}
	
	public static interface OnPopupwindowParameter {
		public String[] GetContent();
		public double GetShowItemCount();
		public Boolean IsScrollLayout();
		public double GetTextSizeDefine();
		public int GetunClickColor();
		public int GetOnClickColor();
		public int GetBackgroundColor();
		public int GetDefaultIndex();
		public float GetBackgroundAlpha();
	}
	
	public static interface OnPopupwindowInterface {
		public void startInit();
	}
}
