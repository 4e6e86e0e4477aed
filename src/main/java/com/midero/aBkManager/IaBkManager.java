/*
 * Receives request info objects and arrays of broker symbol objects.
 */
package com.midero.aBkManager;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.BaseInfo;

public interface IaBkManager {
	void AddInfo(BaseInfo baseInfo);
	void SetBrokerInfo(SymbolObj[] symbolObjArray);
}
