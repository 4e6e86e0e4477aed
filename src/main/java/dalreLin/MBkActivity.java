/*
 * Base activity that ties each screen to a background quote and HTTP service through an
 * MBkConnection and keeps a static registry of live instances. On resume it binds the service and
 * posts a polling task. That task waits until the application reports the UI is in the foreground,
 * asks the system whether the service is running, and starts it if not. On pause it cancels the
 * poll and unbinds. When the connection hands over the two service interfaces, a
 * MBKQuoteServiceTask is built around the quote interface, and connect and disconnect events are
 * forwarded to abstract resume and pause hooks; the many data callbacks are empty defaults for
 * subclasses to override.
 */
package dalreLin;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.midero.aBkManager.market.JPriceGroupSet;
import com.midero.aBkManager.request.AliveInfo;
import com.midero.aBkManager.request.LoginInfo;
import com.midero.aBkManager.request.RecoveryHeadlineInfo;
import com.midero.aBkManager.request.RecoveryHeadlineTableInfo;
import com.midero.aBkManager.request.RecoveryStoryInfo;
import com.midero.aBkManager.request.RecoverySymbolCateInfo;
import com.midero.aBkManager.request.RecoverySymbolKeywordInfo;

import httpRequester.FDC.item.ETF.FDCETFDRArray;
import httpRequester.FDC.item.ETF.FDCETFInfoItem;
import httpRequester.FDC.item.ETF.FDCETFRegionArray;
import httpRequester.FDC.item.ETF.FDCETFRegionCateArray;
import httpRequester.FDC.item.FDCBrokerOverBSRankArray;
import httpRequester.FDC.item.FDCDailyNewsItem;
import httpRequester.FDC.item.FDCDividendArray;
import httpRequester.FDC.item.FDCNewsItem;
import httpRequester.FDC.item.FDCSBQuoteItem;
import httpRequester.FDC.item.StockAnalysisSBItem;
import httpRequester.FDC.item.StockAnalysisSBSSRQItem;
import httpRequester.FDC.item.StockFocusIngredientItem;
import httpRequester.iWow.item.AfterMarketBuySellItem;
import httpRequester.iWow.item.AfterMarketBuyerRankItem;
import httpRequester.iWow.item.AfterMarketDeficitItem;
import httpRequester.iWow.item.StockFinancialItem;
import httpRequester.moneyLink.item.StockAnalysisCBItem;
import httpRequester.moneyLink.item.StockAnalysisFRNItem;
import httpRequester.moneyLink.item.StockAnalysisRelationItem;
import httpRequester.moneyLink.item.StockAnalysisSSRQItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import renvaTra.MBkService;
import renvaTra.serviceInterface.OnMBkHttpServiceInterface;
import renvaTra.serviceInterface.OnMBkQuoteServiceInterface;
import renvaTra.serviceListener.OnMBkServiceListener;

/**
 * Subclasses that override onCreate, onResume, onPause or onDestroy must call super, because the
 * instance registry, the service binding and the last-instance shutdown check all live in these
 * methods.
 */
