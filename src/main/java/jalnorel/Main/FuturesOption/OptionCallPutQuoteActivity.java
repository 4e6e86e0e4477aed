/*
 * Shows call and put quotes for one option product, with one tab per contract month taken from the
 * launching intent. The activity reads the product and month list from the intent, builds the tab
 * titles, and hosts a single OptionTQuoteFragment that reads symbols and the related symbol back
 * through the parameter and listener interfaces. Catalogs come from
 * m_mbkQuoteServiceTask.getSymbolCateList: a cached result is handled at once, otherwise the
 * progress bar stays up until onCatalogListRecovery delivers it. Resuming, reconnecting and
 * switching tabs all run this fetch-or-wait step on the current service id and keyword, and
 * handleSymbolCateInfo accepts only the catalog matching that keyword.
 */
package jalnorel.Main.FuturesOption;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.RecoverySymbolCateInfo;
import com.yahoo.mobile.client.android.TWStock.R;
import com.yahoo.mobile.client.android.twstock.model.YSSymbol;
import com.yahoo.mobile.client.android.twstock.qsp.QspFactory;

import java.util.ArrayList;

import jalnorel.StockQuoteData;
import jalnorel.activity.BaseActivity;
import jalnorel.define.MBkUIDefine;
import jalnorel.object.TheAppInfo;
import jalnorel.object.symbolGroupFile.SymbolGroupItem;
import jalnorel.object.yahooApi.YahooLog;
import jalnorel.ui.component.viewPager.PagerSlidingTabStrip;

/**
 * 選擇權買賣權報價頁面
 */
public class OptionCallPutQuoteActivity extends BaseActivity implements OptionTQuoteFragment.onOptionTQuoteFragmentParameter,OptionTQuoteFragment.onOptionTQuoteFragmentListener{

	// BundleKey
	final static public String BUNDLE_Byte_CategoryServiceID 	= "類股分類盤別";
	final static public String BUNDLE_String_CategoryKeyword 	= "選擇權商品代碼";
	final static public String BUNDLE_String_CategoryName		= "選擇權商品名稱";
	final static public String BUNDLE_ParcelableArrayList		= "商品List";
	
	/**
	 * Used when the intent has no keyword or name extra; a missing service id extra falls back to
	 * (byte) -112 instead.
	 */
	final static public String DEFAULT_String_CategoryKeyword	= "6D_C1_WTXO";
	final static public String DEFAULT_String_CategoryName		= "台指選擇權";
	
	private byte 				categoryServiceId 			= 0;
	private String				categoryKeyword				= null;
	private String				categoryName				= null;
	/**
	 * Contract months behind the tabs; a tab position indexes this list to pick the service id and
	 * keyword to load.
	 */
	private ArrayList<SymbolGroupItem> commodityMonthList 	= null;
	
	/**
	 * One title per month whose name contains 年; filled once in initialLayoutComponent and handed
	 * to the tab strip by reference.
	 */
	private ArrayList<String> tabTitles = new ArrayList<String>();
	/**
	 * Index of the selected tab; onTabChanged ignores a repeat of this value.
	 */
	private int currentPage = 0;
	
	// recover By F1Net 原始從server拿回來的資料.
	private RecoverySymbolCateInfo symbolCateInfo			= null;
	
	// layout
	private PagerSlidingTabStrip tabStrip                 = null;
	private ProgressBar loadingProgressBar				= null;
	
	private OptionTQuoteFragment quoteFragment				= null;
	private OptionTQuoteFragment.onOptionTQuoteFragmentInterface quoteFragmentInterface = null;
	
