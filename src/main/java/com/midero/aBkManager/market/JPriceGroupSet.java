/*
 * Holds the jump-price groups of one service, keyed by group ID, for lookup and debug logging.
 */
package com.midero.aBkManager.market;

import java.util.HashMap;

import midero.LogManager.aLog;

/**
 * 跳檔商品群組.
 */
public class JPriceGroupSet {

    public byte m_byServiceId;

    public HashMap<Byte, JPriceGroup> m_mapJPGroup;

    public JPriceGroupSet() {
        m_mapJPGroup = new HashMap<Byte, JPriceGroup>();
        m_mapJPGroup.clear();
    }

    public JPriceGroupSet(byte by_ServiceID) {
        m_byServiceId = by_ServiceID;
        m_mapJPGroup = new HashMap<Byte, JPriceGroup>();
        m_mapJPGroup.clear();
    }

    /***
     * 加入跳點群組.
     *
     * @param jpgroup 跳點群組
     */
    public void addJPriceGroup(JPriceGroup jpgroup) {
        // Null groups are ignored rather than stored.
        if (jpgroup == null) {
            return;
        }
        // A group with an ID already present replaces the earlier one.
        m_mapJPGroup.put(jpgroup.groupId, jpgroup);
    }

    /***
     * GET 跳點群組.
     *
     * @param group 跳點群組ID
     */
    public JPriceGroup getJPriceGroup(byte group) {
        // Returns null when no group has this ID.
        return m_mapJPGroup.get(group);
    }

    /***
     * 跳點群組數.
     *
     * @return 跳點群組數 (有可能為0)
     */
    public int iGetJPriceGroupCnt() {
        if (m_mapJPGroup == null) {
            return 0;
        }
        return m_mapJPGroup.size();
    }

    /***
     * Debug 資訊.
     *
     * @param sKey log 標籤
     */
    public void vShowInLog(String sKey) {
        int iCnt = m_mapJPGroup.size();
        String sLine = String.format("[SID=%02X][GRP CNT=%d]===============",
                m_byServiceId, iCnt);
        aLog.i(sKey, sLine);

        // HashMap iteration order is not defined, so groups may be logged in any order.
        for (JPriceGroup jpgroup : m_mapJPGroup.values()) {
            jpgroup.vShowInLog(sKey);
        }
    }
}
