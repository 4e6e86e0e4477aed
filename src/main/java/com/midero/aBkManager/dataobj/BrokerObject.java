/*
 * Pairs a broker ID with a broker name, both set by the constructor.
 */
package com.midero.aBkManager.dataobj;

public class BrokerObject {
    public String m_strID ;
    public String m_strName ;

    public BrokerObject(String _ID,String _Name){
        m_strID = _ID;
        m_strName = _Name;
    }

}
