/*
 * Formats numeric strings with comma thousand separators and a chosen or inferred number of
 * decimal places, keeping a trailing percent sign. Each public method strips the percent sign
 * through RemovePercentageSignFromDigitalNumber, settles the place count, and hands the text to
 * one of two private formatters. Those parse it as a double, format it with a DecimalFormat
 * pattern, and append "%" when the stripped text was shorter than the input. Their ParseException
 * is turned into the unchanged input by the public methods.
 */
package NumberFormat;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

public class AddThousandSeparator {

	private static String formatWithDecimals(String aStrSrcString, int iDecimalsPlaces) throws ParseException {
		NumberFormat aNF;
		double aGetDecimal=0;
		// Replaced only when the helper returns a string of different length; that length
		// difference later decides whether "%" is appended.
		String aStrNumString = aStrSrcString;

		// 去除百分比符號
        if(aStrSrcString.length() != (RemovePercentageSignFromDigitalNumber.sGetNoPaStr(aStrSrcString)).length()){
        	aStrNumString = RemovePercentageSignFromDigitalNumber.sGetNoPaStr(aStrSrcString);
        }
        
        // 依據小數點位數來設定輸出格式
        if(iDecimalsPlaces == 0)
        	aNF = new DecimalFormat("###,##0");
		else
		{
			// The pattern gets one "0" per place, so 2 gives "#,##0.00"; the zeros force padding
			// or rounding to exactly that many places.
			int iPlaces = iDecimalsPlaces;
			int iPlacesIndex = 0;
			String strDecimalsPlaces;
			strDecimalsPlaces = "#,##0.";
			for(iPlacesIndex = 0; iPlacesIndex < iPlaces; ++iPlacesIndex) {
				strDecimalsPlaces = strDecimalsPlaces + "0";
			}
			aNF = new DecimalFormat(strDecimalsPlaces);
		}
		
		try {
			// Any parse failure, e.g. "abc" or "1,234" with its comma, becomes a ParseException
			// carrying the number text.
			aGetDecimal = Double.parseDouble(aStrNumString);
		}catch(Exception e) { throw new ParseException(aStrNumString, 0); }
		
        if (aStrSrcString.length() == aStrNumString.length())
			return String.format("%s", aNF.format(aGetDecimal));
		else
			return String.format("%s%%", aNF.format(aGetDecimal));
	}
	
	/**********************************************************/
	/**  Function Name  :  fmtMicrometerAuto()
	/**  Description    :  12345 -> 12,345
	/**********************************************************/
	public static String fmtMicrometerAuto(String aStrSrcString)
	{
		// The original text, percent sign included, is what gets formatted; only the place count
		// comes from the stripped copy.
		String aStrReturnString = aStrSrcString;
		int iDecimalsPlaces = 0;

		// 去除百分比符號
		if(aStrSrcString.length() != (RemovePercentageSignFromDigitalNumber.sGetNoPaStr(aStrSrcString)).length())
			aStrSrcString = RemovePercentageSignFromDigitalNumber.sGetNoPaStr(aStrSrcString);
		// indexOf must be above 0, so text starting with "." counts as having no decimals.
		// Example: "12345.6" has its point at 5, giving 7-5-1 = 1 place and "12,345.6".
		if (aStrSrcString.indexOf(".") > 0)
		{
			// 計算小數位數
			iDecimalsPlaces = aStrSrcString.length() - aStrSrcString.indexOf(".") - 1;
		}
		// If the text does not parse, the input is returned as given.
		try {
			aStrReturnString = formatWithDecimals(aStrReturnString, iDecimalsPlaces);
		} catch (ParseException e) {}
		return aStrReturnString;
	}
	
	/**********************************************************/
	/**  Function Name  :  fmtMicrometerAuto()
	/**  Description    :  12345.678, 2 -> 12,345.68
	/**  Return         :  String
	/**********************************************************/
	public static String fmtMicrometerAuto(String aStrSrcString, int iDecimalsPlaces)
	{
		String aStrReturnString = aStrSrcString;
		int iPlaces;

		// A lone "-" is passed back without parsing.
		if(aStrSrcString.equalsIgnoreCase("-"))
		{
			return aStrSrcString;
		}

		// 去除百分比符號
		if(aStrSrcString.length() != (RemovePercentageSignFromDigitalNumber.sGetNoPaStr(aStrSrcString)).length())
			aStrSrcString = RemovePercentageSignFromDigitalNumber.sGetNoPaStr(aStrSrcString);
		if (aStrSrcString.indexOf(".") > 0)
		{
			// 計算小數位數
			iPlaces = aStrSrcString.length() - aStrSrcString.indexOf(".") - 1;
		}
		else
		{
			iPlaces = 0 ;
		}
		// 指定位數 (非負) 較少時以指定位數為準
		if(iDecimalsPlaces >= 0 && iPlaces > iDecimalsPlaces)
			iPlaces = iDecimalsPlaces;
		try {
			aStrReturnString = formatWithDecimals(aStrReturnString, iPlaces);
		} catch (ParseException e) {}
		return aStrReturnString;
	}
	
