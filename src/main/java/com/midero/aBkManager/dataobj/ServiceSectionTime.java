/*
 * Holds a count of sessions with matching open and close time arrays. Both copy paths allocate new
 * arrays, so the source object or arrays can change afterwards without affecting this one. The
 * accessors return 0 for any index they cannot serve instead of throwing.
 */
package com.midero.aBkManager.dataobj;

public class ServiceSectionTime {
    private int sectionCount;
    private int[] openTimes;
    private int[] closeTimes;
    public ServiceSectionTime()
    {
        sectionCount = 0;
        openTimes = null;
        closeTimes = null;
    }

    /**
     * A null argument leaves the current values unchanged.
     */
    public void vSetSectionTime( ServiceSectionTime sectime )
    {
        if( sectime != null ) {
            sectionCount = sectime.sectionCount;
            openTimes = new int[sectionCount];
            closeTimes = new int[sectionCount];

            for (int i = 0; i < sectionCount; i++) {
                openTimes[i] = sectime.openTimes[i];
                closeTimes[i] = sectime.closeTimes[i];
            }
        }
    }

    /**
     * Each array must hold at least SectionCount entries, or the copy loop throws
     * ArrayIndexOutOfBoundsException; a negative count makes the allocation throw.
     */
    public void vSetSectionTime(int SectionCount, int[] sopenTime, int[] sCloseTime) {
        sectionCount = SectionCount;
        openTimes = new int[sectionCount];
        closeTimes = new int[sectionCount];
        for (int i = 0; i < sectionCount; i++) {
            openTimes[i] = sopenTime[i];
            closeTimes[i] = sCloseTime[i];
        }
    }
    public ServiceSectionTime(int SectionCount, int[] sopenTime, int[] sCloseTime) {
        sectionCount = SectionCount;
        openTimes = new int[sectionCount];
        closeTimes = new int[sectionCount];
        for (int i = 0; i < sectionCount; i++) {
            openTimes[i] = sopenTime[i];
            closeTimes[i] = sCloseTime[i];
        }
    }
    /**
     * A null argument leaves the object empty, as the no-argument constructor does.
     */
    public ServiceSectionTime( ServiceSectionTime sectime )
    {
        sectionCount = 0;
        openTimes = null;
        closeTimes = null;

        if( sectime != null ) {
            sectionCount = sectime.sectionCount;
            openTimes = new int[sectionCount];
            closeTimes = new int[sectionCount];

            for ( int i = 0; i < sectionCount; i++) {
                openTimes[i] = sectime.openTimes[i];
                closeTimes[i] = sectime.closeTimes[i];
            }
        }
    }

    /**
     * True for a zero count or a missing array, which covers objects built with the no-argument
     * constructor.
     */
    public boolean bIsEmpty()
    {
        return sectionCount == 0 ||
                openTimes == null || closeTimes == null;
    }

    public int getSectionCount()
    {
        return sectionCount;
    }

    /**
     * Returns 0 when the arrays are missing or the index is out of range, so callers cannot tell
     * that from a stored time of 0.
     */
    public int getOpenTime(int nIdx)
    {
        return openTimes != null && nIdx >= 0 && nIdx < openTimes.length ?
                openTimes[nIdx] : 0;
    }

    public int getCloseTime(int nIdx)
    {
        return closeTimes != null && nIdx >= 0 && nIdx < closeTimes.length ?
                closeTimes[nIdx] : 0;
    }
}
