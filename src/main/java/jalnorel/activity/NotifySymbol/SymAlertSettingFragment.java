/*
 * Edits the price alerts of one stock symbol: six switches (limit up, limit down, price above,
 * price below, rise ratio, fall ratio) and four numeric fields, with the last price and change
 * shown above them. The host fragment or activity supplies the current symbol and alert count
 * through OnAlertSymbolSettingParams and receives results through OnAlertSymbolSettingListener,
 * both taken in onAttach. On resume the fragment subscribes to quotes, loads the saved alert items
 * from TheAppInfo, fills the controls and checks the group limit; quote callbacks refresh the
 * price line. On pause it unsubscribes, parses the fields and hands a per-symbol notify item and a
 * condition item to the listener.
 */
package jalnorel.activity.NotifySymbol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.midero.aBkManager.symbol.MemoryData;
import com.yahoo.mobile.client.android.TWStock.R;
import com.yahoo.mobile.client.android.twstock.tracking.Tracker;
import com.yahoo.mobile.client.android.twstock.tracking.Yi13n;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jalnorel.base.MBkUIFragment;
import jalnorel.base.MemoryUITool;
import jalnorel.define.MBkUIDefine;
import jalnorel.object.TheAppInfo;
import jalnorel.object.symbolAlertFile.AllSymAlertGroup;
import jalnorel.object.symbolAlertFile.AllSymAlertGroupItem;
import jalnorel.object.symbolAlertFile.SymAlertGroup;
import jalnorel.object.symbolAlertFile.SymAlertGroupItem;
import jalnorel.object.symbolGroupFile.SymbolGroupItem;
import jalnorel.ui.component.PriceTextView;

public class SymAlertSettingFragment extends MBkUIFragment{
    /**
     * Host that supplies the current symbol and active alert count; set in onAttach and cleared in
     * onDetach, so resume and pause skip their quote work while it is null.
     */
    private OnAlertSymbolSettingParams alertParams;
    private OnAlertSymbolSettingListener alertListener;
    /**
     * Handed to the host through uiSetOnParameterAndListener, so the host can ask the fragment to
     * run the group-full check again after the alert lists change.
     */
    private OnAlertSymbolSettingInterface reCheckListener =
        new OnAlertSymbolSettingInterface(){
            @Override
            public void onReCheckSetting(){
                notifyIfGroupFull();       //reCheck SymAlertCount
            }
        };
    /**
     * Market id, symbol id and name of the quote subscription, filled by registerQuoteSymbol and
     * used again on pause to unregister and to build the saved items.
     */
    private byte serviceId = -126;
    private String symbolId = "";
    private String symbolName = "";
    private MemoryData memoryData = null;
    /**
     * True while loadAlertData sets the switches from saved data, so those programmatic changes do
     * not focus a field or open the keyboard; cleared at the end of the load.
     */
    private boolean updating = true;

