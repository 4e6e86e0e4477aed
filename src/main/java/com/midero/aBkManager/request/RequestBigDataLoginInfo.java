/*
 * Request record for a big-data login, starting with a placeholder version string and zero product
 * and company IDs.
 */
package com.midero.aBkManager.request;

public class RequestBigDataLoginInfo extends BaseInfo {
	public int iProductID;
	public int iCompanyID;
	public String sApVersion;

	public RequestBigDataLoginInfo(int sid) {
		super(sid);
		sApVersion = "0.0.0R00";
		iProductID = 0;
		iCompanyID = 0;
	}

}
