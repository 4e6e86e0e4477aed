/*
 * Builds a chart task bar view with six time-frame mode buttons and an open/high/close/low/volume
 * readout, laid out differently for portrait and landscape. Callers get taInterface from
 * uiSetOnParameterAndListener and drive the bar through it: setHistoryData picks the stock or
 * index field-id set, SetTaModeChange switches between the buttons and the readout, and
 * ShowTracking fills the readout for one record. Values reach the text views as one Message per
 * field id posted to m_taskbarHandler, whose switch maps each id to a view. The orientation read
 * in initialLayoutComponent decides which layout fields are assigned and which branch every later
 * method takes. Button clicks and SetTaDataModeChange share modeButtons and the TA_MODE_BROKER
 * table to keep the selection consistent.
 */
package jalnorel.ui.fragment.Ta;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.aBkManager.symbol.HistoryData;
import com.yahoo.mobile.client.android.TWStock.R;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

import java.util.ArrayList;

import renvaTra.define.MBkDefine;

import jalnorel.base.MBkUIView;
import jalnorel.define.MBkUIDefine;
import jalnorel.ui.component.DisplayByIdViewFlipper;

public class TaTaskBarLayout extends MBkUIView
{
  // Flipper Mode
  public static final int FLIPPER_MODE_TIME = 0;
  /**
   * SetTaModeChange compares only against FLIPPER_MODE_TIME, so this value and any other non-zero
   * value all show the tracking readout.
   */
  public static final int FLIPPER_MODE_TRACKING = 1;

  // Field ids, each one is shown in: open, high, close, low, volume
  private static final int[] STOCK_SECONDARY_FIELD_IDS = new int[]{ 9, 10, 3, 11, 2 };

  // Index symbols: field 34 is shown in the volume text view
  private static final int[] INDEX_SECONDARY_FIELD_IDS = new int[]{ 9, 10, 3, 11, 34 };

  private static final int[] STOCK_PRIMARY_FIELD_IDS = new int[]{ 9, 3, 10, 11, 2 };

  /**
   * Index counterpart of STOCK_PRIMARY_FIELD_IDS with 34 in place of 2, chosen by setHistoryData
   * for symbol ids starting with '#'.
   */
  private static final int[] INDEX_PRIMARY_FIELD_IDS = new int[]{ 9, 3, 10, 11, 34 };

  // Data mode reported for each mode button, indexed by the button's tag
  public static final int[] TA_MODE_BROKER  = new int[]{ 4, 5, 3, 0, 1, 2 };
  
