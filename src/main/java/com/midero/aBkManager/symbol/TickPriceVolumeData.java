/*
 * Keeps one symbol's price-to-volume table as a list sorted by the comparator, with running maxima
 * of price and volume. requestData queues a single request while status is not ready. recoverData
 * replaces the list from the reply and marks the data ready. addOrUpdate folds live pairs in,
 * updating the row of a known price or appending and re-sorting for a new one. binarySearch
 * depends on the list staying sorted by price in the direction sortType gives.
 */
package com.midero.aBkManager.symbol;

import com.midero.aBkManager.ServiceIdDefine;
import com.midero.aBkManager.dataobj.TickPriceVolumeObj;
import com.midero.aBkManager.request.BaseInfo;
import com.midero.aBkManager.request.RequestQueue;
import com.midero.aBkManager.request.TickPriceVolInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class TickPriceVolumeData {
	/**
	 * Holds one of Symbol's STATUS_ values; requestData, recoverData and resetStatus move it.
	 */
	private int status = 0;
	private String symbolId = null;
	private byte serviceType = 0;	
	/**
	 * Both maxima start at 0.0 and only rise; recoverData clears the list but keeps them.
	 */
	private double maxPrice;
	private double maxVol;
	private SymbolUpdateListener listener = null;
	private byte baseUnit = 0;
	
	private ArrayList<TickPriceVolumeObj> dataList;
	
	TickPriceVolumeData.E_SortType sortType;
	TickPriceVolumeData.E_SortValue sortValue;
	/**
	 * Holds a reference to this object, so it sees the current sortType and sortValue.
	 */
	private Comparator<TickPriceVolumeObj> comparator = new TickPriceVolumeComparator(this);
	/**
	 * Compares the exact binary value of each double through BigDecimal and returns negative, zero
	 * or positive like compareTo.
	 */
	final int compareDouble(double val1, double val2)
	{
		BigDecimal big1 =  new BigDecimal(val1);
		BigDecimal big2 =  new BigDecimal(val2);	
		int i =big1.compareTo(big2);      		
		return i;
	}
	
	private void sortDataList()
	{
		Collections.sort(dataList, comparator);
	}
	public byte getServiceId() {
		return ServiceIdDefine.TransServiceIdToCustom(serviceType);
	}
	
	public String getSymbolId(){
		return symbolId;
	}
	void requestData(){
		// Status moves to requesting before queueing, so repeated calls don't queue again. It
		// falls back to not ready when the queue refuses the request, so a later call retries.
		if( status == Symbol.STATUS_NOTREADY ){
			status = Symbol.STATUS_REQUESTING;
			BaseInfo request =new BaseInfo(52);
			request.m_byServiceID = serviceType;
			request.m_strSymbolID = symbolId;
			boolean ret= RequestQueue.getInstance().AddInfo(request);
			if(!ret)
				status= Symbol.STATUS_NOTREADY;
		}		
	}
	void setBaseUnit(byte decimalPlaces){
		baseUnit =decimalPlaces;
	}
	void addOrUpdate(double dPrice, double dVol)
	{
		// Searches the whole list for an exact price; -1 means the price is new.
		int idx = binarySearch(dPrice, 0, dataList.size());
		if( -1 == idx )
		{
			BigDecimal big1 =  new BigDecimal(dPrice);
			BigDecimal big2 =  new BigDecimal(dVol);			
			// The price text is rounded half-up to baseUnit decimals, e.g. 7.25 with baseUnit 1
			// gives 7.3, while the volume text is the full BigDecimal value.
			TickPriceVolumeObj obj = new TickPriceVolumeObj(dPrice, dVol, big1.setScale(baseUnit, BigDecimal.ROUND_HALF_UP).toString() , big2.toString());
			dataList.add(obj);
			if(compareDouble(dPrice, maxPrice)>0)
				maxPrice = dPrice;
			if(compareDouble(dVol, maxVol)>0)
				maxVol = dVol;
			// Re-sorting after each append keeps the order binarySearch relies on.
			sortDataList();	
			
		}else
		{
			TickPriceVolumeObj obj = dataList.get(idx);
			// A known price keeps its row; only the volume goes through updateVol, and maxVol is
			// then checked against the row's resulting volume.
			obj.updateVol(dVol);
			dataList.set(idx, obj);
			if( compareDouble(dataList.get(idx).m_dVol, maxVol)>0 )
				maxVol = dataList.get(idx).m_dVol;
		}
	}
	boolean recoverData(TickPriceVolInfo recoveryTickPriceVolumeInfo){	
		// Replies for another symbol id are refused and leave status unchanged.
		if( false == recoveryTickPriceVolumeInfo.m_strSymbolID.equals(symbolId))
			return false;
		
		// The clear and refill run under the object's lock; HashMap key order is arbitrary, so the
		// list is sorted once after all rows are added.
		synchronized (this) {	
			dataList.clear();
			
			HashMap<Double,Double> dataMap =recoveryTickPriceVolumeInfo.getRecoveryTickPriceData();
			for( double dTmpPrice : dataMap.keySet())
			{
				double dTmpVol = dataMap.get(dTmpPrice);
				BigDecimal big1 =  new BigDecimal(dTmpPrice);
				BigDecimal big2 =  new BigDecimal(dTmpVol);	
				TickPriceVolumeObj obj = new TickPriceVolumeObj(dTmpPrice, dTmpVol,big1.setScale(baseUnit, BigDecimal.ROUND_HALF_UP).toString() ,big2.toString());
				dataList.add(obj);
				if(compareDouble(dTmpPrice, maxPrice)>0)
					maxPrice = dTmpPrice;
				if(compareDouble(dTmpVol,maxVol)>0)
					maxVol = dTmpVol;
					
			}		
			sortDataList();	
		}
		status= Symbol.STATUS_READY;
		return true;
	}
	void resetStatus(){
		status= Symbol.STATUS_NOTREADY;
	}
	
	public TickPriceVolumeData(SymbolUpdateListener _listener,byte _serviceType,
		  String _symbolId, byte _baseUnit ){
		serviceType =_serviceType;
		listener =_listener;
		symbolId = _symbolId;		
		dataList = new ArrayList<TickPriceVolumeObj>();	
		sortType = TickPriceVolumeData.E_SortType.SORTTYPE_DESCENDING;
		sortValue = TickPriceVolumeData.E_SortValue.SORTVALUE_PRICE;
		baseUnit = _baseUnit;	
	}
	
	/**
	 * Searches recursively between nBeginIndex and nEndIndex for an exact price. In a descending
	 * list a smaller target moves right. E.g. searching 5 in [9,7,5] checks 7 at index 1, then 5
	 * at index 2 and returns 2; searching 6 narrows to an empty range and returns -1. The size
	 * check covers the first call, where nEndIndex equals size.
	 */
	private int binarySearch(double dPrice, int nBeginIndex, int nEndIndex)
	{		
		int nCurrentIndex = -1;	
		if ( nBeginIndex > nEndIndex)
			return -1;
		nCurrentIndex = ((nEndIndex - nBeginIndex)/2) + nBeginIndex;
		
		if (nCurrentIndex < dataList.size())
		{	
			int nCompareRet = compareDouble(dPrice, dataList.get(nCurrentIndex).m_dPrice);
			if (0 == nCompareRet)
				return nCurrentIndex;	
			else if (nCompareRet < 0)
			{
				if (TickPriceVolumeData.E_SortType.SORTTYPE_ASCENDING == sortType)
				{	
					nEndIndex = nCurrentIndex - 1;
				}
				else
				{
					nBeginIndex = nCurrentIndex + 1;
				}
			}
			else if (nCompareRet > 0)
			{
				if (TickPriceVolumeData.E_SortType.SORTTYPE_ASCENDING == sortType)
				{
					nBeginIndex = nCurrentIndex + 1;
				}
				else
				{
					nEndIndex = nCurrentIndex - 1;	
				}
			}

			return binarySearch(dPrice, nBeginIndex, nEndIndex);
		}
		return -1;
	}
	
	public double getMaxVol() {
		return maxVol;  
	}
	public boolean isDataReady() {
		return status == Symbol.STATUS_READY;
	}
	/**
	 * Returns the list itself, so callers see later updates and sorts.
	 */
	public ArrayList<TickPriceVolumeObj> uiGetDataList(){
		return dataList;
	}			//contain only data
	
	/**
	 * Each constant's value is the factor the comparator multiplies into its result.
	 */
	enum E_SortType
	{
		SORTTYPE_ASCENDING(1),
		SORTTYPE_DESCENDING(-1);
		private final int sortValue;
	
		E_SortType(int sortValue)
		{
			this.sortValue = sortValue;				
		}

		public int iGetValue(){
			return sortValue;
		}
	}

	public enum E_SortValue
	{
		SORTVALUE_PRICE,
		SORTVALUE_VOL
	}
}