	/**
	 * Category id of the related-symbol request; onCatalogListRecovery compares incoming catalogs
	 * against it to route them to updateRelateSymbol instead of handleSymbolCateInfo.
	 */
	private String strikePriceKeyword	= "";			//紀錄履約商品的分類代碼
	/**
	 * Set from the first symbol of the related catalog; while non-null, loadStrikePriceSymbols
	 * sends no new request.
	 */
	private SymbolObj objectRelateSymbol = null;		//連動的履約商品
	

	
	/**
	 * init screen name, flurry event name and flurry space id that display on this view
	 */
	@Override
	protected void InitializeScreenNameAndSpaceId() {
		// These values also feed the screen-view log that onTabChanged sends on each tab switch.
		m_strScreenName = "Option_Call_Put_Quote";
		m_strEventName = "Option_Call_Put_Quote_view";
		m_strSpaceId = "964309696";
		m_bFlurryLog = true;// used by BaseActivity, for enter the view to do logging
		// Cleared first so the parameter map carries only the space id.
		m_hashMap.clear();
		m_hashMap.put("spaceid", m_strSpaceId);
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.jalnorel_layout_activity_option_call_put_quote;
	}

	@Override
	protected void initialLayoutComponent() {
		super.initialLayoutComponent();
		
		// get Intent Extras
		categoryServiceId 		= getIntent().getExtras().getByte(OptionCallPutQuoteActivity.BUNDLE_Byte_CategoryServiceID,(byte) -112);	
		categoryKeyword			= getIntent().getExtras().getString(OptionCallPutQuoteActivity.BUNDLE_String_CategoryKeyword,OptionCallPutQuoteActivity.DEFAULT_String_CategoryKeyword);		
		categoryName			= getIntent().getExtras().getString(OptionCallPutQuoteActivity.BUNDLE_String_CategoryName,OptionCallPutQuoteActivity.DEFAULT_String_CategoryName);
		// The extra is a list whose first element is itself the month list, so element 0 is cast
		// to ArrayList<SymbolGroupItem>.
		ArrayList list = getIntent().getExtras().getParcelableArrayList(OptionCallPutQuoteActivity.BUNDLE_ParcelableArrayList);
		// An absent or empty list leaves commodityMonthList empty.
		if(list != null && list.size() > 0){
			commodityMonthList = (ArrayList<SymbolGroupItem>) list.get(0);
		}else{
			commodityMonthList = new ArrayList<SymbolGroupItem>();
		}
		
		//初始化需要的tabtitle list
		for(SymbolGroupItem symbolGroupItem : commodityMonthList){
			// Example: a name ending in 年5月 gives 5月 after the last 年, then 5 月, then the padded
			// title " 5 月 "; a name without 年 adds no tab.
			int indexOf = symbolGroupItem.uiGetSymbolName().lastIndexOf("年");
			if(indexOf == -1){
				continue;
			}
			String tabTitleStr = symbolGroupItem.uiGetSymbolName().substring(indexOf+ 1);
			tabTitleStr = tabTitleStr.replace("月", " 月");
			tabTitleStr = " " + tabTitleStr + " ";
			tabTitles.add(tabTitleStr);
		}
		// set toolBar title
		vSetToolBarTitle(categoryName);
		
		// findViewById
		tabStrip	 		= (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTabStrip);
		
		// 取得商品前一直loading
		loadingProgressBar	  = (ProgressBar) findViewById(R.id.probar_loading);
		loadingProgressBar.setVisibility(View.VISIBLE);
		// fragments
		quoteFragment		= new OptionTQuoteFragment();
	}
	
	@Override
	protected void setTextSizeAndLayoutParams(MBkUIDefine _MBkUIDefine) {
		super.setTextSizeAndLayoutParams(_MBkUIDefine);
		
	}

	/**
	 * 將tabparameter and listener,viewpager bind傳給Fragment
	 */
	@Override
	protected void setOnParameterAndListener() {
		// Relies on tabStrip and quoteFragment created in initialLayoutComponent; the returned
		// interface stays null until here, so handleSymbolCateInfo skips fragment setup and
		// related-symbol loading before this call.
		tabStrip.uiSetOnParameterAndListener(tabParameter, tabListener);
		tabStrip.InitialPagerSlidingTabStrip();
		
		//傳遞頁面監聽,參數
		quoteFragmentInterface = quoteFragment.uiSetOnParameterAndListener();
	}

