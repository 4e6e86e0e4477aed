/*
 * Provides the shared screen behaviour for every activity built on the jalnorel UI base: toolbar
 * setup, two custom toolbar layouts, connection-status alerts, a tutorial popup and exit or
 * restart requests. The base class calls initialLayoutComponent, which builds the toolbar, and
 * setTextSizeAndLayoutParams, which scales it. The ShowCustom methods must run after that, because
 * they add views to m_Toolbar. Service callbacks for connect, disconnect, login errors and alive
 * errors drive SystemAlertMessage and WarnDialog. Exit and restart go as message codes 6002 and
 * 6003 through m_baseHandler, and onPause clears any that are still queued.
 */
package jalnorel.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.midero.aBkManager.request.AliveInfo;
import com.midero.aBkManager.request.LoginInfo;
import com.yahoo.mobile.client.android.TWStock.R;
import com.yahoo.mobile.client.android.twstock.account.AccountHelper;

import java.lang.reflect.Field;

import midero.PopupWindow.TutorialDialog;

import jalnorel.base.MBkUIActivity;
import jalnorel.define.MBkUIDefine;
import jalnorel.object.yahooApi.YahooLog;
import jalnorel.ui.Dialog.WarnDialog;
import jalnorel.ui.popup.SystemAlertMessage;

public abstract class BaseActivity extends MBkUIActivity{

