/*
 * Pairs a price and a volume as numbers with their display strings. Only the volume is
 * accumulated.
 */
package com.midero.aBkManager.dataobj;

import java.math.BigDecimal;

public class TickPriceVolumeObj {
    public double m_dPrice;
    public double m_dVol;
    public String m_strPrice;
    public String m_strVol;
    public TickPriceVolumeObj()
    {
        m_dPrice = 0.0;
        m_dVol = 0.0;
        m_strPrice = "";
        m_strVol = "";
    };

    public TickPriceVolumeObj(double price, double vol, String strPrice, String strVol)
    {
        m_dPrice = price;
        m_dVol = vol;
        m_strPrice = strPrice;
        m_strVol = strVol;
    }

    /**
     * Adds to the running total and rebuilds the volume text: 100 plus 50.5 gives "150.5", and
     * 150.0 gives "150" because trailing zeros are stripped and toPlainString avoids "1.5E+2". The
     * price text is left unchanged.
     */
    public void updateVol(double vol)
    {
        m_dVol += vol;
        BigDecimal mBD = BigDecimal.valueOf(m_dVol).stripTrailingZeros();
        m_strVol = mBD.toPlainString();
    }
}
