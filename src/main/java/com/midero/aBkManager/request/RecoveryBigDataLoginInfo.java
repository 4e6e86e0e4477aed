/*
 * A login result for this info type that adds no fields of its own.
 */
package com.midero.aBkManager.request;

public class RecoveryBigDataLoginInfo extends BaseInfo {

	public RecoveryBigDataLoginInfo(int iInfoType) {
		super(iInfoType);
	}
	
}
