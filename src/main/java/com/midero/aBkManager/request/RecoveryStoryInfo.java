/*
 * A news story result with an android Time that is created per instance, plus the text, a sequence
 * number and an update time string.
 */
package com.midero.aBkManager.request;

import android.text.format.Time;

public class RecoveryStoryInfo extends BaseInfo {

	public Time m_time = new Time();
	public String m_Story = null;
	public int m_seq = 0;
	public byte m_serviceID = 0;
	public String m_strUpdateTime;

	public RecoveryStoryInfo(int iInfoType) {
		super(iInfoType);

	}

}
