/*
 * Shows the chart screen for one stock symbol in portrait, hosting a FinanceTendencyFragment and
 * handing off to FinanceTendencyLandscapeActivity when the display becomes wider than tall. The
 * symbol's service id, type, id, name and time arrive as intent extras, are shown in the header
 * and taskbar, and are passed on unchanged to the landscape activity. A mode button toggles
 * flipperMode between time and tracking display and reports each change to the fragment through
 * the interface that uiSetOnParameterAndListener returns. The canLaunchOrientation flag is cleared
 * on pause and on launch, and set again on resume and on the landscape result, so only one
 * landscape launch goes out at a time.
 */
package jalnorel.activity.FinanceTendency;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.yahoo.mobile.client.android.TWStock.R;
import com.yahoo.mobile.client.android.twstock.model.YSSymbol;
import com.yahoo.mobile.client.android.twstock.tracking.Tracker;
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteScreenView;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

import jalnorel.activity.BaseActivity;
import jalnorel.define.MBkUIDefine;

public class FinanceTendencyActivity extends BaseActivity implements
        View.OnClickListener,
        FinanceTendencyFragment.OnFinanceTendencyFragmentParameter,
        FinanceTendencyFragment.OnFinanceTendencyFragmentListener{
    /**
     * Extra keys read in initialLayoutComponent and written again in launchActivity, so the same
     * names carry the symbol into the landscape screen.
     */
    public final static String BUNDLE_Byte_ServiceID="ServiceID";
    public final static String BUNDLE_String_SymbolType="SymbolType";
    public final static String BUNDLE_String_SymbolID="SymbolID";
    public final static String BUNDLE_String_SymbolName="SymbolName";
    public final static String BUNDLE_String_TaipeiTime="TaipeiTime";

    /**
     * These defaults stay only when the activity starts with no extras; with a bundle, symbolId
     * and symbolName come from getString without a fallback and become null if their keys are
     * absent.
     */
    private byte serviceId = (byte) -120;
    private String symbolType = "EQUITY";
    private String symbolId = "YHOO";
    private String symbolName = "Yahoo!";
    private String taipeiTime = "-";
    /**
     * Holds FLIPPER_MODE_TIME or FLIPPER_MODE_TRACKING; every place that changes it also sets the
     * mode button label to match.
     */
    private int flipperMode = FLIPPER_MODE_TIME;

    /**
     * Request code for the landscape launch; onActivityResult reacts to no other code.
     */
    public final static int REQ_CODE_Tendency2Tendency_L = 0;
    /**
     * Gate for launchActivity, so repeated configuration changes cannot stack landscape
     * activities.
     */
    private Boolean canLaunchOrientation = true;
    private ImageButton cancelButton = null;
    private TextView blankView = null;
    private Button backButton = null;
    private TextView symbolNameView = null;
    private TextView symbolIdView = null;
    private Button modeButton = null;
    private RelativeLayout taskbarLayout = null;
    private TextView timeRangeView = null;
    private TextView timeView = null;
    private FrameLayout fragmentContainer = null;
    private FinanceTendencyFragment tendencyFragment = null;
    /**
     * Stays null until setOnParameterAndListener runs, which is why every mode notification checks
     * it first.
     */
    private FinanceTendencyFragment.OnFinanceTendencyFragmentInterface tendencyListener = null;

    public static final int FLIPPER_MODE_TIME = 0;
    public static final int FLIPPER_MODE_TRACKING = 1;


    @Override
    public void onCancelTracking() {
        // Acts only in tracking mode, so a cancel while already in time mode sends no duplicate
        // notification.
        if(flipperMode == FLIPPER_MODE_TRACKING)    {
            flipperMode = FLIPPER_MODE_TIME;
            modeButton.setText("\u986f\u793a\u91cf\u50f9");
            if (tendencyListener != null) tendencyListener.onTendencyModeChange(flipperMode);
        }
    }

    @Override
    public void onClick(View v) {
        ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
        int id = v.getId();
        if(backButton.getId() == id){
            this.finish();
        }else if(modeButton.getId() == id){					// 切換量價顯示
            // With no listener yet, the button does nothing at all, so flipperMode and its label
            // never drift from what the fragment was told.
            if(tendencyListener != null)    {
                if(flipperMode == FLIPPER_MODE_TIME){
                    flipperMode = FLIPPER_MODE_TRACKING;
                    modeButton.setText("\u95dc\u9589\u91cf\u50f9");
                }
                else{
                    flipperMode = FLIPPER_MODE_TIME;
                    modeButton.setText("\u986f\u793a\u91cf\u50f9");
                }
                // Sent after both the mode and the label are updated, so the fragment sees the
                // final mode.
                tendencyListener.onTendencyModeChange(flipperMode);
            }
		}
	}

    @Override
    public void vShowTimeRange(String sTimeRange) {
        if (timeRangeView != null) {
            timeRangeView.setText(sTimeRange);
        }
    }

    @Override
    public void vShowTaipeiTime(String sTaipeiTime) {
        // Ignores the argument; timeView keeps the text set from the launch extras.
        ;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("jalnorel", "jdoe Stock onConfigurationChanged W= " + newConfig.screenWidthDp  + " , H= " + newConfig.screenHeightDp + ", orientation= " +  newConfig.orientation );
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        // For example, 2340x1080 pixels is wider than tall and launches the landscape screen,
        // while a square or portrait display does nothing; launchActivity may still return early
        // if its gate is closed.
        if (metrics.widthPixels > metrics.heightPixels){
            launchActivity(FinanceTendencyLandscapeActivity.class);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are not read; returning from the landscape screen flips the
        // requested orientation and reopens the launch gate.
        if (requestCode == REQ_CODE_Tendency2Tendency_L) {
            setOrientation();
            canLaunchOrientation = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops a configuration change delivered while paused from starting the landscape
        // activity.
        canLaunchOrientation = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        logScreen();

        // Each return to this screen starts in time mode and tells the fragment so.
        flipperMode = FLIPPER_MODE_TIME;
        modeButton.setText("\u986f\u793a\u91cf\u50f9");
        if (tendencyListener != null) tendencyListener.onTendencyModeChange(flipperMode);


        canLaunchOrientation = true;
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        // When resumed while already wide, the requested orientation ends at
        // SCREEN_ORIENTATION_SENSOR whichever branch setOrientation took.
        if (metrics.widthPixels > metrics.heightPixels) {
            setOrientation();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }


    private void launchActivity(Class<?> launchActivityClass) {
        if (canLaunchOrientation == false) {
            return;
        }
        // Cleared before starting the activity, so a second configuration change during the
        // transition returns early.
        canLaunchOrientation = false;
        // 根據 orientation 切換 activity
        setOrientation();
        Intent intent = new Intent(this,launchActivityClass);
        intent.putExtra(BUNDLE_Byte_ServiceID, serviceId);
        intent.putExtra(BUNDLE_String_SymbolID, symbolId);
        intent.putExtra(BUNDLE_String_SymbolName, symbolName);
        intent.putExtra(BUNDLE_String_SymbolType, symbolType);
        intent.putExtra(BUNDLE_String_TaipeiTime, taipeiTime);
        // The result arrives in onActivityResult under REQ_CODE_Tendency2Tendency_L, which reopens
        // the gate.
        this.startActivityForResult(intent,REQ_CODE_Tendency2Tendency_L);
    }

    private void logScreen() {

        try {
            // Any exception while building the symbol or logging is caught and reported as a
            // handled IllegalStateException naming the symbol fields, so a tracking failure never
            // breaks onResume.
            YSSymbol symbol = YSSymbol.Companion.createUsingLegacyData(serviceId, symbolId, symbolType);
            QuoteScreenView quoteScreenView = QuoteScreenView.Companion.create(
                    QuoteScreenView.PSubSec.Chart,
                    QuoteScreenView.PD.Legacy,
                    symbol.getTrackingId(),
                    symbol.getYi13nCategory(),
                    QuoteScreenView.PgName.Chart
            );

            Tracker.INSTANCE.logScreenView(quoteScreenView, false);
        } catch (Exception e) {
            String msg = "error ysSymbol when logScreen service id " + serviceId + ", symbol id " + symbolId + ", symbol type " + symbolType + ", symbol name " + symbolName;
            YCrashManager.logHandledException(new IllegalStateException(msg));
        }

    }

    // Orientation 防呆
    protected void setOrientation() {
        // Toggles the request: from any non-portrait value, such as unspecified, it becomes
        // portrait; a second call then switches it to sensor.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.jalnorel_layout_activity_finance_tendency;
    }

    @Override
    protected void InitializeScreenNameAndSpaceId() {
    }

    @Override
    protected void initialLayoutComponent() {		// 元件初始化
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
        // Only serviceId, symbolType and taipeiTime get fallbacks, which match the field defaults.
        serviceId= bundle.getByte(BUNDLE_Byte_ServiceID, (byte) -120);
        symbolType= bundle.getString(BUNDLE_String_SymbolType, "EQUITY");
        symbolId= bundle.getString(BUNDLE_String_SymbolID);
        symbolName= bundle.getString(BUNDLE_String_SymbolName);
        taipeiTime= bundle.getString(BUNDLE_String_TaipeiTime, "-");
        }

        // header
        cancelButton = (ImageButton) findViewById(R.id.imbtnCancel);
        blankView = (TextView) findViewById(R.id.tv_blank);
        backButton = (Button) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        symbolNameView = (TextView) findViewById(R.id.tv_symbol_name);
        // The trailing space keeps the name apart from the id shown next to it.
        symbolNameView.setText(symbolName + " ");
        symbolIdView = (TextView) findViewById(R.id.tv_symbol_id);
        symbolIdView.setText(symbolId);
        modeButton = (Button) findViewById(R.id.btn_mode);
        modeButton.setOnClickListener(this);
        modeButton.setText("\u986f\u793a\u91cf\u50f9");

        // taskbar
        taskbarLayout = (RelativeLayout) findViewById(R.id.layout_tataskbar);
        timeRangeView = (TextView) findViewById(R.id.tvTimeRange);
        timeView = (TextView) findViewById(R.id.tvTime);

        // content
        fragmentContainer = (FrameLayout) findViewById(R.id.frameLayout_tendency);
        // Created here but attached only in registerFragmentAndMBkView, and its listener obtained
        // in setOnParameterAndListener.
        tendencyFragment = new FinanceTendencyFragment();

        // The only place timeView text is set; vShowTaipeiTime does not update it.
        timeView.setText(taipeiTime);
    }

    @Override
    protected void setTextSizeAndLayoutParams(final MBkUIDefine oUIDefine) {
        // header
        oUIDefine.setLayoutParams(cancelButton);
        // Needs initialLayoutComponent to have run first, since these views are assigned there;
        // the casts require RelativeLayout parents for the blank view and mode button.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) blankView.getLayoutParams();
        layoutParams.leftMargin = oUIDefine.getLayoutWidth(9);
        blankView.setLayoutParams(layoutParams);
        oUIDefine.setTextSizeAndLayoutParams(symbolNameView);
        oUIDefine.setTextSizeAndLayoutParams(symbolIdView);
        layoutParams = (RelativeLayout.LayoutParams) modeButton.getLayoutParams();
        // The mode button gets a fixed 75 by 20 size and text size 13, each passed through
        // oUIDefine rather than used as raw pixels.
        layoutParams.height = oUIDefine.getLayoutHeight(20);
        layoutParams.width = oUIDefine.getLayoutWidth(75);
        modeButton.setLayoutParams(layoutParams);
        oUIDefine.setTextSize(13, modeButton);

        // taskbar
        oUIDefine.setLayoutParams(taskbarLayout);
        oUIDefine.setTextSizeAndLayoutParams(timeRangeView);
        oUIDefine.setLayoutParams(findViewById(R.id.layout_time));
        oUIDefine.setTextSizeAndLayoutParams(timeView);
        oUIDefine.setTextSizeAndLayoutParams((TextView) findViewById(R.id.tvTaipei));
    }

    @Override
    protected void registerFragmentAndMBkView(FragmentManager fmManager) {
        FragmentTransaction fmTransaction = fmManager.beginTransaction();
        // Uses the fragment's toString value as its tag and replaces whatever the container held.
        fmTransaction.replace(fragmentContainer.getId(), tendencyFragment, tendencyFragment.toString());
        fmTransaction.commit();
    }

    @Override
    protected void setOnParameterAndListener() {
        flipperMode = FLIPPER_MODE_TIME;
        if(tendencyFragment != null) {
            // Without a fragment the listener stays null and the mode button ignores clicks.
            tendencyListener = tendencyFragment.uiSetOnParameterAndListener();
        }
    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    protected boolean bOtherHandleMessage(Message aMessage) {
        // Returns false for every message, leaving message handling to other code.
        return false;
    }

    @Override
    public String GetCurrentSymbolId() {
        return symbolId;
    }

    @Override
    public boolean bSupportZoom() {
        // Always true, so the fragment is told zoom is supported.
        return true;
    }

    @Override
    public void onScalableTendencyViewClick() {

    }

}
