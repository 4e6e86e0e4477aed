/*
 * Shows a landscape technical-analysis screen for one symbol: it reads service, symbol and
 * indicator settings from the launching intent, hosts a TaFragment for the charts above a
 * TaTaskBarLayout, and relays events between the two. The fragment pulls its setup through the
 * OnTaFragmentParameter getters and pushes history data, data-mode changes, tracking cursors and
 * chart touches back through the listener methods, which this class forwards to the task bar.
 * Touching a sub-chart opens a TaHorizontalpopupwindow, and the item picked there is sent back to
 * the fragment as the new indicator for that chart. A crosshair flag (0 or 1) is toggled by the
 * mode button and kept in step in both views, while m_hashMap holds the crosshair and range values
 * passed to YahooLog. Turning the device to portrait finishes the activity with RESULT_OK.
 */
package jalnorel.activity.Ta;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.midero.aBkManager.symbol.HistoryData;
import com.yahoo.mobile.client.android.TWStock.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import renvaTra.define.MBkDefine;

import jalnorel.activity.BaseActivity;
import jalnorel.define.MBkUIDefine;
import jalnorel.object.TheAppInfo;
import jalnorel.object.yahooApi.YahooLog;
import jalnorel.ui.fragment.Ta.TaDefine;
import jalnorel.ui.fragment.Ta.TaFragment;
import jalnorel.ui.fragment.Ta.TaHorizontalpopupwindow;
import jalnorel.ui.fragment.Ta.TaIdctLayout;
import jalnorel.ui.fragment.Ta.TaIdctSeclectlayout;
import jalnorel.ui.fragment.Ta.TaTaskBarLayout;

