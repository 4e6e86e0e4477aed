/*
 * Decodes news feeds. ParserStockNewsContent pulls the story text out of an XML article, and
 * parserStockNews turns a JSON list of titles into FDCNewsItem objects. The two methods share no
 * state. The XML path returns null on any failure, while the JSON path returns null only on a
 * JSONException.
 */
package httpRequester.FDC.decode;

import httpRequester.FDC.item.FDCNewsItem;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import midero.LogManager.aLog;

public class StockNewsParser
{

	public StockNewsParser()
	{
	}

	/**
	 * Features the parser does not recognise are skipped, so ParserStockNewsContent still runs
	 * with whatever settings the platform accepts.
	 */
	private static void trySetFeature(DocumentBuilderFactory factory, String name, boolean value)
	{
		try
		{
			factory.setFeature(name, value);
		} catch (ParserConfigurationException exception)
		{
			// feature not supported by this parser implementation
		}
	}

	public static final String ParserStockNewsContent(String xml)
	{
		InputSource inputsource = new InputSource();
		inputsource.setCharacterStream(new StringReader(xml));
		DocumentBuilderFactory documentbuilderfactory = DocumentBuilderFactory.newInstance();
		try
		{
			// Entity expansion, external general and parameter entities, external DTD loading and
			// XInclude are turned off before newDocumentBuilder, because factory settings only
			// affect builders created afterwards.
			documentbuilderfactory.setExpandEntityReferences(false);
			trySetFeature(documentbuilderfactory, "http://xml.org/sax/features/external-general-entities", false);
			trySetFeature(documentbuilderfactory, "http://xml.org/sax/features/external-parameter-entities", false);
			trySetFeature(documentbuilderfactory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			documentbuilderfactory.setXIncludeAware(false);
			DocumentBuilder documentbuilder = documentbuilderfactory.newDocumentBuilder();
			Element rootElement = documentbuilder.parse(inputsource).getDocumentElement();
			NodeList articles = rootElement.getElementsByTagName("article");
			// Only a document with exactly one article element, found at any depth, yields text;
			// zero or several give null. The first story under it is returned, and a missing story
			// throws a NullPointerException that the catch turns into null.
			if (articles.getLength() == 1)
			{
				Element article = (Element)articles.item(0);
				NodeList stories = article.getElementsByTagName("story");
				return ((Element)stories.item(0)).getTextContent();
			}
		} catch (Exception exception)
		{
			aLog.printException("RDLog:", exception);
		}
		return null;
	}

	public static final List<FDCNewsItem> parserStockNews(String json)
	{
		List<FDCNewsItem> list;
		try
		{
			// Each title entry needs title, sn, src and ymd, or the whole list is dropped and null
			// is returned. Only JSONException is caught, so other runtime exceptions reach the
			// caller.
			JSONArray jsonarray = (new JSONObject(json)).getJSONObject("result").getJSONArray("titles");
			list = new ArrayList<FDCNewsItem>();
			for (int i = 0; i < jsonarray.length(); i++)
			{
				JSONObject jsonobject = jsonarray.getJSONObject(i);
				String title = jsonobject.getString("title");
				String sn = jsonobject.getString("sn");
				String src = jsonobject.getString("src");
				String ymd = jsonobject.getString("ymd");
				FDCNewsItem fdcnewsitem = new FDCNewsItem();
				fdcnewsitem.setSn(sn);
				fdcnewsitem.setSrc(src);
				fdcnewsitem.setYmd(ymd);
				fdcnewsitem.setTitle(title);
				try
				{
					// ymd is read as yyyyMMdd, so "20230630" becomes "2023/06/30".
					String year = ymd.substring(0, 4);
					String month = ymd.substring(4, 6);
					String day = ymd.substring(6, 8);
					fdcnewsitem.setDate((new StringBuilder(String.valueOf(year))).append("/").append(month).append("/").append(day).toString());
				} catch (Exception exception)
				{
					// a malformed ymd leaves the date unset
				}
				list.add(fdcnewsitem);
			}
		} catch (JSONException jsonexception)
		{
			aLog.printException("RDLog:", jsonexception);
			return null;
		}
		return list;
	}
}
