/*
 * A fixed ring buffer of 2048 BaseInfo slots that producers fill with AddInfo and consumers drain
 * with GetInfo. Both methods and GetCount lock on the queue instance. Whether a slot is null tells
 * apart an empty queue from a full one when the take and put indexes are equal.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.ServiceIdDefine;

public class InfoQueue {

	final private int MaxInfo = 2048;
	public BaseInfo m_Queue[];
	public int m_iTake = 0;
	public int m_iPut = 0;

	public InfoQueue() {
		m_iTake = 0;
		m_iPut = 0;
		m_Queue = new BaseInfo[MaxInfo];
		for (int i = 0; i < MaxInfo; i++)
			m_Queue[i] = null;
	}

	/**
	 * A full queue silently drops the new info. For example, after 2048 adds with no takes, put
	 * has wrapped back to take and that slot is filled.
	 */
	public void AddInfo(BaseInfo info) {
		synchronized (this) {
			// queue is full
			if (m_iTake == m_iPut && m_Queue[m_iPut] != null)
				return;

			info.m_byServiceID = ServiceIdDefine.TransServiceIdToCustom(info.m_byServiceID);
			
			m_Queue[m_iPut] = info;
			m_iPut++;
			if (MaxInfo == m_iPut) {
				m_iPut = 0;
			}
		}
	}

	/**
	 * With put 5 and take 2 this gives 3. With put 1 and take 2040 after a wrap it gives 2048 -
	 * 2040 + 1 = 9. A full queue gives 2048.
	 */
	public int GetCount() {
		synchronized (this) {
			int iCount = 0;

			if (m_iPut > m_iTake || (m_iPut == m_iTake && m_Queue[m_iTake] == null))
				iCount = m_iPut - m_iTake;
			else
				iCount = MaxInfo - m_iTake + m_iPut;

			return iCount;
		}

	}

	/**
	 * Returns null when the queue is empty. Clearing the slot is what lets AddInfo and GetCount
	 * treat it as free again.
	 */
	public BaseInfo GetInfo() {
		synchronized (this) {
			BaseInfo info = null;
			if (m_Queue[m_iTake] != null) {
				info = m_Queue[m_iTake];
				m_Queue[m_iTake] = null;
				m_iTake++;
				if (MaxInfo == m_iTake)
					m_iTake = 0;
			}
			return info;
		}
	}
}