	@Override
	protected void registerFragmentAndMBkView(FragmentManager _FragmentManager) {
		//quoteFragment 放在frameLayout
		FragmentTransaction ft = _FragmentManager.beginTransaction();
        // Places the fragment created in initialLayoutComponent into frameLayout, tagged with its
        // toString().
        ft.replace(R.id.frameLayout, quoteFragment, quoteFragment.toString());
        ft.commit();
	}	

	/**
	 * tab parameter
	 */
	PagerSlidingTabStrip.onPagerSlidingTabStripParameter tabParameter = new PagerSlidingTabStrip.onPagerSlidingTabStripParameter() {
		
		@Override
		public int getCurrentPage() {
			return currentPage;		
		}
		
		@Override
		public ArrayList<String> getTabTitle() {
			return tabTitles;
		}

		
	};
	
	/**
	 * tab 改變觸發事件
	 */
	PagerSlidingTabStrip.onPagerSlidingTabStripListener tabListener = new PagerSlidingTabStrip.onPagerSlidingTabStripListener() {
		

		@Override
		public void onTabChanged(final int postion) {
			// Reselecting the current tab does nothing; a position past the end of the month list
			// is logged and ignored.
			if(currentPage == postion) 
				return;
			
			if(postion >= commodityMonthList.size()){
				Log.e("jalnorel","[OptionCallPutQuoteActivity] onTabChanged Tab index > CommodityMonthList");
				return;
			}
			
			if(m_bFlurryLog){// swipe tabs also log the screen view
				YahooLog.getInstance().logScreenViewWithName(m_strScreenName, m_strEventName, m_strSpaceId, m_hashMap);       	
			}
			
			//要求由fragemnt執行該有的動作回復前處理
			if(quoteFragmentInterface != null){
				// Runs before currentPage, the service id and the keyword switch to the new month.
				quoteFragmentInterface.onChangeMonth();
			}
			
			currentPage = postion;
			
			// The selected month's service id and symbol id become the catalog to load; for
			// example tab 2 loads the ids of commodityMonthList.get(2).
			categoryServiceId  = (byte)commodityMonthList.get(currentPage).uiGetServiceID();
			categoryKeyword = commodityMonthList.get(currentPage).uiGetSymbolID();
			
			RecoverySymbolCateInfo temp = m_mbkQuoteServiceTask.getSymbolCateList(categoryServiceId, categoryKeyword);
			if(temp == null){
				//等待 onCatalogListRecovery 回傳
				loadingProgressBar.setVisibility(View.VISIBLE);
				return;
			}else{//重load一次.
				handleSymbolCateInfo( temp );
			}
			
			
		}
		
	};
	
	
	@Override
	protected boolean bOtherHandleMessage(Message _Msg) {
		return false;
	}
	@Override
	protected void removeOtherHandleMessage() {
		
	}

	@Override
	protected void onMBkServiceResume() {
		// Same fetch-or-wait step as a tab change, on the current month or else the intent's
		// category.
		RecoverySymbolCateInfo temp = m_mbkQuoteServiceTask.getSymbolCateList(categoryServiceId, categoryKeyword);
		
		if(temp == null){
			//等待 onCatalogListRecovery 回傳
			loadingProgressBar.setVisibility(View.VISIBLE);
			return;
		}else{//重load一次.
			handleSymbolCateInfo( temp );
		}
	}

	@Override
	protected void onMBkServicePause() {
		
	}