	/**********************************************************/
	/**  Function Name  :  toDecimalNumber()
	/**  Description    :  12345.6 -> 12,345.6
	/**  Return         :  String
	/**********************************************************/

	private static String formatWithAutoDecimals(String aStrSrcString) throws ParseException {
		NumberFormat aNF;
		double aGetDecimal=0;
		String aStrNumString = aStrSrcString;

		// 去除百分比符號
        if(aStrSrcString.length() != (RemovePercentageSignFromDigitalNumber.sGetNoPaStr(aStrSrcString)).length()){
        	aStrNumString = RemovePercentageSignFromDigitalNumber.sGetNoPaStr(aStrSrcString);
        }
        // 依據小數點位數來設定輸出格式
        if(aStrNumString.indexOf(".")>0)
        {
        	if((aStrNumString.length() - aStrNumString.indexOf(".") - 1) == 0)
        	{
        		aNF = new DecimalFormat("#,##0.");
        	}
        	else if((aStrNumString.length() - aStrNumString.indexOf(".") - 1) == 1)
        	{
        		aNF = new DecimalFormat("#,##0.0");
        	}
        	else if((aStrNumString.length() - aStrNumString.indexOf(".") - 1) == 2)
        	{
            	aNF = new DecimalFormat("#,##0.00");
        	}
        	else if((aStrNumString.length() - aStrNumString.indexOf(".") - 1) == 3)
        	{
            	aNF = new DecimalFormat("#,##0.000");
        	}
        	else if((aStrNumString.length() - aStrNumString.indexOf(".") - 1) == 4)
        	{
            	aNF = new DecimalFormat("#,##0.0000");
        	}
        	else
        		aNF = new DecimalFormat("#,##0.00");
        }
        else
        	aNF = new DecimalFormat("###,##0");
		
		try {
			aGetDecimal = Double.parseDouble(aStrNumString);
		}catch(Exception e) { throw new ParseException(aStrNumString, 0); }
		
        if (aStrSrcString.length() == aStrNumString.length())
			return String.format("%s", aNF.format(aGetDecimal));
		else
			return String.format("%s%%", aNF.format(aGetDecimal));
	}
	
	public static String toDecimalNumber(String aStrSrcString)
	{
		String aRtnSTR = "";
		// Null or empty input gives "" rather than an error.
		if(aStrSrcString == null || aStrSrcString.isEmpty())
			return aRtnSTR;
		// 去除字串最前方的 +號
		if(aStrSrcString.charAt(0) == '+')
			return toDecimalNumber(aStrSrcString.substring(1,aStrSrcString.length()));
		try {
			aRtnSTR = formatWithAutoDecimals(aStrSrcString);
		} catch (Exception e) {
			aRtnSTR = aStrSrcString;
		}
		return aRtnSTR;
	}

	/**********************************************************/
	/**  Function Name  :  toDecimalNumberWithDefaultValue()
	/**  Description    :  空值時回傳預設值 (未指定時為 -)
	/**  Return         :  String
	/**********************************************************/

	public static String toDecimalNumberWithDefaultValue(String originSTR, String unknownRet){

		String retSTR;
		if(unknownRet == null)
			unknownRet = "-";

		// TextUtils.isEmpty is true for null and "", so both return the default instead of the ""
		// toDecimalNumber would give; a null default became "-" above.
		if (true == TextUtils.isEmpty(originSTR))
			retSTR = unknownRet;
		else
			retSTR = toDecimalNumber(originSTR);

		return retSTR;
	}

	public static String toDecimalNumber(String aStrSrcString, int decimalPlaces)
	{
		String aRtnSTR = "";
		if(aStrSrcString == null || aStrSrcString.isEmpty())
			return aRtnSTR;
		// A negative place count switches to the inferred-places formatter.
		if(decimalPlaces < 0)
			return toDecimalNumber(aStrSrcString);
		// 去除字串最前方的 +號
		if(aStrSrcString.charAt(0) == '+')
			return toDecimalNumber(aStrSrcString.substring(1,aStrSrcString.length()), decimalPlaces);
		try {
			// Unlike fmtMicrometerAuto, the count is applied exactly and pads: "12.5" with 2 gives
			// "12.50".
			aRtnSTR = formatWithDecimals(aStrSrcString, decimalPlaces);
		} catch (Exception e) {
			aRtnSTR = aStrSrcString;
		}
		return aRtnSTR;
	}

}
