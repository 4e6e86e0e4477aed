/*
 * Price alert setup screen for one symbol. loadSymbolData reads the symbol from the extras that
 * createIntent builds, falls back to a default symbol when no ID is given, takes the shared alert
 * groups from TheAppInfo and looks up the current symbol's items; it runs in
 * initialLayoutComponent and again on onMBkServiceResume. A one-page ViewPager hosts a
 * SymAlertSettingFragment, and the OnAlertSymbolSettingParams methods at the end expose the loaded
 * items and counts, while addSymAlert and addAllSymAlert write alerts back to the shared store.
 * Screen views are logged on resume and on page selection, and selecting a page hides the soft
 * keyboard.
 */
package jalnorel.activity.NotifySymbol;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.yahoo.mobile.client.android.TWStock.R;
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry;
import com.yahoo.mobile.client.android.twstock.tracking.Tracker;
import com.yahoo.mobile.client.android.twstock.tracking.Yi13n;

import java.util.HashMap;
import java.util.Map;

import jalnorel.activity.BaseActivity;
import jalnorel.define.MBkUIDefine;
import jalnorel.object.SymAlertGroupInfo;
import jalnorel.object.TheAppInfo;
import jalnorel.object.symbolAlertFile.AllSymAlertGroup;
import jalnorel.object.symbolAlertFile.AllSymAlertGroupItem;
import jalnorel.object.symbolAlertFile.SymAlertGroup;
import jalnorel.object.symbolAlertFile.SymAlertGroupItem;
import jalnorel.object.symbolAlertFile.SymbolAlertManager;
import jalnorel.object.symbolGroupFile.SymbolGroupItem;
import jalnorel.ui.Dialog.WarnDialog;
import jalnorel.ui.component.viewPager.PagerSlidingTabStrip;