	/**
	 * F1Net 連線後重新取得商品分類
	 */
	@Override
	public void onF1NetServerIsConnected_UI() {
		super.onF1NetServerIsConnected_UI();		
		
		// After the base class handles the connection, the catalog for the current keyword is
		// requested again.
		RecoverySymbolCateInfo temp = m_mbkQuoteServiceTask.getSymbolCateList(categoryServiceId, categoryKeyword);
		
		if(temp == null){
			//等待 onCatalogListRecovery 回傳
			loadingProgressBar.setVisibility(View.VISIBLE);
			return;
		}else{//重load一次.
			handleSymbolCateInfo( temp );
		}
	}
	
	/**
	 * F1Net ,QuoteServiceHandler interface 
	 */
	@Override
	public void onCatalogListRecovery(RecoverySymbolCateInfo _RecoverySymbolCateInfo) {
		
		// A null catalog is ignored, and one whose id equals strikePriceKeyword is the
		// related-symbol list, so it never reaches handleSymbolCateInfo.
		if(_RecoverySymbolCateInfo != null){
			if(strikePriceKeyword.equals(_RecoverySymbolCateInfo.getCategoryId()) ){
				updateRelateSymbol(_RecoverySymbolCateInfo.getSymbolArrayList());
				return ;
			}
			handleSymbolCateInfo( _RecoverySymbolCateInfo );
		}
	}
	
	@Override
	public ArrayList<StockQuoteData> getStockQuoteDatas(OptionTQuoteFragment _RecoverySymbolCateInfo) {
		
		// Null until handleSymbolCateInfo has accepted a catalog; after that a fresh list holding
		// service id, symbol id and name per symbol is built on every call.
		if(symbolCateInfo == null){
			return null;
		}
		
		ArrayList<StockQuoteData> dataList = new ArrayList<StockQuoteData>();
		ArrayList<SymbolObj> symbolList  =  symbolCateInfo.getSymbolArrayList();
		for(SymbolObj item : symbolList){
			StockQuoteData data = new StockQuoteData(item.getServiceId(), item.getSymbolId(), item.getSymbolName());
			dataList.add(data);
		}
		return dataList;
	}

	@Override
	public void selectSymbol(OptionTQuoteFragment _RecoverySymbolCateInfo, byte _Byte_SymbolServiceID,String _String_SymbolID, String _String_SymbolNmae) {
		
		//設定全部的symbol，供商品info點及是設定的目錄
		TheAppInfo tai = TheAppInfo.getInstance(this);				
		// Relies on symbolCateInfo having been set by handleSymbolCateInfo.
		tai.uiGetSymbolGroupInfo().uiSetCurrentSymnbolList(categoryName, symbolCateInfo.getSymbolArrayList());
		
		// The chosen symbol opens a quote page intent that also carries every symbol of the
		// catalog, converted to YSSymbol.
		YSSymbol currentSymbol = YSSymbol.Companion.createUsingLegacyData(_Byte_SymbolServiceID, _String_SymbolID);
		QspFactory qspFactory = QspFactory.INSTANCE;
		Intent intent = qspFactory.createIntent(
				currentSymbol,
				qspFactory.symbolObjToYsSymbolList(symbolCateInfo.getSymbolArrayList()),
				null);
		startActivity(intent);
	}

	@Override
	public SymbolObj getObjectRelateSymbol() {

		return objectRelateSymbol;
	}


