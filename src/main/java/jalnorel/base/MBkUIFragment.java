/*
 * Base fragment that inflates the subclass layout and then runs a setup chain like the activity's,
 * but on the fragment's view and child FragmentManager. When m_bFlurryLog is true, it logs a
 * screen view on resume if the fragment is user-visible, and again whenever it is marked visible.
 * MBkUIActivity.onKeyDown calls uiOnBackPressed, and the default returns false, so back presses
 * pass through. It also offers a check for network availability.
 */
package jalnorel.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;
import com.yahoo.mobile.client.android.TWStock.R;

import httpRequester.FDC.item.StockFocusIngredientItem;

import java.util.HashMap;
import java.util.Map;

import dalreLin.MBkFragment;

import jalnorel.define.MBkUIDefine;
import jalnorel.object.yahooApi.YahooLog;

/**
 * Description:
 * Base UI Fragment
 *
 */

public abstract class MBkUIFragment extends MBkFragment {
    /**
     * Saved in onCreateView so that onViewCreated can pass the same inflater to
     * initialLayoutComponent.
     */
    protected LayoutInflater m_layoutInflater    = null;
    protected Snackbar       m_snackbar          = null;
    public    String         m_strScreenName     = "";
    public    String         m_strEventName      = "";
    public    String         m_strSpaceId        = "";
    /**
     * False by default, so neither onResume nor setUserVisibleHint logs anything until a subclass
     * sets it.
     */
    public    Boolean        m_bFlurryLog        = false;
    public    Map<String, String> m_hashMap      = new HashMap<String, String>();

    @Override
	public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {
		m_layoutInflater = inflater;
		// attachToRoot is false because the FragmentManager adds the returned view to the
		// container itself.
		return inflater.inflate(getLayoutResourceId(), container, false);
	}

    @Override
    public void onResume() {
        super.onResume();
        // Checking the visible hint keeps hidden fragments from logging on resume; they log later,
        // when setUserVisibleHint(true) arrives.
        if (m_bFlurryLog && getUserVisibleHint())
            YahooLog.getInstance().logScreenViewWithName(m_strScreenName, m_strEventName, m_strSpaceId, m_hashMap);

        // The return value is discarded here, so only side effects of an override have any effect.
        isInterFaceExist();
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Changes the host activity's window, so every fragment whose view is created clears
		// FLAG_SECURE for the whole screen.
		setWindowSecure(false);
		initialLayoutComponent(m_layoutInflater, view);
		MBkUIDefine mbkuiDefine = MBkUIDefine.getInstance(getActivity());
		setTextSizeAndLayoutParams(view, mbkuiDefine);
        vStyleSnackBar(mbkuiDefine);
		setOnParameterAndListener(view);
		// Unlike the activity, this passes the child manager, for fragments nested inside this
		// one.
		registerFragmentAndMBkView(getChildFragmentManager(), view);
		// onViewCreated precedes onResume, so the screen name and space id set here are in place
		// before the resume log.
		InitializeScreenNameAndSpaceId();
	}

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logs the field values as they stand at this moment, which may be before onViewCreated
        // has run.
        if (isVisibleToUser && m_bFlurryLog) {
            YahooLog.getInstance().logScreenViewWithName(m_strScreenName, m_strEventName, m_strSpaceId, m_hashMap);
        }
    }

    protected abstract int getLayoutResourceId();
	protected abstract void initialLayoutComponent(LayoutInflater inflater, View view);
	protected abstract void setTextSizeAndLayoutParams(View view, MBkUIDefine mbkuiDefine);
	protected abstract void setOnParameterAndListener(View view);
	protected abstract void registerFragmentAndMBkView(FragmentManager childFragmentManager, View view);
	protected abstract void InitializeScreenNameAndSpaceId();
    
    @Override
    public void onRequestStockFocusIngredientRecovery(StockFocusIngredientItem item) {

    }
    
    @Override
    public void onRequestStockFocusIngredientError() {

    }
    
    /* set Window Secure flag on the hosting activity
    *  added or cleared only when it differs from the current window state
    */
    protected void setWindowSecure(boolean isSecure) {
        // Is called from onViewCreated, when the fragment is attached and getActivity() is
        // non-null; any other caller needs that too, or the window access throws
        // NullPointerException.
        Activity activity = getActivity();
        
        if (isSecure) {
            if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0) {
                return;
            }
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) == 0) {
                return;
            }
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    protected void showSnackbarErrorMsg (String buttonText) {
        if (null != m_snackbar) {
            m_snackbar.getView().setBackground(getResources().getDrawable(R.drawable.jalnorel_snackbar_bg_error));
            m_snackbar.setText(buttonText);
            m_snackbar.show();
        }
    }

    protected void showSnackbarSuccessMsg (String buttonText) {
        if(null != m_snackbar) {
            m_snackbar.getView().setBackground(getResources().getDrawable(R.drawable.jalnorel_snackbar_bg_success));
            m_snackbar.setText(buttonText);
            m_snackbar.show();
        }
    }

    /**
     * Same styling as the activity version: the success background, full width, and margins and
     * text sizes scaled by mbkuiDefine.
     */
    protected void vStyleSnackBar(MBkUIDefine mbkuiDefine){
        if(null == m_snackbar)
            return;
        View snackBarView = m_snackbar.getView();
        snackBarView.setBackground(getResources().getDrawable(R.drawable.jalnorel_snackbar_bg_success));
        ViewGroup.MarginLayoutParams params  = (ViewGroup.MarginLayoutParams)snackBarView.getLayoutParams();
        params.width  = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.setMargins(mbkuiDefine.getLayoutWidth(6), mbkuiDefine.getLayoutHeight(0), mbkuiDefine.getLayoutWidth(6), mbkuiDefine.getLayoutHeight(6));
        TextView snackBarViewTextView = (TextView) snackBarView.findViewById(landaZo.sdk.R.id.snackbar_text);
        mbkuiDefine.setTextSize(12, snackBarViewTextView);
        snackBarViewTextView.getLayoutParams().height = mbkuiDefine.getLayoutHeight(39);
        snackBarViewTextView.setTextColor(Color.WHITE);
        snackBarViewTextView.setGravity(Gravity.CENTER);
    }

    /**
     * A null context gives false. Otherwise the result is true only if an active network exists
     * and reports itself available.
     */
    public boolean bIsNetworkAvailable(Context context){
        if (context == null)
            return false;

        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conMan.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable();
    }

    /**
     * Returning true consumes the back key in MBkUIActivity and stops the default handling.
     */
    public boolean uiOnBackPressed() { return false; }
    public boolean isInterFaceExist() {
        return true;
    }
}
