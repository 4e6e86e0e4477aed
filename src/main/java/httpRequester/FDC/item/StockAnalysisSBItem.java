package httpRequester.FDC.item;

/**
 * Stock analysis summary of one symbol: row titles strTitleV1..16 and values v1..16; bService is
 * true for a Hong Kong symbol, which fills all sixteen rows.
 */
public class StockAnalysisSBItem
{
	public boolean bService;
	public String strTitleV1;
	public String strTitleV2;
	public String strTitleV3;
	public String strTitleV4;
	public String strTitleV5;
	public String strTitleV6;
	public String strTitleV7;
	public String strTitleV8;
	public String strTitleV9;
	public String strTitleV10;
	public String strTitleV11;
	public String strTitleV12;
	public String strTitleV13;
	public String strTitleV14;
	public String strTitleV15;
	public String strTitleV16;
	public String v1;
	public String v2;
	public String v3;
	public String v4;
	public String v5;
	public String v6;
	public String v7;
	public String v8;
	public String v9;
	public String v10;
	public String v11;
	public String v12;
	public String v13;
	public String v14;
	public String v15;
	public String v16;
}
