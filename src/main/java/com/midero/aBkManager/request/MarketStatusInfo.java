/*
 * Holds one market status object, tagged by m_iBKUse with the constant that names its source.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.market.MarketStatusObj;

public class MarketStatusInfo extends BaseInfo {

	final static public int BKUse_Broadcast_C5_88 = 0;
	final static public int BKUse_Broadcast_C5_89 = 1;
	final static public int BKUse_Recovery_E2_85 = 2;
	final static public int BKUse_Broadcast_C5_8D = 3;
	final static public int BKUse_Recovery_E2_96 = 4;

	/**
	 * The default of -1 matches none of the five constants above.
	 */
	public int m_iBKUse = -1;

	public MarketStatusObj m_StatusObj = new MarketStatusObj();

	public MarketStatusInfo(int iInfoType) {
		super(iInfoType);

	}

}