public class NotifySymbolActivity
extends BaseActivity
implements SymAlertSettingFragment.OnAlertSymbolSettingParams, 
		   SymAlertSettingFragment.OnAlertSymbolSettingListener{
	
	/**
	 * Default service ID when the extras lack one; the fallback symbol in loadSymbolData uses the
	 * same value.
	 */
	public static final Byte DEFAULT_Byte_Current_ServiceID = (byte) -126;
	public static final String BUNDLE_Byte_Current_ServiceID = "當前商品ServiceID";
	public static final String BUNDLE_String_Current_SymbolID = "當前商品SymbolID";
	public static final String BUNDLE_String_Current_SymbolName = "當前商品SymbolName";
	
	/**
	 * Targets this activity from the application context; the three extras are read back in
	 * loadSymbolData, logScreen and getCurrentSymId.
	 */
	public static Intent createIntent(String symbolID, String symbolName, Byte serviceID){
		Intent intent = new Intent();
		intent.putExtra(BUNDLE_Byte_Current_ServiceID, serviceID);
		intent.putExtra(BUNDLE_String_Current_SymbolID, symbolID);
		intent.putExtra(BUNDLE_String_Current_SymbolName, symbolName);
		intent.setClass(ContextRegistry.getApplicationContext(), NotifySymbolActivity.class);
		return intent;
	}
	
	
	
	
	
	
	
	
	
	
	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	private AlertSymbolPagerAdapter pagerAdapter;
	
	/**
	 * Shared alert store from TheAppInfo; both group fields below come from it and are written
	 * back to it after each added alert.
	 */
	private SymAlertGroupInfo symAlertGroupInfo;

	/**
	 * Items found for currentSym in the two groups; set by loadSymbolData and returned by
	 * getSymAlertItem and getAllSymAlertItem.
	 */
	private SymAlertGroupItem symAlertGroupItem;
	private AllSymAlertGroupItem allSymAlertGroupItem;
	private SymbolGroupItem currentSym;
	
	private SymAlertSettingFragment settingFragment = null;
	
	/**
	 * Listener
	 */
	private SymAlertSettingFragment.OnAlertSymbolSettingInterface settingListener = null;
	
	
	//設定檔
	private SymAlertGroup symAlertGroup = null;
	private AllSymAlertGroup allSymAlertGroup = null;
	
	//目前所在的頁面
	private int currentPage = 0;
	
	//WarnDialog
	private WarnDialog warnDialog = null;
	/**
	 * The dialog is built once with the first title and message, later calls reuse it unchanged,
	 * and it is shown only when not already visible; both listener methods are empty.
	 */
	private void showWarnDialog( String title, String msg ){
		if( warnDialog == null ){
			warnDialog = new WarnDialog(
					this,
					title,
					msg,
					getString(R.string.jalnorel_string_confirm),
					null,
					new WarnDialog.OnWarnDialogListener() {
						@Override
						public void onWarnDialog_Confirm() {}

						@Override
						public void onWarnDialog_Cancel() {}
					});
		}
		if( !warnDialog.isShowing() ){
			warnDialog.show();
		}
		
	}
	
	
	
	@Override
	protected int getLayoutResourceId() {
		return R.layout.jalnorel_layout_activity_alertsymbol;
	}
	
	@Override
	protected void InitializeScreenNameAndSpaceId() {
	}

	@Override
	protected void initialLayoutComponent() {
		super.initialLayoutComponent();
		
		viewPager = (ViewPager)findViewById( R.id.AlertSymbol_viewPager );
		tabStrip = (PagerSlidingTabStrip)findViewById( R.id.AlertSymbol_pagerSlidingTabStrip );
		tabStrip.setTabViewWidth(270);
		tabStrip.setTabViewPaddingRight(0);
		tabStrip.setTabViewPaddingLeft(0);
		
		ShowCustomSymbolActionBar( this );
		
		// This listener only logs a screen view on each page change; the keyboard-hiding listener
		// is handed to the tab strip separately in setOnParameterAndListener.
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				logScreen();
			}
		});
		
		getOverflowMenu();
		// The same load runs again in onMBkServiceResume, refreshing the groups and items.
		loadSymbolData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		logScreen();
	}
	
	
	//-------{Yi13n}--------
	private void logScreen(){
		// The symbol ID is added only when the extras hold one. Page 0 and page 1 both map to
		// PriceAlert; any other index is logged without an NType.
		Map contextMap = new HashMap<>();
		//Symbol ID
		Bundle bundle = getIntent().getExtras();
		String mSymbolId = null;
		if(bundle != null){
			mSymbolId = bundle.getString(BUNDLE_String_Current_SymbolID);
			if( mSymbolId != null ){
				contextMap.put(
						Yi13n.QuoteAlert.QuoteAlertView.TickerId.INSTANCE, 
						new Yi13n.QuoteAlert.QuoteAlertView.TickerId.SymbolId( mSymbolId ));
			}
		}
		
		//View Pager page key
		Yi13n.Value contextVal = null;
		// The adapter reports a single page, so in practice the index is 0 and the PriceAlert
		// value is logged.
		int pageIndex = viewPager.getCurrentItem();
		switch(pageIndex){
		case 0:
		case 1:
			contextVal = Yi13n.QuoteAlert.QuoteAlertView.NType.PriceAlert.INSTANCE;
			break;
		}
		if(contextVal != null)
			contextMap.put(Yi13n.QuoteAlert.QuoteAlertView.NType.INSTANCE, contextVal);
		
		Tracker.INSTANCE.logScreenView(
				Yi13n.QuoteAlert.INSTANCE, 
				Yi13n.QuoteAlert.QuoteAlertView.INSTANCE, 
				contextMap);
	}
	
	private void loadSymbolData(){
		Bundle bundle = getIntent().getExtras();
		// Without extras nothing is loaded, leaving the groups, items and currentSym null.
		if( bundle == null ){
			return;
		}
		
		symAlertGroupInfo = TheAppInfo.getInstance(this).uiGetSymAlertGroupInfo();
		symAlertGroup = symAlertGroupInfo.uiGetSymAlertNotifyGroup();
		allSymAlertGroup = symAlertGroupInfo.uiGetAllSymAlertNotifyGroup();
		
		// getByte returns a primitive that is boxed here; the default applies when the key is
		// missing.
		Byte currentSymId_svcID = bundle.getByte( BUNDLE_Byte_Current_ServiceID, DEFAULT_Byte_Current_ServiceID );
		String setCurrent_strSymName = bundle.getString( BUNDLE_String_Current_SymbolName );
		String currentSymId_strSymID = bundle.getString( BUNDLE_String_Current_SymbolID );
		// Any non-null ID builds the current symbol from the extras; only a missing ID falls back
		// to the fixed default symbol with service ID -126.
		if ( currentSymId_strSymID != null && ( currentSymId_strSymID == "" || currentSymId_strSymID.length() >= 0 ) ) {
			currentSym = new SymbolGroupItem(currentSymId_svcID.intValue(), currentSymId_strSymID, setCurrent_strSymName);
		} else {
			currentSym = new SymbolGroupItem(-126, "#001", "加權指數");
		}
		
		String subTitle = currentSymId_strSymID;
		// For service IDs -128 and -112 the subtitle is blank; otherwise it is the symbol ID, e.g.
		// service ID -126 with ID ABC gives subtitle ABC.
		if( currentSymId_svcID.byteValue() == -128 ||
			currentSymId_svcID.byteValue() == -112 ){
			subTitle = "";
		}
		
		// Must follow the group loads above, since both lookups use the groups just taken from
		// symAlertGroupInfo.
		symAlertGroupItem = symAlertGroup.uiGetSymAlertGroupItem( currentSym );
		allSymAlertGroupItem = allSymAlertGroup.uiGetAllSymAlertGroupItem( currentSym );
		
		SetCustomActionBarValue( setCurrent_strSymName , subTitle , "" );
	}

	
	@Override
	protected void onMBkServiceResume() {
		loadSymbolData();
	}

	@Override
	protected void onMBkServicePause() {
	}

	@Override
	protected void registerFragmentAndMBkView(FragmentManager fragmentManager) {
		// The tab strip is bound only after the pager has its adapter, then ChangeTabTextColor(0)
		// is applied for the first tab.
		pagerAdapter = new AlertSymbolPagerAdapter( fragmentManager );
		viewPager.setAdapter( pagerAdapter );
		tabStrip.setViewPager( viewPager );
		tabStrip.ChangeTabTextColor(0);
	}
	
	@Override
	protected void setOnParameterAndListener() {
		// 在手指滑動螢幕時，隱藏Keyboard
		tabStrip.setOnPageChangeListener( pageChangeListener );
	}
	
	@Override
	protected void checkFragment() {}
	
	@Override
	protected void setTextSizeAndLayoutParams( MBkUIDefine uiDefine ) {
		super.setTextSizeAndLayoutParams( uiDefine );
		uiDefine.setLayoutParams( tabStrip );
	}
	
	@Override
	protected void removeOtherHandleMessage() {
	}
	
	@Override
	protected boolean bOtherHandleMessage(Message msg) {
		return false;
	}
	
	public class AlertSymbolPagerAdapter
	extends FragmentPagerAdapter{

		public AlertSymbolPagerAdapter( FragmentManager fragmentManager ) {
			// With this behavior only the visible page's fragment is resumed.
			super(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		}

		@Override
		public int getCount() {
			// A single page, so position is always 0 and the tab title is fixed.
			return 1;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "到價警示";
		}	
		
		public Fragment findFragmentByPosition(ViewPager viewPager, int position){
			// instantiateItem returns the fragment already attached for this position, or creates
			// one through getItem.
			return (Fragment)instantiateItem(viewPager, position);
		}

		@Override
		public Fragment getItem(int position) {
			// Each call makes a new fragment and overwrites settingFragment and settingListener,
			// so both track the newest instance; FragmentPagerAdapter calls this only when no
			// fragment exists yet for the position.
			settingFragment = new SymAlertSettingFragment();
			settingListener = settingFragment.uiSetOnParameterAndListener();
			return settingFragment;
		}
	}
	
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener(){

		@Override
		public void onPageScrollStateChanged(int arg0) {}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
	      
		@Override
		public void onPageSelected(int indexPage) {
			// currentPage feeds vShowFullAlert, which warns only on page 0.
			currentPage = indexPage;
			//進入至不同的Tab時關閉鍵盤。
			InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			View view = getCurrentFocus();
			// The keyboard is hidden only when some view has focus and holds a window token.
			if ( view != null) {
				IBinder iBinder = view.getWindowToken();
				if (iBinder != null) {
					inputMethodManager.hideSoftInputFromWindow(iBinder, 0);
				}
			}
		}
		
	};
	
	
	
	
	
	
	
	
	
	
	
	

	@Override
	public void vShowFullAlert() {
		// showWarnDialog is called only here, so the dialog always carries this title and message.
		if( currentPage == 0 ){
			showWarnDialog("Example股市", "最多可保留50檔股票的到價警示，\n請至「通知設定」編輯再回來新增" );
		}
	}

	@Override
	public void addSymAlert(SymAlertGroupItem item) {
		// An existing entry is removed by symbol ID before appending, so re-adding an alert moves
		// it to the end; the group is then stored and SymbolAlertManager is sent a message.
		if( symAlertGroup.uiIsItemExist(item) ){
			symAlertGroup.uiRemoveSymbolGroupItem( item.uiGetSymbolID() );
		}
		symAlertGroup.uiAddSymbolGroupItemToLast(item);
		symAlertGroupInfo.uiSetSymNotifyGroup( symAlertGroup );
		SymbolAlertManager.sendMsg(this);
	}

	@Override
	public void addAllSymAlert(AllSymAlertGroupItem item) {
		// Appends only when the replace reports no match, so an update keeps its place; unlike
		// addSymAlert, no message is sent.
		if ( !allSymAlertGroup.uiReplaceSymbolGroupItem(item)) {
			allSymAlertGroup.uiAddSymbolGroupItemToLast(item);
		}
		symAlertGroupInfo.uiSetAllSymNotifyGroup( allSymAlertGroup );
	}

	@Override
	public String getCurrentSymId() {
		// Reads the ID straight from the extras, so it returns null where loadSymbolData fell back
		// to its default symbol.
		return getIntent().getExtras().getString( BUNDLE_String_Current_SymbolID );
	}

	@Override
	public int getSymAlertGroupSize() {
		// Counts every item in the all-symbols group; returns 0 before the groups are loaded.
		if( allSymAlertGroup != null )
			return allSymAlertGroup.uiGetSymbolGroupItems().size();
		return 0;
	}

	@Override
	public int getSymAlertGroupActItemSize() {
		// The count comes from uiGetGroupActItems and is 0 while the group is not loaded.
		if(allSymAlertGroup != null)
			return allSymAlertGroup.uiGetGroupActItems();
		else
			return 0;
	}
	
	@Override
	public AllSymAlertGroupItem getAllSymAlertItem() {
		// Null until loadSymbolData has set the item; either branch returns the field as it is.
		if( allSymAlertGroupItem != null ){
			return allSymAlertGroupItem;
		}
		return null;
	}

	@Override
	public SymAlertGroupItem getSymAlertItem() {
		if( symAlertGroupItem != null ){
			return symAlertGroupItem;
		}
		return null;
	}

	@Override
	public SymbolGroupItem getCurrentSym() {
		return currentSym;
	}

	
	
	
	
}
