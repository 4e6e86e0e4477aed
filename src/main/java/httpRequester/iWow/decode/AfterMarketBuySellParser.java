/*
 * Turns an XML response into a list of buy/sell rows. Each Symbol element under the first Symbols
 * element becomes one item, with three net amounts and a date read from its child elements. The
 * amounts are then rounded to two decimals and a total of the three is added. Every failure is
 * logged, and the vector built so far is returned, never null.
 */
package httpRequester.iWow.decode;

import httpRequester.iWow.item.AfterMarketBuySellItem;

import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Vector;

import telleTia.Tools.CustomXMLParserTool;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import midero.LogManager.aLog;

public class AfterMarketBuySellParser {

	public static Vector<AfterMarketBuySellItem> parseData(InputStream stream) {
		Document doc;
		Vector<AfterMarketBuySellItem> retVector = new Vector<AfterMarketBuySellItem>();
		
		try {					
			doc = CustomXMLParserTool.parseInputStreamToDoc(stream);
			if ( doc == null )
				return retVector;					
			
			// With no Symbols element, item(0) is null and the next line throws, so the outer
			// catch returns the empty vector. getElementsByTagName also picks up Symbol elements
			// nested at any depth.
			Element root = (Element) doc.getElementsByTagName("Symbols").item(0);
			NodeList nodeList = root.getElementsByTagName("Symbol");
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node symbolNode = nodeList.item(i);

				if (symbolNode.getNodeType() == Node.ELEMENT_NODE) {
					AfterMarketBuySellItem item = new AfterMarketBuySellItem();
					NodeList symbolElements = symbolNode.getChildNodes();
					for (int j = 0; j < symbolElements.getLength(); j++) {
						Node currentItemNode = symbolElements.item(j);
						String itemNodeName = currentItemNode.getNodeName();
						// Names match ignoring case, and other children such as whitespace text
						// are skipped. An element with no text has no first child, so the
						// exception ends the whole parse and only the items added so far are
						// returned.
						if (itemNodeName.compareToIgnoreCase("qfiiNetAmount") == 0)
							item.m_strForeignBuy = currentItemNode.getFirstChild().getNodeValue();
						else if (itemNodeName.compareToIgnoreCase("brkNetAmount") == 0)
							item.m_strPrivateBuy = currentItemNode.getFirstChild().getNodeValue();
						else if (itemNodeName.compareToIgnoreCase("itNetAmount") == 0)
							item.m_strTrustBuy = currentItemNode.getFirstChild().getNodeValue();
						else if (itemNodeName.compareToIgnoreCase("date") == 0)
							item.m_strDate = currentItemNode.getFirstChild().getNodeValue();
					}
					// 計算買超金額並格式化為小數兩位
					try {
						// The pattern plus min and max fraction digits of two always gives exactly
						// two decimals, e.g. 1.5 becomes 1.50. The default locale's decimal
						// separator is used.
						NumberFormat formatter = new DecimalFormat("0.#");
						formatter.setMaximumFractionDigits(2);
						formatter.setMinimumFractionDigits(2);
						// All three are parsed before any field is rewritten, so a missing or
						// non-numeric value leaves every field as read and sets no total.
						double b1 = Double.parseDouble(item.m_strForeignBuy);
						double b2 = Double.parseDouble(item.m_strTrustBuy);
						double b3 = Double.parseDouble(item.m_strPrivateBuy);
						// The total is rounded from the raw sum, not added up from rounded parts:
						// 0.125 three times gives 0.375, shown as 0.38, while each part shows
						// 0.13.
						BigDecimal bd = BigDecimal.valueOf(b1 + b2 + b3);
						bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
						item.m_strTotalBuy = formatter.format(bd.doubleValue());
						// HALF_UP rounds ties away from zero, so -0.125 becomes -0.13.
						bd = BigDecimal.valueOf(b1).setScale(2, BigDecimal.ROUND_HALF_UP);
						item.m_strForeignBuy = formatter.format(bd.doubleValue());
						bd = BigDecimal.valueOf(b2).setScale(2, BigDecimal.ROUND_HALF_UP);
						item.m_strTrustBuy = formatter.format(bd.doubleValue());
						bd = BigDecimal.valueOf(b3).setScale(2, BigDecimal.ROUND_HALF_UP);
						item.m_strPrivateBuy = formatter.format(bd.doubleValue());
					} catch (Exception e1) {
						aLog.printException("RDLog:", e1);
					}
					// Added even when the formatting step failed.
					retVector.addElement(item);
				}
			}
			return retVector;
		} catch (Exception e) {
			aLog.printException("RDLog:", e);
		}

		return retVector;
	}
}
