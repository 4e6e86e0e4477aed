/*
 * Hosts the portrait technical-analysis chart screen for one symbol. It reads the symbol and the
 * optional first and second indicator layouts from intent extras, builds the six selectable
 * sub-chart indicators, and places a TaFragment in the frame beside a task bar and, when the
 * layout has one, an indicator select strip. The activity is both the fragment's parameter source
 * and its listener, and it passes user choices between the views through the interfaces returned
 * by each uiSetOnParameterAndListener call, sharing crosshairMode and the logging criteria in
 * m_hashMap. initialLayoutComponent must run before registerFragmentAndMBkView,
 * setOnParameterAndListener and setTextSizeAndLayoutParams, because those use the fragment and
 * views it creates. Turning to landscape starts TaLandscapeActivity for a result, and
 * canSwitchOrientation blocks a second launch until that result arrives or the next onResume.
 */
package jalnorel.activity.Ta;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.midero.aBkManager.symbol.HistoryData;
import com.yahoo.mobile.client.android.TWStock.R;
import com.yahoo.mobile.client.android.twstock.model.YSSymbol;
import com.yahoo.mobile.client.android.twstock.tracking.Tracker;
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteScreenView;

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

public class TaActivity extends BaseActivity implements TaFragment.OnTaFragmentParameter, TaFragment.OnTaFragmentListener
{   
    /**
     * Request code for the landscape activity; onActivityResult acts only on this code, restoring
     * the orientation request and allowing switching again.
     */
    public static final int REQ_CODE_TA2TA_L = 0;   
    
    /**
     * Extra keys read in initialLayoutComponent. startOrientationActivity forwards only the
     * service id, symbol id and name, so the indicator layout extras are not passed to the
     * landscape screen.
     */
    public static final String BUNDLE_Byte_ServiceID = "ServiceID";
    public static final String BUNDLE_String_SymbolID = "SymbolID";
    public static final String BUNDLE_String_SymbolName = "SymbolName";
    public static final String BUNDLE_String_FirstIDCT = "FirstIdctLayoutId";
    public static final String BUNDLE_String_SecondIDCT = "SecondIdctLayoutId";
    public static final String BUNDLE_int_First_LayoutRatio = "FirstIdctLayoutRatio";
    public static final String BUNDLE_int_Second_LayoutRatio = "SecondIdctLayoutRatio";
    
    public static final String DEFAULT_String_Title = "技術分析";
    
    /**
     * Without a name extra, initialLayoutComponent replaces symbolName with its own fallback
     * literal. This default survives only on the path with no extras at all, where it is put into
     * the bundle that is created there.
     */
    final private String DEFAULT_SYMBOL_ID = "6214";
    final private String DEFAULT_SYMBOL_NAME = "範例公司";
    
    /**
     * Same value as the fallback used when the service id extra is missing.
     */
    private byte                          serviceId = -126;
    private String                        symbolId = DEFAULT_SYMBOL_ID;
    private String                        symbolName = DEFAULT_SYMBOL_NAME;
    private String                        firstLayoutId = null;
    private String                        secondLayoutId = null; 
    
    /**
     * Null when the matching extra is absent or empty. They are handed to the fragment through
     * GetFirstIdctLayout and GetSeconddctLayout, and the second one also picks the strip's
     * preselected item.
     */
    private TaIdctLayout                  firstIdctLayout = null;
    private TaIdctLayout                  secondIdctLayout = null;

    private TaFragment                    fragment = null;
    private TaTaskBarLayout               taskBarLayout = null;
    private TaIdctSeclectlayout           idctSelectLayout = null;
    
    private ImageButton                   cancelButton = null;
    
    private Button                        backButton2 = null;
    private TextView                      symbolNameText = null;
    private TextView                      symbolIdText = null;
    private TextView                      blankText = null;
    private Button                        modeButton = null;
    
    private String[]                      idctIds = null;
    /**
     * Parallel arrays filled by initSubchartArrays: index i of the id array and index i of the
     * name array describe the same indicator. Both the select strip and the pop-up read them, and
     * null until that method runs.
     */
    private String[]                      idctSubchartIds = null;
    
