/*
 * Holds two rank item lists, both null until assigned, plus text fields and a day count that
 * defaults to 1.
 */
package httpRequester.FDC.item;

import java.util.ArrayList;

public class FDCBrokerOverBSRankArray
{
	public ArrayList<FDCBrokerOverBSRankItem> m_List_OB = null;
	public ArrayList<FDCBrokerOverBSRankItem> m_List_OS = null;
	public String P = "";
	public String S = "";
	public String ymdOn = "";
	public int iDays = 1;
}
