/*
 * Declares callbacks for quote-server events: login and keep-alive results, headline and story
 * data, symbol catalogues and keywords, and per-symbol data such as memory, history, ticks and
 * dividends. Most per-symbol callbacks name the symbol by a market number byte plus a symbol
 * string rather than an object, so an implementation has to find its own state from that pair.
 */
package renvaTra.serviceListener;

import com.midero.aBkManager.market.JPriceGroupSet;
import com.midero.aBkManager.request.AliveInfo;
import com.midero.aBkManager.request.LoginInfo;
import com.midero.aBkManager.request.RecoveryHeadlineInfo;
import com.midero.aBkManager.request.RecoveryHeadlineTableInfo;
import com.midero.aBkManager.request.RecoveryStoryInfo;
import com.midero.aBkManager.request.RecoverySymbolCateInfo;
import com.midero.aBkManager.request.RecoverySymbolKeywordInfo;

import java.util.ArrayList;

public interface OnMBkQuoteServiceListener{
	public void onLoginRecovery(LoginInfo loginInfo);
	public void onAliveRecovery(AliveInfo aliveInfo);
	/**
	 * onMemoryRecovery and onNewMemory have the same parameters, so a handler can only tell
	 * recovered memory from new memory by which method is called.
	 */
	public void onMemoryRecovery(byte nMarketNo, String sSymbol, ArrayList<Integer> alPriceIndex);
	public void onHistoryRecovery(byte nMarketNo, String sSymbol, int nPeriod );
	public void onHeadlineRecovery(RecoveryHeadlineInfo info );
	public void onHeadlineTableRecovery(RecoveryHeadlineTableInfo info );
	public void onStoryRecovery(RecoveryStoryInfo info);
	public void onTickRecovery(byte nMarketNo , String sSymbol);
	public void onMinTickRecovery(byte nMarketNo, String sSymbol);
	public void onDividendRecovery(byte nMarketNo , String sSymbol);
	public void onBasicANRecovery(byte nMarketNo , String sSymbol, int start, int nGetCount);
	/**
	 * Unlike the other callbacks, this one puts the market byte second, after packageID.
	 */
	public void onSQLRecovery(int packageID , byte market);
	public void onTickPriceVolumeRecovery(byte nMarketNo , String sSymbol);
	public void onNewTick(byte nMarketNo , String sSymbol);
	public void onNewMinTick(byte nMarketNo, String sSymbol);
	public void onJPriceRecovery(byte type, JPriceGroupSet jPriceGroupSet);
	public void onFutureStatusExpireRecovery(byte nMarketNo , String sSymbol);
	public void onNewMemory(byte nMarketNo, String sSymbol, ArrayList<Integer> alPriceIndex);
	public void onCatalogListRecovery( RecoverySymbolCateInfo info);
	public void onSymbolKeywordRecovery( RecoverySymbolKeywordInfo info);
	/**
	 * Reports only a success flag, with no info object.
	 */
	public void onBigDataLoginRecovery( boolean success);
}
