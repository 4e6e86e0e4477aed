/*
 * Request record that gathers recovered tick volumes keyed by price.
 */
package com.midero.aBkManager.request;

import java.util.HashMap;

public class TickPriceVolInfo extends BaseInfo{
   
    private HashMap<Double, Double> recoveryTickPriceMap;
    
    public TickPriceVolInfo(int sid)
    {
        super(sid);
        this.recoveryTickPriceMap = new HashMap<Double, Double>();
    }
    
    /**
     * Returns the live map rather than a copy, so changes made by callers affect this request.
     */
    public HashMap<Double, Double> getRecoveryTickPriceData()
    {
        return this.recoveryTickPriceMap;
    }
    
    /**
     * Prices are the map keys, so storing the same price twice keeps only the latest volume. For
     * example, setting 10.5 to 100 and then 10.5 to 200 leaves one entry, 10.5 to 200.
     */
    public void setRecoveryTickPriceData(double price, double volume)
    {
        this.recoveryTickPriceMap.put(price, volume);
    }
}
