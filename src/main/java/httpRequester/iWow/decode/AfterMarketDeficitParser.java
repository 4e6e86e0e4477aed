/*
 * Reads margin and short-balance rows from XML. Each Symbol element under the first Symbols
 * element becomes one item, filled from its child elements by case-insensitive name. Only the two
 * margin amounts are then reformatted to two decimals. Errors are logged, and the vector built so
 * far is returned.
 */
package httpRequester.iWow.decode;

import httpRequester.iWow.item.AfterMarketDeficitItem;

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

public class AfterMarketDeficitParser {

	public static Vector<AfterMarketDeficitItem> parseData(InputStream stream) {
		Document doc;
		Vector<AfterMarketDeficitItem> retVector = new Vector<AfterMarketDeficitItem>();

		try {
			doc = CustomXMLParserTool.parseInputStreamToDoc(stream);
			if (doc == null)
				return retVector;

			Element root = (Element) doc.getElementsByTagName("Symbols").item(0);
			NodeList nodeList = root.getElementsByTagName("Symbol");
			for (int i = 0; i < nodeList.getLength(); i++) {

				Node symbolNode = nodeList.item(i);
				if (symbolNode.getNodeType() == Node.ELEMENT_NODE) {
					AfterMarketDeficitItem item = new AfterMarketDeficitItem();
					NodeList symbolElements = symbolNode.getChildNodes();
					for (int j = 0; j < symbolElements.getLength(); j++) {
						Node currentItemNode = symbolElements.item(j);
						String itemNodeName = currentItemNode.getNodeName();
						// capYestAmount is stored in m_strMarginChange and stkYestAmount in
						// m_strDeficitChange, both exactly as read. A child element without text
						// throws and ends the parse.
						if (itemNodeName.compareToIgnoreCase("capTodayAmount") == 0)
							item.m_strMarginRemain = currentItemNode.getFirstChild().getNodeValue();
						else if (itemNodeName.compareToIgnoreCase("capYestAmount") == 0)
							item.m_strMarginChange = currentItemNode.getFirstChild().getNodeValue();
						else if (itemNodeName.compareToIgnoreCase("stkTodayAmount") == 0)
							item.m_strDeficitRemain = currentItemNode.getFirstChild().getNodeValue();
						else if (itemNodeName.compareToIgnoreCase("stkYestAmount") == 0)
							item.m_strDeficitChange = currentItemNode.getFirstChild().getNodeValue();
						else if (itemNodeName.compareToIgnoreCase("date") == 0)
							item.m_strDate = currentItemNode.getFirstChild().getNodeValue();
					}
					// The 0.0 pattern with min and max fraction digits of two always prints two
					// decimals without grouping, so 1234.5 becomes 1234.50.
					try {
						NumberFormat formatter = new DecimalFormat("0.0");
						formatter.setMaximumFractionDigits(2);
						formatter.setMinimumFractionDigits(2);

						// Both values are parsed before either field changes, so a bad value in
						// either leaves both as received.
						double n1 = Double.parseDouble(item.m_strMarginRemain);
						double n2 = Double.parseDouble(item.m_strMarginChange);
						// Rounded HALF_UP first, so -0.005 becomes -0.01. The two deficit fields
						// keep their raw text.
						BigDecimal bd = BigDecimal.valueOf(n1).setScale(2, BigDecimal.ROUND_HALF_UP);
						item.m_strMarginRemain = formatter.format(bd.doubleValue());
						bd = BigDecimal.valueOf(n2).setScale(2, BigDecimal.ROUND_HALF_UP);
						item.m_strMarginChange = formatter.format(bd.doubleValue());
					} catch (Exception e) {
						aLog.printException("RDLog:", e);
					}
					// The item is added whether or not formatting succeeded.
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
