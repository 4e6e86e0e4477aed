/*
 * Holds one symbol's alert setting (ID, name and notification flag) and converts it to and from a
 * JSON object keyed by sym_id, sym_name and notification_on.
 */
package jalnorel.object.symbolAlertFile;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AllSymAlertGroupItem implements Serializable
{
	private static final String KEY_SymbolID = "sym_id";
	private static final String KEY_SymbolName = "sym_name";
	private static final String KEY_Notifycation = "notification_on";
	
	private String m_strSymbolID;
	private String m_strSymbolName;
	private boolean m_bNotifycation;
	
	public AllSymAlertGroupItem(String m_strSymbolID, String m_strSymbolName,
								boolean m_bnotifycation)
	{
		this.m_strSymbolID = m_strSymbolID;
		this.m_strSymbolName = m_strSymbolName;
		this.m_bNotifycation = m_bnotifycation;
	}
	
	/**
	 * True when IDs match ignoring case and names match exactly; otherwise falls back to identity
	 * comparison. A non-AllSymAlertGroupItem argument throws ClassCastException at the cast.
	 */
	@Override
	public boolean equals(Object obj) 
	{
		boolean bret = true;
		
		AllSymAlertGroupItem item = (AllSymAlertGroupItem)obj;
		if (!this.m_strSymbolID.equalsIgnoreCase(item.uiGetSymbolID()))
		{
			bret = false;
		}
		else if (!this.m_strSymbolName.equals(item.uiGetSymbolName()))
		{
			bret = false;
		}
		
		if (bret == true)
		{
			return true;
		}
		else {
			return super.equals(obj);
		}
	}
	
	/**
	 * The keys written here are the ones the JSON constructor reads back.
	 */
	JSONObject getJSONObject()
	{
		JSONObject itemJSON = new JSONObject();
		try
		{
			itemJSON.put(KEY_SymbolID, m_strSymbolID);
			itemJSON.put(KEY_SymbolName, m_strSymbolName);
			itemJSON.put(KEY_Notifycation, m_bNotifycation);
		}
		catch (JSONException ex)
		{
			ex.printStackTrace();
		}
		return itemJSON;
	}
	
	public boolean uiGetNotifycation()
	{
		return m_bNotifycation;
	}
		
	public String uiGetSymbolID()
	{
		return m_strSymbolID;
	}
	
	public String uiGetSymbolName()
	{
		return m_strSymbolName;
	}
	
	public void uiSetNotifycation(boolean notification)
	{
		m_bNotifycation = notification;
	}

	/**
	 * Any missing key or wrong type resets all three fields to empty strings and false, even ones
	 * already read.
	 */
	public AllSymAlertGroupItem(JSONObject json)
	{
		try
		{
			m_strSymbolID = json.getString(KEY_SymbolID);
			m_strSymbolName = json.getString(KEY_SymbolName);
			m_bNotifycation = json.getBoolean(KEY_Notifycation);
		}
		catch (JSONException ex)
		{
			m_strSymbolID = "";
			m_strSymbolName = "";
			m_bNotifycation = false;
			ex.printStackTrace();
		}
	}
}