    private String[]                      idctNames = null;
    private String[]                      idctSubchartNames = null;
    
    /**
     * Written by showPopupWindow just before a pop-up opens, so the pop-up callbacks act on the
     * chart that was touched last. touchedIdctName holds an indicator id, not a display name.
     */
    private int                           touchedChartIndex = -1;
    private String                        touchedIdctName = "";
    
    /**
     * Stay null until setOnParameterAndListener runs, which is why every caller checks them first.
     */
    private TaFragment.OnTaFragmentInterface         fragmentInterface = null;
    private TaTaskBarLayout.OnTaTaskBarInterface     taskBarInterface = null;
    private TaIdctSeclectlayout.OnTaIdctSeclectInterface idctSelectInterface = null;
    
    // 0: crosshair off, 1: crosshair on
    private int                           crosshairMode = 0;
    
    /**
     * Cleared when a landscape launch starts and in onPause. Set again in onActivityResult and
     * onResume, so repeated configuration callbacks cannot stack several landscape activities.
     */
    private Boolean                       canSwitchOrientation = true;
    
    @Override
    public byte GetServiceID() 
    {
        return serviceId;
    }
    
    @Override
    public String GetSymbolID()
    {
        return symbolId;
    }
    
    /**
     * Returns null when no first indicator extra was given; the same holds for the second layout
     * below.
     */
    @Override
    public TaIdctLayout GetFirstIdctLayout() 
    {
        return firstIdctLayout;
    }
    
    @Override
    public TaIdctLayout GetSeconddctLayout() 
    {
        return secondIdctLayout;
    }
    
    /**
     * Returns at once while a launch is pending. setOrientation runs before the intent is sent, so
     * this screen's requested orientation changes while the landscape activity is in front.
     */
    private void startOrientationActivity(Class<?> activity)
    {
        if (canSwitchOrientation == false)
            return;
        
        canSwitchOrientation = false;
        
        setOrientation();
        
        Intent intent = new Intent(this, activity);
        intent.putExtra(BUNDLE_Byte_ServiceID, serviceId);
        intent.putExtra(BUNDLE_String_SymbolID, symbolId);
        intent.putExtra(BUNDLE_String_SymbolName, symbolName);
        startActivityForResult(intent, REQ_CODE_TA2TA_L);
    }
    
    /**
     * The fragment reports the active data mode here. It is pushed to the task bar, and the
     * "range" criterion becomes the TA_MODE_BROKER entry for that mode, so nDataMode must be a
     * valid index into that table. Unlike taskBarListener, this path logs nothing.
     */
    @Override
    public void SetTaDataModeChange(int nDataMode)
    {
        if (taskBarInterface != null)
        {
            taskBarInterface.SetTaDataModeChange(nDataMode);
        }
        if (m_hashMap.containsKey("range"))
        {
            m_hashMap.remove("range");
        }
        m_hashMap.put("range", String.format("%d",TaTaskBarLayout.TA_MODE_BROKER[nDataMode]));
    }
    
    @Override
    public SharedPreferences getTaSharedPreferences() 
    {
        // The same preferences store from which idctSelectParameter.GetDefaultIndex reads the
        // saved second-indicator choice.
        SharedPreferences sharedPreferences = TheAppInfo.getInstance(this).getTASharedPreferences();
        return sharedPreferences;
    }
    
    @Override
    public void ShowTracking(int nMotionEventAction) 
    {
        // Forwards a touch action from the chart to the task bar; it is dropped before
        // setOnParameterAndListener has run.
        if (taskBarInterface != null)
        {
            taskBarInterface.ShowTracking(nMotionEventAction);
        }
    }
    
    /**
     * The task bar is always told it is in portrait, because this activity changes orientation by
     * starting the landscape activity instead of re-laying itself out.
     */
    TaTaskBarLayout.OnTaTaskBarParameter taskBarParameter = new TaTaskBarLayout.OnTaTaskBarParameter()
    {   
        @Override
        public int GetViewOrientation()
        {        
            return Configuration.ORIENTATION_PORTRAIT;
        }       
    };
    
