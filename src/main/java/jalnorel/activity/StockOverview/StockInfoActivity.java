/*
 * Hosts one StockRelationFragment for a single symbol, shows that symbol in a custom action bar
 * and logs a quote screen view on each resume. initialLayoutComponent finds the views, creates the
 * fragment and turns the intent extras into symbolObj. registerFragmentAndMBkView then places the
 * fragment into relationLayout, so it needs both of those fields already set. The fragment reads
 * the symbol back through getSymbolObj and asks for login through onSelectLogin. The login result
 * returns to onActivityResult under REQ_CODE_LOGIN.
 */
package jalnorel.activity.StockOverview;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.yahoo.mobile.client.android.TWStock.R;
import com.yahoo.mobile.client.android.twstock.model.YSSymbol;
import com.yahoo.mobile.client.android.twstock.tracking.Tracker;
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteScreenView;

import jalnorel.activity.BaseActivity;
import jalnorel.define.MBkUIDefine;
import jalnorel.ui.fragment.StockOverview.stockAnalysis.StockRelationFragment;

/**
 * 個股訊息頁
 */
public class StockInfoActivity extends BaseActivity
        implements StockRelationFragment.OnStockRelationFragmentParameter,
        StockRelationFragment.OnStockRelationFragmentListener {

    //Intent 傳遞所需 Key
    public final static String BUNDLE_String_Current_SymbolID = "當前商品SymbolID";
    public final static String BUNDLE_String_Current_SymbolName = "當前商品SymbolName";
    public final static String BUNDLE_Byte_Current_ServiceID = "當前商品ServiceID";
    /**
     * When this extra is absent, ySymbolId takes the symbol ID extra instead.
     */
    public final static String BUNDLE_String_Current_YSymbolID = "當前商品YSymbolID";
    public final static String KEY_SYMBOL_ID = "symbol";
    //紀錄目前商品的 SymbolObj
    private SymbolObj symbolObj;
    /**
     * Request code handed to vShowLogin and matched in onActivityResult to reload user data after
     * login.
     */
    public final static int REQ_CODE_LOGIN = 1;


    private FrameLayout relationLayout = null;

    /**
     * Null until initialLayoutComponent creates it; registerFragmentAndMBkView commits it into
     * relationLayout.
     */
    private StockRelationFragment relationFragment = null;

    private LinearLayout rootLayout = null;
    /**
     * Keeps its initial value when the intent has no extras; otherwise it is set in
     * loadSymbolFromIntent.
     */
    private String ySymbolId = "";

    @Override
    protected int getLayoutResourceId() {
        return R.layout.jalnorel_layout_activity_stock_info;
    }

    @Override
    protected void setOnParameterAndListener() {
    }

    @Override
    protected void registerFragmentAndMBkView(FragmentManager supportFragmentManager) {
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // The fragment's toString value serves as its tag, and replace swaps out any fragment
        // already in the container.
        fragmentTransaction.replace(relationLayout.getId(), relationFragment, relationFragment.toString());
        fragmentTransaction.commit();
    }

    @Override
    protected void InitializeScreenNameAndSpaceId() {

    }

    @Override
    protected void initialLayoutComponent() {
        super.initialLayoutComponent();

        // Sets up the custom action bar that loadSymbolFromIntent later fills with the symbol's
        // name and ID.
        ShowCustomSymbolActionBar(this);

        rootLayout = findViewById(R.id.layout_root);
        m_snackbar = Snackbar.make(rootLayout, "", Snackbar.LENGTH_SHORT);

        relationLayout = findViewById(R.id.fl_qsp_relation);

        // A new instance is made here each time the layout is initialized, before it is committed.
        relationFragment = new StockRelationFragment();

        getOverflowMenu();
        //初始化 Activity 層級的Symbol 類別
        loadSymbolFromIntent();
    }

    @Override
    protected void onActivityResult(int iRequestCode, int iResultCode, Intent iResultIntent) {
        // Only the login request code is handled, and user data is reloaded whatever the result
        // code.
        switch (iRequestCode) {
            case REQ_CODE_LOGIN:
                vGetUserDataAfterLogin();
                break;
            default:
                break;
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem iMenuItem) {
        // Handle presses on the action bar items
        switch (iMenuItem.getItemId()) {
            // The up button closes the page; every other item goes to the base class.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(iMenuItem);
        }
    }

    @Override
    protected boolean bOtherHandleMessage(Message iMsg) {
        return false;
    }

    @Override
    protected void removeOtherHandleMessage() {

    }


    /**
     * 取出外部的 Extras
     */
    private void loadSymbolFromIntent() {
        // get intent data
        Intent intent = getIntent();

        // Get the extras (if there are any)
        Bundle extras = intent.getExtras();
        // Without extras, symbolObj stays null, so getSymbolObj returns null, and the action bar
        // values are not set.
        if (extras == null) {
            return;
        }

        String symbolID = "";
        String symbolName = "";
        Byte serviceID;

        // Falls back to -126 when the service ID extra is absent.
        serviceID = extras.getByte(BUNDLE_Byte_Current_ServiceID, (byte) -126);

        symbolName = extras.getString(BUNDLE_String_Current_SymbolName);

        symbolID = extras.getString(BUNDLE_String_Current_SymbolID);

        // If both the Y symbol extra and the symbol ID extra are absent, this stores null.
        this.ySymbolId = extras.getString(BUNDLE_String_Current_YSymbolID, symbolID);

        //未帶入商品代碼時使用預設商品
        if (symbolID == null) {
            // The name is replaced with the default too, even if a name extra was given.
            symbolID = "6214";
            symbolName = "精誠";
        }

        symbolObj = new SymbolObj(symbolID, symbolName, serviceID);

        String displaySymbolID = symbolID;
        String displaySymbolName = symbolName;

        // 此兩類商品不顯示商品代碼
        if (serviceID == -128 || serviceID == -112) {
            // Only the displayed ID is blanked for service IDs -128 and -112; symbolObj keeps the
            // real ID.
            displaySymbolID = "";
        }

        SetCustomActionBarValue(displaySymbolName, displaySymbolID, "");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the return from the login page.
        logScreen();
    }

    private void logScreen() {
        String symbolID = "";
        // Reads the extras again on its own: a missing symbol ID here stays empty rather than
        // taking the default used by loadSymbolFromIntent, while the service ID falls back to -126
        // as it does there.
        byte serviceID = (byte) -126;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            symbolID = extras.getString(StockInfoActivity.BUNDLE_String_Current_SymbolID, "");
            serviceID = extras.getByte(StockInfoActivity.BUNDLE_Byte_Current_ServiceID, serviceID);
        }

        YSSymbol ySSymbol = YSSymbol.Companion.createUsingLegacyData(serviceID, symbolID);
        Tracker.INSTANCE.logScreenView(QuoteScreenView.Companion.create(QuoteScreenView.PSubSec.Profile, QuoteScreenView.PD.Legacy, ySSymbol.getTrackingId(), ySSymbol.getYi13nCategory(), QuoteScreenView.PgName.IndustryChain), false);
    }

    //當前選取的商品 (先依舊版本 所以差別symbolID, serviceID)
    @Override
    public SymbolObj getSymbolObj() {
        // Null when the intent carried no extras.
        return this.symbolObj;
    }


    @Override
    protected void setTextSizeAndLayoutParams(MBkUIDefine iMbkUIDefine) {
        super.setTextSizeAndLayoutParams(iMbkUIDefine);
    }

    @Override
    public void onSelectLogin() {
        // The login result returns through onActivityResult, which then calls
        // vGetUserDataAfterLogin.
        vShowLogin(REQ_CODE_LOGIN);
    }
}
