/*
 * Adapts a caller's parameter and listener to the base horizontal scroll layout, and fills in
 * fixed defaults for any value the caller does not supply. uiSetOnParameterAndListener stores the
 * caller's pair, registers the two internal adapters with the base class, and returns
 * initCallback. Calling startInit on that callback passes the view's current size to m_Interface
 * and starts it. All later reads from the base class go through the adapters, so the caller's
 * parameter is queried live and is not copied.
 */
package jalnorel.ui.fragment.Ta;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import jalnorel.ui.component.HorizontalScrollLayout;

public class TaIdctSeclectlayout extends HorizontalScrollLayout
{
	private OnTaIdctSeclectParameter parameter = null;
	private OnTaIdctSeclectListener  listener = null ;
	
	public interface OnTaIdctSeclectParameter
	{
		public float GetBackgroundAlpha();
		public int GetBackgroundColor();
		public String[] GetContent();
		public int GetDefaultIndex();
		public int GetOnClickColor();
		public int GetunClickColor();
		public double GetShowItemCount();
		public double GetTextSizeDefine();
		public Boolean IsScrollLayout();
	}
	/**
	 * Each getter forwards to the stored parameter, or returns a default while it is null: alpha
	 * 1.0, background 0x00, null content, index 0, white and gray colors, scrolling on, item count
	 * 0 and text size 10 * 1.3 = 13.0.
	 */
	HorizontalScrollLayout.OnHorizontalScrollLayoutParameter scrollParameter = new HorizontalScrollLayout.OnHorizontalScrollLayoutParameter() {
		
		@Override
		public float GetBackgroundAlpha() {
			if(parameter != null)
				return parameter.GetBackgroundAlpha();
			return 1.0f;
		}
		
		@Override
		public int GetBackgroundColor() {
			if(parameter != null)
				return parameter.GetBackgroundColor();
			return 0x00;
		}
		@Override
		public String[] GetContent() {
			if(parameter != null)
				return parameter.GetContent();
			return null;
		}
		@Override
		public int GetDefaultIndex() {
			if(parameter != null)
				return parameter.GetDefaultIndex();
			return 0;
		}
		@Override
		public int GetOnClickColor() {
			if(parameter != null)
				return parameter.GetOnClickColor();
			return Color.WHITE;
		}
		@Override
		public int GetunClickColor() {
			if(parameter != null)
				return parameter.GetunClickColor();
			return Color.GRAY;
		}
		@Override
		public Boolean IsScrollLayout() {
			if(parameter != null)
				return parameter.IsScrollLayout();
			return true;
		}
		@Override
		public double GetShowItemCount() {
			if(parameter != null)
				return parameter.GetShowItemCount();
			return 0;
		}
		@Override
		public double GetTextSizeDefine() {
			if(parameter != null)
				return parameter.GetTextSizeDefine();
			return 10 * 1.3;
		}
	};

	/**
	 * Index changes that arrive while no listener is stored are dropped.
	 */
	HorizontalScrollLayout.OnHorizontalScrollLayoutListener scrollListener = new HorizontalScrollLayout.OnHorizontalScrollLayoutListener() 
	{
		
		@Override
		public void onIndexChange(int Index) {
		    if(listener != null)
		    	listener.onIndexChange(Index);
		}
	};
	
	public OnTaIdctSeclectInterface uiSetOnParameterAndListener(OnTaIdctSeclectParameter parameter , 
													            OnTaIdctSeclectListener listener )
	{
		this.parameter = parameter;
        this.listener = listener;	
        // The adapters have the base-class interface types, so this call binds to the inherited
        // overload and does not recurse into this method. The fields must be assigned first,
        // because the adapters read them.
        uiSetOnParameterAndListener(scrollParameter, scrollListener);
		return initCallback;
	}
	
	public interface OnTaIdctSeclectListener
	{
		public void onIndexChange(int Index);
	}
	      
	
	public interface OnTaIdctSeclectInterface
	{
		public void startInit();
	}
	
	OnTaIdctSeclectInterface initCallback = new OnTaIdctSeclectInterface() {
		
		@Override
		public void startInit() {
			if(m_Interface != null)
			{
				// Width and height are read when startInit runs, so calling it before the view has
				// been laid out passes 0 for both.
				int h = getHeight();
				int w = getWidth();
				m_Interface.setHeight(h);
				m_Interface.setWidth(w);
				m_Interface.startInit();
			}
		}
	};

	

	public TaIdctSeclectlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
	public TaIdctSeclectlayout(Context context) {
		super(context);
	}

}