public class TaLandscapeActivity extends BaseActivity
        implements TaFragment.OnTaFragmentParameter, TaFragment.OnTaFragmentListener
{

	public static final String DEFAULT_String_Title 			= "技術分析";
	/**
	 * Intent extra keys read in initialLayoutComponent; a caller that omits any of them gets the
	 * defaults given there.
	 */
	public static final String BUNDLE_Byte_ServiceID 			= "ServiceID";
	public static final String BUNDLE_String_SymbolID 			= "SymbolID";
	public static final String BUNDLE_String_SymbolName 		= "SymbolName";
	public static final String BUNDLE_String_FirstIDCT			= "FirstIdctLayoutId";
	public static final String BUNDLE_String_SecondIDCT 		= "SecondIdctLayoutId";
	public static final String BUNDLE_int_First_LayoutRatio 	= "FirstIdctLayoutRatio";
	public static final String BUNDLE_int_Second_LayoutRatio 	= "SecondIdctLayoutRatio";
	private byte                    serviceId           		= (byte)0x82; 			// service id
	private String					symbolId            		= "6214"; 		// symbol id
	private String					symbolName         			= "範例公司"; 		// symbol name
	/**
	 * Stay null when the matching extra is empty or when the one-shot TA_IDCT_UNCHANGE preference
	 * was set; the fragment reads them through GetFirstIdctLayout and GetSeconddctLayout.
	 */
	private TaIdctLayout            firstIdctLayout  		= null;					// first indicator
	private TaIdctLayout            secondIdctLayout    	= null;					// second indicator
	private TaFragment              taFragment          	= null;
	private TaTaskBarLayout         taskBarLayout       	= null;
	private TaIdctSeclectlayout     idctSelectLayout    	= null;
	private TextView                symbolNameView      	= null;
	private Button                  modeButton          	= null;
	private RelativeLayout          taskBarContainer    	= null;

	/**
	 * Parallel arrays filled by initSubcharts: entry i of subchartNames is the label shown for the
	 * indicator id at entry i of subchartIds, so popup indices map straight to ids.
	 */
	private String[]                subchartIds         	= null;
	private String[]                subchartNames       	= null;
	/**
	 * Chart and indicator last touched, saved by showChartPopup so the popup callbacks know which
	 * chart to change and which item to highlight.
	 */
	private int                     touchedChartIndex   	= -1;
	private String                  touchedIdctName     	= "";

	/**
	 * Both interfaces stay null until setOnParameterAndListener runs, which is why every use below
	 * checks for null first.
	 */
	private TaFragment.OnTaFragmentInterface   fragmentInterface   	= null;
	private TaTaskBarLayout.OnTaTaskBarInterface    taskBarInterface    	= null;

	// 0 = normal, 1 = tracking (crosshair shown)
	private int crosshairMode = 0;

	@Override
	public int[] GetBgGradient_HK()
	{
		return TaDefine.TA_GRADIENT;
	}

	@Override
	public int[] GetBgGradient_TWSE()
	{
		return TaDefine.TA_GRADIENT;
	}

	@Override
	public int[] GetBgGradient_TWSE_Index()
	{
		return TaDefine.TA_GRADIENT;
	}

	@Override
	public int[] GetBgGradient_EMER()
	{
		return TaDefine.TA_GRADIENT;
	}

	@Override
	public int[] GetBgGradient_Default()
	{
		return TaDefine.TA_GRADIENT;
	}

	@Override
	public byte GetServiceID()
	{
		return this.serviceId;
	}

	@Override
	public String GetSymbolID()
	{
		return this.symbolId;
	}

	@Override
	public TaIdctLayout GetFirstIdctLayout()
	{
		return this.firstIdctLayout;
	}

	@Override
	public TaIdctLayout GetSeconddctLayout()
	{
		return this.secondIdctLayout;
	}

	@Override
	public void InitTaViewSuccess()
	{
	}

	@Override
	public void onTouchIdctChart(final int chartIndex, final String idctId, final Rect windowsRect)
	{
		showChartPopup(chartIndex, idctId, windowsRect);
	}

	@Override
	public void onCancelTracking()
	{
		if (this.crosshairMode == 1)
		{
			this.crosshairMode = 0;
			this.modeButton.setText("顯示量價");
			m_hashMap.put("crosshair", "off");
			if (null != this.taskBarInterface)
				this.taskBarInterface.SetTaModeChange(this.crosshairMode);
		}
	}

	@Override
	public void setHistoryData(final HistoryData historyData)
	{
		if (this.taskBarInterface != null)
			this.taskBarInterface.setHistoryData(historyData);
	}

	@Override
	public void SetTaDataModeChange(final int nDataMode)
	{
		if (this.taskBarInterface != null)
			this.taskBarInterface.SetTaDataModeChange(nDataMode);

		if(m_hashMap.containsKey("range"))
			m_hashMap.remove("range");
		m_hashMap.put("range", String.format("%d", TaTaskBarLayout.TA_MODE_BROKER[nDataMode]));
	}

	@Override
	protected boolean bOtherHandleMessage(Message msg)
	{
		return false;
	}

	@Override
	protected void removeOtherHandleMessage()
	{

	}

	@Override
	protected void InitializeScreenNameAndSpaceId()
	{
		// Flurry Log
		m_bFlurryLog = true;

		m_strSpaceId 	 = "964309690";
		m_strScreenName  = "Landscape_Chart";
		m_strEventName   = "Landscape_Chart_view";

		// Flurry Log
		m_hashMap.clear();
		m_hashMap.put("spaceid", m_strSpaceId);
		m_hashMap.put("crosshair", "off");
	}

	@Override
	protected int getLayoutResourceId()
	{
		return R.layout.jalnorel_layout_activity_stock_ta_land;
	}

	@Override
	protected void initialLayoutComponent()
	{
		// init variable
		Bundle bundle = this.getIntent().getExtras();
		// With no extras at all, an empty Bundle makes every getter below fall back to its
		// default.
		if(bundle == null){
			bundle = new Bundle();
		}
		this.serviceId 			= bundle.getByte(BUNDLE_Byte_ServiceID, (byte)0x82);
		this.symbolId 			= bundle.getString(BUNDLE_String_SymbolID, "6214");
		this.symbolName 		= bundle.getString(BUNDLE_String_SymbolName, "範例");
		final String first 		= bundle.getString(BUNDLE_String_FirstIDCT, "");
		final String second 	= bundle.getString(BUNDLE_String_SecondIDCT, "");
		final int firstRatio 	= bundle.getInt(BUNDLE_int_First_LayoutRatio, 2);
		final int secondRatio 	= bundle.getInt(BUNDLE_int_Second_LayoutRatio, 1);

		// check indicator
		boolean bUnchanged = false;
		// TA_IDCT_UNCHANGE is read and then cleared at once, so it affects only this one launch;
		// when it was true, the layouts keep their current values and the extras are ignored.
		final SharedPreferences sharedPreferences = TheAppInfo.getInstance(this).getTASharedPreferences();
		if(null != sharedPreferences)
		{
			bUnchanged = sharedPreferences.getBoolean("TA_IDCT_UNCHANGE", false);
			final SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("TA_IDCT_UNCHANGE", false);
			editor.commit();
		}
		if(bUnchanged == false)
		{
			// An empty id means no layout is passed on for that chart; the fragment then receives
			// null from the getter.
			if(first.length() <= 0){
				this.firstIdctLayout = null;
			}
			else{
				this.firstIdctLayout = new TaIdctLayout(first, firstRatio);
			}

			if(second.length() <= 0){
				this.secondIdctLayout = null;
			}
			else{
				this.secondIdctLayout = new TaIdctLayout(second, secondRatio);
			}
		}
		// Must run after serviceId and symbolId are set, because it uses them to decide whether
		// the volume chart is labelled "AMT".
		this.initSubcharts();

		// init layout component
		this.taskBarContainer = (RelativeLayout)this.findViewById(R.id.layout_taskbar);
		this.symbolNameView = (TextView)this.findViewById(R.id.tv_symbol_name);
		// for this service the name may hold two parts separated by ';', shown on two lines
		if(this.serviceId == -112)
		{
			String text = this.symbolName;
			// The ';' stays at the end of the first line: for "AAA;BBB", nIdx is 3, so the text
			// becomes "AAA;" plus a newline plus "BBB". Without a ';' the name is shown unchanged.
			final int nIdx = text.indexOf(";");
			if(nIdx != -1)
				text = this.symbolName.substring(0, nIdx+1) + "\n" + this.symbolName.substring(nIdx+1);

			this.symbolNameView.setText(text);
		}
		else{
			this.symbolNameView.setText(this.symbolName);
		}
		this.modeButton = (Button)this.findViewById(R.id.btn_mode);
		this.modeButton.setOnClickListener(this.modeClickListener);
		// The label shown while crosshair mode is 0; modeClickListener and onCancelTracking switch
		// it with the mode.
		this.modeButton.setText("顯示量價");

		// init fragment
		this.taskBarLayout = (TaTaskBarLayout)this.findViewById(R.id.layout_tataskbar);
		this.taFragment = new TaFragment();
	}

	@Override
	protected void registerFragmentAndMBkView(FragmentManager fragmentManager)
	{
		final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		// replace, not add, so any fragment already in the container is swapped out; the
		// fragment's toString() serves as its tag.
		fragmentTransaction.replace(R.id.frameLayout_ta, this.taFragment, this.taFragment.toString());

		fragmentTransaction.commit();
	}

	@Override
	protected void setOnParameterAndListener()
	{
		// Returned interfaces are kept so later mode, data and tracking events can reach both
		// views.
		this.crosshairMode = 0;
		this.taskBarInterface = this.taskBarLayout.uiSetOnParameterAndListener(this.taTaskBarParameter, this.taTaskBarListener);
		this.fragmentInterface = this.taFragment.uiSetOnParameterAndListener();
	}

	@Override
	public SharedPreferences getTaSharedPreferences()
	{
		final TheAppInfo theAppInfo = TheAppInfo.getInstance(this);
		return theAppInfo.getTASharedPreferences();
	}

	@Override
	protected void onResume()
	{
		// Each return to the screen starts with tracking off, and both views are told so that
		// neither keeps showing a crosshair.
		super.onResume();

		this.crosshairMode = 0;
		this.modeButton.setText("顯示量價");

		if (null != this.taskBarInterface)
			this.taskBarInterface.SetTaModeChange(this.crosshairMode);

		if (null != this.fragmentInterface)
			this.fragmentInterface.onTaModeChange(this.crosshairMode);
	}


	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void setTextSizeAndLayoutParams(MBkUIDefine uiDefine)
	{
		// Sizes are given in design units and scaled by uiDefine; each LayoutParams cast matches
		// the parent layout type the view sits in.
		uiDefine.setTextSize(11.0, this.modeButton);
		uiDefine.setTextSize(11.0, this.symbolNameView);

		// task bar
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.taskBarContainer.getLayoutParams();
		layoutParams.height     = uiDefine.getLayoutHeight(37.5);
		this.taskBarContainer.setLayoutParams(layoutParams);

		// layout_modechangebar
		RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams)this.modeButton.getLayoutParams();
		relativeParams.height       = uiDefine.getLayoutHeight(20.0);
		relativeParams.width        = uiDefine.getLayoutWidth(75.0);
		relativeParams.leftMargin   = uiDefine.getLayoutWidth(15.0);
		relativeParams.rightMargin  = uiDefine.getLayoutWidth(6.0);
		this.modeButton.setLayoutParams(relativeParams);

		relativeParams = (RelativeLayout.LayoutParams)this.symbolNameView.getLayoutParams();
		relativeParams.leftMargin   = uiDefine.getLayoutWidth(9.0);
		relativeParams.rightMargin  = uiDefine.getLayoutWidth(9.0);
		this.symbolNameView.setLayoutParams(relativeParams);
	}

	@Override
	public void onBackPressed()
	{
		return;
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		Log.d("jalnorel", "alex TA_L onConfigurationChanged W= "+ String.valueOf(newConfig.screenWidthDp) + " , H= "+ String.valueOf(newConfig.screenHeightDp) );

		// Only portrait ends the screen: the result RESULT_OK goes to the caller, and landscape or
		// undefined orientations leave it open.
		switch(newConfig.orientation){
			case Configuration.ORIENTATION_LANDSCAPE:
				break;
			case Configuration.ORIENTATION_PORTRAIT:
				this.setResult(RESULT_OK);
				this.finish();
				break;
			case Configuration.ORIENTATION_UNDEFINED:
				break;
		}
	}

	/**
	 * The popup spans the touched chart's width and sits along its bottom edge: with a rect bottom
	 * of 500 and nHeight of 40 it is placed at y = 460, x = rect.left.
	 */
	private void showChartPopup(final int chartIndex, final String idctId, final Rect windowsRect)
	{
		View rootView = this.getWindow().getDecorView().getRootView();
		if(null == rootView)
		{
			return;
		}

		// Chart index 0 never opens the popup, so only sub-charts can change their indicator this
		// way.
		if(this.idctSelectLayout == null && chartIndex != 0)
		{
			final TaHorizontalpopupwindow taHorizontalpopupwindow;
			final int nHeight = MBkUIDefine.getInstance(this).getLayoutHeight(20.0);
			this.touchedChartIndex = chartIndex;
			this.touchedIdctName = idctId;
			taHorizontalpopupwindow = new TaHorizontalpopupwindow(this, nHeight, windowsRect.right - windowsRect.left);
			// startInit must run after the parameter and listener are set, since the popup reads
			// its items and default index from popupParameter.
			taHorizontalpopupwindow.uiSetOnParameterAndListener(this.popupParameter, this.popupListener).startInit();
			taHorizontalpopupwindow.showAtLocation(rootView, Gravity.LEFT|Gravity.TOP, windowsRect.left, windowsRect.bottom - nHeight);
		}
	}

	private void initSubcharts()
	{
		// Six fixed positions 0 to 5 into the TaDefine id and name tables, so both arrays hold six
		// entries in that order.
		final List<Integer> list = new ArrayList<Integer>();
		list.add(0);
		list.add(1);
		list.add(2);
		list.add(3);
		list.add(4);
		list.add(5);
		final int nCount = list.size();
		this.subchartIds = new String[nCount];
		this.subchartNames = new String[nCount];

		for(int i = 0 ; i < nCount ; i++)
		{
			this.subchartIds[i] = TaDefine.IDCT_SUBCHART_ID[list.get(i)];
			// index symbols show the volume chart as amount
			if(MBkDefine.bIsIndexSymbol(this.serviceId, this.symbolId) && this.subchartIds[i].equals("TA_IDCT_VOL_CHART"))
			{
				this.subchartNames[i] = "AMT";
			}
			else
			{
				this.subchartNames[i] = TaDefine.IDCT_SUBCHART_NAME[list.get(i)];
			}
		}
	}

	private TaTaskBarLayout.OnTaTaskBarParameter taTaskBarParameter = new TaTaskBarLayout.OnTaTaskBarParameter()
	{
		@Override
		public int GetViewOrientation()
		{
			// A fixed orientation value handed to the task bar for this landscape screen.
			return 2;
		}
	};

	private TaTaskBarLayout.OnTaTaskBarListener taTaskBarListener = new TaTaskBarLayout.OnTaTaskBarListener()
	{
		@Override
		public void onTaDataModeChange(final int nDateMode)
		{
			// Task-bar data-mode changes go to the fragment, the "range" log value is refreshed,
			// and then a screen view is logged with the updated m_hashMap.
			if(TaLandscapeActivity.this.fragmentInterface != null)
				TaLandscapeActivity.this.fragmentInterface.onTaDataModeChange(nDateMode);

			if(TaLandscapeActivity.this.m_hashMap.containsKey("range"))
				TaLandscapeActivity.this.m_hashMap.remove("range");
			TaLandscapeActivity.this.m_hashMap.put("range", String.format("%d", TaTaskBarLayout.TA_MODE_BROKER[nDateMode]));

			if(m_bFlurryLog)
				YahooLog.getInstance().logScreenViewWithName(m_strScreenName, m_strEventName, m_strSpaceId, m_hashMap);
		}
	};

	private TaIdctSeclectlayout.OnTaIdctSeclectParameter idctSelectParameter = new TaIdctSeclectlayout.OnTaIdctSeclectParameter()
	{
		@Override
		public Boolean IsScrollLayout()
		{
			return false;
		}

		@Override
		public double GetShowItemCount()
		{
			return 5.0;
		}

		@Override
		public double GetTextSizeDefine()
		{
			return 11.0;
		}

		@Override
		public int GetBackgroundColor()
		{
			return TaDefine.TA_TASKBAR_BG_COLOR;
		}

		@Override
		public float GetBackgroundAlpha()
		{
			return 1.0f;
		}

		@Override
		public int GetunClickColor()
		{
			return TaDefine.COLOR_IDCT_NAME;
		}

		@Override
		public int GetOnClickColor()
		{
			return Color.WHITE;
		}

		@Override
		public int GetDefaultIndex()
		{
			// Chooses the selected item by the second indicator's id, or, when there is none, by
			// the stored preference for index or stock symbols, both defaulting to
			// TA_IDCT_VOL_CHART; an id not in subchartIds selects item 0.
			final List<String> idList = Arrays.asList(TaLandscapeActivity.this.subchartIds);
			String layoutID = "";
			if(TaLandscapeActivity.this.secondIdctLayout != null)
				layoutID = TaLandscapeActivity.this.secondIdctLayout.getLayoutID();
			else
			{
				final SharedPreferences sharedPreferences = TheAppInfo.getInstance(TaLandscapeActivity.this).getTASharedPreferences();
				layoutID = MBkDefine.bIsIndexSymbol(TaLandscapeActivity.this.serviceId, TaLandscapeActivity.this.symbolId) ?
						sharedPreferences.getString("KEY_INDEX_SECOND_IDCT", "TA_IDCT_VOL_CHART"):
						sharedPreferences.getString("KEY_STOCK_SECOND_IDCT", "TA_IDCT_VOL_CHART");
			}
			final int position = idList.indexOf(layoutID);
			return position == -1 ? 0 : position;
		}

		@Override
		public String[] GetContent()
		{
			return TaLandscapeActivity.this.subchartNames;
		}
	};

	private TaHorizontalpopupwindow.OnPopupwindowParameter popupParameter = new TaHorizontalpopupwindow.OnPopupwindowParameter()
	{
		@Override
		public Boolean IsScrollLayout()
		{
			return false;
		}

		@Override
		public double GetShowItemCount()
		{
			// Shows every sub-chart name at once, six items from initSubcharts.
			return TaLandscapeActivity.this.subchartNames.length;
		}

		@Override
		public double GetTextSizeDefine()
		{
			return 11.0;
		}

		@Override
		public int GetBackgroundColor()
		{
			return Color.BLACK;
		}

		@Override
		public float GetBackgroundAlpha()
		{
			return 0.8f;
		}

		@Override
		public int GetunClickColor()
		{
			return TaDefine.COLOR_IDCT_NAME;
		}

		@Override
		public int GetOnClickColor()
		{
			return Color.WHITE;
		}

		@Override
		public int GetDefaultIndex()
		{
			// Highlights the indicator the user touched; when it is not among subchartIds the
			// first item is chosen.
			if(TaLandscapeActivity.this.subchartNames == null)
			{
				return 0;
			}
			else
			{
				final List<String> idList = Arrays.asList(TaLandscapeActivity.this.subchartIds);
				final int position = idList.indexOf(TaLandscapeActivity.this.touchedIdctName);
				return position != -1 ? position : 0;
			}
		}

		@Override
		public String[] GetContent()
		{
			return TaLandscapeActivity.this.subchartNames;
		}
	};

	private TaHorizontalpopupwindow.OnPopupwindowListener popupListener = new TaHorizontalpopupwindow.OnPopupwindowListener()
	{
		@Override
		public void onIndexChange( final int nIndex )
		{
			// Out-of-range indices are dropped before anything is sent, so the fragment only ever
			// gets an id from subchartIds.
			if(TaLandscapeActivity.this.subchartIds == null)		return;

			final String[] idctArray = TaLandscapeActivity.this.subchartIds;
			if(nIndex < 0 || nIndex >= idctArray.length)		return;

			final String idctId = idctArray[nIndex];
			if(TaLandscapeActivity.this.fragmentInterface != null)
				TaLandscapeActivity.this.fragmentInterface.onChangeTaChartIdct(
						TaLandscapeActivity.this.touchedChartIndex, idctId);

			// A fresh map is used instead of m_hashMap, so this event carries only the indicator
			// name and space id.
			final Map<String, String> map = new HashMap<String, String>();
			map.clear();
			String strIndicator = "";
			if ( 0 <= nIndex && nIndex < TaLandscapeActivity.this.subchartNames.length )
			{
				strIndicator = TaLandscapeActivity.this.subchartNames[nIndex];
			}
			if(strIndicator.length() > 0)
			{
				map.put("indicator", strIndicator);
				map.put("spaceid", m_strSpaceId);
				YahooLog.getInstance().LogEventWithAction("FullChart_clickindicator", m_strSpaceId, map);
			}
		}
	};

	private View.OnClickListener modeClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View target)
		{
			// Toggles crosshair mode between 0 and 1, updates the button label and the "crosshair"
			// log value, then tells the task bar and the fragment the new mode.
			if(R.id.btn_mode == target.getId())
			{
				if(TaLandscapeActivity.this.m_hashMap.containsKey("crosshair"))
					TaLandscapeActivity.this.m_hashMap.remove("crosshair");

				if(TaLandscapeActivity.this.crosshairMode == 0)
				{
					TaLandscapeActivity.this.crosshairMode = 1;
					TaLandscapeActivity.this.modeButton.setText("關閉量價");
					TaLandscapeActivity.this.m_hashMap.put("crosshair", "on");
				}
				else
				{
					TaLandscapeActivity.this.crosshairMode = 0;
					TaLandscapeActivity.this.modeButton.setText("顯示量價");
					TaLandscapeActivity.this.m_hashMap.put("crosshair", "off");
				}

				if(null != TaLandscapeActivity.this.taskBarInterface)
					TaLandscapeActivity.this.taskBarInterface.SetTaModeChange(TaLandscapeActivity.this.crosshairMode);

				if(null != TaLandscapeActivity.this.fragmentInterface)
					TaLandscapeActivity.this.fragmentInterface.onTaModeChange(TaLandscapeActivity.this.crosshairMode);
			}
		}
	};

	@Override
	public void ShowTracking(int cursorIndex)
	{
		// Passes the fragment's cursor index on to the task bar while tracking, if the task bar
		// interface is set.
		if(null != taskBarInterface) taskBarInterface.ShowTracking(cursorIndex);
	}
}
