/*
 * Request record that asks for the story behind a headline, and the headline field is left unset
 * by the constructor.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.symbol.Headline;

public class RequestStoryInfo extends BaseInfo {
    
    public Headline m_hadline;
    
    public RequestStoryInfo(int sid) {
        super(sid);
    }
}
