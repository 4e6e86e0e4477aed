/*
 * Describes a symbol by service ID, symbol ID and name, each text field held either as a string or
 * as raw bytes. The getters decode the bytes as BIG5 only when no string is set and cache the
 * result. Equality uses the service ID and the decoded ID.
 */
package com.midero.aBkManager.dataobj;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

public class SymbolObj implements Serializable
{
    private byte serviceId = 0;
    private byte[] symbolIdBytes = null;
    private String symbolId = null;
    private byte[] symbolNameBytes = null;
    private String symbolName = null;

    public SymbolObj() {};
    public SymbolObj( String mSymbolId, String mSymbolName, byte mServiceId ) {
        symbolId = mSymbolId;
        symbolName = mSymbolName;
        serviceId = mServiceId;
    }
    public void setSymbolId( String id )
    {
        symbolId = id;
    }

    /**
     * Only stores the bytes; they are ignored once a string ID exists, including one cached by an
     * earlier getSymbolId call.
     */
    public void setSymbolId( byte[] id )
    {
        symbolIdBytes = id;
    }

    public void setSymbolName( byte[] name )
    {
        symbolNameBytes = name;
    }

    public void setSymbolName( String name )
    {
        symbolName = name;
    }

    /**
     * Matches on equal service ID and case-insensitive symbol ID, so "abc" and "ABC" are equal;
     * otherwise it falls back to identity.
     */
    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof SymbolObj)) {
            return false;
        }
        SymbolObj other = (SymbolObj) o;
        if (serviceId == other.serviceId && getSymbolId().equalsIgnoreCase(other.getSymbolId())) {
            return true;
        }
        return super.equals(o);
    }

    public byte getServiceId()
    {
        return serviceId;
    }

    /**
     * Missing bytes raise NullPointerException, which is caught and cached as an empty string, so
     * bytes set afterwards are never decoded.
     */
    public String getSymbolId()
    {
        if( symbolId == null )
        {
            try {
                symbolId = new String( symbolIdBytes, "BIG5" );
            } catch (UnsupportedEncodingException | NullPointerException e) {
                symbolId = "";
            }
        }

        return symbolId ;
    }

    /**
     * Decodes and caches the name the same way getSymbolId does the ID.
     */
    public String getSymbolName()
    {
        if( symbolName == null )
        {
            try {
                symbolName = new String( symbolNameBytes, "BIG5" );
            } catch (UnsupportedEncodingException | NullPointerException e) {
                symbolName = "";
            }
        }

        return symbolName;
    }

    public void setServiceId( byte newServiceId )
    {
        serviceId = newServiceId;
    }

    /**
     * Performs the same decode-and-cache step as getSymbolId without returning the value.
     */
    public void transSymbolIdToString()
    {
        if( symbolId == null )
        {
            try {
                symbolId = new String(symbolIdBytes, "BIG5" );
            } catch (UnsupportedEncodingException | NullPointerException e) {
                symbolId = "";
            }
        }
    }

    public void transSymbolNameToString()
    {
        if( symbolName == null )
        {
            try {
                symbolName = new String(symbolNameBytes, "BIG5");
            } catch (UnsupportedEncodingException | NullPointerException e) {
                symbolName = "";
            }
        }
    }
}
