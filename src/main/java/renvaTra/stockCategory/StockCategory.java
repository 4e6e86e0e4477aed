/*
 * Builds fixed lookup tables of stock sector categories, filled once by the constructor, which
 * loads the market-1 set and then the market-2 set. Each CategoryItem can go into up to three
 * places: the map keyed by integer type ID, the map from index ID to category key, and one or more
 * ordered lists. The two loaders write disjoint keys into the shared maps, so neither loader
 * overwrites the other's entries. The getters hand out the internal lists themselves, so a change
 * a caller makes is seen by every later caller.
 */
package renvaTra.stockCategory;

import java.util.ArrayList;
import java.util.HashMap;

public class StockCategory {		
	/**
	 * Maps a numeric type ID to its item; only entries put here can be reached by GetCategory. The
	 * same CategoryItem instance may also sit in a list, so the two places share one object rather
	 * than copies.
	 */
	private HashMap<Integer, CategoryItem> categoryById = new HashMap<Integer, CategoryItem>();	
	// index ID -> category key
	private HashMap<String, String> indexCategoryMap = new HashMap<String, String>();
	
	/**
	 * Ordered market-1 short list, filled only by loadTwseCategories in the order of its add
	 * calls; it shares several instances with twse28Categories, for example the "#007" item sits
	 * in both.
	 */
	private ArrayList<CategoryItem> twse8Categories = new ArrayList<CategoryItem>();
	/**
	 * Ordered market-1 long list; position follows the order of the add calls, not the type ID.
	 */
	private ArrayList<CategoryItem> twse28Categories = new ArrayList<CategoryItem>();
	/**
	 * Ordered market-2 list, filled only by loadOtc17Categories in the order of its add calls.
	 */
	private ArrayList<CategoryItem> otc17Categories = new ArrayList<CategoryItem>();

	
	/**
	 * The loaders run only here, so the tables are complete once the constructor returns; running
	 * a loader a second time would append duplicate list entries, while the map puts would simply
	 * overwrite.
	 */
	public StockCategory()
	{	
		loadTwseCategories();
		loadOtc17Categories();
	}	


	/**
	 * Boxes typeID and looks it up; an ID that no loader registered, such as 7 or 13, returns
	 * null, so callers must check. IDs registered with a null index ID, such as 34 to 37, still
	 * return an item whose m_IndexID is null.
	 */
	public CategoryItem GetCategory(int typeID)
	{
		Integer key = new Integer(typeID);		
		if(categoryById.containsKey(key) != true)
			return null;
		return categoryById.get(key);
	}	
	
	/**
	 * Translates a short index ID into its category key, so "#011" gives "10_S1_1". Null input
	 * returns null before any lookup, and unknown IDs return null from the map. Items without an
	 * index ID were stored under their own key, so "10_S2_42" maps to itself.
	 */
	public String GetIndexCategory(String shortIndex)
	{
		if ( shortIndex == null )
			return null;
		
		return indexCategoryMap.get(shortIndex);
	}	
	
	/**
	 * Returns the internal list, not a copy, so a caller that adds or removes entries changes what
	 * every later caller sees; the two getters below work the same way.
	 */
	public ArrayList<CategoryItem> GetOTC17Category()
	{
		return otc17Categories;
	}

	public ArrayList<CategoryItem> GetTWSE28Category()
	{
		return twse28Categories;
	}
	
	public ArrayList<CategoryItem> GetTWSE8Category()
	{
		return twse8Categories;
	}
	
