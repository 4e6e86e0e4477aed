/*
 * Android dialog-fragment base that ties one MBkConnection to the fragment's lifecycle: onResume
 * binds it to the host activity and onPause unbinds it. The connection reports back through the
 * listener callbacks here, which forward to three abstract hooks that subclasses implement.
 * setOnMBkServiceInterface stores the quote and HTTP service interfaces and wraps the quote one in
 * an MBKQuoteServiceTask. The disconnect and server-connect callbacks both use that task, so it
 * must be set before either fires. Every OnMBkServiceListener data callback has an empty body, so
 * a subclass overrides only the events it consumes.
 */
package dalreLin;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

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

import renvaTra.serviceInterface.OnMBkHttpServiceInterface;
import renvaTra.serviceInterface.OnMBkQuoteServiceInterface;
import renvaTra.serviceListener.OnMBkServiceListener;

/**
 * Abstract because each screen must supply the pause, resume and server-connected hooks; the class
 * answers both to its connection and to service data events.
 */
public abstract class MBkDialogFragment extends DialogFragment implements MBkConnection.OnMBkConnectionListener , OnMBkServiceListener{
    /**
     * Stays null until setOnMBkServiceInterface runs, and onMBkAllServiceDisconnected and
     * onF1NetServerIsConnected use it with no null check, so the interfaces must be set before the
     * connection can deliver either callback.
     */
    protected MBKQuoteServiceTask m_mbkQuoteServiceTask = null;

    /**
     * Both service interfaces are only stored here for subclasses to issue requests through; this
     * class itself uses the quote interface just to build the task.
     */
    protected OnMBkQuoteServiceInterface m_onMBkQuoteServiceInterface;
    protected OnMBkHttpServiceInterface m_onMBkHttpServiceInterface;
    /**
     * Built once when the fragment is constructed, with the fragment passed for both constructor
     * arguments, and reused for every bind, unbind, rebind and view registration afterwards.
     */
    protected MBkConnection m_mBkUIConnection = new MBkConnection(this, this);

    /**
     * Called only after the quote task's queue has been cleared, when the connection reports that
     * all services dropped.
     */
    protected abstract void onMBkServicePause();
    /**
     * Called when the connection reports that all services are connected; nothing is reloaded
     * first.
     */
    protected abstract void onMBkServiceResume();
    /**
     * Called right after the quote task has reloaded its quote service, so the subclass works
     * against the reloaded state.
     */
    protected abstract void onF1NetServerIsConnected_UI();

    //MBkConnection.OnMBkConnectionListener

    @Override
    public void onMBkAllServiceConnected() {
        onMBkServiceResume();
    }

    @Override
    public void onMBkAllServiceDisconnected() {
        // The queue is cleared before the pause hook, so the subclass pauses with the task's queue
        // already emptied.
        m_mbkQuoteServiceTask.clearQueue();
        onMBkServicePause();
    }

    @Override
    public void onF1NetServerIsConnected() {
        // Reload comes first so the UI hook runs after the quote service has been reloaded.
        m_mbkQuoteServiceTask.reloadQuoteService();
        onF1NetServerIsConnected_UI();
    }


    @Override
    public void setOnMBkServiceInterface( OnMBkQuoteServiceInterface onMBkQuoteServiceInterface,  OnMBkHttpServiceInterface onMBkHttpServiceInterface)
    {
        m_onMBkQuoteServiceInterface = onMBkQuoteServiceInterface;
        m_onMBkHttpServiceInterface = onMBkHttpServiceInterface;

        // A fresh task is built on every call and replaces the previous one along with whatever
        // that task held; the disconnect and server-connect callbacks read the field, so they use
        // the latest task.
        m_mbkQuoteServiceTask = new MBKQuoteServiceTask(onMBkQuoteServiceInterface);
    }

    /**
     * Rebinds this fragment's own connection first, then walks its children; each child that is
     * rebound repeats both steps, so a rebind started at the top reaches nested MBkDialogFragment
     * children depth-first.
     */
    public void uiRebindMBkService()
    {
        m_mBkUIConnection.rebindMBkService();
        rebindAllChildFragment();
    }