    TaTaskBarLayout.OnTaTaskBarListener taskBarListener = new TaTaskBarLayout.OnTaTaskBarListener() 
    {
        @Override
        public void onTaDataModeChange(int mode) {
                // All work, including the screen-view log, sits inside the null check. A mode
                // change made before the fragment interface exists is therefore neither forwarded
                // nor recorded. When it is logged, the event carries the current spaceid,
                // crosshair and range criteria.
                if (fragmentInterface != null)
                {
                    fragmentInterface.onTaDataModeChange(mode);
                    if(m_hashMap.containsKey("range"))
                    {
                        m_hashMap.remove("range");
                    }
                    m_hashMap.put("range", String.format("%d",TaTaskBarLayout.TA_MODE_BROKER[mode]));
                    if(m_bFlurryLog)
                    {
                        YahooLog.getInstance().logScreenViewWithName(m_strScreenName, m_strEventName, m_strSpaceId, m_hashMap);
                    }
                }
        }
    };
    
    /**
     * Configures the strip that chooses the second chart's indicator: it lists idctSubchartNames,
     * shows five items at a time and does not scroll.
     */
    TaIdctSeclectlayout.OnTaIdctSeclectParameter idctSelectParameter = new TaIdctSeclectlayout.OnTaIdctSeclectParameter() 
    {   
        @Override
        public int GetOnClickColor() {
                return -1;
        }
        
        @Override
        public int GetBackgroundColor() {
                return TaDefine.TA_TASKBAR_BG_COLOR;
        }
        
        @Override
        public float GetBackgroundAlpha() {
                //0~1
                return 1.0f;
        }
        
        @Override
        public int GetunClickColor() {
                return TaDefine.COLOR_IDCT_NAME;
        }
        
        @Override
        public String[] GetContent()
        {        
            return idctSubchartNames;
        }
        
        @Override
        public int GetDefaultIndex() {
                // Needs idctSubchartIds to be built already, since Arrays.asList is called on it
                // directly. initialLayoutComponent builds it before any strip setup that happens
                // later.
                List<String> subchartIdList = Arrays.asList(idctSubchartIds);
                String strLayoutId;
                // An explicit second layout from the extras wins. Otherwise the saved choice is
                // read from a different preference key for index symbols and for stocks, with the
                // volume chart id as the default in both cases.
                if (secondIdctLayout != null)
                {
                    strLayoutId = secondIdctLayout.getLayoutID();
                }
                else
                {
                    SharedPreferences sharedPreferences = TheAppInfo.getInstance(TaActivity.this).getTASharedPreferences();
                    strLayoutId = MBkDefine.bIsIndexSymbol(serviceId, symbolId)
                            ? sharedPreferences.getString("KEY_INDEX_SECOND_IDCT", "TA_IDCT_VOL_CHART")
                            : sharedPreferences.getString("KEY_STOCK_SECOND_IDCT", "TA_IDCT_VOL_CHART");
                }
                // Example: if the stored id is not one of the six sub-chart ids, indexOf returns
                // -1 and item 0 is preselected.
                int nDfIndex = subchartIdList.indexOf(strLayoutId);
                if(nDfIndex == -1)//找不到>值設為0(none)
                {
                    nDfIndex =0;
                }
                
                return nDfIndex;
        }
        
        @Override
        public Boolean IsScrollLayout() {
                return false;
        }
        
        @Override
        public double GetShowItemCount() {
                return 5.0;
        }
        
        @Override
        public double GetTextSizeDefine() {
                return 11;
        }
    };