public abstract class MBkActivity extends AppCompatActivity
        implements MBkConnection.OnMBkConnectionListener, OnMBkServiceListener {

    /**
     * Shared by every subclass: an instance is added in onCreate and removed in onDestroy, so the
     * list holds instances created but not yet destroyed, oldest first.
     */
    private static ArrayList<MBkActivity> activeActivities = new ArrayList<>();

    /**
     * Both interfaces are set by setOnMBkServiceInterface when the connection reports the service
     * connected and set to null on disconnect, so they are null before the first connection and
     * between a disconnect and the next connect.
     */
    protected OnMBkQuoteServiceInterface m_onMBkQuoteServiceInterface;
    protected OnMBkHttpServiceInterface m_onMBkHttpServiceInterface;

    /**
     * Stays null until setOnMBkServiceInterface first runs; after that it is replaced with a new
     * task on every call, including the call with null interfaces that follows a disconnect.
     */
    protected MBKQuoteServiceTask m_mbkQuoteServiceTask = null;
    /**
     * This activity is passed twice: as the service listener that receives the data callbacks, and
     * as the connection listener that receives connect and disconnect events and the interfaces.
     */
    protected MBkConnection m_mBkUIConnection = new MBkConnection(this, this);

    /**
     * Holds the last result of isServiceRunning and is written only by startServiceIfNotRunning.
     */
    boolean serviceRunning = false;


    //Polls until the UI is in the foreground, then makes sure the service is running
    private Handler handler = new Handler();
    /**
     * Posted on each resume. While the application reports background it reposts itself after
     * delayMillis milliseconds; once foreground it removes any queued copies of itself and checks
     * the service exactly once.
     */
    private Runnable serviceCheckTask = new Runnable() {

        //Delay between polls.
        int delayMillis = 5;

        public void run() {

            if (!MBKApplication.uiIsForeground())   //UI is background
            {
                handler.postDelayed(this, delayMillis);
            } else {   //Back to UI
                handler.removeCallbacks(this);
                startServiceIfNotRunning();
            }

        }
    };

    /**
     * Resets the start count before starting, so after a restart iGetServiceCount reads 1: set to
     * 0, then startMBkService increments it.
     */
    private void startServiceIfNotRunning() {
        serviceRunning = isServiceRunning(this);

        if (!serviceRunning) {
            m_mBkUIConnection.vSetServiceCount(0);
            m_mBkUIConnection.startMBkService(this);
        }
    }

    /**
     * True if the system reports this app's broker service as running. The whole list is checked,
     * whatever start count the connection has recorded.
     */
    private boolean isServiceRunning(Context context) {
        // Integer.MAX_VALUE asks for as many running services as the system will return. On recent
        // Android versions only the caller's own services are listed, which still covers this
        // app's service.
        ActivityManager manager = (ActivityManager) context.getSystemService(this.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);

        // Matches on the full component, package plus class, so a service with the same class name
        // in another package does not count.
        ComponentName brokerService = new ComponentName(context, MBkService.class);
        for (ActivityManager.RunningServiceInfo info : services) {
            if (brokerService.equals(info.service)) {
                return true; // There is a service
            }
        }

        return false; // No service
    }

    /**
     * Called after the quote service task has been reloaded, once the server reports it is
     * connected.
     */
    protected abstract void onF1NetServerIsConnected_UI();

    @Override
    public void onAliveRecovery(AliveInfo info) {

    }

    @Override
    public void onBasicANRecovery(byte nMarketNo, String szSymbolCode, int start, int nGetCount) {

    }

    @Override
    public void onBigDataLoginRecovery(boolean bLoginSuccess) {

    }

    @Override
    public void onCatalogListRecovery(RecoverySymbolCateInfo recoveryData) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int iOrientation = newConfig.orientation;
    }

    @Override
    public void onDividendRecovery(byte nMarketNo, String szSymbolCode) {

    }

    @Override
    public void onF1NetServerIsConnected() {
        // Reload comes before the UI hook, so subclasses see the reloaded service. This relies on
        // setOnMBkServiceInterface having already created the task.
        m_mbkQuoteServiceTask.reloadQuoteService();   // Reload quote service
        onF1NetServerIsConnected_UI();
    }

    @Override
    public void onF1NetServerIsDisconnect() {

    }

    @Override
    public void onF1NetServerStartConnect() {

    }

    @Override
    public void onFutureStatusExpireRecovery(byte nMarketNo, String szSymbolCode) {

    }

    @Override
    public void onHeadlineRecovery(RecoveryHeadlineInfo headlineData) {

    }

    @Override
    public void onHeadlineTableRecovery(RecoveryHeadlineTableInfo headlinetableData) {

    }

    @Override
    public void onHistoryRecovery(byte nMarketNo, String szSymbolCode, int nPeriod) {

    }

    @Override
    public void onJPriceRecovery(byte nMarketNo, JPriceGroupSet jpriceGroupSet) {

    }

    @Override
    public void onLoginRecovery(LoginInfo loginData) {

    }

    @Override
    public void onMBkAllServiceConnected() {
        // The connection calls setOnMBkServiceInterface before this, so the resume hook can
        // already use the new interfaces.
        onMBkServiceResume();
    }

    @Override
    public void onMBkAllServiceDisconnected() {
        // Drops queued quote requests on the task still built around the old interface before the
        // pause hook runs; the connection clears the interfaces right after this returns.
        m_mbkQuoteServiceTask.clearQueue();

        onMBkServicePause();
    }

    /**
     * Runs in onDestroy when the last registered instance goes, just before the service is
     * stopped.
     */
    protected abstract void onMBkIsDestroy();

    protected abstract void onMBkServicePause();

    protected abstract void onMBkServiceResume();

    @Override
    public void onMemoryRecovery(byte nMarketNo, String szSymbolCode, ArrayList<Integer> alPriceIndex) {

    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onMinTickRecovery(byte nMarketNo, String szSymbolCode) {

    }

    @Override
    public void onNewMemory(byte nMarketNo, String szSymbolCode, ArrayList<Integer> alPriceIndex) {

    }

    @Override
    public void onNewMinTick(byte nMarketNo, String szSymbolCode) {

    }

    @Override
    public void onNewTick(byte nMarketNo, String szSymbolCode) {

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cancels a pending poll so a paused screen cannot start the service, then releases the
        // binding made in onResume.
        handler.removeCallbacks(serviceCheckTask);
        m_mBkUIConnection.unbindMBkService();
    }

    @Override
    public void onRequestAfterMarketForeignBuyerRankError() {

    }

    @Override
    public void onRequestAfterMarketForeignBuyerRankRecovery(Vector<AfterMarketBuyerRankItem> vectorAfterMarketBuyRankItem) {

    }

    @Override
    public void onRequestAfterMarketOTCBuySellError() {

    }

    @Override
    public void onRequestAfterMarketOTCBuySellRecovery(Vector<AfterMarketBuySellItem> vectorAfterMarketBuySellItem) {

    }

    @Override
    public void onRequestAfterMarketOTCDeficitError() {

    }

    @Override
    public void onRequestAfterMarketOTCDeficitRecovery(Vector<AfterMarketDeficitItem> vectorAfterMarketDeficitItem) {

    }

    @Override
    public void onRequestAfterMarketPrivateBuyerRankError() {

    }

    @Override
    public void onRequestAfterMarketPrivateBuyerRankRecovery(Vector<AfterMarketBuyerRankItem> vectorAfterMarketBuyRankItem) {

    }

    @Override
    public void onRequestAfterMarketTWSEBuySellError() {

    }

    @Override
    public void onRequestAfterMarketTWSEBuySellRecovery(Vector<AfterMarketBuySellItem> vectorAfterMarketBuySellItem) {

    }

    @Override
    public void onRequestAfterMarketTWSEDeficitError() {

    }

    @Override
    public void onRequestAfterMarketTWSEDeficitRecovery(Vector<AfterMarketDeficitItem> vectorAfterMarketDeficitItem) {

    }

    @Override
    public void onRequestAfterMarketTrustBuyerRankError() {

    }

    @Override
    public void onRequestAfterMarketTrustBuyerRankRecovery(Vector<AfterMarketBuyerRankItem> vectorAfterMarketBuyRankItem) {

    }

    @Override
    public void onRequestBrokerOverBSRankError(int iIndex) {

    }

    @Override
    public void onRequestBrokerOverBSRankRecovery(int iIndex, FDCBrokerOverBSRankArray FDCBrokerOverBSRankItem) {

    }

    @Override
    public void onRequestDailyLastNewsError(int iIndex) {

    }

    @Override
    public void onRequestDailyLastNewsRecovery(int iIndex, ArrayList<FDCDailyNewsItem> arrList) {

    }

    @Override
    public void onRequestDailyNewsError(int iIndex) {

    }

    @Override
    public void onRequestDailyNewsRecovery(int iIndex, ArrayList<FDCDailyNewsItem> arrList) {

    }

    @Override
    public void onRequestDividendError() {

    }

    @Override
    public void onRequestDividendRecovery(FDCDividendArray arrDividend) {

    }

    @Override
    public void onRequestETFDRError() {

    }

    @Override
    public void onRequestETFDRRecovery(FDCETFDRArray item) {

    }

    @Override
    public void onRequestETFInfoError() {

    }

    @Override
    public void onRequestETFInfoRecovery(FDCETFInfoItem item) {

    }

    @Override
    public void onRequestETFRegionCateError() {

    }

    @Override
    public void onRequestETFRegionCateRecovery(FDCETFRegionCateArray item) {

    }

    @Override
    public void onRequestETFRegionError() {

    }

    @Override
    public void onRequestETFRegionRecovery(FDCETFRegionArray item) {

    }

    @Override
    public void onRequestStockAnalysisCBError() {

    }

    @Override
    public void onRequestStockAnalysisCBRecovery(StockAnalysisCBItem stockAnalysisCBItem) {

    }

    @Override
    public void onRequestStockAnalysisFRNError() {

    }

    @Override
    public void onRequestStockAnalysisFRNRecovery(StockAnalysisFRNItem stockAnalysisFRNItem) {

    }

    @Override
    public void onRequestStockAnalysisRelationError() {

    }

    @Override
    public void onRequestStockAnalysisRelationRecovery(StockAnalysisRelationItem stockAnalysisRelationItem) {

    }

    @Override
    public void onRequestStockAnalysisSBError() {

    }

    @Override
    public void onRequestStockAnalysisSBRecovery(StockAnalysisSBItem stockAnalysisSBItem) {

    }

    @Override
    public void onRequestStockAnalysisSBSSRQError() {

    }

    @Override
    public void onRequestStockAnalysisSBSSRQRecovery(StockAnalysisSBSSRQItem stockAnalysisSBSSRQItem) {

    }

    @Override
    public void onRequestStockAnalysisSSRQError() {

    }

    @Override
    public void onRequestStockAnalysisSSRQRecovery(StockAnalysisSSRQItem stockAnalysisSSRQItem) {

    }

    @Override
    public void onRequestStockFinancialDataError() {

    }

    @Override
    public void onRequestStockFinancialDataRecovery(StockFinancialItem stockFinancialItem) {

    }

    @Override
    public void onRequestStockFocusIngredientError() {

    }

    @Override
    public void onRequestStockFocusIngredientRecovery(StockFocusIngredientItem stockFocusIngredientItem) {

    }

    @Override
    public void onRequestStockLastNewsError() {

    }

    @Override
    public void onRequestStockLastNewsRecovery(List<FDCNewsItem> list) {

    }

    @Override
    public void onRequestStockNewsError() {

    }

    @Override
    public void onRequestStockNewsRecovery(List<FDCNewsItem> list) {

    }

    @Override
    public void onRequestStockSBQuoteETFError() {

    }

    @Override
    public void onRequestStockSBQuoteETFRecovery(FDCSBQuoteItem ETFItem) {

    }

    @Override
    public void onRequestStockSBQuoteStkTrsError() {

    }

    @Override
    public void onRequestStockSBQuoteStkTrsRecovery(FDCSBQuoteItem stkTrsItem) {

    }

    @Override
    public void onRequestStocksNewContentError() {

    }

    @Override
    public void onRequestStocksNewContentRecovery(String jSonString) {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // post only queues the check, so bindMBkService below runs first and the poll's first pass
        // comes on a later turn of the main looper.
        handler.post(serviceCheckTask); //Determine if the Service was actively killed
        m_mBkUIConnection.bindMBkService(this);
    }

    @Override
    public void onSQLRecovery(int method, byte categoryId) {

    }

    @Override
    public void onStoryRecovery(RecoveryStoryInfo recoveryStoryData) {

    }

    @Override
    public void onSymbolKeywordRecovery(RecoverySymbolKeywordInfo recoverySymbolKeywordData) {

    }

    @Override
    public void onTickPriceVolumeRecovery(byte nMarketNo, String szSymbol) {

    }

    @Override
    public void onTickRecovery(byte nMarketNo, String szSymbol) {

    }

    /**
     * Called with live interfaces on connect and with nulls on disconnect; either way a fresh task
     * wraps whatever quote interface is passed.
     */
    @Override
    public void setOnMBkServiceInterface(OnMBkQuoteServiceInterface quoteInterface, OnMBkHttpServiceInterface httpInterface) {
        m_onMBkQuoteServiceInterface = quoteInterface;
        m_onMBkHttpServiceInterface = httpInterface;

        m_mbkQuoteServiceTask = new MBKQuoteServiceTask(m_onMBkQuoteServiceInterface);
    }

    /**
     * Stops the service, asks every registered activity to finish, then ends the process.
     */
    protected void uiExitApp() {
        m_mBkUIConnection.stopMBkService();

        // Walks from the newest registration to the oldest. finish only requests closing, so the
        // list is not changed during the loop.
        for (int i = activeActivities.size() - 1; i >= 0; i--) {
            Activity mbkActivity = activeActivities.get(i);
            if (mbkActivity != null)
                mbkActivity.finish();
        }

        // Ends the process with status 0 without waiting for the finishing activities to be
        // destroyed.
        System.exit(0);
    }

    protected void uiRebindMBkService() {
        // Unbinds and binds again with the context stored at the last bind or start, then notifies
        // every registered view.
        m_mBkUIConnection.rebindMBkService();
    }

    protected void uiRegisterMBkView(MBkView view) {
        // Registered views get uiOnResume on connect and uiOnPause on disconnect; registering the
        // same view twice has no effect.
        m_mBkUIConnection.registerMBkView(view);
    }

    protected void uiUnregisterMBkView(MBkView view) {
        m_mBkUIConnection.unregisterMBkView(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with the removal in onDestroy.
        activeActivities.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (activeActivities.contains(this))
            activeActivities.remove(this);

        // The service stops only when the last instance leaves. With screens A and B open,
        // destroying B leaves a size of 1 and nothing stops; destroying A then leaves 0, runs
        // onMBkIsDestroy and stops the service.
        if (activeActivities.size() == 0) {
            onMBkIsDestroy();

            m_mBkUIConnection.stopMBkService();
        }

    }
}