    /**
     * Shared by all six switches; keeps each numeric field in step with its switch and logs every
     * state change to Tracker, including changes made by code during loading or on pause.
     */
    private CompoundButton.OnCheckedChangeListener switchCheckListener = new CompoundButton.OnCheckedChangeListener(){

        @Override
        public void onCheckedChanged(CompoundButton v, boolean isChecked){
            // The status and condition type, both logged below.
            Yi13n.Value status = isChecked ? Yi13n.QuoteAlert.QuoteAlertConditionClick.Status.On.INSTANCE : Yi13n.QuoteAlert.QuoteAlertConditionClick.Status.Off.INSTANCE;
            Yi13n.Value nType = null;
            switch(v.getId()){
                case R.id.switch_maxlimit:
                    nType = Yi13n.QuoteAlert.QuoteAlertConditionClick.NType.LimitUp.INSTANCE;
                    break;
                case R.id.switch_lowlimit:
                    nType = Yi13n.QuoteAlert.QuoteAlertConditionClick.NType.LimitDown.INSTANCE;
                    break;
                case R.id.switch_higher:
                    nType = Yi13n.QuoteAlert.QuoteAlertConditionClick.NType.RiseAbove.INSTANCE;
                    // Turning a price or ratio switch on makes its field editable with white text;
                    // only a change the user makes (updating false) also focuses the field and
                    // shows the keyboard.
                    if(isChecked){
                        highEdit.setEnabled(true);
                        highEdit.setTextColor(Color.parseColor("#ffffff"));
                        if(! updating){
                            highEdit.requestFocus();
                            toggleSoftInput(highEdit, true);
                        }
                    } else{
                        // Turning it off greys the text, drops focus and hides the keyboard.
                        highEdit.setTextColor(Color.parseColor("#abaeb7"));
                        highEdit.clearFocus();
                        toggleSoftInput(highEdit, isChecked);
                        // The field is disabled only when it holds a value; an empty field stays
                        // enabled so that touching it can turn the switch back on through
                        // highLowTouchListener.
                        if(highEdit.getText().length() != 0){
                            highEdit.setEnabled(false);
                        }
                    }
                    break;
                case R.id.switch_lower:
                    nType = Yi13n.QuoteAlert.QuoteAlertConditionClick.NType.RiseBelow.INSTANCE;
                    if(isChecked){
                        lowEdit.setEnabled(true);
                        lowEdit.setTextColor(Color.parseColor("#ffffff"));
                        if(! updating){
                            lowEdit.requestFocus();
                            toggleSoftInput(lowEdit, true);
                        }
                    } else{
                        lowEdit.setTextColor(Color.parseColor("#abaeb7"));
                        lowEdit.clearFocus();
                        toggleSoftInput(lowEdit, isChecked);
                        if(lowEdit.getText().length() != 0){
                            lowEdit.setEnabled(false);
                        }
                    }
                    break;
                case R.id.switch_upratio:
                    nType = Yi13n.QuoteAlert.QuoteAlertConditionClick.NType.Rise.INSTANCE;
                    if(isChecked){
                        upRatioEdit.setEnabled(true);
                        upRatioEdit.setTextColor(Color.parseColor("#ffffff"));
                        if(! updating){
                            upRatioEdit.requestFocus();
                            toggleSoftInput(upRatioEdit, true);
                        }
                    } else{
                        upRatioEdit.setTextColor(Color.parseColor("#abaeb7"));
                        upRatioEdit.clearFocus();
                        toggleSoftInput(upRatioEdit, isChecked);
                        if(upRatioEdit.getText().length() != 0){
                            upRatioEdit.setEnabled(false);
                        }
                    }
                    break;
                case R.id.switch_downratio:
                    nType = Yi13n.QuoteAlert.QuoteAlertConditionClick.NType.Down.INSTANCE;
                    if(isChecked){
                        downRatioEdit.setEnabled(true);
                        downRatioEdit.setTextColor(Color.parseColor("#ffffff"));
                        if(! updating){
                            downRatioEdit.requestFocus();
                            toggleSoftInput(downRatioEdit, true);
                        }
                    } else{
                        downRatioEdit.setTextColor(Color.parseColor("#abaeb7"));
                        downRatioEdit.clearFocus();
                        toggleSoftInput(downRatioEdit, isChecked);
                        if(downRatioEdit.getText().length() != 0){
                            downRatioEdit.setEnabled(false);
                        }
                    }
                    break;
            }

            // The two limit switches only set the type; each of the six wired switch ids sets one,
            // so every change from them is logged with the symbol id, on/off status and condition
            // type.
            if(nType != null){
                Map<Yi13n.Key, Yi13n.Value> refs = new HashMap<>();
                refs.put(Yi13n.QuoteAlert.QuoteAlertConditionClick.TickerId.INSTANCE,
                        new Yi13n.QuoteAlert.QuoteAlertConditionClick.TickerId.SymbolId(symbolId));
                refs.put(Yi13n.QuoteAlert.QuoteAlertConditionClick.Status.INSTANCE, status);
                refs.put(Yi13n.QuoteAlert.QuoteAlertConditionClick.NType.INSTANCE, nType);

                Tracker.INSTANCE.logEvent(Yi13n.QuoteAlert.QuoteAlertConditionClick.INSTANCE, refs);
            }
        }
    };

    private SymAlertGroup alertGroup;
    private AllSymAlertGroup allAlertGroup;
    private SymAlertGroupItem alertItem;
    private AllSymAlertGroupItem allAlertItem;

    private LinearLayout headerLayout, allLayout;
    private RelativeLayout row1Layout, row2Layout, row3Layout, row4Layout, row5Layout, row6Layout, row7Layout;

    private TextView headerText, conditionText, maxLimitText, lowLimitText, higherText, lowerText, upRatioText, downRatioText, commentText;
    private TextView lastPriceText, upDownInfoText;
    private EditText highEdit, lowEdit, downRatioEdit;
    private EditText upRatioEdit;
    private Switch maxLimitSwitch, lowLimitSwitch, higherSwitch, lowerSwitch, upRatioSwitch, downRatioSwitch;
    private ImageView groupFullIcon;
    // The layout's header background and label color, which enableEditors puts back
    private Drawable headerBackground;
    private ColorStateList labelColors;
    private View divider1, divider2, divider3, divider4, divider5, divider6;

