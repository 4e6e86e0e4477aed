/*
 * Keeps one shared ServiceSectionTime per service and category in a Hashtable. The key is the
 * service id as a signed int, an underscore and the category, so (byte) 0x82 with category "5"
 * gives "-126_5". getInstance returns null until Init runs, and UnInit drops every stored entry.
 * All map access goes through synchronized (this).
 */
package com.midero.aBkManager;

import com.midero.aBkManager.dataobj.ServiceSectionTime;

import java.util.Hashtable;

public class SectionTimeManager {

	private static SectionTimeManager instance = null;
	private Hashtable<String, ServiceSectionTime> sectionTimes = new Hashtable<String, ServiceSectionTime>();

	public static void Init() {
		if (instance == null) {
			instance = new SectionTimeManager();
		}
	}

	public static void UnInit() {
		if (instance != null) {
			instance = null;
		}
	}

	public static SectionTimeManager getInstance() {
		return instance;
	}

	/**
	 * Returns null only when category or tradeDate is null. A missing key gets a new
	 * ServiceSectionTime stored and returned, so all callers of one key share the same mutable
	 * object. tradeDate is checked for null but takes no part in the key.
	 */
	public ServiceSectionTime GetSectionTime(byte serviceId, String category,
			String tradeDate) {
		boolean bContains = false;
		boolean bContainsSec = false;
		ServiceSectionTime sectionTime = null;
		String strSectionKey = null;

		if ((category == null) || (tradeDate == null)) {
			return null;
		}

		strSectionKey = (int) serviceId + "_" + category;
		synchronized (this) {
			bContains = sectionTimes.containsKey(strSectionKey);

			// 在判斷該時間有沒有資料!!!
			if (bContains) {
				sectionTime = sectionTimes.get(strSectionKey);
				bContainsSec = true;
			}

			if (!bContainsSec) {
				sectionTime = new ServiceSectionTime();
				sectionTimes.put(strSectionKey, sectionTime);
			}
		}
		return sectionTime;
	}

	/**
	 * An existing entry is kept and filled from newSectionTime through vSetSectionTime, but this
	 * is skipped when the new data has zero sections. Only when the key is absent is
	 * newSectionTime itself stored, even if it is empty.
	 */
	public void SetSectionTime(byte serviceId, String category,
			ServiceSectionTime newSectionTime) {
		boolean bContains = false;

		ServiceSectionTime sectionTime = null;
		String strSectionKey = null;

		strSectionKey = (int) serviceId + "_" + category;
		synchronized (this) {
			bContains = sectionTimes.containsKey(strSectionKey);

			if (bContains) {
				sectionTime = sectionTimes.get(strSectionKey);
			}

			if (sectionTime != null) {
				// Section是空，就不載進來了
				if (newSectionTime.getSectionCount() != 0) {
					sectionTime.vSetSectionTime(newSectionTime);
				}

			}

			if (!bContains) {
				sectionTimes.put(strSectionKey, newSectionTime);
			}
		}
	}

	public boolean bExistSectionTime(byte serviceId, String category) {
		String strSectionKey = (int) serviceId + "_" + category;
		boolean bExist = false;

		boolean bContains = false;
		ServiceSectionTime sectionTime = null;

		synchronized (this) {
			bContains = sectionTimes.containsKey(strSectionKey);
			if (bContains) {
				sectionTime = sectionTimes.get(strSectionKey);
				if (sectionTime != null && !sectionTime.bIsEmpty()) {
					bExist = true;
				}
			}
		}
		return bExist;
	}
}
