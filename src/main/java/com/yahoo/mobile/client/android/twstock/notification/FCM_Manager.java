/*
 * Keeps one process-wide helper that sends push-token update and alert-count requests through a
 * shared StringRequester, then relays the token results to registered listeners. GetInStance
 * creates the helper and requester once and stores the latest Context in static fields, which
 * every request and callback reads. When a token update succeeds, the new GUID is saved. If at
 * least seven days have passed since the last recorded send and alert conditions exist, the alert
 * message is sent again. Result and error callbacks are posted to a static Handler, which passes
 * them on to every listener in the list.
 */
package com.yahoo.mobile.client.android.twstock.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import httpRequester.String.OnStringRequestListener;
import httpRequester.String.StringRequester;
import httpRequester.String.StringResData.UpdateTokenYResData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import jalnorel.object.TheAppInfo;
import jalnorel.object.symbolAlertFile.SymbolAlertManager;

public class FCM_Manager implements
		OnStringRequestListener {

	public interface OnFCMRequestListener {
		public void onReceivePushNotification(Intent data);
	}
	
	private OnFCMRequestListener m_onFCMRequestListener = null;

	/**
	 * This static lock makes sure that concurrent first calls create only one instance and one
	 * requester.
	 */
	private static byte[] byManagerLock = new byte[1];
	private static FCM_Manager m_instance = null;
	private static StringRequester m_stringRequester = null;
	private static Context m_context = null;

	private static CopyOnWriteArrayList<OnStringRequestListener> m_arlistApiListeners = new CopyOnWriteArrayList<OnStringRequestListener>();
	private static final int MESSAGE_PORTAL_STRING_UpdateTokenY_SUCCESS = 1000;
	private static final int MESSAGE_PORTAL_STRING_UpdateTokenY_FAILED = 1001;

	public static FCM_Manager GetInStance(Context context) {
		synchronized (byManagerLock) {
			if (m_instance == null) {
				m_instance = new FCM_Manager();
				m_stringRequester = new StringRequester(m_instance, 2);
			}
			// The context is replaced on every call, so later requests and callbacks use whichever
			// context was passed most recently.
			m_context = context;
			
			return m_instance;
		}
	}

	/**
	 * Callbacks post here so that listeners are notified from the handler's message loop. msg.obj
	 * carries either the result data or the error tag.
	 */
	private static Handler m_handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MESSAGE_PORTAL_STRING_UpdateTokenY_SUCCESS: {
				UpdateTokenYResData stringResData = (UpdateTokenYResData) msg.obj;
				for (OnStringRequestListener listener : FCM_Manager
						.getApiListeners()) {
					if (listener != null) {
						listener.onReceiveUpdateTokenY(stringResData);
					}
				}
			}
				break;
			case MESSAGE_PORTAL_STRING_UpdateTokenY_FAILED: {
				String stringResData = (String) msg.obj;
				for (OnStringRequestListener listener : FCM_Manager
						.getApiListeners()) {
					if (listener != null) {
						listener.onRequestUpdateTokenYError(stringResData);
					}
				}
			}
				break;

			}
		}
	};
	
	static CopyOnWriteArrayList<OnStringRequestListener> getApiListeners()
	{
		return m_arlistApiListeners;
	}
	
	/**
	 * Formats the current time as a GMT+8 calendar date and parses it back, which gives the
	 * millisecond time of midnight at the start of today in that zone. If parsing fails, the
	 * result stays 0.
	 */
	private long getNowDate() {
		Date now = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		String dataString = formatter.format(now);
		Date dateNow;
		long dateTime = 0;
		try {
			dateNow = formatter.parse(dataString);
			dateTime = dateNow.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateTime;
	}
	
	private boolean isFileExpired(long SendMsgDate) {
		return isFileExpired(SendMsgDate, getNowDate());
	}

	// expired once at least 7 whole days have passed
	private boolean isFileExpired(long SendMsgDate, long time) {
	    final long checkingMs = 1000l * 60l * 60l * 24l;
		
		long nowDate = time;
		
		// Integer division truncates partial days. For example, a difference of 604,800,000 ms
		// gives 7 and counts as expired, while 6.9 days gives 6.
		long SendMsgDateOfInterval = (nowDate - SendMsgDate) / (checkingMs);
		
		return SendMsgDateOfInterval >= 7;

	}
	
	/**
	 * Returns true only when the last send is at least seven days old and at least one alert
	 * condition exists. A count of zero never triggers a send.
	 */
	private boolean isNeedSendMsgOnly(long SendMsgDate, int nAlertConfitionCont){
	  
       if (true == isFileExpired(SendMsgDate) &&
    		   nAlertConfitionCont > 0 )
       {
    	   return true;
       } 
       
       return false;
	}
	
	// sends the alert condition count and link to the server
    public void RequestSendMsgOnly(int nAlertConditionCont, String strLink){

    	// GetInStance must have run first, because it creates m_stringRequester and sets the
    	// m_context used here.
    	m_stringRequester.RequestSendMsgOnly(m_context,
				TheAppInfo.getInstance(m_context).uiGetAppGuid(),
				TheAppInfo.getInstance(m_context).getUserLoginID(),
                nAlertConditionCont,
                strLink);
    }
	
    public void RequestUpdateTokenY(String strOldTokenID){
    	 
    	m_stringRequester.RequestUpdateTokenY(
				m_context,
				strOldTokenID,
				TheAppInfo.getInstance(m_context).getUserLoginID()
				);
    }
	

	// callback

	@Override
	public void onReceiveSendMsgOnlySuccess(int nSuccess) {
        // Only a result of 1 stores today's date, which restarts the seven-day window checked
        // after a token update. Any other value keeps the old date.
        if (nSuccess == 1){
        	  TheAppInfo.getInstance(m_context).uiSetSendMsgDateAlert(getNowDate()); // records the send date
        }
	} 
	
	@Override
	public void onReceiveUpdateTokenY(UpdateTokenYResData data) {
     // The GUID is saved and the alert check runs only for non-null data without an error flag.
     // The success message below is posted in every case, so listeners may receive null or error
     // data.
     if (data != null && false == data.bIsShowErrorMsg())
     {
    	TheAppInfo appInfo = TheAppInfo.getInstance(m_context);
    	appInfo.uiSetAppGuid(data.strGetGuid());
    	
        if ( true ==  isNeedSendMsgOnly(appInfo.uiGetSendMsgDateAlert(), SymbolAlertManager.getConditionCont(m_context)))
        { 
           SymbolAlertManager.sendMsg(m_context);
        }
     }
   
     m_handler.obtainMessage(MESSAGE_PORTAL_STRING_UpdateTokenY_SUCCESS, data)
				.sendToTarget();
				
	}

	@Override
	public void onRequestUpdateTokenYError(String strTag) {
		m_handler.obtainMessage(MESSAGE_PORTAL_STRING_UpdateTokenY_FAILED,
				strTag).sendToTarget();
	}

	// setter & getter
	public int uiGetConnectSite() {
		return m_stringRequester.uiGetConnectSite();
	}

	/**
	 * Duplicate registrations are ignored. The copy-on-write list lets the handler iterate while
	 * listeners are added or removed.
	 */
	public void uiRegApiListener(OnStringRequestListener listener) {
		if (m_arlistApiListeners.contains(listener)) {
			return;
		}
		m_arlistApiListeners.add(listener);
	}

	public void uiSetConnectSite(int connectSite) {
		m_stringRequester.uiSetConnectSite(connectSite);
	}

	public void uiUnRegApiListener(OnStringRequestListener listener) {
		if (m_arlistApiListeners.contains(listener)) {
			m_arlistApiListeners.remove(listener);
		}
	}
	
	public OnFCMRequestListener uiGetFCMRequestListener()
	{
		return m_onFCMRequestListener;
	}
	
	public void uiSetFCMRequestListener(OnFCMRequestListener listener)
	{
		m_onFCMRequestListener = listener;
	}
}