    /**
     * Shows the keyboard for the field when isDown is true, otherwise hides it using the field's
     * window token; needs the fragment to be attached, since it reads the service from
     * getActivity.
     */
    private void toggleSoftInput(EditText editText, boolean isDown){
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(isDown){
            imm.showSoftInput(editText, 0);
        } else{

            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    protected int getLayoutResourceId(){
        return R.layout.jalnorel_layout_fragment_add_alertsymbol;
    }

    @Override
    protected void InitializeScreenNameAndSpaceId(){
    }

    @Override
    protected void registerFragmentAndMBkView(FragmentManager supportFragmentManager, View rootView){
    }

    @Override
    protected void setOnParameterAndListener(View rootView){
    }

    @Override
    protected void initialLayoutComponent(LayoutInflater inflater, View rootView){
        // The outer layout gets rootTouchListener so that a tap outside a focused field closes the
        // keyboard.
        allLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_all);
        allLayout.setOnTouchListener(rootTouchListener);
        headerLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_header);
        // Saved before any change so enableEditors can put back the normal header after the full
        // banner replaced it.
        headerBackground = headerLayout.getBackground();
        row1Layout = (RelativeLayout) rootView.findViewById(R.id.relativeLayout1);
        row2Layout = (RelativeLayout) rootView.findViewById(R.id.relativeLayout2);
        row3Layout = (RelativeLayout) rootView.findViewById(R.id.relativeLayout3);
        row4Layout = (RelativeLayout) rootView.findViewById(R.id.relativeLayout4);
        row5Layout = (RelativeLayout) rootView.findViewById(R.id.relativeLayout5);
        row6Layout = (RelativeLayout) rootView.findViewById(R.id.relativeLayout6);
        row7Layout = (RelativeLayout) rootView.findViewById(R.id.relativeLayout7);

        headerText = (TextView) rootView.findViewById(R.id.textView_header);
        conditionText = (TextView) rootView.findViewById(R.id.textView_condition);
        maxLimitText = (TextView) rootView.findViewById(R.id.textView_maxlimit);
        // The label colors of the first label are reused for all six labels when they are enabled
        // again.
        labelColors = maxLimitText.getTextColors();
        lowLimitText = (TextView) rootView.findViewById(R.id.textView_lowlimit);
        higherText = (TextView) rootView.findViewById(R.id.textView_higher);
        lowerText = (TextView) rootView.findViewById(R.id.textView_lower);
        upRatioText = (TextView) rootView.findViewById(R.id.textView_upratio);
        downRatioText = (TextView) rootView.findViewById(R.id.textView_downratio);
        commentText = (TextView) rootView.findViewById(R.id.textView_comment);
        lastPriceText = (TextView) rootView.findViewById(R.id.tv_lastPrice);
        upDownInfoText = (TextView) rootView.findViewById(R.id.tv_UpDownInfo);

        highEdit = (EditText) rootView.findViewById(R.id.et_high);
        // All four fields share highLowTouchListener, which turns on a switch when its empty field
        // is touched.
        highEdit.setOnTouchListener(highLowTouchListener);
        lowEdit = (EditText) rootView.findViewById(R.id.et_low);
        lowEdit.setOnTouchListener(highLowTouchListener);
        upRatioEdit = (EditText) rootView.findViewById(R.id.et_upratio);
        upRatioEdit.setOnTouchListener(highLowTouchListener);
        downRatioEdit = (EditText) rootView.findViewById(R.id.et_downratio);
        downRatioEdit.setOnTouchListener(highLowTouchListener);

        maxLimitSwitch = (Switch) rootView.findViewById(R.id.switch_maxlimit);
        // All six switches share switchCheckListener, which picks its work by the switch id.
        maxLimitSwitch.setOnCheckedChangeListener(switchCheckListener);
        lowLimitSwitch = (Switch) rootView.findViewById(R.id.switch_lowlimit);
        lowLimitSwitch.setOnCheckedChangeListener(switchCheckListener);
        higherSwitch = (Switch) rootView.findViewById(R.id.switch_higher);
        higherSwitch.setOnCheckedChangeListener(switchCheckListener);
        lowerSwitch = (Switch) rootView.findViewById(R.id.switch_lower);
        lowerSwitch.setOnCheckedChangeListener(switchCheckListener);
        upRatioSwitch = (Switch) rootView.findViewById(R.id.switch_upratio);
        upRatioSwitch.setOnCheckedChangeListener(switchCheckListener);
        downRatioSwitch = (Switch) rootView.findViewById(R.id.switch_downratio);
        downRatioSwitch.setOnCheckedChangeListener(switchCheckListener);

        groupFullIcon = (ImageView) rootView.findViewById(R.id.imageview_groupfull);
        divider1 = rootView.findViewById(R.id.vDiv1);
        divider2 = rootView.findViewById(R.id.vDiv2);
        divider3 = rootView.findViewById(R.id.vDiv3);
        divider4 = rootView.findViewById(R.id.vDiv4);
        divider5 = rootView.findViewById(R.id.vDiv5);
        divider6 = rootView.findViewById(R.id.vDiv6);
    }