	/**
	 * Every entry here uses market 2. Each block creates the item, usually registers it by type
	 * ID, appends it to otc17Categories and maps an index ID to a "10_S2_n" key. When the item has
	 * no index ID, its own key is used for that mapping. In most blocks n equals the type ID, as
	 * with "#039", type 44 and "10_S2_44". List order is the order of these blocks.
	 */
	protected void loadOtc17Categories()
	{
		CategoryItem categoryItem;
		// List-only head entry: it has no type ID and no index mapping, so neither GetCategory nor
		// GetIndexCategory can find it.
		categoryItem = new CategoryItem("#026", "櫃檯指數", (byte) 2);
		otc17Categories.add(categoryItem);

		// The index ID is null, so the category key itself becomes the lookup key, and
		// GetIndexCategory("10_S2_42") returns the same string.
		categoryItem = new CategoryItem(null, "櫃食品", (byte) 2);
		categoryById.put(new Integer(42), categoryItem);
		otc17Categories.add(categoryItem);
		indexCategoryMap.put("10_S2_42", "10_S2_42");

		categoryItem = new CategoryItem(null, "櫃塑膠", (byte) 2);
		categoryById.put(new Integer(43), categoryItem);
		otc17Categories.add(categoryItem);
		indexCategoryMap.put("10_S2_43", "10_S2_43");

		categoryItem = new CategoryItem("#039", "櫃紡織", (byte) 2);
		categoryById.put(new Integer(44), categoryItem);
		otc17Categories.add(categoryItem);
		indexCategoryMap.put("#039", "10_S2_44");

		categoryItem = new CategoryItem("#040", "櫃電機", (byte) 2);
		categoryById.put(new Integer(45), categoryItem);
		otc17Categories.add(categoryItem);
		indexCategoryMap.put("#040", "10_S2_45");

		// List-only entry, like the first one, with no type ID or mapping.
		categoryItem = new CategoryItem("#032", "櫃電子", (byte) 2);
		otc17Categories.add(categoryItem);

		categoryItem = new CategoryItem("#031", "櫃鋼鐵", (byte) 2);
		categoryById.put(new Integer(50), categoryItem);
		otc17Categories.add(categoryItem);
		indexCategoryMap.put("#031", "10_S2_50");

		categoryItem = new CategoryItem("#030", "櫃化學", (byte) 2);
		categoryById.put(new Integer(61), categoryItem);
		otc17Categories.add(categoryItem);
		indexCategoryMap.put("#030", "10_S2_61");

		categoryItem = new CategoryItem("#036", "櫃生技", (byte) 2);
		categoryById.put(new Integer(62), categoryItem);
		otc17Categories.add(categoryItem);
		indexCategoryMap.put("#036", "10_S2_62");

		categoryItem = new CategoryItem("#033", "櫃營建", (byte) 2);
		categoryById.put(new Integer(54), categoryItem);
		otc17Categories.add(categoryItem);
		indexCategoryMap.put("#033", "10_S2_54");

		categoryItem = new CategoryItem("#034", "櫃航運", (byte) 2);
		categoryById.put(new Integer(55), categoryItem);
		otc17Categories.add(categoryItem);
		indexCategoryMap.put("#034", "10_S2_55");
		
		categoryItem = new CategoryItem(null, "櫃金融 ", (byte) 2);
		categoryById.put(new Integer(57), categoryItem);
		otc17Categories.add(categoryItem);
		indexCategoryMap.put("10_S2_57", "10_S2_57");

		categoryItem = new CategoryItem("#111", "櫃其他", (byte) 2);
		categoryById.put(new Integer(60), categoryItem);
		otc17Categories.add(categoryItem);
		indexCategoryMap.put("#111", "10_S2_60");

		categoryItem = new CategoryItem("#092", "戰略新板", (byte) 2);
		categoryById.put(new Integer(92), categoryItem);
		otc17Categories.add(categoryItem);
		indexCategoryMap.put("#092", "10_S1_92");

		categoryItem = new CategoryItem("#102", "櫃半導體", (byte) 2);
		categoryById.put(new Integer(64), categoryItem);
		otc17Categories.add(categoryItem);
		indexCategoryMap.put("#102", "10_S2_64");

		categoryItem = new CategoryItem("#103", "櫃電腦", (byte) 2);
		categoryById.put(new Integer(65), categoryItem);
		otc17Categories.add(categoryItem);
		indexCategoryMap.put("#103", "10_S2_65");

		categoryItem = new CategoryItem("#104", "櫃光電", (byte) 2);
		categoryById.put(new Integer(66), categoryItem);
		otc17Categories.add(categoryItem);
		indexCategoryMap.put("#104", "10_S2_66");

		categoryItem = new CategoryItem("#045", "櫃通訊", (byte) 2);
		categoryById.put(new Integer(67), categoryItem);
		otc17Categories.add(categoryItem);
		indexCategoryMap.put("#045", "10_S2_67");

		categoryItem = new CategoryItem("#105", "櫃電零", (byte) 2);
		categoryById.put(new Integer(68), categoryItem);
		otc17Categories.add(categoryItem);
		indexCategoryMap.put("#105", "10_S2_68");

		categoryItem = new CategoryItem("#106", "櫃電通", (byte) 2);
		categoryById.put(new Integer(69), categoryItem);
		otc17Categories.add(categoryItem);
		indexCategoryMap.put("#106", "10_S2_69");

		categoryItem = new CategoryItem("#053", "櫃資訊", (byte) 2);
		categoryById.put(new Integer(70), categoryItem);
		otc17Categories.add(categoryItem);
		indexCategoryMap.put("#053", "10_S2_70");


		categoryItem = new CategoryItem("#110", "櫃他電", (byte) 2);
		categoryById.put(new Integer(71), categoryItem);
		otc17Categories.add(categoryItem);
		indexCategoryMap.put("#110", "10_S2_71");

		categoryItem = new CategoryItem("#109", "櫃文創", (byte) 2);
		categoryById.put(new Integer(78), categoryItem);
		otc17Categories.add(categoryItem);
		indexCategoryMap.put("#109", "10_S2_78");
		
		// Types 74 to 77 are registered by ID only: they are absent from the list and from
		// indexCategoryMap, so only GetCategory reaches them.
		categoryItem = new CategoryItem(null, "櫃認購", (byte) 2);
		categoryById.put(new Integer(74), categoryItem);

		categoryItem = new CategoryItem(null, "櫃認售", (byte) 2);
		categoryById.put(new Integer(75), categoryItem);

		categoryItem = new CategoryItem(null, "櫃牛證", (byte) 2);
		categoryById.put(new Integer(76), categoryItem);

		categoryItem = new CategoryItem(null, "櫃熊證", (byte) 2);
		categoryById.put(new Integer(77), categoryItem);
		
		// These entries come after the ID-only block, so they land at the end of the list whatever
		// their type IDs are.
		categoryItem = new CategoryItem(null, "櫃橡膠", (byte) 2);
		categoryById.put(new Integer(51), categoryItem);
		otc17Categories.add(categoryItem);
		indexCategoryMap.put("10_S2_51", "10_S2_51");				

		categoryItem = new CategoryItem(null, "櫃貿易", (byte) 2);
		categoryById.put(new Integer(58), categoryItem);
		otc17Categories.add(categoryItem);
		indexCategoryMap.put("10_S2_58", "10_S2_58");		

		categoryItem = new CategoryItem(null, "櫃油電", (byte) 2);
		categoryById.put(new Integer(63), categoryItem);
		otc17Categories.add(categoryItem);
		indexCategoryMap.put("10_S2_63", "10_S2_63");

		categoryItem = new CategoryItem(null, "櫃農科", (byte) 2);
		categoryById.put(new Integer(84), categoryItem);
		otc17Categories.add(categoryItem);
		indexCategoryMap.put("10_S2_84", "10_S2_84");		

		categoryItem = new CategoryItem("#056", "櫃觀光", (byte) 2);
		categoryById.put(new Integer(56), categoryItem);
		otc17Categories.add(categoryItem);
		indexCategoryMap.put("#046", "10_S2_56");

		categoryItem = new CategoryItem(null, "櫃電器", (byte) 2);
		categoryById.put(new Integer(46), categoryItem);
		otc17Categories.add(categoryItem);
		indexCategoryMap.put("10_S2_46", "10_S2_46");
	}	
	
