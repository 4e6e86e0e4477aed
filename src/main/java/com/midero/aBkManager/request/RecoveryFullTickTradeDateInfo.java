/*
 * A full-tick result holding an array of trade dates, which is null by default.
 */
package com.midero.aBkManager.request;

public class RecoveryFullTickTradeDateInfo extends BaseInfo {

	public int[] m_TradeDate = null;

	public RecoveryFullTickTradeDateInfo(int iInfoType) {
		super(iInfoType);

	}

}
