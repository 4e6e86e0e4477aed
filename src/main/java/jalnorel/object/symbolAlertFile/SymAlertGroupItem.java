package jalnorel.object.symbolAlertFile;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/*********************************************************************************************************************************
 * A symbol alert group item 
 *********************************************************************************************************************************/
public class SymAlertGroupItem implements Serializable{

	/** Symbol item key "sym_id"*/
	private static final String KEY_SymbolID = "sym_id";
	/** Up limit alert switch ON key "UPLIMIT_ON"*/
	private static final String KEY_UpLimit = "UPLIMIT_ON";
	/** Down limit alert switch ON key "DOWNLIMIT_ON"*/
	private static final String KEY_DownLimit = "DOWNLIMIT_ON";
	/** Price up alert switch key "PRICEUP_ON"*/
	private static final String KEY_PriceUp = "PRICEUP_ON";
	/** Price up condition item key "PRICEUP"*/
	private static final String KEY_PriceUpCondition = "PRICEUP";
	/** Price down alert switch key "PRICEDOWN_ON"*/
	private static final String KEY_PriceDown = "PRICEDOWN_ON";
	/** Price down condition item key "PRICEDOWN"*/
	private static final String KEY_PriceDownCondition = "PRICEDOWN";
	/** Up ratio alert switch key "UPRATIO_ON"*/
	private static final String KEY_UpRatio = "UPRATIO_ON";
	/** Up ratio condition item key "UPRATIO"*/
	private static final String KEY_UpRatioCondition = "UPRATIO";
	/** Down ratio alert switch key "DOWNRATIO_ON"*/
	private static final String KEY_DownRatio = "DOWNRATIO_ON";
	/** Down ratio condition item key "DOWNRATIO"*/
	private static final String KEY_DownRatioCondition = "DOWNRATIO";
	/** Symbol ID string */
	private String m_strSymbolID;
	/** Up limit alert switch */
	private boolean m_bUpLimit;
	/** Down limit alert switch */
	private boolean m_bDownLimit;
	/** Price up alert switch */
	private boolean m_bPriceUp;
	/** Price up condition ($) */
	private double m_dPriceUpCondition;
	/** Price down alert switch */
	private boolean m_bPriceDown;
	/** Price down condition ($) */
	private double m_dPriceDownCondition;
	/** Up ratio alert switch */
	private boolean m_bUpRatio;
	/** Up ratio condition (%) */
	private double m_dUpRatioCondition;
	/** Down ratio alert switch */
	private boolean m_bDownRatio;
	/** Down ratio condition (%) */
	private double m_dDownRatioCondition;
	
	/**
     * Constructor, assign the class variables.
     * 
     * @param strSymbolID
     * @param bUpLimit
     * @param bDownLimit
     * @param bPriceUp
     * @param dPriceUpCondition
     * @param bPriceDown
     * @param dPriceDownCondition
     * @param bUpRatio
     * @param dUpRatioCondition
     * @param bDownRatio
     * @param dDownRatioCondition
     */
    public SymAlertGroupItem(String strSymbolID,
    		boolean bUpLimit, boolean bDownLimit,
    		boolean bPriceUp, double dPriceUpCondition,
    		boolean bPriceDown, double dPriceDownCondition,
    		boolean bUpRatio, double dUpRatioCondition,
    		boolean bDownRatio, double dDownRatioCondition) {
    	// Values are stored as given; a switch and its condition are not checked against each
    	// other.
    	m_strSymbolID = strSymbolID;
    	m_bUpLimit = bUpLimit;
    	m_bDownLimit = bDownLimit;
    	m_bPriceUp = bPriceUp;
    	m_dPriceUpCondition = dPriceUpCondition;
    	m_bPriceDown = bPriceDown;
    	m_dPriceDownCondition = dPriceDownCondition;
    	m_bUpRatio = bUpRatio;
    	m_dUpRatioCondition = dUpRatioCondition;
    	m_bDownRatio = bDownRatio;
    	m_dDownRatioCondition = dDownRatioCondition;
    }

    /**
     * Compare the objects by comparing class variables not the reference.
     * 
     * @param obj
     * @return
     */
    @Override
    public boolean equals(Object obj) {
    	// obj must be a SymAlertGroupItem; any other type throws ClassCastException at this cast.
    	SymAlertGroupItem group = (SymAlertGroupItem)obj;
		// The symbol ID, switches and conditions are all compared. Conditions are compared with
		// exact double equality.
		if((m_strSymbolID == null ? group.uiGetSymbolID() == null : m_strSymbolID.equals(group.uiGetSymbolID())) &&
				m_bUpLimit == group.uiGetUpLimit() &&
				m_bDownLimit == group.uiGetDownLimit() &&
				m_bPriceUp == group.uiGetPriceUp() &&
				m_dPriceUpCondition == group.uiGetPriceUpCondition() &&
				m_bPriceDown == group.uiGetPriceDown() &&
				m_dPriceDownCondition == group.uiGetPriceDownCondition() &&
				m_bUpRatio == group.uiGetUpRatio() &&
				m_dUpRatioCondition == group.uiGetUpRatioCondition() &&
				m_bDownRatio == group.uiGetDownRatio() &&
				m_dDownRatioCondition == group.uiGetDownRatioCondition())
			return true;
		
    	// Reached when any setting differs, so the result then comes from reference identity.
    	return super.equals(obj);
    }

