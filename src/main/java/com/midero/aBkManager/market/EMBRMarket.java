/*
 * Keeps a table from broker code to broker name for one market and turns a symbol's list of broker
 * codes into BrokerObject arrays. SetBrokerInfo fills the table and moves the state to 2.
 * GetBroker returns null until that has happened. A clear on disconnect empties the table and
 * resets the state, so the broker list has to be loaded again before GetBroker answers.
 */
package com.midero.aBkManager.market;

import com.midero.aBkManager.dataobj.BrokerObject;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.MemoryData;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class EMBRMarket extends Market {

    private Hashtable<String, String> brokerNameMap = null;
    private int brokerState = 0;

    public EMBRMarket(byte sid) {
        super(sid);
        brokerNameMap = new Hashtable<String, String>();
        // Only 0 and 2 are used: GetBroker answers only in state 2, and IsRequetBroker asks for a
        // request only in state 0.
        brokerState = 0;    //0: init, 2: OK
    }

    @Override
    public BrokerObject[] GetBroker(String strSymbolID) {
        if (brokerState != 2) {
            return null;
        }
        MemoryData md = GetData(strSymbolID);
        if (md == null) {
            return null;
        }
        // Field 46 is split on commas. A null value is treated as empty, so an empty array comes
        // back rather than null.
        String nums = md.getStringValue(46);
        ArrayList<BrokerObject> nlist = new ArrayList<>();
        String cd2, nm1;
        StringTokenizer tokfield = new StringTokenizer(nums == null ? "" : nums, ",");
        while (tokfield.hasMoreElements()) {
            cd2 = tokfield.nextToken();
            // A code that is not in the table still gets a BrokerObject, with a null name.
            if (brokerNameMap.containsKey(cd2)) {
                nm1 = brokerNameMap.get(cd2);
            } else {
                nm1 = null;
            }
            nlist.add(new BrokerObject(cd2, nm1));
        }
        BrokerObject[] obj = new BrokerObject[nlist.size()];
        nlist.toArray(obj);
        return obj;
    }

    @Override
    public boolean IsRequetBroker() {
        return brokerState == 0 ? true : false;
    }

    @Override
    public void SetBrokerInfo(SymbolObj[] symbolobj) {
        // Clearing first stops codes from an earlier list from staying in the table.
        if (brokerNameMap != null) {
            brokerNameMap.clear();
        }
        for (int i = 0; i < symbolobj.length; i++) {
            SymbolObj symobj = symbolobj[i];
            String strId = symobj.getSymbolId();
            // IDs of six characters or fewer are skipped. For a nine-character ID, the last three
            // characters become the broker code.
            if (strId.length() > 6) {
                String strbrok = strId.substring(6);
                brokerNameMap.put(strbrok, symobj.getSymbolName());
            }
        }
        brokerState = 2;
    }

    @Override
    protected void clearSymbolData(String symbolId, boolean isDisconnect, Market.SymbolClearListener listener) {
        super.clearSymbolData(symbolId, isDisconnect, listener);
        // On disconnect the names are dropped and the state goes back to 0, so IsRequetBroker
        // asks for the list again.
        if (isDisconnect) {
            brokerNameMap.clear();
            brokerState = 0;
        }
    }
}
