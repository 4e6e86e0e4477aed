/*
 * Request record for symbol category members. It holds a list of item codes and a maximum count,
 * which is 0 unless the two-argument constructor sets it.
 */
package com.midero.aBkManager.request;

import java.util.ArrayList;

public class RequestSymbolCateInfo extends BaseInfo {
    
    private ArrayList<Integer> memX1Items = null;
    
    private int maxCount = 0;
    public RequestSymbolCateInfo(int sid) 
    {
        super(sid);
    }
    
    public RequestSymbolCateInfo(int sid, int maxcnt) {
        super(sid);
        maxCount = maxcnt;
    }
    
    public ArrayList<Integer> getMemX1Items() {
        return memX1Items;
    }
    
    public int iGetMaxCount() {
        return maxCount;
    }
    
    /**
     * A null argument is ignored and the previous list is kept. Otherwise the field ends up
     * holding the caller's own list, so later changes the caller makes to that list show up here.
     */
    public void setMemX1Items(ArrayList<Integer> memX1Items) {
        if (null == memX1Items)
            return;
        
        this.memX1Items = new ArrayList<Integer>();
        this.memX1Items.clear();
        this.memX1Items = memX1Items;
    }
}
