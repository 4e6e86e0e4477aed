/*
 * Serves as an abstract base for LinearLayout screens that talk to background quote and HTTP
 * services through an MBkConnection. The hosting lifecycle calls uiOnResume and uiOnPause to bind
 * and unbind, and a boolean flag keeps repeated calls from reaching the connection twice. The
 * service side hands in its two interfaces through setOnMBkServiceInterface, which also builds the
 * quote task. Connection events then flow back through the listener callbacks: a server connect
 * reloads the quote task before the UI hook runs, and a full service disconnect clears the task's
 * queue before the pause hook runs. Most other callbacks are empty defaults.
 */
package dalreLin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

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

public abstract class MBkView extends LinearLayout 
implements MBkConnection.OnMBkConnectionListener, OnMBkServiceListener
{
	/**
	 * Null until setOnMBkServiceInterface stores the interface handed in by the service side.
	 */
	protected OnMBkHttpServiceInterface m_onMBkHttpServiceInterface;
	protected OnMBkQuoteServiceInterface m_onMBkQuoteServiceInterface;
	/**
	 * Created in setOnMBkServiceInterface around the quote interface. onF1NetServerIsConnected and
	 * onMBkAllServiceDisconnected dereference it, so the service interfaces must be handed in
	 * before either event arrives.
	 */
	protected MBKQuoteServiceTask m_mbkQuoteServiceTask = null;
	
	/**
	 * True from a bind request until the next uiOnPause, so repeated uiOnResume or uiOnPause calls
	 * reach MBkConnection at most once per change of state.
	 */
	private boolean serviceBound = false;
	/**
	 * Built during field initialization, so it exists before any constructor body runs and before
	 * the first uiOnResume. This view implements both OnMBkConnectionListener and
	 * OnMBkServiceListener and is passed for both arguments.
	 */
	protected MBkConnection m_mBkUIConnection = new MBkConnection(this, this);; 
	
	public MBkView(Context context)
	{
		super(context);
	}
	public MBkView(Context context,AttributeSet attrs)
	{
		super(context,attrs);
	}
	
	/*************************************************************************
	 * 	外部Service繼承此Function
	 *************************************************************************/
	@Override
	public void setOnMBkServiceInterface(
			OnMBkQuoteServiceInterface onMBkQuoteServiceInterface, 
			OnMBkHttpServiceInterface onMBkHttpServiceInterface)
	{
		// Each call replaces any earlier interfaces and builds a new quote task; the previous task
		// object is simply replaced in the field.
		m_onMBkQuoteServiceInterface = onMBkQuoteServiceInterface;
		m_onMBkHttpServiceInterface = onMBkHttpServiceInterface;
		//	產生QuoteServiceTask
		m_mbkQuoteServiceTask = new MBKQuoteServiceTask(onMBkQuoteServiceInterface);
	}
	
	
	// Unbinds the service if it is currently bound
	public void uiOnPause()
	{
		if(serviceBound == false)
		    return;

		// Cleared before unbinding, so the next uiOnResume will bind again.
		serviceBound = false;
		m_mBkUIConnection.unbindMBkService();
	}
	
	// Binds the service if it is not bound yet
	public void uiOnResume()
	{
		if(true == serviceBound) 
			return;
		
		// Set before the bind call, so a second uiOnResume that arrives during binding returns
		// early instead of binding twice.
		serviceBound = true;
		m_mBkUIConnection.bindMBkService(getContext());
	}
	
	public void uiRebindMBkService()
	{
		// Unlike uiOnResume, this does not check the flag: it marks the view as bound and asks the
		// connection to rebind whatever the current state.
		serviceBound = true;
		m_mBkUIConnection.rebindMBkService();
	}
	
	/**
	 * Delegates to this view's MBkConnection and changes no local state, so it does not depend on
	 * the bound flag.
	 */
	protected void uiRegisterMBkView(MBkView mbkView)
	{
		m_mBkUIConnection.registerMBkView(mbkView);
	}
	protected void uiUnregisterMBkView(MBkView mbkView)
	{
		m_mBkUIConnection.unregisterMBkView(mbkView);
	}
	
	/**
	 * Start and disconnect notices from the server are ignored here; only the connected notice has
	 * base behaviour.
	 */
	@Override
	public void onF1NetServerStartConnect()
	{
	}
	@Override
	public void onF1NetServerIsDisconnect()
	{
	}
	@Override
	public void onF1NetServerIsConnected()
	{
		// The quote task is reloaded before the subclass hook, so the hook runs after the task has
		// been refreshed for the new connection.
		m_mbkQuoteServiceTask.reloadQuoteService();
		onF1NetServerIsConnected_UI();
	}
	/**
	 * Called on every server connection, after the quote task reload.
	 */
	protected abstract void onF1NetServerIsConnected_UI();
	
	/**
	 * The quote, tick and memory recovery callbacks from here down to onMessage are empty
	 * defaults, so a subclass needs to override only the ones it displays.
	 */
	@Override
	public void onHistoryRecovery(byte futureId, String futureCode, int nMaxSize)
	{
		
	}

	@Override
	public void onTickPriceVolumeRecovery(byte futureId, String futureCode)
	{
		
	}

	@Override
	public void onTickRecovery(byte futureId, String futureCode)
	{
		
	}

	@Override
	public void onMinTickRecovery(byte futureId, String futureCode)
	{
		
	}

	@Override
	public void onNewTick(byte futureId, String futureCode)
	{
		
	}

	@Override
	public void onNewMinTick(byte futureId, String futureCode)
	{
		
	}

	@Override
	public void onJPriceRecovery(byte futureId, JPriceGroupSet jPriceGroupSet)
	{
		
	}

	@Override
	public void onMessage(String strUserID)
	{
	}
	
	//===========================================================================
	//	MBkServiceListener
	//===========================================================================
	@Override
	public void onMBkAllServiceConnected()
	{
		// When all services are connected, control goes straight to the subclass resume hook, with
		// no work in the base class.
		onMBkServiceResume();
	}
	@Override
	public void onMBkAllServiceDisconnected()
	{
		// The task's queue is cleared before the subclass pause hook runs, so the hook sees the
		// queue already emptied.
		m_mbkQuoteServiceTask.clearQueue();
		onMBkServicePause();
	}
	
	/**
	 * Subclass hooks paired with onMBkAllServiceDisconnected and onMBkAllServiceConnected. Pause
	 * is called only after the quote queue is cleared.
	 */
	protected abstract void onMBkServicePause();
	protected abstract void onMBkServiceResume();
	
	@Override
	public void onNewMemory(byte futureId, String futureCode,
			ArrayList<Integer> alPriceIndex) 
	{
		
	}
	
	@Override
	public void onMemoryRecovery(byte futureId, String futureCode,
			ArrayList<Integer> alPriceIndex) 
	{
		
	}
	/**
	 * Recovery callbacks for SQL, headline, login, alive, catalog, story and similar service data
	 * are empty defaults.
	 */
	@Override
	public void onSQLRecovery(int jobID, byte futureID) {
		
	}
	@Override
	public void onHeadlineRecovery(RecoveryHeadlineInfo info) {
		
	}
	@Override
	public void onLoginRecovery(LoginInfo info) {
		
	}
	@Override
	public void onAliveRecovery(AliveInfo info) {
		
	}
	@Override
	public void onCatalogListRecovery(RecoverySymbolCateInfo info) {

	}
	@Override
	public void onHeadlineTableRecovery(
			RecoveryHeadlineTableInfo headlineTableInfo) {
		
	}
	@Override
	public void onStoryRecovery(RecoveryStoryInfo storyInfo) {
		
	}
	@Override
	public void onSymbolKeywordRecovery(RecoverySymbolKeywordInfo keywordInfo) {
		
	}

	@Override
	public void onBasicANRecovery(byte type, String symbol, int jobNo,
			int param) {
		
	}
	@Override
	public void onBigDataLoginRecovery(boolean success) {
		
	}
	@Override
	public void onDividendRecovery(byte type, String symbol) {
		
	}
	@Override
	public void onFutureStatusExpireRecovery(byte type, String symbol) {
		
	}
	
	/**
	 * HTTP results arrive as Error and Recovery pairs for each request type. Both halves are empty
	 * here, so a subclass that issues a request has to override both to see either outcome.
	 */
	@Override
	public void onRequestStockAnalysisFRNError() {

	}
	@Override
	public void onRequestStockAnalysisFRNRecovery(StockAnalysisFRNItem info) {

	}
	@Override
	public void onRequestStockAnalysisRelationError() {

	}
	@Override
	public void onRequestStockAnalysisRelationRecovery(StockAnalysisRelationItem info) {

	}
	@Override
	public void onRequestStockAnalysisSBError() {

	}
	@Override
	public void onRequestStockAnalysisSBRecovery(StockAnalysisSBItem info) {

	}
	@Override
	public void onRequestStockAnalysisSSRQError() {

	}
	@Override
	public void onRequestStockAnalysisSSRQRecovery(StockAnalysisSSRQItem info) {

	}
	@Override
	public void onRequestStockAnalysisSBSSRQError() {

	}
	@Override
	public void onRequestStockAnalysisSBSSRQRecovery(StockAnalysisSBSSRQItem info) {

	}
	@Override
	public void onRequestStockAnalysisCBError() {

	}
	@Override
	public void onRequestStockAnalysisCBRecovery(StockAnalysisCBItem info) {

	}
	@Override
	public void onRequestStockNewsError() {

	}
	@Override
	public void onRequestStockNewsRecovery(List<FDCNewsItem> newsItems) {

	}
	@Override
	public void onRequestStockLastNewsError() 
	{

	}
	
	@Override
	public void onRequestStockLastNewsRecovery(List<FDCNewsItem> newsItems) 
	{

	}
	
	@Override
	public void onRequestDailyLastNewsError(int nID) 
	{

	}
	
	@Override
	public void onRequestDailyLastNewsRecovery(int nID, ArrayList<FDCDailyNewsItem> dailyNewsItems) 
	{

	}
	
	@Override
	public void onRequestDailyNewsError(int nID) 
	{

	}
	
	@Override
	public void onRequestDailyNewsRecovery(int nID, ArrayList<FDCDailyNewsItem> DailyNewsItems) 
	{

	}
	
	@Override
	public void onRequestStockFinancialDataError() {

	}
	@Override
	public void onRequestStockFinancialDataRecovery(StockFinancialItem info) {

	}
	@Override
	public void onRequestDividendError() {

	}
	@Override
	public void onRequestDividendRecovery(FDCDividendArray dividendArray) {

	}
	@Override
	public void onRequestBrokerOverBSRankError(int nID)
	{
		
	}
	@Override
	public void onRequestBrokerOverBSRankRecovery(int nID, FDCBrokerOverBSRankArray rankArray)
	{
		
	}
	@Override
	public void onRequestStockFocusIngredientError()
	{
		
	}
	@Override
	public void onRequestStockFocusIngredientRecovery(StockFocusIngredientItem info)
	{
		
	}
	@Override
	public void onRequestETFRegionCateError()
	{
		
	}
	@Override
	public void onRequestETFRegionCateRecovery(FDCETFRegionCateArray regionCateArray)
	{
		
	}
	@Override
	public void onRequestETFRegionError() {
		
	}
	@Override
	public void onRequestETFRegionRecovery(FDCETFRegionArray regionArray) {
		
	}
	@Override
	public void onRequestETFInfoError() {
		
	}
	@Override
	public void onRequestETFInfoRecovery(FDCETFInfoItem inInfoItem) {
		
	}
	@Override
	public void onRequestETFDRError() {
		
	}
	@Override
	public void onRequestETFDRRecovery(FDCETFDRArray etfDrArray) {
		
	}
	@Override
	public void onRequestStocksNewContentError() {
		
	}
	@Override
	public void onRequestStocksNewContentRecovery(String strContent) {
		
	}
	
	@Override
	public void onRequestStockSBQuoteStkTrsError() {
		
	}
	@Override
	public void onRequestStockSBQuoteStkTrsRecovery(FDCSBQuoteItem info) {
		
	}
	@Override
	public void onRequestStockSBQuoteETFError() {
		
	}
	@Override
	public void onRequestStockSBQuoteETFRecovery(FDCSBQuoteItem info) {
		
	}
	@Override
	public void onRequestAfterMarketTWSEDeficitError() {
		
	}
	@Override
	public void onRequestAfterMarketTWSEDeficitRecovery(Vector<AfterMarketDeficitItem> itemDataSet) {
		
	}
	@Override
	public void onRequestAfterMarketTWSEBuySellError() {
		
	}
	@Override
	public void onRequestAfterMarketTWSEBuySellRecovery(Vector<AfterMarketBuySellItem> itemDataSet) {
		
	}
	@Override
	public void onRequestAfterMarketOTCDeficitError() {
		
	}
	@Override
	public void onRequestAfterMarketOTCDeficitRecovery(Vector<AfterMarketDeficitItem> itemDataSet) {
		
	}
	@Override
	public void onRequestAfterMarketOTCBuySellError() {
		
	}
	@Override
	public void onRequestAfterMarketOTCBuySellRecovery(Vector<AfterMarketBuySellItem> itemDataSet) {
		
	}
	@Override
	public void onRequestAfterMarketTrustBuyerRankError() {
		
	}
	@Override
	public void onRequestAfterMarketTrustBuyerRankRecovery(Vector<AfterMarketBuyerRankItem> itemDataSet) {
		
	}
	@Override
	public void onRequestAfterMarketPrivateBuyerRankError() {
		
	}
	@Override
	public void onRequestAfterMarketPrivateBuyerRankRecovery(Vector<AfterMarketBuyerRankItem> itemDataSet) {
		
	}
	@Override
	public void onRequestAfterMarketForeignBuyerRankError() {
		
	}
	@Override
	public void onRequestAfterMarketForeignBuyerRankRecovery(Vector<AfterMarketBuyerRankItem> itemDataSet) {
		
	}
}