    /**
     * Make a JSON object.
     * @return a JSON object.
     */
    JSONObject getJSONObject() {
    	// Keys must match those read by the JSON constructor, or a saved item loads back with
    	// defaults. A JSONException is only printed, leaving an object that holds only the keys
    	// put before it.
    	JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put(KEY_SymbolID, m_strSymbolID);
			jsonObject.put(KEY_UpLimit, m_bUpLimit);
			jsonObject.put(KEY_DownLimit, m_bDownLimit);
			jsonObject.put(KEY_PriceUp, m_bPriceUp);
			jsonObject.put(KEY_PriceUpCondition, m_dPriceUpCondition);
			jsonObject.put(KEY_PriceDown, m_bPriceDown);
			jsonObject.put(KEY_PriceDownCondition, m_dPriceDownCondition);
			jsonObject.put(KEY_UpRatio, m_bUpRatio);
			jsonObject.put(KEY_UpRatioCondition, m_dUpRatioCondition);
			jsonObject.put(KEY_DownRatio, m_bDownRatio);
			jsonObject.put(KEY_DownRatioCondition, m_dDownRatioCondition);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
    }
    
    /**
     * Return the down limit alert switch.
     * @return the down limit alert switch.
     */
    public boolean uiGetDownLimit() {
    	return m_bDownLimit;
    }

    /**
     * Return the down ratio alert switch.
     * @return the down ratio alert switch.
     */
    public boolean uiGetDownRatio() {
    	return m_bDownRatio;
    }

    /**
     * Return the down ratio condition (%).
     * @return the down ratio condition (%).
     */
    public double uiGetDownRatioCondition() {
    	return m_dDownRatioCondition;
    }

    /**
     * Return the price down alert switch.
     * @return the price down alert switch.
     */
    public boolean uiGetPriceDown() {
    	return m_bPriceDown;
    }

    /**
     * Return the price down condition ($).
     * @return the price down condition ($).
     */
    public double uiGetPriceDownCondition() {
    	return m_dPriceDownCondition;
    }

    /**
     * Return the price up alert switch.
     * @return the price up alert switch.
     */
    public boolean uiGetPriceUp() {
    	return m_bPriceUp;
    }

    /**
     * Return the price up condition ($).
     * @return the price up condition ($).
     */
    public double uiGetPriceUpCondition() {
    	return m_dPriceUpCondition;
    }

    /**
     * Return the symbol ID.
     * @return the symbol ID.
     */
    public String uiGetSymbolID() {
    	return m_strSymbolID;
    }

    /**
     * Return the up limit alert switch.
     * @return the up limit alert switch.
     */
    public boolean uiGetUpLimit() {
    	return m_bUpLimit;
    }

    /**
     * Return the up ratio alert switch.
     * @return the up ratio alert switch.
     */
    public boolean uiGetUpRatio() {
    	return m_bUpRatio;
    }

    /**
     * Return the up ratio condition (%).
     * @return the up ratio condition (%).
     */
    public double uiGetUpRatioCondition() {
    	return m_dUpRatioCondition;
    }

    /**
     * Constructor, read the JSON object and fill the class variables.
     * @param jsonObject
     */
    public SymAlertGroupItem(JSONObject jsonObject) {
		// Missing or mistyped keys never throw out of this constructor; each field falls back to a
		// default.
		try {
			m_strSymbolID = jsonObject.getString(KEY_SymbolID);
		} catch (JSONException e) {
			// A missing or non-string symbol ID becomes an empty string rather than failing the
			// load.
			m_strSymbolID = "";
			e.printStackTrace();
		}
		try {
			// Each alert is read in its own try, so one missing key resets only that alert, not
			// the whole item.
			m_bUpLimit = jsonObject.getBoolean(KEY_UpLimit);
		} catch (JSONException e) {
			m_bUpLimit = false;
		}
		try {
			m_bDownLimit = jsonObject.getBoolean(KEY_DownLimit);
		} catch (JSONException e) {
			m_bDownLimit = false;
		}
		try {
			// Switch and condition share one try: if the condition is missing or not numeric, the
			// switch is reset as well. For example {"PRICEUP_ON":true} without "PRICEUP" loads as
			// switch false, condition -1.
			m_bPriceUp = jsonObject.getBoolean(KEY_PriceUp);
			m_dPriceUpCondition = jsonObject.getDouble(KEY_PriceUpCondition);
		} catch (JSONException e) {
			m_bPriceUp = false;
			// -1 is the value given to a condition that was not loaded; all four conditions use
			// the same default.
			m_dPriceUpCondition = -1;
		}
		try {
			m_bPriceDown = jsonObject.getBoolean(KEY_PriceDown);
			m_dPriceDownCondition = jsonObject.getDouble(KEY_PriceDownCondition);
		} catch (JSONException e) {
			m_bPriceDown = false;
			m_dPriceDownCondition = -1;
		}
		try {
			m_bUpRatio = jsonObject.getBoolean(KEY_UpRatio);
			m_dUpRatioCondition = jsonObject.getDouble(KEY_UpRatioCondition);
		} catch (JSONException e) {
			m_bUpRatio = false;
			m_dUpRatioCondition = -1;
		}
		try {
			m_bDownRatio = jsonObject.getBoolean(KEY_DownRatio);
			m_dDownRatioCondition = jsonObject.getDouble(KEY_DownRatioCondition);
		} catch (JSONException e) {
			m_bDownRatio = false;
			m_dDownRatioCondition = -1;
		}

	}
}