    TaIdctSeclectlayout.OnTaIdctSeclectListener idctSelectListener = new TaIdctSeclectlayout.OnTaIdctSeclectListener() 
    {
        @Override
        public void onIndexChange(int indexId) {        
                // An index outside the array sends an empty id to the fragment. The target is
                // always chart 1, whereas the pop-up uses whichever chart was touched.
                String nIdctID = "";
                if(indexId >=0 && indexId < idctSubchartIds.length)
                {
                    nIdctID = idctSubchartIds[indexId];
                }
                if (fragmentInterface != null)
                {
                    fragmentInterface.onChangeTaChartIdct(1, nIdctID);
                }
                
                String strIdctName = "";
                Map<String, String> criteria = new HashMap<String, String>();
                criteria.clear();
                if(indexId >=0 && indexId < idctSubchartNames.length)
                {
                    strIdctName = idctSubchartNames[indexId];
                }
                // The click event is sent only when a name was found, so an out-of-range index
                // changes the chart but is not logged.
                if(strIdctName.length() > 0)
                {
                    criteria.put("indicator",strIdctName);
                    criteria.put("spaceid", m_strSpaceId);
                    YahooLog.getInstance().LogEventWithAction("FullChart_clickindicator",m_strSpaceId,criteria);
                }
        }
    };
    
    /**
     * Configures the pop-up that opens over a touched chart's indicator name: a black background
     * at 0.8 alpha showing every sub-chart name at once.
     */
    TaHorizontalpopupwindow.OnPopupwindowParameter popupParameter = new TaHorizontalpopupwindow.OnPopupwindowParameter()
    {   
        @Override
        public int GetOnClickColor() {
            return -1;
        }
        
        @Override
        public int GetunClickColor() {
            return TaDefine.COLOR_IDCT_NAME;
        }
        
        @Override
        public int GetBackgroundColor() {
            return 0xFF000000;
        }
        
        @Override
        public float GetBackgroundAlpha() {
            //0~1
            return 0.8f;
        }
        
        @Override
        public String[] GetContent()
        {        
            return idctSubchartNames;
        }
        
        @Override
        public int GetDefaultIndex()
        {        
            // The null check covers the case where the arrays were never built; the id lookup
            // below needs idctSubchartIds as well.
            if (idctSubchartNames == null)
            {
                return 0;
            }
            
            // Looks up the touched id, not a name, among the ids. If the touched chart's indicator
            // is not among the six, item 0 is preselected.
            int index = Arrays.asList(idctSubchartIds).indexOf(touchedIdctName);
            if (index == -1)
            {
                index = 0;
            }
            
            return index;
        }
        
        @Override
        public Boolean IsScrollLayout() {
            return false;
        }
        
        @Override
        public double GetShowItemCount() {
            return idctSubchartNames.length;
        }
        
        @Override
        public double GetTextSizeDefine() {
            return 11;
        }
    };
    
    TaHorizontalpopupwindow.OnPopupwindowListener popupListener = new TaHorizontalpopupwindow.OnPopupwindowListener() 
    {
        @Override
        public void onIndexChange(int indexId) 
        {           
            if (idctSubchartIds == null)
                return;
            
            // Unlike the strip listener, an out-of-range index is ignored completely, so the
            // fragment gets no empty id.
            if (indexId >= 0 && indexId < idctSubchartIds.length)
            {
                String strIdctId = idctSubchartIds[indexId];
                if (fragmentInterface != null)
                {
                    // Applies the choice to the chart recorded by showPopupWindow rather than to a
                    // fixed chart.
                    fragmentInterface.onChangeTaChartIdct(touchedChartIndex, strIdctId);
                }
                String strIdctName = "";
                Map<String, String> criteria = new HashMap<String, String>();
                criteria.clear();
                if(indexId >=0 && indexId < idctSubchartNames.length)
                {
                    strIdctName = idctSubchartNames[indexId];
                }
                if(strIdctName.length() > 0)
                {
                    criteria.put("indicator",strIdctName);
                    criteria.put("spaceid", m_strSpaceId);
                    YahooLog.getInstance().LogEventWithAction("FullChart_clickindicator", m_strSpaceId, criteria);
                }
             }
        }
    };
    