	/**
	 * Every entry here uses market 1. When a sector belongs in both lists under the same index ID,
	 * one instance is added to both lists. When the lists use different index IDs for one sector,
	 * two items are made and both IDs map to one "10_S1_n" key, so "#003" and "#011" both give
	 * "10_S1_1".
	 */
	protected void loadTwseCategories()
	{
		CategoryItem categoryItem;
		// Shared first entry of both lists, with no type ID or index mapping.
		categoryItem = new CategoryItem("#001", "加權", (byte) 1);
		twse8Categories.add(categoryItem);
		twse28Categories.add(categoryItem);

		// Short-list counterpart of the next entry: it has no type ID, so GetCategory(1) returns
		// the "#011" item, while both index IDs resolve to "10_S1_1". The "#004"/"#012" and
		// "#005"/"#013" pairs below follow the same pattern.
		categoryItem = new CategoryItem("#003", "泥窯", (byte) 1);
		twse8Categories.add(categoryItem);
		indexCategoryMap.put("#003", "10_S1_1");
		
		categoryItem = new CategoryItem("#011", "水泥", (byte) 1);
		categoryById.put(new Integer(1), categoryItem);
		twse28Categories.add(categoryItem);
		indexCategoryMap.put("#011", "10_S1_1");	

		categoryItem = new CategoryItem("#007", "食品", (byte) 1);
		categoryById.put(new Integer(2), categoryItem);
		twse8Categories.add(categoryItem);
		twse28Categories.add(categoryItem);
		indexCategoryMap.put("#007", "10_S1_2");				

		categoryItem = new CategoryItem("#004", "塑化", (byte) 1);
		twse8Categories.add(categoryItem);
		indexCategoryMap.put("#004", "10_S1_3");	

		categoryItem = new CategoryItem("#012", "塑膠", (byte) 1);
		categoryById.put(new Integer(3), categoryItem);
		twse28Categories.add(categoryItem);
		indexCategoryMap.put("#012", "10_S1_3");				

		categoryItem = new CategoryItem("#008", "紡織", (byte) 1);
		categoryById.put(new Integer(4), categoryItem);
		twse8Categories.add(categoryItem);
		twse28Categories.add(categoryItem);
		indexCategoryMap.put("#008", "10_S1_4");		

		categoryItem = new CategoryItem("#005", "機電", (byte) 1);
		twse8Categories.add(categoryItem);
		indexCategoryMap.put("#005", "10_S1_5");				

		categoryItem = new CategoryItem("#013", "電機機械", (byte) 1);
		categoryById.put(new Integer(5), categoryItem);
		twse28Categories.add(categoryItem);
		indexCategoryMap.put("#013", "10_S1_5");				

		categoryItem = new CategoryItem("#014", "電器電纜", (byte) 1);
		categoryById.put(new Integer(6), categoryItem);
		twse28Categories.add(categoryItem);
		indexCategoryMap.put("#014", "10_S1_6");				

		// Long-list entry only; it has no type ID or mapping, which leaves type 7 unregistered.
		categoryItem = new CategoryItem("#015", "化生", (byte) 1);
		twse28Categories.add(categoryItem);

		categoryItem = new CategoryItem("#016", "玻璃", (byte) 1);
		categoryById.put(new Integer(8), categoryItem);
		twse28Categories.add(categoryItem);
		indexCategoryMap.put("#016", "10_S1_8");		

		categoryItem = new CategoryItem("#009", "造紙", (byte) 1);
		categoryById.put(new Integer(9), categoryItem);
		twse8Categories.add(categoryItem);
		twse28Categories.add(categoryItem);
		indexCategoryMap.put("#009", "10_S1_9");				

		categoryItem = new CategoryItem("#017", "鋼鐵", (byte) 1);
		categoryById.put(new Integer(10), categoryItem);
		twse28Categories.add(categoryItem);
		indexCategoryMap.put("#017", "10_S1_10");

		categoryItem = new CategoryItem("#018", "橡膠", (byte) 1);
		categoryById.put(new Integer(11), categoryItem);
		twse28Categories.add(categoryItem);
		indexCategoryMap.put("#018", "10_S1_11");		

		categoryItem = new CategoryItem("#019", "汽車", (byte) 1);
		categoryById.put(new Integer(12), categoryItem);
		twse28Categories.add(categoryItem);	
		indexCategoryMap.put("#019", "10_S1_12");				

		categoryItem = new CategoryItem("#006", "營建", (byte) 1);
		categoryById.put(new Integer(14), categoryItem);
		twse8Categories.add(categoryItem);
		twse28Categories.add(categoryItem);
		indexCategoryMap.put("#006", "10_S1_14");

		categoryItem = new CategoryItem("#021", "航運", (byte) 1);
		categoryById.put(new Integer(15), categoryItem);
		twse28Categories.add(categoryItem);
		indexCategoryMap.put("#021", "10_S1_15");

		categoryItem = new CategoryItem("#022", "觀光", (byte) 1);
		categoryById.put(new Integer(16), categoryItem);
		twse28Categories.add(categoryItem);
		indexCategoryMap.put("#022", "10_S1_16");

		categoryItem = new CategoryItem("#010", "金融", (byte) 1);
		categoryById.put(new Integer(17), categoryItem);
		twse28Categories.add(categoryItem);
		indexCategoryMap.put("#010", "10_S1_17");			

		categoryItem = new CategoryItem("#023", "百貨貿易", (byte) 1);
		categoryById.put(new Integer(18), categoryItem);
		twse28Categories.add(categoryItem);			
		indexCategoryMap.put("#023", "10_S1_18");		

		// Registered under type 19 only, so it is in neither list nor indexCategoryMap.
		categoryItem = new CategoryItem("#025", "綜合", (byte) 1);
		categoryById.put(new Integer(19), categoryItem);

		categoryItem = new CategoryItem("#024", "其他", (byte) 1);
		categoryById.put(new Integer(20), categoryItem);
		twse28Categories.add(categoryItem);
		indexCategoryMap.put("#024", "10_S1_20");		

		categoryItem = new CategoryItem("#068", "化學", (byte) 1);
		categoryById.put(new Integer(21), categoryItem);
		twse28Categories.add(categoryItem);
		indexCategoryMap.put("#068", "10_S1_21");		

		categoryItem = new CategoryItem("#069", "生技醫療", (byte) 1);
		categoryById.put(new Integer(22), categoryItem);
		twse28Categories.add(categoryItem);	
		indexCategoryMap.put("#069", "10_S1_22");			

		categoryItem = new CategoryItem("#070", "油電燃氣", (byte) 1);
		categoryById.put(new Integer(23), categoryItem);
		twse28Categories.add(categoryItem);
		indexCategoryMap.put("#070", "10_S1_23");		

		categoryItem = new CategoryItem("#071", "半導體", (byte) 1);
		categoryById.put(new Integer(24), categoryItem);
		twse28Categories.add(categoryItem);
		indexCategoryMap.put("#071", "10_S1_24");		

		categoryItem = new CategoryItem("#072", "電腦週邊", (byte) 1);
		categoryById.put(new Integer(25), categoryItem);
		twse28Categories.add(categoryItem);
		indexCategoryMap.put("#072", "10_S1_25");		

		categoryItem = new CategoryItem("#073", "光電", (byte) 1);
		categoryById.put(new Integer(26), categoryItem);
		twse28Categories.add(categoryItem);
		indexCategoryMap.put("#073", "10_S1_26");		

		categoryItem = new CategoryItem("#074", "通訊網路", (byte) 1);
		categoryById.put(new Integer(27), categoryItem);
		twse28Categories.add(categoryItem);
		indexCategoryMap.put("#074", "10_S1_27");		

		categoryItem = new CategoryItem("#075", "電零組件", (byte) 1);
		categoryById.put(new Integer(28), categoryItem);
		twse28Categories.add(categoryItem);	
		indexCategoryMap.put("#075", "10_S1_28");			

		categoryItem = new CategoryItem("#076", "電子通路", (byte) 1);
		categoryById.put(new Integer(29), categoryItem);
		twse28Categories.add(categoryItem);
		indexCategoryMap.put("#076", "10_S1_29");		

		categoryItem = new CategoryItem("#077", "資訊服務", (byte) 1);
		categoryById.put(new Integer(30), categoryItem);
		twse28Categories.add(categoryItem);
		indexCategoryMap.put("#077", "10_S1_30");		

		categoryItem = new CategoryItem("#078", "其他電子", (byte) 1);
		categoryById.put(new Integer(31), categoryItem);
		twse28Categories.add(categoryItem);
		indexCategoryMap.put("#078", "10_S1_31");			

		categoryItem = new CategoryItem("#091", "創新板", (byte) 1);
		categoryById.put(new Integer(91), categoryItem);
		twse28Categories.add(categoryItem);
		indexCategoryMap.put("#091", "10_S1_91");		

		// Types 34 to 37 match types 74 to 77 in the other loader: they can be reached by
		// GetCategory and nothing else.
		categoryItem = new CategoryItem(null, "市認購", (byte) 1);
		categoryById.put(new Integer(34), categoryItem);

		categoryItem = new CategoryItem(null, "市認售", (byte) 1);
		categoryById.put(new Integer(35), categoryItem);

		categoryItem = new CategoryItem(null, "市牛證", (byte) 1);
		categoryById.put(new Integer(36), categoryItem);

		categoryItem = new CategoryItem(null, "市熊證", (byte) 1);
		categoryById.put(new Integer(37), categoryItem);
	}
}
