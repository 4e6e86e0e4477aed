/*
 * One group of price bands, each with its own jump size. Both lookups scan the bands in the order
 * they were added and return the first band that fits. The fit rules live in JPriceObj, and -1 is
 * returned when no band fits.
 */
package com.midero.aBkManager.market;

import java.util.ArrayList;

import midero.LogManager.aLog;

/**
 * 跳點群組
 */
public class JPriceGroup {

    byte groupId;

    /**
     * Passed to every JPriceObj built by the four-argument addJPrice. An object added directly
     * keeps its own mode.
     */
    int mode;

    /**
     * Order matters because lookups stop at the first match, so overlapping bands resolve to
     * whichever was added first.
     */
    ArrayList<JPriceObj> jPriceObjs;

    public JPriceGroup() {
        jPriceObjs = new ArrayList<JPriceObj>();
        jPriceObjs.clear();
    }

    public void addJPrice(double dof_StartPrice, double dof_EndPrice, double dof_JPPrice) {
        JPriceObj jpobj = new JPriceObj(dof_StartPrice, dof_EndPrice, dof_JPPrice, mode);
        jPriceObjs.add(jpobj);
    }

    public JPriceGroup(byte gid, int _mode) {
        groupId = gid;
        mode = _mode;
        jPriceObjs = new ArrayList<JPriceObj>();
        jPriceObjs.clear();
    }

    public void addJPrice(JPriceObj jpobj) {
        jPriceObjs.add(jpobj);
    }

    /***
     * 取得下跳一檔時的跳點.
     *
     * @param dPrice 起始報價
     * @return 向下跳一檔的跳點  -1表示查不到
     */
    public double dGetJPriceDownByPrice(double dPrice) {
        // A downward fit includes the band's top price and excludes its bottom, so at a boundary
        // price a step down uses the lower band.
        for (JPriceObj jpobj : jPriceObjs) {
            if (jpobj.bFitDown(dPrice)) {
                return jpobj.dJumpPrice;
            }
        }
        return -1d;
    }

    /**
     * 取得上跳一檔時的跳點.
     *
     * @param dPrice 起始報價
     * @return 向上跳一檔的跳點 -1表示查不到
     */
    public double dGetJPriceUpByPrice(double dPrice) {
        // An upward fit includes the bottom price and excludes the top, so at a boundary price a
        // step up uses the higher band.
        for (JPriceObj jpobj : jPriceObjs) {
            if (jpobj.bFitUp(dPrice)) {
                return jpobj.dJumpPrice;
            }
        }
        return -1d;
    }

    public int iGetJPriceCnt() {
        if (jPriceObjs == null) {
            return 0;
        }
        return jPriceObjs.size();
    }

    public void vShowInLog(String sKey) {
        // The group ID is printed as two hex digits, for example 0A for 10.
        String sLine = String.format("[GID=%02X][JP CNT=%d]---------------",
                groupId, jPriceObjs.size());
        aLog.i(sKey, sLine);

        for (JPriceObj jpobj : jPriceObjs) {
            jpobj.vShowInLog(sKey);
        }
    }
}