    View.OnClickListener buttonClickListener = new View.OnClickListener() 
    {   
        @Override
        public void onClick(View v) 
        {
            // The back button closes the screen. The mode button toggles crosshairMode between 0
            // and 1, sets the matching label and the "crosshair" criterion, and then tells both
            // the task bar and the fragment. No event is logged here; the new criterion is only
            // sent with the next screen-view log.
            if (R.id.btn_back == v.getId())
            {
                finish();
            } 
            else if (R.id.btn_mode == v.getId())
            {
                if(m_hashMap.containsKey("crosshair"))
                {
                    m_hashMap.remove("crosshair");
                }
                if (crosshairMode == 0)
                {
                    crosshairMode = 1;
                    modeButton.setText("關閉量價");
                    m_hashMap.put("crosshair", "on");
                }
                else
                {
                    crosshairMode = 0;
                    modeButton.setText("顯示量價");
                    m_hashMap.put("crosshair", "off");
                }
                
                if (taskBarInterface != null)
                {
                    taskBarInterface.SetTaModeChange(crosshairMode);
                }
                if (fragmentInterface != null)
                {
                    fragmentInterface.onTaModeChange(crosshairMode);
                }
            }           
        }
    };

    private void initSubchartArrays()
    {
        // Takes entries 0 through 5 of the TaDefine sub-chart tables, so those tables must hold at
        // least six entries.
        List<Integer> subchartIdIndexes = new ArrayList<Integer>();
        subchartIdIndexes.add(Integer.valueOf(0));
        subchartIdIndexes.add(Integer.valueOf(1));
        subchartIdIndexes.add(Integer.valueOf(2));
        subchartIdIndexes.add(Integer.valueOf(3));
        subchartIdIndexes.add(Integer.valueOf(4));
        subchartIdIndexes.add(Integer.valueOf(5));

        int lenght = subchartIdIndexes.size();

        idctSubchartIds = new String[lenght];
        idctSubchartNames = new String[lenght];

        for (int i = 0; i < lenght; i++)
        {
            idctSubchartIds[i] = TaDefine.IDCT_SUBCHART_ID[subchartIdIndexes.get(i)];
           
            // Depends on serviceId and symbolId, so it must run after they are read. For index
            // symbols the volume chart is listed as "AMT" instead of its table name, while its id
            // stays the same.
            if (MBkDefine.bIsIndexSymbol(serviceId, symbolId) &&
                idctSubchartIds[i].equals("TA_IDCT_VOL_CHART") )
            {
                idctSubchartNames[i] = "AMT";
            }
            else
            {
                idctSubchartNames[i] = TaDefine.IDCT_SUBCHART_NAME[subchartIdIndexes.get(i)];
            }         
        }
    }