    /**
     * Touching an empty field turns its switch on, which in turn enables, whitens and focuses the
     * field through switchCheckListener; a field that already has a value leaves its switch as it
     * is.
     */
    private View.OnTouchListener highLowTouchListener = new View.OnTouchListener(){

        @Override
        public boolean onTouch(View v, MotionEvent event){
            switch(v.getId()){
                case R.id.et_high:
                    if(highEdit.getText().length() == 0){
                        higherSwitch.setChecked(true);
                    }
                    break;
                case R.id.et_low:
                    if(lowEdit.getText().length() == 0){
                        lowerSwitch.setChecked(true);
                    }
                    break;
                case R.id.et_upratio:
                    if(upRatioEdit.getText().length() == 0){
                        upRatioSwitch.setChecked(true);
                    }
                    break;
                case R.id.et_downratio:
                    if(downRatioEdit.getText().length() == 0){
                        downRatioSwitch.setChecked(true);
                    }
                    break;
                default:

                    break;
            }
            // Returning false lets the field still take the touch itself for focus and cursor
            // placement.
            return false;
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    private View.OnTouchListener rootTouchListener = new View.OnTouchListener(){

        @Override
        public boolean onTouch(View v, MotionEvent event){
            Rect outRect = new Rect();
            int eventAction = event.getAction();
            // Only one field can hold focus, so the else-if chain handles at most one of them.
            if(eventAction == MotionEvent.ACTION_DOWN){
                if(highEdit.isFocused()){
                    highEdit.getGlobalVisibleRect(outRect);
                    // The field's visible rectangle is compared with the raw press position; a
                    // press inside the field keeps focus and keyboard.
                    if(! outRect.contains((int) event.getRawX(), (int) event.getRawY())){
                        highEdit.clearFocus();
                        toggleSoftInput(highEdit, false);
                    }
                } else if(lowEdit.isFocused()){
                    lowEdit.getGlobalVisibleRect(outRect);
                    if(! outRect.contains((int) event.getRawX(), (int) event.getRawY())){
                        lowEdit.clearFocus();
                        toggleSoftInput(lowEdit, false);
                    }
                } else if(upRatioEdit.isFocused()){
                    upRatioEdit.getGlobalVisibleRect(outRect);
                    if(! outRect.contains((int) event.getRawX(), (int) event.getRawY())){
                        upRatioEdit.clearFocus();
                        toggleSoftInput(upRatioEdit, false);
                    }
                } else if(downRatioEdit.isFocused()){
                    downRatioEdit.getGlobalVisibleRect(outRect);
                    if(! outRect.contains((int) event.getRawX(), (int) event.getRawY())){
                        downRatioEdit.clearFocus();
                        toggleSoftInput(downRatioEdit, false);
                    }
                }

                // Switches whose field is still empty are turned off again
                if(highEdit.getText().length() == 0){
                    higherSwitch.setChecked(false);
                }
                if(lowEdit.getText().length() == 0){
                    lowerSwitch.setChecked(false);
                }
                if(upRatioEdit.getText().length() == 0){
                    upRatioSwitch.setChecked(false);
                }
                if(downRatioEdit.getText().length() == 0){
                    downRatioSwitch.setChecked(false);
                }
            }
            return false;
        }
    };

    /**
     * The limit is 20. Under it the header shows the count. At or over it, for example 20 of 20,
     * editing stays open only when this symbol already has an entry with notification on.
     * Otherwise the full banner is shown and every control is disabled. A banner and disabled
     * controls left from an earlier resume are undone first, so they stay only while still full.
     */
    private void updateAlertCountHeader(){
        final Integer maxGroupSize = new Integer(20);
        int currentSize = alertParams.getSymAlertGroupActItemSize();
        enableEditors();
        if(maxGroupSize > currentSize){
            String format = "最多可設定 %s 檔到價警示，目前已設定 %s 檔";
           // Shows the limit and the host's active item count in the header format.
           headerText.setText(String.format(format, maxGroupSize, alertParams.getSymAlertGroupActItemSize()));
        } else{
            // Reads allAlertItem and allAlertGroup as loaded by loadAlertData, so this must only
            // run after those are assigned.
            if(allAlertGroup.uiIsItemExist(allAlertItem) && allAlertItem.uiGetNotifycation()){
                String format = "最多可設定 %s 檔到價警示，目前已設定 %s 檔";
                headerText.setText(String.format(format, maxGroupSize, alertParams.getSymAlertGroupActItemSize()));
            } else{
                groupFullIcon.setVisibility(View.VISIBLE);
                headerLayout.setBackgroundResource(R.drawable.jalnorel_alertsym_header_full);
                // The full banner shows the limit itself as the number already set.
                headerText.setText(String.format("你目前已設定%s組到價警示，無法再新增", maxGroupSize));
                disableEditors();
            }
        }
    }

    /**
     * Puts the saved alert values into the controls: header first, then fields, text colors and
     * switches; when either saved item is null only the header is updated and the controls keep
     * their state.
     */
    private void fillAlertValues(){ //初始化設定_set初始元件
        updateAlertCountHeader();
        if(alertItem != null && allAlertItem != null){
            // A saved value of -1.0 means the condition has no number, so its field is left empty.
            if(Double.compare(- 1.0, alertItem.uiGetPriceUpCondition()) != 0){
                // Locale.US keeps a dot as decimal mark and two decimals, so 12.5 is shown as
                // 12.50, which Double.valueOf on pause can read back.
                String text = String.format(Locale.US, "%.2f", alertItem.uiGetPriceUpCondition());
                highEdit.setText(text);
                highEdit.clearFocus();
            }
            if(Double.compare(- 1.0, alertItem.uiGetPriceDownCondition()) != 0){
                String text = String.format(Locale.US, "%.2f", alertItem.uiGetPriceDownCondition());
                lowEdit.setText(text);
                lowEdit.clearFocus();
            }
            if(Double.compare(- 1.0, alertItem.uiGetUpRatioCondition()) != 0){
                String text = String.format(Locale.US, "%.2f", alertItem.uiGetUpRatioCondition());
                upRatioEdit.setText(text);
                upRatioEdit.clearFocus();
            }
            if(Double.compare(- 1.0, alertItem.uiGetDownRatioCondition()) != 0){
                String text = String.format(Locale.US, "%.2f", alertItem.uiGetDownRatioCondition());
                downRatioEdit.setText(text);
                downRatioEdit.clearFocus();
            }
            // A condition that is saved as off gets grey text even though its field holds a
            // number.
            if(! alertItem.uiGetPriceUp()){
                highEdit.setTextColor(Color.parseColor("#abaeb7")); //淺灰
            }
            if(! alertItem.uiGetPriceDown()){
                lowEdit.setTextColor(Color.parseColor("#abaeb7"));
            }
            if(! alertItem.uiGetUpRatio()){
                upRatioEdit.setTextColor(Color.parseColor("#abaeb7"));
            }
            if(! alertItem.uiGetDownRatio()){
                downRatioEdit.setTextColor(Color.parseColor("#abaeb7"));
            }

            // When notification is off for the symbol, all switches are shown off while the fields
            // keep their saved numbers; otherwise each switch takes its saved flag, and these
            // setChecked calls run switchCheckListener with updating still true.
            if(! allAlertItem.uiGetNotifycation()){
                maxLimitSwitch.setChecked(false);
                lowLimitSwitch.setChecked(false);
                higherSwitch.setChecked(false);
                lowerSwitch.setChecked(false);
                upRatioSwitch.setChecked(false);
                downRatioSwitch.setChecked(false);
            } else{
                maxLimitSwitch.setChecked(alertItem.uiGetUpLimit());
                lowLimitSwitch.setChecked(alertItem.uiGetDownLimit());
                higherSwitch.setChecked(alertItem.uiGetPriceUp());
                lowerSwitch.setChecked(alertItem.uiGetPriceDown());
                upRatioSwitch.setChecked(alertItem.uiGetUpRatio());
                downRatioSwitch.setChecked(alertItem.uiGetDownRatio());
            }
        }
    }

    /**
     * Greys the six labels and disables every field and switch; the banner icon and header
     * background are left to the caller.
     */
    private void disableEditors(){
        //all item is disabled while symbol-group alert is full
        maxLimitText.setTextColor(Color.parseColor("#abaeb7"));
        lowLimitText.setTextColor(Color.parseColor("#abaeb7"));
        lowerText.setTextColor(Color.parseColor("#abaeb7"));
        higherText.setTextColor(Color.parseColor("#abaeb7"));
        upRatioText.setTextColor(Color.parseColor("#abaeb7"));
        downRatioText.setTextColor(Color.parseColor("#abaeb7"));
        highEdit.setEnabled(false);
        lowEdit.setEnabled(false);
        upRatioEdit.setEnabled(false);
        downRatioEdit.setEnabled(false);
        maxLimitSwitch.setEnabled(false);
        lowLimitSwitch.setEnabled(false);
        higherSwitch.setEnabled(false);
        lowerSwitch.setEnabled(false);
        upRatioSwitch.setEnabled(false);
        downRatioSwitch.setEnabled(false);
    }

    /**
     * Undoes disableEditors and the full banner: the icon is hidden, the header and labels get
     * the layout's background and color back and every field and switch is enabled again.
     */
    private void enableEditors(){
        groupFullIcon.setVisibility(View.GONE);
        headerLayout.setBackground(headerBackground);
        maxLimitText.setTextColor(labelColors);
        lowLimitText.setTextColor(labelColors);
        lowerText.setTextColor(labelColors);
        higherText.setTextColor(labelColors);
        upRatioText.setTextColor(labelColors);
        downRatioText.setTextColor(labelColors);
        highEdit.setEnabled(true);
        lowEdit.setEnabled(true);
        upRatioEdit.setEnabled(true);
        downRatioEdit.setEnabled(true);
        maxLimitSwitch.setEnabled(true);
        lowLimitSwitch.setEnabled(true);
        higherSwitch.setEnabled(true);
        lowerSwitch.setEnabled(true);
        upRatioSwitch.setEnabled(true);
        downRatioSwitch.setEnabled(true);
    }

    /**
     * Writes the last price with its background color and the change line, for example a
     * fluctuation of +1.50 and a percentage of 2.3% give "+ 1.50(2.3%)": the first character is
     * split from the rest.
     */
    private void updatePriceInfo(){
        Context context = getContext();
        PriceTextView.showPriceWithBgColor(lastPriceText, memoryData, 0, context);
        MemoryUITool tool = MemoryUITool.getInstance(context);
        String fluctuation = tool.getPriceFluctuation(memoryData);
        String changePercentage = tool.getNetChangePercentage(memoryData);
        // A missing value becomes "--", so the line then reads "- -(--)".
        if(fluctuation == null) fluctuation = "--";
        if(changePercentage == null) changePercentage = "--";
        fluctuation = String.format("%s %s(%s)",
                fluctuation.substring(0, 1),
                fluctuation.substring(1),
                changePercentage);
        upDownInfoText.setText(fluctuation);
        // The up/down flag from the quote data picks the color of the change line through
        // PriceTextView.
        int upDownFlag = memoryData.getUpDownFlag(6);
        int color = PriceTextView.getUpDownColor(upDownFlag);
        upDownInfoText.setTextColor(color);
    }

    // Disables the editors and reports when the group is full and this symbol is not in it
    private void notifyIfGroupFull(){
        if(allAlertGroup.uiIsItemFull() && ! allAlertGroup.uiIsItemExist(allAlertItem)){
            disableEditors();
            // The host is told only when a listener was attached.
            if(alertListener != null){
                alertListener.vShowFullAlert();
            }
        }
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        if(parentFragment instanceof OnAlertSymbolSettingParams){
            alertParams = (OnAlertSymbolSettingParams) parentFragment;
        }
        if(parentFragment instanceof OnAlertSymbolSettingListener){
            alertListener = (OnAlertSymbolSettingListener) parentFragment;
        }

        if(context instanceof OnAlertSymbolSettingParams){
            alertParams = (OnAlertSymbolSettingParams) context;
        }
        if(context instanceof OnAlertSymbolSettingListener){
            alertListener = (OnAlertSymbolSettingListener) context;
        }
    }

    @Override
    public void onDetach(){
        super.onDetach();
        alertParams = null;
        alertListener = null;
    }

    @Override
    public void onF1NetServerIsConnected_UI(){
        registerQuoteSymbol();
    }

    @Override
    protected void onMBkServicePause(){
        if(alertParams != null){
            m_mbkQuoteServiceTask.UnRegSymbol((byte) serviceId, symbolId);
        }

        // -1.0 marks a condition with no number, the same value fillAlertValues treats as empty.
        double priceUp = - 1.0;
        double priceDown = - 1.0;
        double upRatio = - 1.0;
        double downRatio = - 1.0;

        // An empty or unreadable field turns its switch off and keeps -1.0, so no condition is
        // saved as on without a number; each setChecked here also runs switchCheckListener.
        if(highEdit.getText().length() != 0){
            try{
                priceUp = Double.valueOf(highEdit.getText().toString());
            } catch(NumberFormatException e){
                higherSwitch.setChecked(false);
            }
        } else{
            higherSwitch.setChecked(false);
        }
        if(lowEdit.getText().length() != 0){
            try{
                priceDown = Double.valueOf(lowEdit.getText().toString());
            } catch(NumberFormatException e){
                lowerSwitch.setChecked(false);
            }
        } else{
            lowerSwitch.setChecked(false);
        }
        if(upRatioEdit.getText().length() != 0){
            try{
                upRatio = Double.valueOf(upRatioEdit.getText().toString());
            } catch(NumberFormatException e){
                upRatioSwitch.setChecked(false);
            }
        } else{
            upRatioSwitch.setChecked(false);
        }
        if(downRatioEdit.getText().length() != 0){
            try{
                downRatio = Double.valueOf(downRatioEdit.getText().toString());
            } catch(NumberFormatException e){
                downRatioSwitch.setChecked(false);
            }
        } else{
            downRatioSwitch.setChecked(false);
        }

        // True when at least one of the six switches is still on after the fields were checked.
        boolean ntfyFlg = (maxLimitSwitch.isChecked() || lowLimitSwitch.isChecked() || higherSwitch.isChecked() || lowerSwitch.isChecked() || upRatioSwitch.isChecked() || downRatioSwitch.isChecked()) ? true : false;

        // The per-symbol entry only records id, name and whether any alert is on.
        AllSymAlertGroupItem allItem = new AllSymAlertGroupItem(symbolId, symbolName, ntfyFlg);

        // The condition item takes each switch state followed by its number for the four numeric
        // conditions; the two limit switches carry no number.
        SymAlertGroupItem symItem = new SymAlertGroupItem(symbolId,
                maxLimitSwitch.isChecked(),
                lowLimitSwitch.isChecked(),
                higherSwitch.isChecked(),
                priceUp,
                lowerSwitch.isChecked(),
                priceDown,
                upRatioSwitch.isChecked(),
                upRatio,
                downRatioSwitch.isChecked(),
                downRatio);

        // Save when any alert is on or the symbol already has an entry
        if(ntfyFlg || allAlertGroup.uiIsItemExist(allItem)){
            alertListener.addAllSymAlert(allItem);
            // The condition item is passed on only when nothing was loaded for the symbol or it
            // differs from the loaded one by its equals method; the per-symbol entry is always
            // passed when saving.
            if(this.alertItem == null || ! this.alertItem.equals(symItem)){
                alertListener.addSymAlert(symItem);
            }
        }

    }

    @Override
    protected void onMBkServiceResume(){
        if(alertParams == null){
            return;
        }

        // Subscribes before loading so the price line is filled while the saved alerts are
        // applied.
        registerQuoteSymbol();
        loadAlertData();
    }

    @Override
    public void onNewMemory(byte nMarketNo, String sSymbol, ArrayList<Integer> alPriceIndex){
        updatePriceInfo();
    }

    @Override
    public void onMemoryRecovery(byte nMarketNo, String sSymbol, ArrayList<Integer> alPriceIndex){
        updatePriceInfo();
    }

    /**
     * Caches the host's current symbol, subscribes to its quotes and takes the quote data object
     * that updatePriceInfo reads.
     */
    private void registerQuoteSymbol(){
        if(alertParams == null || m_mbkQuoteServiceTask == null){
            return;
        }
        // The service id is narrowed to a byte for the quote service calls.
        serviceId = (byte) alertParams.getCurrentSym().uiGetServiceID();
        symbolId = alertParams.getCurrentSym().uiGetSymbolID();
        symbolName = alertParams.getCurrentSym().uiGetSymbolName();
        m_mbkQuoteServiceTask.RegSymbol(serviceId, symbolId);
        memoryData = m_mbkQuoteServiceTask.getMemoryData(serviceId, symbolId);
        updatePriceInfo();
    }

    /**
     * Reloads both alert groups from the app-wide TheAppInfo and looks up this symbol in each
     * before filling the controls.
     */
    private void loadAlertData(){
        updating = true; // flag to control switches
        allAlertGroup = TheAppInfo.getInstance(getActivity()).uiGetSymAlertGroupInfo().uiGetAllSymAlertNotifyGroup();
        alertGroup = TheAppInfo.getInstance(getActivity()).uiGetSymAlertGroupInfo().uiGetSymAlertNotifyGroup();

        SymbolGroupItem symItem = alertParams.getCurrentSym();
        // May be null when the symbol has no saved conditions; fillAlertValues then leaves fields
        // and switches alone.
        alertItem = alertGroup.uiGetSymAlertGroupItem(symItem); // nullable
        allAlertItem = allAlertGroup.uiGetAllSymAlertGroupItem(symItem);
        fillAlertValues();
        notifyIfGroupFull();

        // From here on, switches the user turns on focus their field and open the keyboard.
        updating = false;
    }

    @Override
    protected void setTextSizeAndLayoutParams(View rootView, MBkUIDefine mbkUIDefine){
        mbkUIDefine.setTextSize(9.75, headerText);
        mbkUIDefine.setTextSize(9.75, conditionText);
        mbkUIDefine.setTextSize(15.0, lastPriceText);
        mbkUIDefine.setTextSize(12.0, upDownInfoText);
        mbkUIDefine.setTextSize(12, maxLimitText);
        mbkUIDefine.setTextSize(12, lowLimitText);
        mbkUIDefine.setTextSizeAndLayoutParams(higherText);
        mbkUIDefine.setTextSizeAndLayoutParams(lowerText);
        mbkUIDefine.setTextSizeAndLayoutParams(upRatioText);
        mbkUIDefine.setTextSizeAndLayoutParams(downRatioText);
        mbkUIDefine.setTextSizeAndLayoutParams((TextView) rootView.findViewById(R.id.textView_upratio_percent));
        mbkUIDefine.setTextSizeAndLayoutParams((TextView) rootView.findViewById(R.id.textView_downratio_percent));
        mbkUIDefine.setTextSize(9.75, commentText);

        mbkUIDefine.setTextSizeAndLayoutParams(highEdit);
        mbkUIDefine.setTextSizeAndLayoutParams(lowEdit);
        mbkUIDefine.setTextSizeAndLayoutParams(upRatioEdit);
        mbkUIDefine.setTextSizeAndLayoutParams(downRatioEdit);

        // The header row and the first row each get their own scaled height; rows 2 to 7 share one
        // height scaled from 36.0.
        int height = mbkUIDefine.getLayoutHeight(24.75);
        ViewGroup.LayoutParams lp = headerLayout.getLayoutParams();
        lp.height = height;
        height = mbkUIDefine.getLayoutHeight(36.75);
        lp = row1Layout.getLayoutParams();
        lp.height = height;

        height = mbkUIDefine.getLayoutHeight(36.0);
        lp = row2Layout.getLayoutParams();
        lp.height = height;
        lp = row3Layout.getLayoutParams();
        lp.height = height;
        lp = row4Layout.getLayoutParams();
        lp.height = height;
        lp = row5Layout.getLayoutParams();
        lp.height = height;
        lp = row6Layout.getLayoutParams();
        lp.height = height;
        lp = row7Layout.getLayoutParams();
        lp.height = height;

        // The condition title and the six labels share the same scaled left margin.
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) conditionText.getLayoutParams();
        rlp.leftMargin = mbkUIDefine.getLayoutWidth(12.0);
        rlp = (RelativeLayout.LayoutParams) maxLimitText.getLayoutParams();
        rlp.leftMargin = mbkUIDefine.getLayoutWidth(12.0);
        rlp = (RelativeLayout.LayoutParams) lowLimitText.getLayoutParams();
        rlp.leftMargin = mbkUIDefine.getLayoutWidth(12.0);
        rlp = (RelativeLayout.LayoutParams) higherText.getLayoutParams();
        rlp.leftMargin = mbkUIDefine.getLayoutWidth(12.0);
        rlp = (RelativeLayout.LayoutParams) lowerText.getLayoutParams();
        rlp.leftMargin = mbkUIDefine.getLayoutWidth(12.0);
        rlp = (RelativeLayout.LayoutParams) upRatioText.getLayoutParams();
        rlp.leftMargin = mbkUIDefine.getLayoutWidth(12.0);
        rlp = (RelativeLayout.LayoutParams) downRatioText.getLayoutParams();
        rlp.leftMargin = mbkUIDefine.getLayoutWidth(12.0);

        // The four fields get the same scaled left padding and no padding elsewhere.
        highEdit.setPadding(mbkUIDefine.getLayoutWidth(15.0), 0, 0, 0);
        lowEdit.setPadding(mbkUIDefine.getLayoutWidth(15.0), 0, 0, 0);
        upRatioEdit.setPadding(mbkUIDefine.getLayoutWidth(15.0), 0, 0, 0);
        downRatioEdit.setPadding(mbkUIDefine.getLayoutWidth(15.0), 0, 0, 0);

        RelativeLayout.LayoutParams rlp1 = (RelativeLayout.LayoutParams) lastPriceText.getLayoutParams();
        rlp1.rightMargin = mbkUIDefine.getLayoutWidth(9.0);
        rlp1 = (RelativeLayout.LayoutParams) upDownInfoText.getLayoutParams();
        rlp1.rightMargin = mbkUIDefine.getLayoutWidth(9.0);

        // Each switch gets the same scaled right margin so they line up at the right edge.
        rlp1 = (RelativeLayout.LayoutParams) maxLimitSwitch.getLayoutParams();
        rlp1.rightMargin = mbkUIDefine.getLayoutWidth(12.0);
        rlp1 = (RelativeLayout.LayoutParams) lowLimitSwitch.getLayoutParams();
        rlp1.rightMargin = mbkUIDefine.getLayoutWidth(12.0);
        rlp1 = (RelativeLayout.LayoutParams) higherSwitch.getLayoutParams();
        rlp1.rightMargin = mbkUIDefine.getLayoutWidth(12.0);
        rlp1 = (RelativeLayout.LayoutParams) lowerSwitch.getLayoutParams();
        rlp1.rightMargin = mbkUIDefine.getLayoutWidth(12.0);
        rlp1 = (RelativeLayout.LayoutParams) upRatioSwitch.getLayoutParams();
        rlp1.rightMargin = mbkUIDefine.getLayoutWidth(12.0);
        rlp1 = (RelativeLayout.LayoutParams) downRatioSwitch.getLayoutParams();
        rlp1.rightMargin = mbkUIDefine.getLayoutWidth(12.0);
        
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) commentText.getLayoutParams();
        llp.leftMargin = mbkUIDefine.getLayoutWidth(9.0);
        llp.topMargin = mbkUIDefine.getLayoutHeight(18.0);

        llp = (LinearLayout.LayoutParams) groupFullIcon.getLayoutParams();
        llp.rightMargin = mbkUIDefine.getLayoutWidth(18.0);


        // Dividers 1 to 5 get the same scaled left and right margin; divider6 keeps the margins
        // from the layout.
        ArrayList<View> vDivs = new ArrayList<>();
        vDivs.add(divider1);
        vDivs.add(divider2);
        vDivs.add(divider3);
        vDivs.add(divider4);
        vDivs.add(divider5);
        for (View vDiv: vDivs){
            LinearLayout.LayoutParams listest = (LinearLayout.LayoutParams) vDiv.getLayoutParams();
            listest.setMargins(
                    mbkUIDefine.getLayoutWidth(9.0),
                    0,
                    mbkUIDefine.getLayoutWidth(9.0),
                    0);
        }
    }

