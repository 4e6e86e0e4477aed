/*
 * Builds a ranking table from XML in which each Symbol element is either a buy row or a sell row.
 * Buy rows append a new item. Sell rows fill the sell side of existing items in arrival order, so
 * the n-th sell row pairs with the n-th buy row.
 */
package httpRequester.iWow.decode;

import httpRequester.iWow.item.AfterMarketBuyerRankItem;

import java.io.InputStream;
import java.util.Vector;

import telleTia.Tools.CustomXMLParserTool;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import midero.LogManager.aLog;

public class AfterMarketBuyerRankParser {

	public static Vector<AfterMarketBuyerRankItem> parseData(InputStream stream) {

		Document doc;
		Vector<AfterMarketBuyerRankItem> retVector = new Vector<AfterMarketBuyerRankItem>();

		try {
			doc = CustomXMLParserTool.parseInputStreamToDoc(stream);
			if (doc == null)
				return retVector;

			Element root = (Element) doc.getElementsByTagName("Symbols").item(0);
			NodeList nodeList = root.getElementsByTagName("Symbol");

			// Declared outside the loop, so a Symbol lacking name, netAmount or bsType reuses the
			// previous Symbol's value. Because bsType starts empty, a leading row without it is
			// treated as a sell row.
			String buyName = null, buyVol = null;
			String buyOrSell = "";
			int index = 0;

			for (int i = 0; i < nodeList.getLength(); i++) {

				Node symbolNode = nodeList.item(i);
				if (symbolNode.getNodeType() == Node.ELEMENT_NODE) {

					NodeList symbolElements = symbolNode.getChildNodes();
					for (int j = 0; j < symbolElements.getLength(); j++) {
						Node currentItemNode = symbolElements.item(j);

						String itemNodeName = currentItemNode.getNodeName();
						if (itemNodeName.compareToIgnoreCase("netAmount") == 0)
							buyVol = currentItemNode.getFirstChild().getNodeValue();
						else if (itemNodeName.compareToIgnoreCase("name") == 0)
							buyName = currentItemNode.getFirstChild().getNodeValue();
						else if (itemNodeName.compareToIgnoreCase("bsType") == 0)
							buyOrSell = currentItemNode.getFirstChild().getNodeValue();
					}

					// 買超-B,賣超-S
					if (buyOrSell.compareToIgnoreCase("B") == 0) {
						// Only B, in any case, opens a new item; every other bsType value,
						// including empty, takes the sell branch.
						AfterMarketBuyerRankItem item = new AfterMarketBuyerRankItem();
						item.m_strBuySymbolName = buyName;
						item.m_strBuyVol = buyVol;
						retVector.addElement(item);
					} else {
						// index counts the sell rows placed so far, and a sell row with no
						// unpaired buy item left is dropped. With rows B, B, S, S, S the third
						// sell is lost. A sell row arriving before any buy row is also lost, and
						// index stays put.
						if (index < retVector.size()) {
							AfterMarketBuyerRankItem item = retVector.elementAt(index);
							item.m_strSellSymbolName = buyName;
							item.m_strSellVol = buyVol;
							index++;
						}
					}

				}
			}
			return retVector;
		} catch (Exception e) {
			aLog.printException("RDLog:", e);
		}
		return retVector;
	}
}
