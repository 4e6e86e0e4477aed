/*
 * Singleton holding a login status shared across threads through a volatile field. SetInfo updates
 * it from login replies (type 26) and alive replies (type 28). CheckSendLogin drops a waiting
 * status back to not-logged-in seven seconds after StartSendLogin stamped the send time.
 */
package com.midero.aBkManager;

import com.midero.aBkManager.request.AliveInfo;
import com.midero.aBkManager.request.BaseInfo;
import com.midero.aBkManager.request.LoginInfo;
import com.midero.aBkManager.request.TimeoutObj;

public class LoginManager {
	private static LoginManager instance = null;
	public static final int LOGIN_STATUS_NOT = 0;
	public static final int LOGIN_STATUS_WAIT = 1;
	public static final int LOGIN_STATUS_OK = 2;
	public static final int LOGIN_STATUS_ILLEGAL = 3;
	
	private volatile int status = LOGIN_STATUS_NOT;
	
	private long lastSendLoginTime = 0L;

	public static void Init() {
		if (null == instance) {
			instance = new LoginManager();
		}
	}
	
	public static void UnInit() {
		if (null != instance) {
			instance = null;
		}
	}
	
	/**
	 * Returns null before Init or after UnInit.
	 */
	public static LoginManager getInstance() {
		LoginManager returnObj = null;
		returnObj = instance;
	
		return returnObj;
	}

	public void CheckSendLogin() {
		long nowTime =  System.currentTimeMillis();
		long diff = nowTime - lastSendLoginTime;
		// E.g. a login sent at t=0 and checked at t=7000 ms while still waiting resets to
		// LOGIN_STATUS_NOT; any other status is left alone.
		if (diff >= 7000  && status == LOGIN_STATUS_WAIT)
			status = LOGIN_STATUS_NOT;
	}
	
	public int GetStatus() {
		return status;
	}
	
	public void SetInfo(BaseInfo baseInfo) {
		
		if (baseInfo.m_iInfoType == 26) {		
			LoginInfo info = (LoginInfo)baseInfo;
			// auth type 2 marks an illegal login
			if (info.m_iAuthType == 2) {			
				status = LOGIN_STATUS_ILLEGAL;
			} else {				
				status = LOGIN_STATUS_OK;
				
				// A successful login queues an alive request (type 27) carrying the login sequence
				// ID, then a type 29 request, on TimeoutObj.
				AliveInfo aliveInfo = new AliveInfo(27);
				aliveInfo.m_sSeqID = info.m_sSeqID;
				TimeoutObj.getInstance().AddInfo(aliveInfo);
				
				BaseInfo seatGroupInfo = new BaseInfo(29);
				TimeoutObj.getInstance().AddInfo(seatGroupInfo);
			} 
		}		
		else if (baseInfo.m_iInfoType == 28) {
			AliveInfo info = (AliveInfo)baseInfo;
			if (info.bAliveError() == true) {				
				status = LOGIN_STATUS_OK;
			}
		}	
	}
	
	public void SetStatus(int iStatus) {
		status = iStatus;
	}
	
	public void StartSendLogin() {
		lastSendLoginTime = System.currentTimeMillis();
	}
}