    /**
     * Gives the host the callback it uses to ask for the group-full check again.
     */
    public OnAlertSymbolSettingInterface uiSetOnParameterAndListener(){
        return reCheckListener;
    }

    /**
     * Implemented here by reCheckListener; onReCheckSetting runs notifyIfGroupFull.
     */
    public interface OnAlertSymbolSettingInterface{
        void onReCheckSetting();
    }

    /**
     * Implemented by the parent fragment or the activity; this fragment reads the current symbol
     * in registerQuoteSymbol and loadAlertData and the active item count in
     * updateAlertCountHeader.
     */
    public interface OnAlertSymbolSettingParams{
        SymbolGroupItem getCurrentSym();
        String getCurrentSymId();
        SymAlertGroupItem getSymAlertItem();
        int getSymAlertGroupSize();
        int getSymAlertGroupActItemSize();

        AllSymAlertGroupItem getAllSymAlertItem();
    }

    /**
     * Implemented by the host, which stores the items passed on pause and shows its own notice
     * when vShowFullAlert is called from notifyIfGroupFull.
     */
    public interface OnAlertSymbolSettingListener{
        void addSymAlert(SymAlertGroupItem item);
        void addAllSymAlert(AllSymAlertGroupItem item);
        void vShowFullAlert();
    }
}