    private void showPopupWindow(int chartIndex, String idctId, Rect idctNameRect)
    {
        View rootParent = TaActivity.this.getWindow().getDecorView().getRootView();
        if (rootParent == null)
            return;

        // Touches on chart 0 are ignored. No pop-up opens either when the layout provides the
        // select strip, so the pop-up only serves layouts that lack the strip.
        if (idctSelectLayout != null || chartIndex == 0)
            return;

        int height = MBkUIDefine.getInstance(this).getLayoutHeight(20.0);

        touchedChartIndex = chartIndex;
        touchedIdctName = idctId;

        // Gives the pop-up the width of the name's rectangle and places its bottom level with the
        // name's bottom. Example: left 10, right 110, bottom 300 and a height of 40 give a
        // 100-wide pop-up at (10, 260).
        int width = idctNameRect.right - idctNameRect.left;
        int x = idctNameRect.left;
        int y = idctNameRect.bottom - height;

        TaHorizontalpopupwindow popUpwindow = new TaHorizontalpopupwindow(TaActivity.this, height, width);
        popUpwindow.uiSetOnParameterAndListener(
                popupParameter,
                popupListener).startInit();
        popUpwindow.showAtLocation(rootParent, Gravity.TOP|Gravity.LEFT, x, y);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        Log.d("jalnorel", "dev TA onConfigurationChanged W= " + String.valueOf(newConfig.screenWidthDp) + " , H= " + String.valueOf(newConfig.screenHeightDp));
        // Only a change to landscape does anything; portrait configuration changes are ignored.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            startOrientationActivity(TaLandscapeActivity.class);
        }   
    }
    
    
    @Override
    public void onTouchIdctChart(int chartIndex, String idctId, Rect idctNameRect)
    {
        // Fragment callback for a tap on an indicator name; it carries the chart index, the
        // indicator id and the name's screen rectangle.
        showPopupWindow(chartIndex, idctId, idctNameRect);
    }
    

    private void logScreenView() {
        // Builds the symbol from the legacy service and symbol ids and logs a Chart screen view
        // through Tracker. This runs on every resume and is separate from the m_hashMap criteria
        // used by the other log calls.
        final YSSymbol symbol = YSSymbol.Companion.createUsingLegacyData(serviceId, symbolId);

        String trackingId = symbol.getTrackingId();
        QuoteScreenView.PStCat category = symbol.getYi13nCategory();
        QuoteScreenView.PgName pageName = QuoteScreenView.PgName.Chart;

        Tracker.INSTANCE.logScreenView(
                QuoteScreenView.Companion.create(
                        QuoteScreenView.PSubSec.Chart,
                        QuoteScreenView.PD.Legacy,
                        trackingId,
                        category,
                        pageName
                ),
                false);
    }

    @Override
    protected int getLayoutResourceId() 
    {
        return R.layout.jalnorel_layout_activity_stock_ta;
    }
    
    //for log
    @Override
    protected void InitializeScreenNameAndSpaceId() {
        m_bFlurryLog = true;
        m_strSpaceId = "964313135";
        m_strScreenName = "Portrait_Chart";
        m_strEventName = "Portrait_Chart_view";
        // Resets the criteria to the space id with the crosshair off; "range" is only added once a
        // data mode is reported.
        m_hashMap.clear();
        m_hashMap.put("spaceid", m_strSpaceId);
        m_hashMap.put("crosshair", "off");
    }

    /**
     * Without intent extras, the values set at declaration are used and the views below are still
     * looked up.
     */
    @Override
    protected void initialLayoutComponent() 
    {
        Bundle bundle = getIntent().getExtras();
        if(bundle == null)
        {
            // The created bundle carries only the name, so every other getter below returns its
            // default.
            bundle = new Bundle();
            bundle.putString(BUNDLE_String_SymbolName, symbolName);
        }
        
        serviceId = bundle.getByte(BUNDLE_Byte_ServiceID, (byte) -126);
        symbolId = bundle.getString(BUNDLE_String_SymbolID, DEFAULT_SYMBOL_ID);
        symbolName = bundle.getString(BUNDLE_String_SymbolName, "範例");
        String firstIdctId = bundle.getString(BUNDLE_String_FirstIDCT, "");
        String secondIdctId = bundle.getString(BUNDLE_String_SecondIDCT, "");
        // With no ratio extras the first indicator area gets weight 2 and the second gets weight
        // 1.
        int firstLayoutRatio = bundle.getInt(BUNDLE_int_First_LayoutRatio, 2);
        int secondLayoutRatio = bundle.getInt(BUNDLE_int_Second_LayoutRatio, 1);
                
        // An empty or missing id leaves the layout null instead of building one with an empty id.
        if (firstIdctId.length() <= 0)
            firstIdctLayout = null;
        else
            firstIdctLayout = new TaIdctLayout(firstIdctId, firstLayoutRatio);
                
        if(secondIdctId.length() <= 0)
            secondIdctLayout = null;
        else
            secondIdctLayout = new TaIdctLayout(secondIdctId, secondLayoutRatio);
                
        
        // Placed after the service and symbol ids are read, because index-symbol labelling depends
        // on them.
        initSubchartArrays();

        cancelButton = (ImageButton)findViewById(R.id.imbtnCancel);
        
        backButton2 = (Button)findViewById(R.id.btn_back);
        backButton2.setOnClickListener(buttonClickListener);

        blankText = (TextView)findViewById(R.id.tv_blank);
        symbolNameText = (TextView)findViewById(R.id.tv_symbol_name);
        symbolNameText.setText(symbolName + " ");
        symbolIdText = (TextView)findViewById(R.id.tv_symbol_id);
        symbolIdText.setText(symbolId);
        symbolIdText.setVisibility(View.VISIBLE);

        modeButton = (Button)findViewById(R.id.btn_mode);
        modeButton.setOnClickListener(buttonClickListener);  
        modeButton.setText("顯示量價");
                
        taskBarLayout = (TaTaskBarLayout)findViewById(R.id.layout_tataskbar);
        // Created here but only attached in registerFragmentAndMBkView; the interface calls in
        // setOnParameterAndListener also need this instance.
        fragment = new TaFragment();
        
        // Null when the inflated layout has no view with this id. Every later use is guarded, and
        // showPopupWindow only works while it is null.
        idctSelectLayout = (TaIdctSeclectlayout)findViewById(R.id.layout_taidctselectlayout);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any result code counts, so returning from landscape always flips the orientation request
        // again and allows switching.
        if (requestCode == REQ_CODE_TA2TA_L)
        {
            {
                setOrientation();
                canSwitchOrientation = true;
            }
        }
    }
    
    /**
     * Toggles the request: a portrait lock becomes sensor, and anything else becomes a portrait
     * lock. Example: with a sensor request, startOrientationActivity locks portrait, and the call
     * in onActivityResult then returns it to sensor.
     */
    protected void setOrientation()
    {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        {
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else
        {
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

    }
    
    /**
     * Resets only when the crosshair is on. Only the button label, the logged crosshair state and
     * the task bar are updated here; the fragment is not told.
     */
    @Override
    public void onCancelTracking()
    {
        if (1 == crosshairMode)
        {
            crosshairMode = 0;
            modeButton.setText("顯示量價");
            m_hashMap.put("crosshair", "off");
            if (taskBarInterface != null)
                taskBarInterface.SetTaModeChange(crosshairMode);
        }
    }
    
    @Override
    protected void onPause() 
    {
        super.onPause();
        // Blocks landscape launches while the activity is not in the foreground.
        canSwitchOrientation = false;
    }
    
    @Override
    protected void onResume() 
    {
        
        super.onResume();
        logScreenView();
        // Every resume turns the crosshair off in the label, the task bar and the fragment,
        // whatever state was left before.
        crosshairMode = 0;
        modeButton.setText("顯示量價");
        
        if (taskBarInterface != null)
        {
            taskBarInterface.SetTaModeChange(crosshairMode);
        }

        if (fragmentInterface != null)
        {
            fragmentInterface.onTaModeChange(crosshairMode);
        }

        canSwitchOrientation = true;
        
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // When the screen is wider than tall on resume, the request is forced to sensor after
        // setOrientation, so the final request is sensor whichever branch setOrientation took.
        if (displayMetrics.widthPixels > displayMetrics.heightPixels)
        {
            setOrientation();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reports the menu as shown without adding any items.
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) 
    {
        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void setTextSizeAndLayoutParams(MBkUIDefine mBkUIDefine)
    {
        // Sizes are given in MBkUIDefine's scaled units. The casts assume that the task bar and
        // strip sit in a LinearLayout and that the header views sit in a RelativeLayout.
        mBkUIDefine.setTextSize(13.0, modeButton);
        mBkUIDefine.setTextSize(13.0, symbolNameText);
        mBkUIDefine.setTextSize(13.0, symbolIdText);


        LinearLayout.LayoutParams mTaChartselectionParams = (LinearLayout.LayoutParams)taskBarLayout.getLayoutParams();
        mTaChartselectionParams.height = mBkUIDefine.getLayoutHeight(45.0);
        taskBarLayout.setLayoutParams(mTaChartselectionParams);

        if (idctSelectLayout != null)
        {
            mTaChartselectionParams = (LinearLayout.LayoutParams)idctSelectLayout.getLayoutParams();
            mTaChartselectionParams.height = mBkUIDefine.getLayoutHeight(40.0);
            idctSelectLayout.setLayoutParams(mTaChartselectionParams);
        }

        RelativeLayout.LayoutParams mModeparams = (RelativeLayout.LayoutParams)modeButton.getLayoutParams();     
        mModeparams.height = mBkUIDefine.getLayoutHeight(20.0);  
        mModeparams.width = mBkUIDefine.getLayoutWidth(75.0);   
        modeButton.setLayoutParams(mModeparams);

        RelativeLayout.LayoutParams mIconparams = (RelativeLayout.LayoutParams)cancelButton.getLayoutParams();
        mIconparams.width =  mBkUIDefine.getLayoutWidth(12.0);   
        cancelButton.setLayoutParams(mIconparams);

        mIconparams = (RelativeLayout.LayoutParams)blankText.getLayoutParams();
        mIconparams.leftMargin = mBkUIDefine.getLayoutWidth(9.0); 
        blankText.setLayoutParams(mIconparams);

        mIconparams = (RelativeLayout.LayoutParams)symbolNameText.getLayoutParams();
        mIconparams.leftMargin = mBkUIDefine.getLayoutWidth(9.0); 
        symbolNameText.setLayoutParams(mIconparams);

        mIconparams = (RelativeLayout.LayoutParams)backButton2.getLayoutParams();

        // For these two service ids the symbol id text is hidden and the back button is aligned to
        // the name's right edge. For every other id it is aligned to the visible id text.
        if (serviceId == -128 || 
            serviceId == -112)
        {
            mIconparams.addRule(RelativeLayout.ALIGN_RIGHT, symbolNameText.getId());
            symbolIdText.setVisibility(View.GONE);
        }
        else
        {
            mIconparams.addRule(RelativeLayout.ALIGN_RIGHT, symbolIdText.getId());
            symbolIdText.setVisibility(View.VISIBLE);
        }
        backButton2.setLayoutParams(mIconparams);
    }

    @Override
    protected boolean bOtherHandleMessage(Message msg)
    {
        // No messages are handled here, so false is always returned.
        boolean bRet = false;
        
        return bRet;
    }

    @Override
    protected void removeOtherHandleMessage() {        
    }
    
    @Override
    protected void registerFragmentAndMBkView(FragmentManager supportFragmentManager) 
    {
        FragmentManager Fmanager = supportFragmentManager;
        FragmentTransaction transaction = Fmanager.beginTransaction(); 
        // Uses the fragment's toString() as its tag, and replace clears anything already in the
        // frame.
        transaction.replace(R.id.frameLayout_ta, fragment , fragment.toString());
        transaction.commit();
    }

    @Override
    protected void setOnParameterAndListener() 
    {
        crosshairMode = 0;
        // crosshairMode restarts at 0 and the interfaces are stored for the callbacks above. Only
        // the strip is started here, which triggers its reads from idctSelectParameter.
        taskBarInterface = taskBarLayout.uiSetOnParameterAndListener(taskBarParameter, taskBarListener);
        fragmentInterface = fragment.uiSetOnParameterAndListener();
        
        if (idctSelectLayout != null)
        {
            idctSelectInterface =
                idctSelectLayout.uiSetOnParameterAndListener(
                    idctSelectParameter,
                    idctSelectListener);
            idctSelectInterface.startInit();
        }
    }

    @Override
    public void InitTaViewSuccess()
    {
    }
    
    /**
     * This and every other GetBgGradient_ method here return TaDefine.TA_GRADIENT, so the market
     * does not change the background.
     */
    @Override
    public int[] GetBgGradient_Default()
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
    public int[] GetBgGradient_HK()
    {
        return TaDefine.TA_GRADIENT;
    }
    
    @Override
    public void setHistoryData(HistoryData highLowHistoryData) {
        // History data that arrives before the task bar interface exists is dropped.
        if (taskBarInterface != null) {
            taskBarInterface.setHistoryData(highLowHistoryData);
        }
    }
    
    @Override
    public int[] GetBgGradient_EMER()
    {
        return TaDefine.TA_GRADIENT;
    }
}
