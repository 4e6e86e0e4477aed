/*
 * Holds one category entry: its index ID, which may be null, its display name and its market byte.
 */
package renvaTra.stockCategory;

public class CategoryItem {
	public String m_IndexID;
	public String m_IndexName;
	public byte m_Market;	
	
	public CategoryItem(String indexID, String indexName, byte market)
	{
		m_IndexID = indexID;
		m_IndexName = indexName;
		m_Market = market;
	}		
}
