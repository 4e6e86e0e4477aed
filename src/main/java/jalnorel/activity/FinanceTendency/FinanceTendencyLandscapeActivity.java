/*
 * Landscape screen that shows a tendency chart fragment for one symbol, with the symbol name, ID,
 * a time range and a time label above it. The symbol data arrive as intent extras and fill the
 * header views. The chart is a FinanceTendencyFragment placed in the frame container, and this
 * activity keeps the listener it returns. One button flips tendencyMode between time and tracking
 * mode and passes each change to that listener, while onCancelTracking and vShowTimeRange let the
 * other side reset the mode or set the range text. Rotating to portrait closes the screen with
 * RESULT_OK.
 */
package jalnorel.activity.FinanceTendency;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.yahoo.mobile.client.android.TWStock.R;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

import jalnorel.activity.BaseActivity;
import jalnorel.define.MBkUIDefine;

public class FinanceTendencyLandscapeActivity
extends BaseActivity
implements View.OnClickListener,
		   FinanceTendencyFragment.OnFinanceTendencyFragmentParameter,
		   FinanceTendencyFragment.OnFinanceTendencyFragmentListener{
	
	/**
	 * Mode values sent through onTendencyModeChange; tendencyMode always holds one of these two.
	 */
	public static final int FLIPPER_MODE_TIME = 0;
	public static final int FLIPPER_MODE_TRACKING = 1;
	
	/**
	 * Extra keys read in initialLayoutComponent: a byte for the service ID and strings for the
	 * rest.
	 */
	public static final String BUNDLE_Byte_ServiceID = "ServiceID";
	public static final String BUNDLE_String_SymbolType = "SymbolType";
	public static final String BUNDLE_String_SymbolID = "SymbolID";
	public static final String BUNDLE_String_SymbolName = "SymbolName";
	public static final String BUNDLE_String_TaipeiTime = "TaipeiTime";
	
	/**
	 * These defaults stay only when no extras arrive; with extras, symbolId and symbolName are
	 * overwritten even with null when their keys are absent.
	 */
	private byte serviceId = (byte) -120;
	private String symbolType = "EQUITY";
	private String symbolId = "XMPL";
	private String symbolName = "Example!";
	private String taipeiTime = "-";
	
	/**
	 * Starts in time mode and is reset to it in setOnParameterAndListener and onResume.
	 */
	private int tendencyMode = FLIPPER_MODE_TIME;
	
	/**
	 * View
	 */
	private TextView timeRangeView = null;
	private TextView stockNameView = null;
	private TextView stockIdView = null;
	private TextView timeView = null;
	
	private Button modeButton = null;
	
	private FrameLayout tendencyContainer = null;
	private FinanceTendencyFragment tendencyFragment = null;
	
	/**
	 * Listener
	 */
	private FinanceTendencyFragment.OnFinanceTendencyFragmentInterface tendencyListener = null;
	
	
	@Override
	protected void initialLayoutComponent() {
		
		// Without extras the method returns here, before any view is looked up, so the view fields
		// stay null and no header text is set.
		Bundle bundle = getIntent().getExtras();
		if(bundle == null){
			return;
		}
		
		serviceId = bundle.getByte( BUNDLE_Byte_ServiceID, (byte) -120 );
		symbolType = bundle.getString( BUNDLE_String_SymbolType, "EQUITY" );
		// No default is given for the ID and name, so a missing key yields null.
		symbolId = bundle.getString( BUNDLE_String_SymbolID );
		symbolName = bundle.getString( BUNDLE_String_SymbolName );
		taipeiTime = bundle.getString( BUNDLE_String_TaipeiTime, "-" );
		
		stockNameView = (TextView)findViewById(R.id.tvStockName);
		stockNameView.setText( symbolName );
		
		stockIdView = (TextView)findViewById(R.id.tvStockId);
		// Wraps the ID in parentheses, e.g. ABC becomes (ABC); a null ID prints as (null).
		String id = String.format("(%s)", symbolId); 
		stockIdView.setText( id );
		
		modeButton = (Button)findViewById(R.id.btn_mode);
		modeButton.setOnClickListener(this);
		// Time mode is the start state, so the button gets the same label that onCancelTracking
		// and onResume set for time mode.
		modeButton.setText("顯示量價");
		
		timeRangeView = (TextView)findViewById(R.id.tvTimeRange);
		timeView = (TextView)findViewById(R.id.tvTime);
		
		tendencyContainer = (FrameLayout)findViewById(R.id.frameLayout_tendency);
		// Only created here; registerFragmentAndMBkView places it in tendencyContainer and
		// setOnParameterAndListener obtains the listener from it.
		tendencyFragment = new FinanceTendencyFragment();
		
		timeView.setText( taipeiTime );
	}

	/**
	 * Empty, so the time label keeps the value set once from the extras.
	 */
	@Override
	public void vShowTaipeiTime(String str) {}
	
	@Override
	public void vShowTimeRange(String str){
		// Guards against calls made before the view is found or when no extras were given.
		if( timeRangeView != null ){
			timeRangeView.setText( str );
		}
	}
	
	@Override
	public String GetCurrentSymbolId(){
		return symbolId;
	}
	
	@Override
	public void onCancelTracking(){
		// Acts only in tracking mode: it returns to time mode, restores the label and tells the
		// listener; in time mode the call changes nothing.
		if(tendencyMode == FLIPPER_MODE_TRACKING){
			tendencyMode = FLIPPER_MODE_TIME;
			modeButton.setText("顯示量價");
			
			if( tendencyListener != null ){
				tendencyListener.onTendencyModeChange( tendencyMode );
			}
		}
	}
	
	@Override
	public void onScalableTendencyViewClick() {}

	@Override
	public void onClick(View v) {
		// Runs the instrumentation hook before the click is handled.
		ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
		
		if( v.getId() == modeButton.getId() ){
			// With no listener yet the click changes nothing, so mode and label never drift from
			// what the listener was last told.
			if( tendencyListener != null ){
				// Toggles time to tracking and tracking back to time; the new mode is then sent
				// once.
				if( tendencyMode == FLIPPER_MODE_TIME){
					tendencyMode = FLIPPER_MODE_TRACKING;
					
					modeButton.setText("關閉量價");
				}else{
					tendencyMode = FLIPPER_MODE_TIME;
					modeButton.setText("顯示量價");
				}
				tendencyListener.onTendencyModeChange( tendencyMode );
			}
		}
	}

	/**
	 * Does not call super, so the back key leaves this screen open; rotating to portrait closes it
	 * in onConfigurationChanged.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d("jalnorel", "jdoe Stock onConfigurationChanged W= " 
				+ String.valueOf(newConfig.screenWidthDp) 
				+ " , H= "
				+ String.valueOf(newConfig.screenHeightDp)
				+ ", orientation= "
				+ String.valueOf(newConfig.orientation)
				);
		
        //檢測螢幕的方向
    	DisplayMetrics dm = getResources().getDisplayMetrics();
    	// Uses the current display size in pixels rather than newConfig.orientation; e.g. 1080
    	// wide by 1920 high counts as portrait and finishes, while 1920 by 1080 stays.
    	int w_screen = dm.widthPixels;
    	int h_screen = dm.heightPixels;
                
        if( w_screen < h_screen ){
        	//直向時回上一頁
        	setResult(RESULT_OK);
        	finish();
        }
        
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Each resume restarts in time mode and tells the listener, so tracking mode never
		// survives leaving the screen.
		tendencyMode = FLIPPER_MODE_TIME;
		modeButton.setText("顯示量價");
		if( tendencyListener != null ){
			tendencyListener.onTendencyModeChange( tendencyMode );
		}
	}
	
	@Override
	protected int getLayoutResourceId() {
		return R.layout.jalnorel_layout_activity_finance_tendency_land;
	}

	@Override
	protected void InitializeScreenNameAndSpaceId(){
		
	}
	
	@Override
	protected void removeOtherHandleMessage() {
		
	}

	@Override
	protected void registerFragmentAndMBkView(FragmentManager fragmentManager) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// replace removes whatever fragment sits in the container and tags the new one with its
		// toString value.
		transaction.replace( tendencyContainer.getId(), tendencyFragment, tendencyFragment.toString() );
		transaction.commit();
	}

	@Override
	protected void setOnParameterAndListener() {
		// Mode is reset before the listener is fetched; the listener stays null if no fragment was
		// created.
		tendencyMode = FLIPPER_MODE_TIME;
		
		if( tendencyFragment != null ){
			tendencyListener = tendencyFragment.uiSetOnParameterAndListener();
		}
	}

	@Override
	protected void setTextSizeAndLayoutParams( MBkUIDefine uiDefine ) {
		uiDefine.setLayoutParams(findViewById(R.id.layout_taskbar) );
		uiDefine.setLayoutParams(findViewById(R.id.layout_StockName));
		
		uiDefine.setTextSizeAndLayoutParams( stockNameView );
		uiDefine.setTextSizeAndLayoutParams( stockIdView );
		
		uiDefine.setTextSize(11, modeButton );
		// The cast requires the button's parent to be a RelativeLayout; height, width and right
		// margin are scaled by uiDefine from 20, 75 and 6.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) modeButton.getLayoutParams();
		lp.height = uiDefine.getLayoutHeight(20);
		lp.width = uiDefine.getLayoutWidth(75);
		lp.rightMargin = uiDefine.getLayoutWidth(6);
		modeButton.setLayoutParams(lp);
		
		uiDefine.setTextSizeAndLayoutParams( timeRangeView );
		uiDefine.setLayoutParams(findViewById(R.id.layout_time));
		uiDefine.setTextSizeAndLayoutParams( timeView );
		
		TextView tvTaipei = (TextView)findViewById(R.id.tvTaipei);
		uiDefine.setTextSizeAndLayoutParams( tvTaipei );
	}
	
	@Override
	protected boolean bOtherHandleMessage(Message msg) {
		// No extra messages are handled by this screen.
		return false;
	}
	
	@Override
	public boolean bSupportZoom(){
		return true;
	}




}