	protected Toolbar m_Toolbar;
	@SuppressLint("HandlerLeak")
	protected Handler m_baseHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 6002:
	            	uiExitApp();
					break;
	            case 6003:
	            	restartApp();
	            	break;
	            default:
	            	if(bOtherHandleMessage(msg)==false){
	            		super.handleMessage(msg);
	            	}
	            	break;
            }
		}

		/**
		 * 重新啟動app
		 */
		private void restartApp(){
			// Starts from the package's launch intent, and FLAG_ACTIVITY_CLEAR_TOP finishes the
			// activities above an existing launcher instance, so the app returns to its entry
			// screen.
			Intent i = getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(
					getBaseContext().getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
	};

	private View toolbarView = null;
	protected TextView m_tvToolbarTitle = null;
	private Button backButton = null;
	private TextView nameTextView = null;
	private TextView idTextView = null;
	private TextView titleTextView = null;

	/**
	 * Built the first time the server disconnects and then reused, so repeated disconnects show
	 * the same dialog.
	 */
	private WarnDialog warnDialog = null;
	/**
	 * Holds the intent extras captured by DecodeExtraData for subclasses to read; stays null when
	 * the intent has none.
	 */
	protected Bundle m_Extras = null;

	/**
	 * Receives every message code other than 6002 and 6003; return true to consume it.
	 */
	abstract protected boolean bOtherHandleMessage(Message msg);
	/**
	 * Called on pause so subclasses can drop their own queued message codes along with the base
	 * ones.
	 */
	abstract protected void removeOtherHandleMessage();

	private void initToolbar() {
		// Activities whose layout has no toolbar view keep m_Toolbar null, and every toolbar step
		// in this class is then skipped.
		m_Toolbar = (Toolbar) findViewById(com.flurry.android.ymadlite.R.id.toolbar);
		if (m_Toolbar != null) {
			toolbarView = LayoutInflater.from(this).inflate(R.layout.jalnorel_layout_toolbar_style_base, null);
			setSupportActionBar(m_Toolbar);
			m_Toolbar.addView(toolbarView);
			// The platform title is hidden so that only the inflated title TextView is visible,
			// and the up arrow enabled next is handled in onOptionsItemSelected.
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			m_tvToolbarTitle = (TextView) toolbarView.findViewById(com.valsatec.android.podcast.all.R.id.toolbar_title);
		}
	}

	/**
	 * Removing queued 6002 and 6003 messages means an exit or restart requested just before the
	 * activity pauses is dropped instead of running while it is in the background.
	 */
	private void clearHandlerMessages(){
		m_baseHandler.removeMessages(6002);
		m_baseHandler.removeMessages(6003);
		removeOtherHandleMessage();
	}
	
	public Boolean DecodeExtraData(Intent intent)
	{
		m_Extras = intent.getExtras();
		if(m_Extras!=null)
		{
			Log.i(this.getLocalClassName(), "getExtras "); 
		}
		return false;
	}
	

	/*定義返回圖示點擊事件*/
	public void SetActionBarTitleClick() 
	{
		// Compares the API level; only releases up to 4.2 (JELLY_BEAN_MR1) get the title click
		// handler.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1){return;}
		
		View decorView = getWindow().getDecorView();
        final int actionBarTitleId = getResources().getIdentifier("action_bar_title", "id", "android");
        View title = decorView.findViewById(actionBarTitleId);
		if (title != null) 
		{
			title.setOnClickListener(new View.OnClickListener() 
			{
                @Override
				public void onClick(View view) 
				{
                    // The code below is executed every time the TextView is clicked
                	if(view.getId() == actionBarTitleId)
                    {
                    	onBackPressed();
                    }
                }
            });
        }
    }

	/**
	 * Requires ShowCustomIdNameActionBar or ShowCustomSymbolActionBar to have run first, because
	 * the three TextViews are assigned only there.
	 */
	public void SetCustomActionBarValue(String name,String id,String title)
	{
		nameTextView.setText(name);
		idTextView.setText(id);
		// An empty title clears the text and uses INVISIBLE instead of GONE, so the title keeps
		// its space and the name and id stay where they are.
		if(title.length() <= 0)
		{
			titleTextView.setText("");
			titleTextView.setVisibility(View.INVISIBLE);
		}
		else
		{
			titleTextView.setVisibility(View.VISIBLE);
			titleTextView.setText(title);
		}
	}
	
	/**
	 * Each call inflates a new view and adds it to m_Toolbar, and the fields then point at the
	 * newest one. m_Toolbar must be non-null.
	 */
	public void ShowCustomIdNameActionBar(Activity activity)
	{
		vHideToolBarTitle();

		View customActionBarView = LayoutInflater.from(this).inflate(R.layout.jalnorel_layout_toolbar_style_symbol_id_name, null);
		m_Toolbar.addView(customActionBarView);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		nameTextView = (TextView)customActionBarView.findViewById(R.id.tv_name);
		idTextView = (TextView)customActionBarView.findViewById(R.id.tv_id);
		titleTextView = (TextView)customActionBarView.findViewById(com.valsatec.android.podcast.all.R.id.tv_title);
		backButton = (Button)customActionBarView.findViewById(R.id.btn_back);
		backButton.setOnClickListener(backClickListener);
		
		MBkUIDefine uiDefine = MBkUIDefine.getInstance(activity);
		RelativeLayout.LayoutParams titleLayoutParams = ((RelativeLayout.LayoutParams)titleTextView.getLayoutParams());
		// The margins come from MBkUIDefine's screen scaling. This layout gives the title a margin
		// of 4.0 and the id 9.0; ShowCustomSymbolActionBar swaps the two.
		titleLayoutParams.leftMargin = uiDefine.getLayoutWidth(4.0);

		RelativeLayout.LayoutParams idLayoutParams = ((RelativeLayout.LayoutParams)idTextView.getLayoutParams());
		idLayoutParams.leftMargin = uiDefine.getLayoutWidth(9.0);
		
		uiDefine.setTextSize(13.0, nameTextView);
		uiDefine.setTextSize(13.0, idTextView);
		uiDefine.setTextSize(13.0, titleTextView);
	}
	/**
	 * Matches ShowCustomIdNameActionBar but inflates the symbol_name_id layout, with the id margin
	 * at 4.0 and the title margin at 9.0.
	 */
	@SuppressLint("InflateParams")
	public void ShowCustomSymbolActionBar(Activity activity)
	{
		vHideToolBarTitle();
		
		View customActionBarView = LayoutInflater.from(this).inflate(R.layout.jalnorel_layout_toolbar_style_symbol_name_id, null);
		m_Toolbar.addView(customActionBarView);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		nameTextView = (TextView)customActionBarView.findViewById(R.id.tv_name);
		idTextView = (TextView)customActionBarView.findViewById(R.id.tv_id);
		titleTextView = (TextView)customActionBarView.findViewById(com.valsatec.android.podcast.all.R.id.tv_title);
		backButton = (Button)customActionBarView.findViewById(R.id.btn_back);
		backButton.setOnClickListener(backClickListener);
		
		MBkUIDefine uiDefine = MBkUIDefine.getInstance(activity);
		
		RelativeLayout.LayoutParams idLayoutParams = ((RelativeLayout.LayoutParams)idTextView.getLayoutParams());
		idLayoutParams.leftMargin = uiDefine.getLayoutWidth(4.0);
		
		RelativeLayout.LayoutParams titleLayoutParams = ((RelativeLayout.LayoutParams)titleTextView.getLayoutParams());
		titleLayoutParams.leftMargin = uiDefine.getLayoutWidth(9.0);
		
		uiDefine.setTextSize(13.0, nameTextView);
		uiDefine.setTextSize(13.0, idTextView);
		uiDefine.setTextSize(13.0, titleTextView);
	}

	/**
	 * Shared by both custom toolbars, so their back buttons behave like the system back key.
	 */
	View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};
	
	/**
	 * Returns false when context is null or there is no active network. Otherwise the result is
	 * whatever isAvailable reports for the active network.
	 */
	public boolean bIsNetworkAvailable(Context context){
		if (context == null) return false;
		
		ConnectivityManager cum = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo info = cum.getActiveNetworkInfo();
		
		return (info != null && info.isAvailable()) ;
	}
	/**
	 * Forces the overflow menu to show even on devices with a hardware menu key.
	 */
	@SuppressLint("NewApi")
	protected void getOverflowMenu() {

		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			// Clearing the hidden sHasPermanentMenuKey flag on the ViewConfiguration instance
			// makes the framework treat the device as having no menu key. Any failure, such as the
			// field being absent, is caught and printed, and the device keeps its normal
			// behaviour.
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	@Override
	protected void initialLayoutComponent() 
	{
		initToolbar();
	}
	
	@Override
	protected void checkFragment(){}
	
	@Override
	protected void setTextSizeAndLayoutParams(MBkUIDefine uiDefine) 
	{
		if(m_Toolbar != null)
		{
			uiDefine.setLayoutParams(m_Toolbar);
			// Pins the minimum height to the current measured height so the toolbar does not
			// shrink below it. Before layout, getHeight returns 0 and no minimum takes effect.
			m_Toolbar.setMinimumHeight(m_Toolbar.getHeight());
		}
		if(m_tvToolbarTitle != null)
			uiDefine.setTextSizeAndLayoutParams(m_tvToolbarTitle);
		
	}
	/**
	 * Redeclared abstract so that every concrete screen must supply its screen name and space id,
	 * which onResume passes to the screen-view log.
	 */
	@Override
	abstract protected void InitializeScreenNameAndSpaceId();
	//----------------------------------------------------------------------------------
	//	LiveCreate / Destroy
	//----------------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	//----------------------------------------------------------------------------------
	//	Activity生命週期
	//----------------------------------------------------------------------------------
	@Override
	protected void onPause() {
		super.onPause();
		// Clears the handler after super.onPause, so messages queued while the activity is paused
		// are dropped.
		clearHandlerMessages();
	}

	@Override
	protected void onResume() {

		super.onResume();

		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(
						getWindow().getDecorView().getWindowToken(), 0);
		
		// A connection alert still shown from before the pause is dismissed, so a resumed screen
		// starts without one.
		if(m_sAlertMsg!=null){
			m_sAlertMsg.dismiss();
			m_sAlertMsg = null;			
		}

		// Logs a screen view only when the flag is set, using the screen name, event name, space
		// id and map fields.
		if(m_bFlurryLog==true)
			YahooLog.getInstance().logScreenViewWithName(m_strScreenName, m_strEventName, m_strSpaceId, m_hashMap);
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return super.onRetainCustomNonConfigurationInstance();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.i("[jalnoRel]", "["+ this.getTaskId()+"]["+ this.toString() +"] onStart");
	}
	
	@Override
	protected void onStop() {
		Log.i("[jalnoRel]", "["+ this.getTaskId()+"]["+ this.toString() +"] onStop");
		super.onStop();
	}
	//----------------------------------------------------------------------------------
	//	Bar 
	//----------------------------------------------------------------------------------
	public void vSetToolBarTitle(String strTitle)
	{
		if (m_tvToolbarTitle != null) 
		{
			m_tvToolbarTitle.setText(strTitle);
		}
	}

	/**
	 * Dismisses any previous tutorial dialog first so that only one exists at a time. bFirstShow
	 * true calls vShowAtFirstTime with the tag; false shows the dialog unconditionally.
	 */
	public void vShowPop(boolean bFirstShow,String srtTag,int iImageId){
		if(m_tutorialDialog!=null){
			m_tutorialDialog.dismiss();
			m_tutorialDialog = null;
		}
		
		m_tutorialDialog = new TutorialDialog(this, R.id.frameLayout,iImageId);
		m_tutorialDialog.getWindow()
				.setWindowAnimations(R.style.style_tutorial_popup_anim);

		if(bFirstShow == true ){
			m_tutorialDialog.vShowAtFirstTime(this,srtTag);
		}else{			
			m_tutorialDialog.vShow(this);
		}

		
	}	
	
	public void vHideToolBarTitle()
	{
		if (m_tvToolbarTitle != null) 
		{
			m_tvToolbarTitle.setVisibility(View.GONE);
		}
	}


	public TutorialDialog m_tutorialDialog =null;
	
	//----------------------------------------------------------------------------------
	//	Message Dialog
	//----------------------------------------------------------------------------------		
	public SystemAlertMessage m_sAlertMsg = null;
	
	/**
	 * When an alert already exists, it is updated in place and not shown again. Only a newly
	 * created alert is shown, anchored top-left.
	 */
	public void vShowAlertMsg(String str, int id,Boolean isShowIcon){
		if(m_sAlertMsg!=null){
			m_sAlertMsg.uiSetMessage(str,id);
			m_sAlertMsg.uiSetShowIcon(isShowIcon);
		}
		else{
			m_sAlertMsg= new SystemAlertMessage(this);
			m_sAlertMsg.uiSetMessage(str,id);
			m_sAlertMsg.uiSetShowIcon(isShowIcon);
			m_sAlertMsg.show(Gravity.TOP | Gravity.LEFT);

		}		
	}
    
	//-----------------------------------------------
	//	MBkService Relative
	//-----------------------------------------------
	@Override
	protected void onMBkIsDestroy() 
	{
	}
	@Override
	protected void onMBkServicePause() {
		// Only dismisses the dialog; the instance is kept, so the next disconnect shows the same
		// one again.
		if(warnDialog!=null && warnDialog.isShowing()){
			warnDialog.dismiss();
		}			
	}
	@Override
	protected void onMBkServiceResume() {
	}
	@Override
	public void onF1NetServerStartConnect() {
		Log.i("jalnorel", "[onF1NetServerStartConnect][系統連線中...]");
		// Passes 0 to uiSetMessage for connecting and success, and 1 for the disconnect message
		// below.
		vShowAlertMsg(getString(R.string.jalnorel_string_system_message_connection), 0, true);
	}
	@Override
	public void onF1NetServerIsDisconnect() {
		Log.i("jalnorel", "[onF1NetServerIsDisconnect][系統斷線...]"); 
		vShowAlertMsg(getString(R.string.jalnorel_string_system_message_disconnection), 1, true);
		
		// Confirming the warning rebinds the service, and cancelling does nothing.
		if(warnDialog==null){
			String title = getString(R.string.jalnorel_string_activity_start_notexit_network_title);
			String msg = getString(R.string.jalnorel_string_activity_start_notexit_network);
			String ok = getString(R.string.jalnorel_string_confirm);
			
			//设置警告Dialog
			warnDialog = new WarnDialog(this, title, msg,ok,null,
				new WarnDialog.OnWarnDialogListener() {
				@Override
				public void onWarnDialog_Confirm() {
					uiRebindMBkService();
				}
				@Override
				public void onWarnDialog_Cancel() {
				}
			});
		}
		// The isShowing check stops a second disconnect from calling show on a dialog that is
		// already visible.
		if (warnDialog.isShowing() == false) {
			warnDialog.show();
		}
	}	
	
	@Override
	public void onF1NetServerIsConnected_UI() {
		Log.i("jalnorel", "[onF1NetServerIsConnected][系統連線成功...]");
		// Puts the success text into the current alert, then dismisses it and clears the field, so
		// the next connect attempt creates and shows a fresh alert.
		vShowAlertMsg(getString(R.string.jalnorel_string_system_message_connection_success), 0, true);
		m_sAlertMsg.dismiss();
		m_sAlertMsg = null;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Handles the up arrow enabled in initToolbar by finishing the activity instead of
		// navigating to a parent.
		if (android.R.id.home == id) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	//----------------------------------------------------------------------------------
	//	驗證 相關
	//----------------------------------------------------------------------------------		
	@Override
	public void onLoginRecovery(LoginInfo loginInfo) {
		// Returns without a dialog unless the login reported an error. Each error builds a new
		// dialog, with the response code as its message text.
		if(!loginInfo.bLoginError()) return;
	       String string = ""+
	            getString(R.string.jalnorel_string_activity_base_login_error);
	
	       new WarnDialog(this,
	    		string,  
	    		loginInfo.getResponseCode(), 
	    		getString(R.string.jalnorel_string_exit), null,
	          new WarnDialog.OnWarnDialogListener() {
		                @Override
		                public void onWarnDialog_Confirm() {
		                	// Exits through m_baseHandler code 6002, not directly, so a pause that
		                	// happens before the message is handled removes the request.
		                	m_baseHandler.obtainMessage(6002).sendToTarget();
		                }	
			            @Override
			            public void onWarnDialog_Cancel() {			              
			            }
	           }).show();
		
	}
    @Override
	public void onAliveRecovery(AliveInfo aliveInfo) {
		// Works like onLoginRecovery, but uses the alive error code as the dialog message.
		if(!aliveInfo.bAliveError()) return;
	       String string = ""+
	            getString(R.string.jalnorel_string_activity_base_alive_error);
	
	       new WarnDialog(this,
	    		string,  
	    		aliveInfo.getAliveErrorCode(), 
	    		getString(R.string.jalnorel_string_exit), null,
	          new WarnDialog.OnWarnDialogListener() {
		                @Override
		                public void onWarnDialog_Confirm() {
		                	m_baseHandler.obtainMessage(6002).sendToTarget();
		                }	
			            @Override
			            public void onWarnDialog_Cancel() {			              
			            }
	           }).show();
		
	}
    
	/**
	 * Starts the login flow through AccountHelper with this activity.
	 */
	protected void vShowLogin( int type ) {
		AccountHelper.INSTANCE.requestLogin(this);
	}
	
	protected void vGetUserDataAfterLogin(){
	}
}
