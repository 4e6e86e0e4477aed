/*
 * One price band with a jump size. Prices are multiplied by 100000 and rounded to long before
 * comparing, so tiny floating-point errors do not move a price across a band edge.
 */
package com.midero.aBkManager.market;

import midero.LogManager.aLog;

/**
 * 跳點資料
 */
public class JPriceObj {

    /**
     * For example, 10.05 becomes 1005000, and a double that is a hair off 10.05 rounds to the same
     * value.
     */
    private static int scale = 100000;

    public double dMinPrice;

    public double dMaxPrice;

    public double dJumpPrice;
    private long minScaled;
    private long maxScaled;
    private int mode;

    public JPriceObj(double dMinPrice, double dMaxPrice, double dJumpPrice, int _mode) {
        this.dMinPrice = dMinPrice;
        this.dMaxPrice = dMaxPrice;
        this.dJumpPrice = dJumpPrice;
        mode = _mode;
        minScaled = Math.round(dMinPrice * scale);
        maxScaled = Math.round(dMaxPrice * scale);
    }

    /**
     * Fits when the price is above the minimum and at or below the maximum. For a band from 10 to
     * 50, 50 fits and 10 does not. Mode -127 drops the lower bound.
     */
    public boolean bFitDown(double dPrice) {
        long price = Math.round(dPrice * scale);
        if (-127 == mode) {
            if (price > maxScaled) {
                return false;
            }
        } else if (price <= minScaled || price > maxScaled) {
            return false;
        }
        return true;
    }

    /**
     * Fits when the price is at or above the minimum and below the maximum. For a band from 10 to
     * 50, 10 fits and 50 does not. Mode -127 drops the lower bound.
     */
    public boolean bFitUp(double dPrice) {
        long price = Math.round(dPrice * scale);
        if (-127 == mode) {
            if (price >= maxScaled) {
                return false;
            }
        } else if (price < minScaled || price >= maxScaled) {
            return false;
        }
        return true;
    }

    public void vShowInLog(String sKey) {
        String sLine = String.format("(%f ~ %f)=%f", dMinPrice, dMaxPrice, dJumpPrice);
        aLog.i(sKey, sLine);
    }
}