	///////////////////////////////////////////////////////////////
	//								Private Function
	///////////////////////////////////////////////////////////////
	
	
	/**
	 * 進入此activity、F1Net連線、服務恢復及Tab改變的時候，都會call此function
	 * 商品沒有load回來時顯示progressbar.
	 * @param _RecoverySymbolCateInfo
	 */
	private void handleSymbolCateInfo(RecoverySymbolCateInfo _RecoverySymbolCateInfo){
		// Catalogs for any other keyword, including late replies for a previous tab, are dropped.
		if(_RecoverySymbolCateInfo.getCategoryId().equals(categoryKeyword) == false){	//不是自己要的不理會
			return;
		}else if(_RecoverySymbolCateInfo.getType() == 0){									//type 為 0 時改取第一個商品
				Log.e("jalnorel","[OptionCallPutQuoteActivity] 此時等待的結果不應該為 0 "+categoryKeyword+" "+categoryName);
				// The first symbol becomes the new category and its catalog is fetched or awaited;
				// an empty list returns with the progress bar left as it was, and a cached type-0
				// result recurses once more.
				ArrayList<SymbolObj> tempList = _RecoverySymbolCateInfo.getSymbolArrayList();
				if(tempList.size() <= 0){
					return;
				}
				
				categoryServiceId = tempList.get(0).getServiceId();
				// Overwriting categoryKeyword here lets the follow-up catalog pass the keyword
				// check above.
				categoryKeyword = tempList.get(0).getSymbolId();
				categoryName = tempList.get(0).getSymbolName();
				
				RecoverySymbolCateInfo temp = m_mbkQuoteServiceTask.getSymbolCateList(categoryServiceId, categoryKeyword);
				
				if(temp == null){
					//等待 onCatalogListRecovery 回傳
					loadingProgressBar.setVisibility(View.VISIBLE);
					return;
				}else{//重load一次.
					handleSymbolCateInfo( temp );
				}

				return;
		}
		
		//只能設定Symbol，關於其他的事，由Fragment, QuoteView自行處理。
		symbolCateInfo = _RecoverySymbolCateInfo;
		
		if(quoteFragmentInterface != null){
			// Runs only once setOnParameterAndListener has supplied the interface; the strike list
			// is set up before the related symbol is requested.
			quoteFragmentInterface.initalStrikePriceList(quoteFragment);
			loadStrikePriceSymbols();
		}
		
		// Hidden after every accepted catalog, even when the fragment interface is still null.
		loadingProgressBar.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * load 履約價 列表
	 */
	private void loadStrikePriceSymbols(){
		// Only one related symbol is ever requested: once objectRelateSymbol is held, later
		// catalogs reuse it.
		if(objectRelateSymbol != null){
			return;
		}
		
		ArrayList<SymbolObj> symbolList  =  symbolCateInfo.getSymbolArrayList();
		if(symbolList.size() > 0){
			SymbolObj symbolObj = symbolList.get(0);
			
			// The related catalog's id is 6D_R1_ followed by the first symbol's id; storing it
			// before the request lets onCatalogListRecovery recognise the reply when it is not
			// cached.
			strikePriceKeyword = "6D_R1_"+symbolObj.getSymbolId();
			// Uses the same service id, (byte) -112, as the intent default.
			RecoverySymbolCateInfo simpleRecovery = m_mbkQuoteServiceTask.getSymbolCateList((byte) -112, strikePriceKeyword);
			if (simpleRecovery != null) {
				updateRelateSymbol(simpleRecovery.getSymbolArrayList());
			}
		}
	}
	
	/**
	 * 將relatesymbol 作更新
	 * @param _List
	 */
	private void updateRelateSymbol(ArrayList<SymbolObj> _List){
		if(_List != null  && _List.size() > 0 && m_mbkQuoteServiceTask != null){
				
				// Only the first symbol counts, and the fragment is notified only when its id
				// differs from the held one, so repeated replies do not notify again.
				SymbolObj relatesymbolObj = _List.get(0);
				
				if(objectRelateSymbol == null || 
						(objectRelateSymbol != null && 
						objectRelateSymbol.getSymbolId().equals(relatesymbolObj.getSymbolId()) == false) ){
					
					objectRelateSymbol = relatesymbolObj;
					
					if(quoteFragmentInterface != null){
						quoteFragmentInterface.onObjectRelateSymbolRecovery(objectRelateSymbol);
					}		
					
				}
		}else{
			// A null or empty list, or a missing service task, notifies the fragment with null
			// while objectRelateSymbol keeps its previous value.
			if(quoteFragmentInterface != null){
				quoteFragmentInterface.onObjectRelateSymbolRecovery(null);
			}	
		}
	}
}
