package com.midero.aBkManager.dataobj;

/**
 * One field value with its formatting metadata; in DataObject, m_iAttr bit 0x100 marks string data
 * and 0x40 a yyyymmdd date.
 */
public class ItemUnit {

    public	int		m_iSeq ;		// Sequence number of the item unit
    public	double	m_dValue ;		// Item value for double type
    public	boolean	m_bIsValid ;  	// If the item unit is valid
    public	byte	m_byDecimal ;	// The decimal point when formatting to string
    public	int		m_iAttr ;		// The data format of the value
    public  String  m_strData ;     // string data

    public ItemUnit(){
        m_iSeq = 0;
        m_dValue = 0;
        m_bIsValid = false ;
        m_byDecimal = 0 ;
        m_iAttr = 0 ;
        m_strData = null;
    }
    public ItemUnit(int seq,double value,boolean isValid,byte decimal,int attr,String strData){
        m_iSeq = seq;
        m_dValue = value;
        m_bIsValid = isValid ;
        m_byDecimal = decimal ;
        m_iAttr = attr ;
        m_strData = strData;
    }
    /**
     * Field-by-field copy; m_strData is shared, String being immutable.
     */
    public ItemUnit(ItemUnit old){
        m_iSeq = old.m_iSeq;
        m_dValue = old.m_dValue;
        m_bIsValid = old.m_bIsValid ;
        m_byDecimal = old.m_byDecimal ;
        m_iAttr = old.m_iAttr ;
        m_strData = old.m_strData;
    }



    /**
     * Overwrites every field in place, so anything holding this instance sees the new values.
     */
    public void update(ItemUnit old){

        m_iSeq = old.m_iSeq;
        m_dValue = old.m_dValue;
        m_bIsValid = old.m_bIsValid ;
        m_byDecimal = old.m_byDecimal ;
        m_iAttr = old.m_iAttr ;
        m_strData = old.m_strData;
    }

}
