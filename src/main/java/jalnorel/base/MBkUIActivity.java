/*
 * Base activity for the UI screens, with a fixed setup order in onCreate. It clears the secure
 * flag, sets the subclass layout, runs the subclass hooks for finding views and sizing, styles the
 * shared snackbar, then runs the hooks for listeners, fragment registration and screen name.
 * Back-key presses go first to hosted MBkUIFragment instances, and only fall through to default
 * handling if none of them consumes it. Every resume calls checkFragment.
 */
package jalnorel.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;
import com.yahoo.mobile.client.android.TWStock.R;

import httpRequester.FDC.item.StockFocusIngredientItem;

import java.util.HashMap;
import java.util.Map;

import dalreLin.MBkActivity;

import jalnorel.define.MBkUIDefine;

/**
 * Description:
 * Base UI Activity
 */
public abstract class MBkUIActivity extends MBkActivity {

    public static final int COMMOM_SIDEBAR_CLICK = 0;
    public static final int COMMOM_SEARCH_CLICK = 1;

    /**
     * Stays null unless a subclass assigns it; vStyleSnackBar and both show methods do nothing
     * while it is null, so a subclass that wants styling must create it in initialLayoutComponent
     * or setTextSizeAndLayoutParams, which run before vStyleSnackBar.
     */
    protected Snackbar m_snackbar                  = null;
    /**
     * These tracking fields are not read anywhere in this class; m_hashMap is public and starts
     * empty.
     */
    protected Boolean  m_bFlurryLog                = false;
    protected String   m_strScreenName             = "";
    protected String   m_strEventName              = "";
    protected String   m_strSpaceId                = "";
    public Map<String, String> m_hashMap         = new HashMap<String, String>();
    protected String   m_strComcomEventParams      = "";

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Clears FLAG_SECURE on every create, so a subclass that needs a secure window must set it
		// again after this call.
		setWindowSecure(false);
		// The content view must exist before initialLayoutComponent, or lookups of child views
		// there would find nothing.
		setContentView(getLayoutResourceId());
		initialLayoutComponent();
		MBkUIDefine mbkuiDefine = MBkUIDefine.getInstance(this);
		setTextSizeAndLayoutParams(mbkuiDefine);
        vStyleSnackBar(mbkuiDefine);
		setOnParameterAndListener();
		// The activity's own support FragmentManager is passed here, not a child manager, despite
		// the parameter name.
		registerFragmentAndMBkView(getSupportFragmentManager());
		// Runs last, after listeners and fragments are registered.
		InitializeScreenNameAndSpaceId();
	}

	@Override
    public boolean onKeyDown(
            int keyCode,
            KeyEvent event)
    {
        boolean bReturn = false;
        boolean bCallParent = true;

        // Fragments are asked in list order, and the first whose uiOnBackPressed returns true
        // consumes the key. For example, if the first returns false and the second true, the loop
        // stops at the second, returns true and skips super.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Guards against the fragment list being null before it is iterated.
            if (null != getSupportFragmentManager().getFragments()) {
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof MBkUIFragment) {
                        if (true == ((MBkUIFragment) fragment).uiOnBackPressed()) {
                            bReturn = true;
                            bCallParent = false;
                            break;
                        }
                    }
                }
            }
        }

        // Reached for non-back keys and for back presses that no fragment consumed; the default
        // handling then decides the result.
        if (bCallParent)
            bReturn = super.onKeyDown(keyCode, event);

        return bReturn;
    }

	@Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate.
        checkFragment();
	}
	
	protected abstract void checkFragment();
    protected abstract int getLayoutResourceId();
	protected abstract void initialLayoutComponent();
	protected abstract void setTextSizeAndLayoutParams(MBkUIDefine mbkuiDefine);
	protected abstract void setOnParameterAndListener();
	protected abstract void registerFragmentAndMBkView(FragmentManager childFragmentManager);
	protected abstract void InitializeScreenNameAndSpaceId();

    /**
     * Empty callbacks, so subclasses only override the ones they need.
     */
    @Override
    public void onRequestStockFocusIngredientRecovery(StockFocusIngredientItem item) {
    }

    @Override
    public void onRequestStockFocusIngredientError() {
    }

    /* set Window Secure flag
    *  added or cleared only when it differs from the current window state
    */
    protected void setWindowSecure(boolean isSecure) {
        if (isSecure) {
            if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0) {
                return;
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) == 0) {
                return;
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * The background is reset on every call because one snackbar is shared by the error and
     * success variants; the argument becomes the message text.
     */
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
     * Sizes come from mbkuiDefine in its own units: side and bottom margins of 6, a top margin of
     * 0, text size 12 and a text height of 39. Both the background and the width and height layout
     * are replaced.
     */
    protected void vStyleSnackBar(MBkUIDefine mbkuiDefine){
        if(null == m_snackbar)
            return;
        View snackBarView = m_snackbar.getView();
        snackBarView.setBackground(getResources().getDrawable(R.drawable.jalnorel_snackbar_bg_success));
        // Requires the snackbar view's layout params to be MarginLayoutParams, otherwise this cast
        // throws ClassCastException.
        ViewGroup.MarginLayoutParams params  = (ViewGroup.MarginLayoutParams)snackBarView.getLayoutParams();
        params.width  = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.setMargins(mbkuiDefine.getLayoutWidth(6), mbkuiDefine.getLayoutHeight(0), mbkuiDefine.getLayoutWidth(6), mbkuiDefine.getLayoutHeight(6));
        // The message view is found by the snackbar_text id from landaZo.sdk.R.
        TextView snackBarViewTextView = (TextView) snackBarView.findViewById(landaZo.sdk.R.id.snackbar_text);
        mbkuiDefine.setTextSize(12, snackBarViewTextView);
        snackBarViewTextView.getLayoutParams().height = mbkuiDefine.getLayoutHeight(39);
        snackBarViewTextView.setTextColor(Color.WHITE);
        snackBarViewTextView.setGravity(Gravity.CENTER);
    }
}