    /**
     * Pass-through to the shared connection; pair each registration with uiUnregisterMBkView for
     * the same view.
     */
    protected void uiRegisterMBkView(MBkView mBkView)
    {
        m_mBkUIConnection.registerMBkView(mBkView);
    }

    protected void uiUnregisterMBkView( MBkView mBkView)
    {
        m_mBkUIConnection.unregisterMBkView(mBkView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binding here and unbinding in onPause keeps the connection bound only while the fragment
        // is resumed; the host activity is what gets passed to the bind.
        m_mBkUIConnection.bindMBkService(getActivity());
    }


    @Override
    public void onPause() {
        super.onPause();
        // Runs after super.onPause, the mirror image of the bind done after super.onResume.
        m_mBkUIConnection.unbindMBkService();
    }

    protected void rebindAllChildFragment()
    {
        // The three early returns cover a missing child manager, a null fragment list and an empty
        // list; in each case nothing is rebound.
        if (getChildFragmentManager() == null)
        {
            return;
        }
        if (getChildFragmentManager().getFragments() == null)
        {
            return;
        }
        if (getChildFragmentManager().getFragments().isEmpty())
        {
            return;
        }
        for (Fragment fragment : getChildFragmentManager().getFragments())
        {
            // Null entries and children that are detached or being removed are skipped, so the
            // rebind never reaches a fragment on its way out.
            if (fragment == null || fragment.isDetached() || fragment.isRemoving())
            {
                continue;
            }
            // Only children of this class type are rebound; plain Fragment children and
            // MBkFragment children are left alone.
            if(fragment instanceof MBkDialogFragment)
            {
                ((MBkDialogFragment)fragment).uiRebindMBkService();
            }
        }
    }


    /**
     * From here to the end every OnMBkServiceListener callback has an empty body, so an event a
     * subclass does not override has no effect.
     */
    @Override
    public void onSymbolKeywordRecovery(RecoverySymbolKeywordInfo recoverySymbolKeywordInfo) {}



    @Override
    public void onCatalogListRecovery(RecoverySymbolCateInfo recoverySymbolCateInfo) {}

    @Override
    public void onLoginRecovery(LoginInfo loginInfo){}

    /**
     * Tick, minute-tick and memory notifications arrive with only a market byte, a symbol and, for
     * memory, an index list; nothing here records them.
     */
    @Override
    public void onNewTick(byte _cMarket, String _sSymbol) {}

    @Override
    public void onNewMinTick(byte _cMarket, String _sSymbol) {}

    @Override
    public void onNewMemory(byte _cMarket, String _sSymbol, ArrayList<Integer> _aIndexes) {}


    @Override
    public void onTickPriceVolumeRecovery(byte _cMarket, String _sSymbol){}

    @Override
    public void onTickRecovery(byte _cMarket, String _sSymbol) {}

    @Override
    public void onMinTickRecovery(byte _cMarket, String _sSymbol) {}
    @Override
    public void onBasicANRecovery(byte _cMarket, String _sSymbol,int nIdx, int nAnsDate) {}


    @Override
    public void onHistoryRecovery(byte _cMarket, String _sSymbol, int nAnsIdx) {}

    /**
     * Unlike the symbol-based recovery callbacks, this one takes an int and a market byte only.
     */
    @Override
    public void onSQLRecovery(int i, byte cMarket)

    {
    }
    @Override
    public void onDividendRecovery(byte _cMarket, String _sSymbol) {
    }

    @Override
    public void onJPriceRecovery(byte _cMarket, JPriceGroupSet _JPriceGroupsArray) {}


    @Override
    public void onFutureStatusExpireRecovery(byte _cMarket, String _sSymbol) {}
    @Override
    public void onMemoryRecovery(byte _cMarket, String _sSymbol, ArrayList<Integer> _aIndexes) {}



    @Override
    public void onHeadlineRecovery(RecoveryHeadlineInfo recoveryHeadlineInfo) {}

    @Override
    public void onStoryRecovery(RecoveryStoryInfo recoveryStoryInfo) {}

    @Override
    public void onMessage(String message) {}

    @Override
    public void onAliveRecovery(AliveInfo aliveInfo) {}

    @Override
    public void onHeadlineTableRecovery(RecoveryHeadlineTableInfo recoveryHeadlineTableInfo) {}





    /**
     * HTTP request results come as Error and Recovery pairs from here on; a subclass issuing a
     * request through m_onMBkHttpServiceInterface needs to override both halves, since neither
     * does anything by default.
     */
    @Override
    public void onRequestStocksNewContentRecovery(String _newContent){}

    @Override
    public void onRequestStocksNewContentError(){}




    /**
     * The daily-news result and error callbacks carry the same int, so an override can key both
     * outcomes on it.
     */
    @Override
    public void onRequestDailyLastNewsRecovery(int nRequested, final ArrayList<FDCDailyNewsItem> foundDailyNewses)
    {
    }

    @Override
    public void onRequestDailyLastNewsError(int nRequested)
    {
    }

    @Override
    public void onRequestDailyNewsRecovery(int nRequested, final ArrayList<FDCDailyNewsItem> foundDailyNewses)
    {
    }

    @Override
    public void onRequestDailyNewsError(int nRequested)
    {
    }

    @Override
    public void onRequestStockLastNewsRecovery(final List<FDCNewsItem> foundNewses)
    {
    }

    @Override
    public void onRequestStockLastNewsError()
    {
    }


    @Override
    public void onRequestStockNewsRecovery(final List<FDCNewsItem> foundNewses)
    {
    }

    @Override
    public void onRequestStockNewsError()
    {
    }


    @Override
    public void onRequestBrokerOverBSRankError(int nRequest)
    {
    }

    /**
     * The broker-rank pair also shares one int between error and result.
     */
    @Override
    public void onRequestBrokerOverBSRankRecovery(int nRequest, FDCBrokerOverBSRankArray foundBrokerRankArray)
    {
    }

    @Override
    public void onRequestStockAnalysisSBError()
    {
    }

    @Override
    public void onRequestStockAnalysisSBRecovery(final StockAnalysisSBItem foundStockEntity)
    {
    }

    @Override
    public void onRequestStockAnalysisSBSSRQError()
    {
    }

    @Override
    public void onRequestStockAnalysisSBSSRQRecovery(final StockAnalysisSBSSRQItem foundStockEntity)
    {
    }
    @Override
    public void onRequestStockAnalysisSSRQError()
    {
    }

    @Override
    public void onRequestStockAnalysisSSRQRecovery(final StockAnalysisSSRQItem foundStockEntity)
    {
    }


    @Override
    public void onRequestStockAnalysisCBError()
    {
    }

    @Override
    public void onRequestStockAnalysisCBRecovery(final StockAnalysisCBItem foundStockEntity)
    {
    }

    @Override
    public void onRequestStockFinancialDataError()
    {
    }

    @Override
    public void onRequestStockFinancialDataRecovery(final StockFinancialItem foundStockEntity)
    {
    }


    @Override
    public void onRequestStockFocusIngredientError()
    {
    }

    @Override
    public void onRequestStockFocusIngredientRecovery(final StockFocusIngredientItem foundStockEntity)
    {
    }


    @Override
    public void onRequestStockAnalysisFRNError()
    {
    }

    @Override
    public void onRequestStockAnalysisFRNRecovery(final StockAnalysisFRNItem foundStockEntity)
    {
    }

    @Override
    public void onRequestStockAnalysisRelationError()
    {
    }

    @Override
    public void onRequestStockAnalysisRelationRecovery(final StockAnalysisRelationItem foundStockEntity)
    {
    }

    @Override
    public void onRequestAfterMarketTWSEBuySellError()
    {
    }

    /**
     * TWSE and OTC buy-sell results use the same item type through separate callbacks, so one
     * override pair can share handling while still telling the markets apart.
     */
    @Override
    public void onRequestAfterMarketTWSEBuySellRecovery(final Vector<AfterMarketBuySellItem> BuySellList)
    {
    }

    @Override
    public void onRequestAfterMarketOTCBuySellError()
    {
    }

    @Override
    public void onRequestAfterMarketOTCBuySellRecovery(final Vector<AfterMarketBuySellItem> BuySellList)
    {
    }




    @Override
    public void onRequestAfterMarketTrustBuyerRankError()
    {
    }

    @Override
    public void onRequestAfterMarketTrustBuyerRankRecovery(final Vector<AfterMarketBuyerRankItem> stockInfoList)
    {
    }



    @Override
    public void onRequestAfterMarketForeignBuyerRankError()
    {
    }

    @Override
    public void onRequestAfterMarketForeignBuyerRankRecovery(final Vector<AfterMarketBuyerRankItem> stockInfoList)
    {
    }

    @Override
    public void onRequestAfterMarketPrivateBuyerRankError()
    {
    }

    @Override
    public void onRequestAfterMarketPrivateBuyerRankRecovery(final Vector<AfterMarketBuyerRankItem> stockInfoList)
    {
    }


    @Override
    public void onRequestAfterMarketTWSEDeficitError()
    {
    }

    @Override
    public void onRequestAfterMarketTWSEDeficitRecovery(final Vector<AfterMarketDeficitItem> stockInfoList)
    {
    }



    @Override
    public void onRequestAfterMarketOTCDeficitError()
    {
    }

    @Override
    public void onRequestAfterMarketOTCDeficitRecovery(final Vector<AfterMarketDeficitItem> stockInfoList)
    {
    }

    /* 殖利率 */

    @Override
    public void onRequestDividendError()
    {

    }

    /**
     * Dividend results arrive as a single array object; failure is a separate no-argument
     * callback.
     */
    @Override
    public void onRequestDividendRecovery(FDCDividendArray stockDividendArray)
    {

    }



    @Override
    public void onRequestETFDRError()
    {

    }

    @Override
    public void onRequestETFDRRecovery(FDCETFDRArray fdcetfdrArray)
    {

    }

    /* 	ETF族群 */
    @Override
    public void onRequestETFRegionCateError()
    {

    }

    /**
     * Region categories and regions are separate request pairs with different result types.
     */
    @Override
    public void onRequestETFRegionCateRecovery(final FDCETFRegionCateArray fdcetfRegionCateArray)
    {

    }

    @Override
    public void onRequestETFRegionError()
    {

    }

    @Override
    public void onRequestETFRegionRecovery(final FDCETFRegionArray fdcetfdrArray)
    {

    }

    @Override
    public void onRequestETFInfoError()
    {

    }

    @Override
    public void onRequestETFInfoRecovery(FDCETFInfoItem fdcetfInfoItem)
    {

    }

    //query stkTrs quote
    @Override
    public void onRequestStockSBQuoteStkTrsError()
    {

    }

    /**
     * The stock and ETF quick-quote queries deliver the same FDCSBQuoteItem type through different
     * callbacks, so an override knows which query answered.
     */
    @Override
    public void onRequestStockSBQuoteStkTrsRecovery(FDCSBQuoteItem fdcsbQuoteItem)
    {

    }

    //query ETF quick quote

    @Override
    public void onRequestStockSBQuoteETFError()
    {

    }

    @Override
    public void onRequestStockSBQuoteETFRecovery(FDCSBQuoteItem fdcsbQuoteItem)
    {

    }



    //some empty events.
    @Override
    public void onF1NetServerStartConnect(){}
    /**
     * Server start and disconnect progress are ignored here; only the connected event at
     * onF1NetServerIsConnected does work.
     */
    @Override
    public void onF1NetServerIsDisconnect(){}

    /**
     * Receives only a success flag; the default ignores both outcomes.
     */
    @Override
    public void onBigDataLoginRecovery(boolean bOK){}
}
