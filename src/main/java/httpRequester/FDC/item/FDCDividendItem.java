/*
 * Serializable record of one dividend row, with thirteen string fields covering release and
 * dividend years, cash and stock parts with their dates and totals, an overall total, a rate and a
 * remark. Values are kept as text exactly as set, with no parsing or checks.
 */
package httpRequester.FDC.item;

import java.io.Serializable;

public class FDCDividendItem implements Serializable
{
	/**
	 * Keeping this fixed at 1L lets serialized instances still load after compatible field
	 * changes; it must change if the stored form becomes incompatible.
	 */
	private static final long serialVersionUID 	= 1L;
	private String m_ReleaseYear 				= "";
	private String m_DivYear 					= "";
	private String m_CashExDivDate 				= "";
	private String m_CashSurplus 				= "";
	private String m_CashCapital 				= "";
	/**
	 * Totals are kept as their own values; nothing here sums surplus and capital, so a caller that
	 * sets the parts must set the total as well.
	 */
	private String m_CashTotal 					= "";
	private String m_StockExRightDate 			= "";
	private String m_StockSurplus 				= "";
	private String m_StockCapital 				= "";
	private String m_StockTotal 				= "";
	private String m_DivTotal 					= "";
	private String m_DividendRate 				= "";
	private String m_MetRmk 					= "";

	/**
	 * This is the only getter for m_StockCapital, so callers must use this exact name.
	 */
	public String geStockCapital()
	{
		return m_StockCapital;
	}

	public String getCashCapital()
	{
		return m_CashCapital;
	}

	public String getCashExDivDate()
	{
		return m_CashExDivDate;
	}

	public String getCashSurplus()
	{
		return m_CashSurplus;
	}

	public String getCashTotal()
	{
		return m_CashTotal;
	}
	
	public String getDivTotal()
	{
		return m_DivTotal;
	}
	
	public String getDivYear()
	{
		return m_DivYear;
	}

	public String getDividendRate()
	{
		return m_DividendRate;
	}	
	
	public String getMetRmk()
	{
		return m_MetRmk;
	}
	
	public String getReleaseYear()
	{
		return m_ReleaseYear;
	}
	
	public String getStockExRightDate()
	{
		return m_StockExRightDate;
	}

	public String getStockSurplus()
	{
		return m_StockSurplus;
	}

	public String getStockTotal()
	{
		return m_StockTotal;
	}
	
	public void setCashCapital(String aCashCapital)
	{
		m_CashCapital = aCashCapital;
	}
	
	public void setCashExDivDate(String aCashExDivDate)
	{
		m_CashExDivDate 	= aCashExDivDate;
	}

	public void setCashSurplus(String aCashSurplus)
	{
		m_CashSurplus = aCashSurplus;
	}

	
	public void setCashTotal(String aCashTotal)
	{
		m_CashTotal = aCashTotal;
	}
	
	public void setDivTotal(String aDivTotal)
	{
		m_DivTotal = aDivTotal;
	}
	
	public void setDivYear(String aDivYear)
	{
		m_DivYear = aDivYear;
	}
	
	public void setDividendRate(String aDividendRate)
	{
		m_DividendRate = aDividendRate;
	}
	
	public void setMetRmk(String aMetRmk)
	{
		m_MetRmk = aMetRmk;
	}
	
	public void setReleaseYear(String aReleaseYear)
	{
		m_ReleaseYear = aReleaseYear;
	}
	
	public void setStockCapital(String aStockCapital)
	{
		m_StockCapital = aStockCapital;
	}
	
	public void setStockExRightDate(String aStockExRightDate)
	{
		m_StockExRightDate = aStockExRightDate;
	}

	public void setStockSurplus(String aStockSurplus)
	{
		m_StockSurplus = aStockSurplus;
	}

	public void setStockTotal(String aStockTotal)
	{
		m_StockTotal = aStockTotal;
	}
}
