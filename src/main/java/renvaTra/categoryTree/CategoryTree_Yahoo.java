/*
 * Builds the fixed default set of symbol categories and installs it as the primary cache inherited
 * from BaseCategoryTree. loadDefaults creates six RecoverySymbolCateInfo objects one after
 * another. Each one is filled with SymbolObj entries (an ID string, a display name and a byte
 * code), given a category ID from MBkDefine and type 0, and stored in a HashMap under that ID. The
 * first category's first two entries carry the same strings as the two sector-index category IDs,
 * so they match keys in the same map. The map replaces primaryCache only after every category is
 * in it.
 */
package renvaTra.categoryTree;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.RecoverySymbolCateInfo;

import java.util.HashMap;

import renvaTra.define.MBkDefine;

public class CategoryTree_Yahoo extends BaseCategoryTree
{
	/**
	 * Builds a brand-new map on every call and swaps it in, so earlier cache contents are replaced
	 * rather than merged or mutated.
	 */
	@Override
	protected void loadDefaults()
	{
		// One variable is reused for every block. Each block has to start with a new instance:
		// pool.put stores the reference, so further addSymbolToList calls on an old instance would
		// change a category already in the map.
		RecoverySymbolCateInfo cateInfo;
		// Entries are collected in a local map, so primaryCache is never assigned a half-filled
		// map.
		HashMap<String, RecoverySymbolCateInfo> pool = new HashMap<String, RecoverySymbolCateInfo>();
		
				
		// Category: Yahoo-TW-Stock
		cateInfo = new RecoverySymbolCateInfo(11);
		// These two IDs are exactly the string values of SYMBOL_CATE_Yahoo_CateIndex_TWSE and
		// SYMBOL_CATE_Yahoo_CateIndex_OTC, which key the last two categories built below. Renaming
		// either constant breaks that match unless these literals change with it.
		cateInfo.addSymbolToList(new SymbolObj("Yahoo_CateIndex_TWSE", "上市分類", (byte) 0));
		cateInfo.addSymbolToList(new SymbolObj("Yahoo_CateIndex_OTC", "上櫃分類", (byte) 0));
		// The byte codes used here (0, -111, -126) are passed through as given.
		// MBkDefine.getTitleName formats -111 and -126 differently and falls back to the bare name
		// for 0.
		cateInfo.addSymbolToList(new SymbolObj("7A_S0", "興櫃分類", (byte) -111));
		cateInfo.addSymbolToList(new SymbolObj("10_N1", "產業概念", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("10_N5", "時事概念", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("10_N2", "集團概念", (byte) -126));
		// The map key is read back through getCategoryId, so setCategoryId has to run before
		// pool.put, never after.
		cateInfo.setCategoryId(MBkDefine.SYMBOL_CATE_Yahoo_Stock);
		cateInfo.setType(0);
		// HashMap.put replaces any entry with an equal key. All six category constants are
		// distinct strings, so each category keeps its own entry.
		pool.put(cateInfo.getCategoryId(), cateInfo);
		
		
		// Category: Yahoo-TW-Futures
		cateInfo = new RecoverySymbolCateInfo(11);
		// Only the first entry uses -112; the rest use -128. getTitleName returns just the name
		// for both codes.
		cateInfo.addSymbolToList(new SymbolObj("6D_C1", "國內選擇權", (byte)-112));
		cateInfo.addSymbolToList(new SymbolObj("01_S1_3", "指數期貨", (byte)-128));
		cateInfo.addSymbolToList(new SymbolObj("01_S1_7", "個股期貨", (byte)-128));
		cateInfo.addSymbolToList(new SymbolObj("01_S1_4", "金屬期貨", (byte)-128));
		cateInfo.addSymbolToList(new SymbolObj("01_S1_2", "利率期貨", (byte)-128));
		cateInfo.addSymbolToList(new SymbolObj("01_S1_5", "能源期貨", (byte)-128));
		cateInfo.setCategoryId(MBkDefine.SYMBOL_CATE_Yahoo_Futures);
		cateInfo.setType(0);
		pool.put(cateInfo.getCategoryId(), cateInfo);

		
		// Category: Yahoo-Stock-Ranking-TWSE
		cateInfo = new RecoverySymbolCateInfo(11);
		// Each ranking ID ends in ";2". The next block repeats the same five codes ending in ";3",
		// so the two lists have to be edited as a pair.
		cateInfo.addSymbolToList(new SymbolObj("RK_Vol;2", "上市成交量排行", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("RK_Price;2", "上市成交價排行", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("RK_UpPer;2", "上市漲幅最大", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("RK_DownPer;2", "上市跌幅最大", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("RK_5HP;2", "上市5日新高", (byte) -126));
		cateInfo.setCategoryId(MBkDefine.SYMBOL_CATE_Yahoo_TopRank_TWSE);
		cateInfo.setType(0);
		pool.put(cateInfo.getCategoryId(), cateInfo);
		
		
		// Category: Yahoo-Stock-Ranking-OTC
		cateInfo = new RecoverySymbolCateInfo(11);
		cateInfo.addSymbolToList(new SymbolObj("RK_Vol;3", "上櫃成交量排行", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("RK_Price;3", "上櫃成交價排行", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("RK_UpPer;3", "上櫃漲幅最大", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("RK_DownPer;3", "上櫃跌幅最大", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("RK_5HP;3", "上櫃5日新高", (byte) -126));
		cateInfo.setCategoryId(MBkDefine.SYMBOL_CATE_Yahoo_TopRank_OTC);
		cateInfo.setType(0);
		pool.put(cateInfo.getCategoryId(), cateInfo);
		
		
		// Category: Yahoo-CateIndex-TWSE
		cateInfo = new RecoverySymbolCateInfo(11);
		// Thirty-two sector entries, each "#" plus three digits in ascending order with gaps, all
		// using code -126. Given the ID and name, getTitleName would give for example "#003 水泥窯類".
		cateInfo.addSymbolToList(new SymbolObj("#003", "水泥窯類", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#004", "塑化類", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#005", "機電類", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#006", "營建類", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#007", "食品類", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#008", "紡織類", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#009", "造紙類", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#010", "金融類", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#011", "水泥類", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#012", "塑膠類", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#013", "電機機械", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#014", "電器電纜", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#016", "玻璃陶瓷", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#017", "鋼鐵類", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#018", "橡膠類", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#019", "汽車類", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#021", "航運類", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#022", "觀光類", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#023", "百貨貿易類", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#024", "其他類", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#068", "化學工業", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#069", "生技醫療業", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#070", "油電燃氣類", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#071", "半導體業", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#072", "電腦及週邊設備", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#073", "光電業", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#074", "通信網路業", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#075", "電子零組件", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#076", "電子通路類", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#077", "資訊服務類", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#078", "其他電子類", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#091", "創新板", (byte) -126));
		cateInfo.setCategoryId(MBkDefine.SYMBOL_CATE_Yahoo_CateIndex_TWSE);
		cateInfo.setType(0);
		pool.put(cateInfo.getCategoryId(), cateInfo);
				
		// Category: Yahoo-CateIndex-OTC
		cateInfo = new RecoverySymbolCateInfo(11);
		// Nineteen entries, ascending except "#092", which comes last after "#111" rather than in
		// its numeric position.
		cateInfo.addSymbolToList(new SymbolObj("#030", "櫃化學工業", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#031", "櫃鋼鐵工業", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#033", "櫃建材營造", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#034", "櫃航運業", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#036", "櫃生技醫療", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#039", "櫃紡織纖維", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#040", "櫃電機機械", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#045", "櫃通訊網路", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#046", "櫃觀光事業", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#053", "櫃資訊服務業", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#102", "櫃半導體業", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#103", "櫃電腦及週邊設備", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#104", "櫃光電業", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#105", "櫃電子零組件業", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#106", "櫃電子通路", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#109", "櫃文創", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#110", "櫃他電", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#111", "櫃其他", (byte) -126));
		cateInfo.addSymbolToList(new SymbolObj("#092", "戰略新板", (byte) -126));
		cateInfo.setCategoryId(MBkDefine.SYMBOL_CATE_Yahoo_CateIndex_OTC);
		cateInfo.setType(0);
		pool.put(cateInfo.getCategoryId(), cateInfo);
		
		
		
    	// One reference assignment publishes the finished map; the previous map object is dropped,
    	// not cleared.
    	primaryCache = pool;
	}
}
