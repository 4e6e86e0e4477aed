/*
 * Carries an average-price group set, which is created empty with each instance.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.market.JPriceGroupSet;

public class JPriceInfo extends BaseInfo {

	public JPriceGroupSet m_JPGroupSet = new JPriceGroupSet();
	
	public JPriceInfo(int iInfoType) {
		super(iInfoType);

	}

}
