/*
 * Base for custom views built from a layout. The final method initial() inflates the layout into
 * this view and then runs the subclass hooks. The constructors here do not call initial(), so
 * subclasses must. In the layout editor only inflation and initialLayoutComponent run.
 */
package jalnorel.base;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import dalreLin.MBkView;

import jalnorel.define.MBkUIDefine;

/**
 * Description:
 * Base UI View
 */
public abstract class MBkUIView extends MBkView {
	protected LayoutInflater m_layoutInflater;

    public MBkUIView(Context context) {
    	super(context);
    }

    public MBkUIView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    }

    protected abstract int getLayoutResourceId();
	protected abstract void initialLayoutComponent(LayoutInflater inflater);
	protected abstract void setTextSizeAndLayoutParams(MBkUIDefine mbkuiDefine);
	protected abstract void setOnParameterAndListener();
	protected abstract void registerMBkUIView();
	
    @Override
    public void onFutureStatusExpireRecovery(
    		byte bAction,
    		String strToken) {
    	
    }
    /*
     * Inflates the layout and runs the setup steps;
     * sizing, listeners and registration are skipped in edit mode
     */
    protected final void initial() {
    	m_layoutInflater = LayoutInflater.from(getContext());
    	// Passing this as the root attaches the inflated children directly to this view.
    	m_layoutInflater.inflate(getLayoutResourceId(), this);
		initialLayoutComponent(m_layoutInflater);
		if(isInEditMode()) {
			return;
		}
		// Requires the view's context to be an Activity; any other context throws
		// ClassCastException on this cast.
		MBkUIDefine mbkuiDefine = MBkUIDefine.getInstance((Activity) getContext());
		setTextSizeAndLayoutParams(mbkuiDefine);
		setOnParameterAndListener();
		registerMBkUIView();
	}
}
