/*
 * Builds a new ItemUnit carrying the validity, decimal, value, attribute and sequence fields read
 * from the given item.
 */
package com.midero.aBkManager.symbol;

import com.midero.aBkManager.dataobj.ItemUnit;

class ItemUnitCopy{
	public ItemUnit unit ;
	public ItemUnitCopy(ItemUnit item){
		unit = new ItemUnit();
		unit.m_bIsValid = item.m_bIsValid;  
		unit.m_byDecimal = item.m_byDecimal; 
		unit.m_dValue = item.m_dValue; 
		unit.m_iAttr = item.m_iAttr; 
		unit.m_iSeq = item.m_iSeq; 
	}	
}
