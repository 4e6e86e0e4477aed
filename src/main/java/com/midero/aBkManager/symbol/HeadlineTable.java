/*
 * Holds a service ID, a time and a sequence number as public fields set by the constructor.
 */
package com.midero.aBkManager.symbol;

import android.text.format.Time;

public class HeadlineTable {
    public byte m_serviceID;
    public int m_seq;
    public Time m_time;

    public HeadlineTable(byte sServiceID, Time tTime, int iSequence) {
        this.m_serviceID = sServiceID;
        this.m_time = tTime;
        this.m_seq = iSequence;
    }
}
