/*
 * Fills one StockFinancialItem for the given symbol from an XML response. It walks to a fixed
 * position in the tree and copies each recognized child element's trimmed text through the
 * matching setter. The same item object is returned on every path, so callers always get a
 * non-null item. After a failure it holds only the values set before the failure.
 */
package httpRequester.iWow.decode;

import httpRequester.iWow.item.StockFinancialItem;

import java.io.InputStream;

import telleTia.Tools.CustomXMLParserTool;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StockFinancialParser {

	public static StockFinancialItem parseData(InputStream stream, String symbolID) {
		Node root;
		// Created before parsing so that even a failed parse yields an item carrying the symbol.
		StockFinancialItem item = new StockFinancialItem(symbolID);
		try {
			// The Document is held as a Node. A null result skips straight to returning the item
			// with only the symbol set.
			root = CustomXMLParserTool.parseInputStreamToDoc(stream);
			if (null != root) {

				// Position-based: the document's first child, then that node's first child, whose
				// children are the fields. If that first child is a whitespace text node it has no
				// children, and nothing is read.
				NodeList nodeList = root.getChildNodes().item(0).getChildNodes().item(0).getChildNodes();

				for (int i = 0; i < nodeList.getLength(); i++) {
					Node childNode = nodeList.item(i);

					// Names are compared case-sensitively here, unlike the other parsers. Unknown
					// names are ignored, and an element without text throws.
					if (childNode.getNodeName().equals("priceEarningRatio"))
						item.setPriceEarningRatio(childNode.getFirstChild().getNodeValue().trim());
					else if (childNode.getNodeName().equals("sameTrendPriceEarningRatio"))
						item.setSameTrendPriceEarningRatio(childNode.getFirstChild().getNodeValue().trim());
					else if (childNode.getNodeName().equals("netValue"))
						item.setNetValue(childNode.getFirstChild().getNodeValue().trim());
					else if (childNode.getNodeName().equals("priceBookRatio"))
						item.setPriceBookRatio(childNode.getFirstChild().getNodeValue().trim());
					else if (childNode.getNodeName().equals("eps")) // 四季EPS
						item.setEPS(childNode.getFirstChild().getNodeValue().trim());
					else if (childNode.getNodeName().equals("quarterlyProfitMargin")) // 季度淨利(M)
						item.setQuarterlyProfitMargin(childNode.getFirstChild().getNodeValue().trim());
					else if (childNode.getNodeName().equals("quarterlyProfitability")) // 毛利率%
						item.setQuarterlyProfitability(childNode.getFirstChild().getNodeValue().trim());
					else if (childNode.getNodeName().equals("quarterlyProfitMarginRatio")) // 季度淨利率%
						item.setQuarterlyProfitMarginRatio(childNode.getFirstChild().getNodeValue().trim());
					else if (childNode.getNodeName().equals("quarterlyIncomeRatio")) // 季度業外比重%
						item.setQuarterlyIncomeRatio(childNode.getFirstChild().getNodeValue().trim());
					else if (childNode.getNodeName().equals("monthIncomeRatio")) // 每月營收年增成長(%)
						item.setMonthIncomeRatio(childNode.getFirstChild().getNodeValue().trim());
					else if (childNode.getNodeName().equals("yearIncomeRatio")) // 每年營收年增率(M)
						item.setYearIncomeRatio(childNode.getFirstChild().getNodeValue().trim());
					else if (childNode.getNodeName().equals("returnOnEquity")) // ROE(%)
						item.setReturnOnEquity(childNode.getFirstChild().getNodeValue().trim());
					else if (childNode.getNodeName().equals("date")) // 日期
						item.setDate(childNode.getFirstChild().getNodeValue().trim());

				}
				return item;
			}
		} catch (Exception e) {
		}
		// Reached when the tool returns null or any exception occurs; exceptions are swallowed
		// without logging.
		return item;
	}
}
