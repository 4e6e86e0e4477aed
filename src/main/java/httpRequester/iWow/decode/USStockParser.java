/*
 * Turns an XML stream of US stock quotes into a Vector of USStockItem, with one item per Symbol
 * element under the first Symbols element. Each child element is matched by tag name, ignoring
 * case, and its first child's text is copied into the matching field; unknown tags are skipped.
 * Close and net change are then rounded to two decimals and reformatted. Any failure is logged and
 * the items collected so far are returned, so the caller gets an empty or partial Vector and never
 * null.
 */
package httpRequester.iWow.decode;

import httpRequester.iWow.item.USStockItem;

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

public class USStockParser {

	/**
	 * The Vector is created before parsing so that every exit path, including an unparsable
	 * stream, returns it.
	 */
	public static Vector<USStockItem> parseData(InputStream inputStream) {

		Vector<USStockItem> itemOut = new Vector<USStockItem>();
		try {
			Document doc = CustomXMLParserTool.parseInputStreamToDoc(inputStream);
			if (doc == null)
				return itemOut;

			// Only the first Symbols element is read. If there is none, item(0) is null and the
			// next call throws, so the outer catch returns an empty Vector.
			Element symbols = (Element) doc.getElementsByTagName("Symbols").item(0);
			// getElementsByTagName searches all descendants, not only direct children.
			NodeList symbolList = symbols.getElementsByTagName("Symbol");

			for (int i = 0; i < symbolList.getLength(); i++) {

				Node symbolItem = symbolList.item(i);
				if (symbolItem.getNodeType() != Node.ELEMENT_NODE)
					continue;

				USStockItem symbolInfo = new USStockItem();
				NodeList symbolChildren = symbolItem.getChildNodes();

				// A repeated tag overwrites the earlier value. An empty element has no first
				// child, so getNodeValue throws; the outer catch then ends the whole parse and
				// drops this symbol and every later one.
				for (int j = 0; j < symbolChildren.getLength(); j++) {

					Node symbolChild = symbolChildren.item(j);
					String strTag = symbolChild.getNodeName();

					if (strTag.compareToIgnoreCase("symbolId") == 0)
						symbolInfo.m_strSymbolID = symbolChild.getFirstChild().getNodeValue();
					else if (strTag.compareToIgnoreCase("symbolName") == 0)
						symbolInfo.m_strSymbolName = symbolChild.getFirstChild().getNodeValue();
					else if (strTag.compareToIgnoreCase("symbol") == 0)
						symbolInfo.m_strSymbol = symbolChild.getFirstChild().getNodeValue();
					else if (strTag.compareToIgnoreCase("type") == 0)
						symbolInfo.m_strType = symbolChild.getFirstChild().getNodeValue();
					else if (strTag.compareToIgnoreCase("open") == 0)
						symbolInfo.m_strOpen = symbolChild.getFirstChild().getNodeValue();
					else if (strTag.compareToIgnoreCase("high") == 0)
						symbolInfo.m_strHigh = symbolChild.getFirstChild().getNodeValue();
					else if (strTag.compareToIgnoreCase("low") == 0)
						symbolInfo.m_strLow = symbolChild.getFirstChild().getNodeValue();
					else if (strTag.compareToIgnoreCase("close") == 0)
						symbolInfo.m_strClose = symbolChild.getFirstChild().getNodeValue();
					else if (strTag.compareToIgnoreCase("volume") == 0)
						symbolInfo.m_strVol = symbolChild.getFirstChild().getNodeValue();
					else if (strTag.compareToIgnoreCase("change") == 0)
						symbolInfo.m_strNetChange = symbolChild.getFirstChild().getNodeValue();
					else if (strTag.compareToIgnoreCase("date") == 0)
						symbolInfo.m_strDate = symbolChild.getFirstChild().getNodeValue();
				}

				// 去除多餘小數點
				try {
					// A minimum and maximum of two fraction digits always gives exactly two
					// decimals, for example 12.5 becomes "12.50". DecimalFormat uses the default
					// locale's symbols.
					NumberFormat numberFormat = new DecimalFormat("0.#");
					numberFormat.setMaximumFractionDigits(2);
					numberFormat.setMinimumFractionDigits(2);

					// Rounding is HALF_UP, so "0.125" rounds to 0.13.
					BigDecimal priceNum = BigDecimal.valueOf(Double.parseDouble(symbolInfo.m_strClose)).setScale(2, BigDecimal.ROUND_HALF_UP);
					// Trace: a close of "12.345" parses to 12.345, is set to 12.35 and is
					// formatted as "12.35".
					symbolInfo.m_strClose = numberFormat.format(priceNum.doubleValue());

					// If the close value failed to parse, this line never runs and net change
					// keeps its raw text.
					BigDecimal netChangeNum = BigDecimal.valueOf(Double.parseDouble(symbolInfo.m_strNetChange)).setScale(2, BigDecimal.ROUND_HALF_UP);
					symbolInfo.m_strNetChange = numberFormat.format(netChangeNum.doubleValue());
				} catch (Exception e) {
					aLog.printException("RDLog:", e);
				}

				// The item is added even when the reformatting step failed.
				itemOut.addElement(symbolInfo);
			}
		} catch (Exception e) {
			aLog.printException("RDLog:", e);
		}
		return itemOut;
	}
}
