package com.midero.aBkManager.symbol;

import android.text.format.Time;

/**
 * One news headline of a headline response: its service, sequence and time identify the story
 * that a story request asks for. The time starts as an empty Time that the reader fills in.
 */
public class Headline {
    public byte m_serviceID;
    public int m_seq;
    public Time m_time = new Time();
    public int m_CategoryID;
    public String m_SymbolID;
    public String m_Headline;
}