  /**
   * Mode button click listener: marks the clicked button as selected
   * and reports its data mode to the listener.
   */
  View.OnClickListener modeClickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View v) {
      ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
      // Deselects all six buttons first so that only the clicked one ends up selected.
      clearModeButtonStates();

      // The tag is the button's 0-5 position set in initialLayoutComponent; for example btnModeD
      // carries 3, so TA_MODE_BROKER[3] reports mode 0.
      int mode = (Integer)v.getTag();
      ((Button)v).setSelected(true);
      ((Button)v).setTextColor(getResources().getColor(selectedBackgroundRes));
      
      // The selection is shown even with no listener, and the mode is reported only when one is
      // set; taDataMode is not written here, only SetTaDataModeChange writes it.
      if( listener != null ){
        listener.onTaDataModeChange(TA_MODE_BROKER[mode]);
      }
    }
  };

  // UI View Param
  private Context context = null;
  private int[] activeFieldIds = STOCK_PRIMARY_FIELD_IDS;
  /**
   * Field ids that fillTrackingValues walks; setHistoryData swaps in the index set when the symbol
   * id starts with '#'.
   */
  private int[] fieldIds = STOCK_SECONDARY_FIELD_IDS;

  /**
   * Null until setHistoryData runs; ShowTracking does nothing while it is null or holds no
   * records.
   */
  private HistoryData historyData = null;

  /**
   * Resource ids passed to getColor for the text color of selected and unselected mode buttons.
   */
  private int selectedBackgroundRes = R.drawable.jalnorel_color_TA_Gray_click;
  private int unselectedBackgroundRes =  R.drawable.jalnorel_color_TA_Gray_unclick;

  /**
   * Assigned only in portrait and null in landscape, so only portrait branches may use it.
   */
  private DisplayByIdViewFlipper viewFlipper = null;
  private Button btnMode5 = null, btnMode15 = null, btnMode30 = null;
  private Button  btnModeD = null, btnModeW = null, btnModeM = null;
  private TextView tvTrackOpen  = null, tvTrackClose = null, tvTrackHigh = null, tvTrackLow = null, tvTrackVol = null;
  private TextView tvOpen = null, tvClose = null, tvHigh = null, tvLow = null, tvVol = null;
  
  // portrait layouts
  private RelativeLayout trackingLayout = null;
  /**
   * Portrait-only containers, null in landscape; the portrait branch of setTextSizeAndLayoutParams
   * sets their margins.
   */
  private LinearLayout layout1 = null, layout2 = null, layout3 = null, layout4 = null;
  
  // landscape layouts
  private LinearLayout modeLayout = null, trackingPanel = null;
  /**
   * Landscape-only containers, null in portrait; only landscape branches touch them.
   */
  private LinearLayout openLayout = null, closeLayout = null, highLayout = null, lowLayout = null, volLayout = null;

  // Control Flag
  private int orientation             = Configuration.ORIENTATION_PORTRAIT; // Screen Orientation
  /**
   * Starts at 3, which TA_MODE_BROKER maps to tag 2 (btnMode30); GetTaDataModeChange returns it.
   */
  private int taDataMode 			  = 3; 				// View Data Mode

  // Selected Parameter
  private OnTaTaskBarParameter parameter = null;
  private OnTaTaskBarListener listener = null;

  /**
   * Holds the six buttons in tag order 0-5, so each button's tag indexes TA_MODE_BROKER.
   */
  private ArrayList<Button> modeButtons = new ArrayList<Button>();

  public TaTaskBarLayout(Context context) {
    super(context);
    this.context = context;
    initial();
  }

  public TaTaskBarLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    initial();
  }

  @Override
  protected int getLayoutResourceId() {
    return R.layout.jalnorel_layout_activity_stock_ta_taskbar;
  }

  @Override
  protected void initialLayoutComponent(LayoutInflater _inflater) {
    // The only place orientation is assigned; every later orientation branch uses this value,
    // including which fields below stay null.
    orientation = this.context.getResources().getConfiguration().orientation;
    if (orientation == Configuration.ORIENTATION_PORTRAIT ){
      viewFlipper = (DisplayByIdViewFlipper) findViewById( R.id.displayByIdViewFlipper );
        // Portrait starts on the mode-button page of the flipper.
        if(viewFlipper != null)
          viewFlipper.setDisplayedChildByResID( R.id.layout_ta_mode );
      trackingLayout = (RelativeLayout)findViewById( R.id.layout_ta_tracking );
      this.layout1 = (LinearLayout)findViewById( R.id.layout_1 );
      this.layout2 = (LinearLayout)findViewById( R.id.layout_2 );
      this.layout3 = (LinearLayout)findViewById( R.id.layout_3 );
      this.layout4 = (LinearLayout)findViewById( R.id.layout_4 );
    } else {
      modeLayout = (LinearLayout)findViewById( R.id.layout_ta_mode );
      // Landscape shows the buttons and hides the readout with INVISIBLE, which keeps its space
      // until SetTaModeChange switches to GONE or VISIBLE.
      modeLayout.setVisibility(View.VISIBLE);
      trackingPanel = (LinearLayout)findViewById( R.id.llayout_ta_tracking );
      trackingPanel.setVisibility(View.INVISIBLE);
      openLayout = (LinearLayout)findViewById( R.id.layout_open );
      closeLayout = (LinearLayout)findViewById( R.id.layout_close );
      highLayout = (LinearLayout)findViewById( R.id.layout_hight );
      lowLayout = (LinearLayout)findViewById( R.id.layout_low );
      volLayout = (LinearLayout)findViewById( R.id.layout_vol );
    }
    // Cleared so that running this again does not list the buttons twice.
    modeButtons.clear();
    btnMode5 = (Button)findViewById(R.id.btn_mode_5);
    btnMode5.setOnClickListener(modeClickListener);
    // Tags 0-5 must match both the order of modeButtons and the TA_MODE_BROKER indexes.
    btnMode5.setTag(Integer.valueOf(0));
    modeButtons.add(btnMode5);
    btnMode15 = (Button)findViewById(R.id.btn_mode_15);
    btnMode15.setOnClickListener(modeClickListener);
    btnMode15.setTag(Integer.valueOf(1));
    modeButtons.add(btnMode15);
    btnMode30 = (Button)findViewById(R.id.btn_mode_30);
    btnMode30.setOnClickListener(modeClickListener);
    btnMode30.setTag(Integer.valueOf(2));
    modeButtons.add(btnMode30);
    btnModeD = (Button)findViewById(R.id.btn_mode_d);
    btnModeD.setOnClickListener(modeClickListener);
    btnModeD.setTag(Integer.valueOf(3));
    modeButtons.add(btnModeD);
    btnModeW = (Button)findViewById(R.id.btn_mode_w);
    btnModeW.setOnClickListener(modeClickListener);
    btnModeW.setTag(Integer.valueOf(4));
    modeButtons.add(btnModeW);
    btnModeM = (Button)findViewById(R.id.btn_mode_m);
    btnModeM.setOnClickListener(modeClickListener);
    btnModeM.setTag(Integer.valueOf(5));
    modeButtons.add(btnModeM);
    
    // Both sets of views are looked up in either orientation; m_taskbarHandler writes only to
    // tvOpen, tvClose, tvHigh, tvLow and tvVol.
    tvTrackOpen = (TextView)findViewById( R.id.tv_topen );
    tvTrackClose = (TextView)findViewById( R.id.tv_tclose );
    tvTrackHigh = (TextView)findViewById( R.id.tv_thight );
    tvTrackLow = (TextView)findViewById( R.id.tv_tlow );
    tvTrackVol = (TextView)findViewById( R.id.tv_tvol );
    tvOpen = (TextView)findViewById( R.id.tv_open );
    tvClose = (TextView)findViewById( R.id.tv_close );
    tvHigh = (TextView)findViewById( R.id.tv_hight );
    tvLow = (TextView)findViewById( R.id.tv_low );
    tvVol = (TextView)findViewById( R.id.tv_vol );
    
  }

  @Override
  protected void setTextSizeAndLayoutParams(MBkUIDefine _define) {
    // Depends on the orientation and views captured in initialLayoutComponent; the portrait branch
    // dereferences trackingLayout and layout2 to layout4, which are null in landscape.
    if (orientation == Configuration.ORIENTATION_PORTRAIT){
      _define.setTextSize(13.0, btnMode5);     
      _define.setTextSize(13.0, btnMode15);     
      _define.setTextSize(13.0, btnMode30);     
      _define.setTextSize(13.0, btnModeD);     
      _define.setTextSize(13.0, btnModeW);     
      _define.setTextSize(13.0, btnModeM);     
      _define.setTextSize(11.0, tvOpen);
      _define.setTextSize(11.0, tvClose);
      _define.setTextSize(11.0, tvHigh);
      _define.setTextSize(11.0, tvLow);
      _define.setTextSize(11.0, tvVol);
      _define.setTextSize(11.0, tvTrackOpen);
      _define.setTextSize(11.0, tvTrackClose);
      _define.setTextSize(11.0, tvTrackHigh);
      _define.setTextSize(11.0, tvTrackLow);
      _define.setTextSize(11.0, tvTrackVol);

      // The close and volume views in both readouts get an extra top margin from
      // getLayoutHeight(7), below padding from getLayoutHeight(4).
      int margin1 = _define.getLayoutHeight( 4 );
      trackingLayout.setPadding( 0, margin1, 0, margin1);
      int margin2 = _define.getLayoutHeight( 7 );
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)tvTrackClose.getLayoutParams();
      layoutParams.topMargin = margin2;
      tvTrackClose.setLayoutParams(layoutParams);
      layoutParams = (LinearLayout.LayoutParams)tvClose.getLayoutParams();
      layoutParams.topMargin = margin2;
      tvClose.setLayoutParams(layoutParams);
      layoutParams = (LinearLayout.LayoutParams)tvTrackVol.getLayoutParams();
      layoutParams.topMargin = margin2;
      tvTrackVol.setLayoutParams(layoutParams);
      layoutParams = (LinearLayout.LayoutParams)tvVol.getLayoutParams();
      layoutParams.topMargin = margin2;
      tvVol.setLayoutParams(layoutParams);
      
      // layout2, layout4 and tvLow share left margin getLayoutWidth(6), while layout3 and
      // tvTrackLow get getLayoutWidth(15).
      int margin3 = _define.getLayoutWidth( 6 );
      RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)layout2.getLayoutParams();
      layoutParams1.leftMargin = margin3;
      layout2.setLayoutParams(layoutParams1);
      layoutParams1 = (RelativeLayout.LayoutParams)layout3.getLayoutParams();
      layoutParams1.leftMargin = _define.getLayoutWidth( 15 );
      layout3.setLayoutParams(layoutParams1);
      layoutParams1 = (RelativeLayout.LayoutParams)layout4.getLayoutParams();
      layoutParams1.leftMargin = margin3;
      layout4.setLayoutParams(layoutParams1);
      layoutParams1 = (RelativeLayout.LayoutParams)tvTrackLow.getLayoutParams();
      layoutParams1.leftMargin = _define.getLayoutWidth( 15 );
      tvTrackLow.setLayoutParams(layoutParams1);
      layoutParams1 = (RelativeLayout.LayoutParams)tvLow.getLayoutParams();
      layoutParams1.leftMargin = margin3;
      tvLow.setLayoutParams(layoutParams1);
      
    } else {
      _define.setTextSize(12.0, btnMode5);     
      _define.setTextSize(12.0, btnMode15);     
      _define.setTextSize(12.0, btnMode30);     
      _define.setTextSize(12.0, btnModeD);     
      _define.setTextSize(12.0, btnModeW);     
      _define.setTextSize(12.0, btnModeM);     
      _define.setTextSize(9.75, tvOpen);
      _define.setTextSize(9.75, tvClose);
      _define.setTextSize(9.75, tvHigh);
      _define.setTextSize(9.75, tvLow);
      _define.setTextSize(9.75, tvVol);
      _define.setTextSize(9.75, tvTrackOpen);
      _define.setTextSize(9.75, tvTrackClose);
      _define.setTextSize(9.75, tvTrackHigh);
      _define.setTextSize(9.75, tvTrackLow);
      _define.setTextSize(9.75, tvTrackVol);
      
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)modeLayout.getLayoutParams();
      layoutParams.leftMargin = _define.getLayoutWidth( 37 );
      modeLayout.setLayoutParams(layoutParams);
      
      // All six buttons get the same left margin of getLayoutWidth(3).
      int margin = _define.getLayoutWidth( 3 );
      layoutParams = (LinearLayout.LayoutParams)btnMode5.getLayoutParams();
      layoutParams.leftMargin = margin;
      layoutParams = (LinearLayout.LayoutParams)btnMode15.getLayoutParams();
      layoutParams.leftMargin = margin;
      layoutParams = (LinearLayout.LayoutParams)btnMode30.getLayoutParams();
      layoutParams.leftMargin = margin;
      layoutParams = (LinearLayout.LayoutParams)btnModeD.getLayoutParams();
      layoutParams.leftMargin = margin;
      layoutParams = (LinearLayout.LayoutParams)btnModeW.getLayoutParams();
      layoutParams.leftMargin = margin;
      layoutParams = (LinearLayout.LayoutParams)btnModeM.getLayoutParams();
      layoutParams.leftMargin = margin;
      
      // openLayout starts further in at width 15, the other four fields are spaced by width 12,
      // and volLayout also gets width 56.
      margin = _define.getLayoutWidth( 12 );
      layoutParams = (LinearLayout.LayoutParams)openLayout.getLayoutParams();
      layoutParams.leftMargin = _define.getLayoutWidth( 15 );
      layoutParams = (LinearLayout.LayoutParams)closeLayout.getLayoutParams();
      layoutParams.leftMargin = margin;
      layoutParams = (LinearLayout.LayoutParams)highLayout.getLayoutParams();
      layoutParams.leftMargin = margin;
      layoutParams = (LinearLayout.LayoutParams)lowLayout.getLayoutParams();
      layoutParams.leftMargin = margin;
      layoutParams = (LinearLayout.LayoutParams)volLayout.getLayoutParams();
      layoutParams.leftMargin = margin;
      layoutParams = (LinearLayout.LayoutParams)volLayout.getLayoutParams();
      layoutParams.width = _define.getLayoutWidth( 56 );
      
      // Landscape readout values get a top margin of getLayoutHeight(1.5).
      int margin1 = _define.getLayoutHeight( 1.5 );
      layoutParams = (LinearLayout.LayoutParams)tvOpen.getLayoutParams();
      layoutParams.topMargin = margin1;
      layoutParams = (LinearLayout.LayoutParams)tvClose.getLayoutParams();
      layoutParams.topMargin = margin1;
      layoutParams = (LinearLayout.LayoutParams)tvHigh.getLayoutParams();
      layoutParams.topMargin = margin1;
      layoutParams = (LinearLayout.LayoutParams)tvLow.getLayoutParams();
      layoutParams.topMargin = margin1;
      layoutParams = (LinearLayout.LayoutParams)tvVol.getLayoutParams();
      layoutParams.topMargin = margin1;
    }
  }

  @Override
  protected void setOnParameterAndListener() {}

  /**
   * Used by the click listener before it marks the clicked button; SetTaDataModeChange decides
   * each button's state itself instead.
   */
  private void clearModeButtonStates()
  {
    for(Button btnMode : modeButtons)
    {
      btnMode.setSelected(false);
      btnMode.setTextColor(getResources().getColor(unselectedBackgroundRes));
    }
  }

  // Shows a field value in the text view that belongs to the field id (msg.what)
  protected Handler m_taskbarHandler = new Handler()
  {
    @Override
    public void handleMessage(final Message _msg)
    {
      // Built with the no-argument Handler constructor, so messages run on the looper of the
      // thread that created the view, after fillTrackingValues returns.
      Bundle bundle = _msg.getData();
      if(bundle == null) return;
      String value = bundle.getString("value");
      // fillTrackingValues always sets color, -1 for volume fields or a missing record, so this
      // default applies only to messages without that key.
      int color = bundle.getInt("color", android.R.color.white);
      // Ids other than 9, 3, 10, 11, 2 and 34 match no case and are ignored.
      switch(_msg.what)
      {
        case 9:
          tvOpen.setText(value);
          tvOpen.setTextColor(color);
          break;
        case 3:
          tvClose.setText(value);
          tvClose.setTextColor(color);
          break;
        case 10:
          tvHigh.setText(value);
          tvHigh.setTextColor(color);
          break;
        case 11:
          tvLow.setText(value);
          tvLow.setTextColor(color);
          break;
        // Stock field 2 and index field 34 both land in tvVol, matching the last slot of the stock
        // and index id arrays.
        case 2:
          tvVol.setText(value);
          tvVol.setTextColor(color);
          break;
        case 34:
          tvVol.setText(value);
          tvVol.setTextColor(color);
          break;
      }
    }
  };

  /**
   * Landscape path of ShowTracking; it does exactly what the portrait path does.
   */
  private void refreshTrackingValues( final int index )
  {
      fillTrackingValues( index );
  }
  
  /**
   * Posts one message per entry of fieldIds, five per call, and uses historyData without a null
   * check, so callers must guard as ShowTracking does.
   */
  private void fillTrackingValues(final int _index)
  {
    final int length = fieldIds.length;
    for(int i = 0; i < length; i++)
    {
      Bundle bundle = new Bundle();
      int fieldId = fieldIds[i];
      String value = "-";
      // "-" and -1 stay when the index is outside 0 to getRecordSize()-1, for example index 5 with
      // 5 records, which clears the readout.
      int color = -1;
      if(_index >= 0 && _index < historyData.getRecordSize())
      {
        value = historyData.getItemValue(_index, fieldId);
        historyData.getDoubleValue(_index, fieldId);
        // Volume-type fields 2 and 34 keep -1; other fields take the up/down color from MBkDefine.
        if (fieldId != 2 && fieldId != 34)
          color = MBkDefine.getUpDownColor(historyData.getUpDownFlag(_index, fieldId));
      }
      bundle.putString("value", value);
      bundle.putInt("color", color);
      Message msg = m_taskbarHandler.obtainMessage();
      // msg.what carries the field id, which the handler's switch maps to its text view.
      msg.what = fieldId;
      msg.setData(bundle);
      m_taskbarHandler.sendMessage(msg);
    }
  }

  OnTaTaskBarInterface taInterface = new OnTaTaskBarInterface()
  {
    @Override
    public int GetTaDataModeChange()
    {
      return taDataMode;
    }

    @Override
    public void SetTaDataModeChange(final int mode)
    {
      // Stored before the buttons are updated so GetTaDataModeChange returns the new mode; no
      // listener call is made here, unlike a click.
      taDataMode = mode;
      for(Button btn : modeButtons)
      {
        int index = (Integer)btn.getTag();
        // A mode with no TA_MODE_BROKER entry, such as 6, leaves every button unselected; mode 3
        // selects tag 2, btnMode30.
        if(mode == TA_MODE_BROKER[index])
        {
          btn.setSelected(true);
          btn.setTextColor(getResources().getColor(selectedBackgroundRes));
        }
        else {
          btn.setSelected(false);
          btn.setTextColor(getResources().getColor(unselectedBackgroundRes));
        }
      }
    }

    @Override
    public void ShowTracking( final int index )
    {
      // Nothing happens before setHistoryData or on empty data; an out-of-range index still resets
      // the readout to "-".
      if( historyData != null && historyData.getRecordSize() != 0 )
      {
        if( orientation == Configuration.ORIENTATION_PORTRAIT ) {
          fillTrackingValues( index );
        }
        else {
          refreshTrackingValues( index );
        }
      }
    }

    @Override
    public void SetTaModeChange(final int tabIndex)
    {
      // Portrait flips the view flipper while landscape toggles visibility; any tabIndex other
      // than FLIPPER_MODE_TIME shows tracking.
      if( orientation == Configuration.ORIENTATION_PORTRAIT )
      {
        if( tabIndex == FLIPPER_MODE_TIME )
          viewFlipper.setDisplayedChildByResID( R.id.layout_ta_mode );
        else
          viewFlipper.setDisplayedChildByResID( R.id.layout_ta_tracking );
      }
      else {
        if( tabIndex == FLIPPER_MODE_TIME ) {
          modeLayout.setVisibility( View.VISIBLE );
          trackingPanel.setVisibility( View.GONE );
        }
        else {
          modeLayout.setVisibility( View.GONE );
          trackingPanel.setVisibility( View.VISIBLE );
        }
      }
    }

    @Override
    public void setHistoryData(final HistoryData hisData)
    {
      historyData = hisData;
  
      // Symbol ids starting with '#' use the index sets, which put field 34 where stocks put
      // volume field 2; the new ids apply from the next ShowTracking call.
      if( historyData.getSymbolId().startsWith( "#" ) ) {
        activeFieldIds = INDEX_PRIMARY_FIELD_IDS;
        fieldIds= INDEX_SECONDARY_FIELD_IDS;
        System.out.println( "GETTING INDEX ITEM" );
      }
      else {
        activeFieldIds = STOCK_PRIMARY_FIELD_IDS;
        fieldIds= STOCK_SECONDARY_FIELD_IDS;
      }
    }
  };

  /**
   * Stores the parameter and listener and returns taInterface, the handle callers use for every
   * other operation; a null listener only silences mode reports.
   */
  public OnTaTaskBarInterface uiSetOnParameterAndListener(final OnTaTaskBarParameter param, final OnTaTaskBarListener list)
  {
    parameter = param;
    listener = list;
    return taInterface;
  }
  
  /**
   * The service and connection callbacks do nothing; the bar changes only through taInterface
   * calls and button clicks.
   */
  @Override
  protected void onMBkServicePause() {

  }

  @Override
  protected void onMBkServiceResume() {

  }

  @Override
  protected void registerMBkUIView() {

  }

  @Override
  public void onF1NetServerIsConnected_UI() {

  }

  public interface OnTaTaskBarInterface
  {
    // Sets the current data mode and selects the matching mode button
    public void SetTaDataModeChange( final int mode );

    // Returns the current data mode
    public int GetTaDataModeChange();

    // Sets the history data and picks the field ids for stocks or indexes
    public void setHistoryData(final HistoryData hisData);

    // 0 -> mode buttons, otherwise -> tracking values
    public void SetTaModeChange(final int tabIndex);

    // Shows the values of the record at the given position
    public void ShowTracking( final int index );
  }
  
  public interface OnTaTaskBarParameter
  {
    public int GetViewOrientation();
  }
  
  public interface OnTaTaskBarListener
  {
    /**
     * Receives a TA_MODE_BROKER value, not a button tag, whenever a mode button is clicked.
     */
    public void onTaDataModeChange( final int mode );
  }
}
