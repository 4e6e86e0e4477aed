/*
 * Provides a fixed, built-in catalog tree of market categories and adjusts category lists that are
 * recovered at run time before the base tree receives them. loadDefaults builds 31
 * RecoverySymbolCateInfo entries, each a category ID with a list of child SymbolObj entries, and
 * collects them in a HashMap keyed by category ID. It then installs that map as primaryCache in a
 * single assignment. A child ID that equals another entry's key, such as Systex_Stock_TWSE under
 * Systex_Stock, links the two entries into a tree. Child IDs such as 10_N3 or RK_Vol;2 are not
 * keys in this map. onCatalogListRecovery passes each recovered category through a chain of
 * private handlers: the first handler whose category ID matches edits that category's symbol list,
 * forwards it to the base class and ends the chain, and a category that no handler claims goes to
 * the base class unchanged.
 */
package renvaTra.categoryTree;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.BaseInfo;
import com.midero.aBkManager.request.RecoverySymbolCateInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Overrides only loadDefaults and onCatalogListRecovery; every other tree behaviour, including how
 * primaryCache is later read, is inherited from BaseCategoryTree.
 */
public class CategoryTree_Systex extends BaseCategoryTree
{
	/**
	 * Builds every default category from literals in code and reads nothing from outside, so
	 * changing the default tree means editing the blocks below. Each block repeats the same four
	 * steps: construct the entry with 11, append its children in the order listed, set the
	 * category ID and type, then put the entry under that ID.
	 */
	@Override
	protected void loadDefaults()
	{
		// Filled completely here and assigned to primaryCache only at the end, so the field is
		// replaced in one step instead of being filled entry by entry.
		HashMap<String, RecoverySymbolCateInfo> defaultCache = new HashMap<String, RecoverySymbolCateInfo>();

//		<catalogId>Systex_Stock</catalogId>
		RecoverySymbolCateInfo stockCate = new RecoverySymbolCateInfo(11);
		// Systex_Stock_TWSE and Systex_Stock_OTC are keys of entries built further down, which
		// makes this entry their parent. 7A_S0 is not a key in this map; it is the category ID
		// that filterCategory7A matches on recovery.
		stockCate.addSymbolToList(new SymbolObj("Systex_Stock_TWSE", "台股上市", (byte) 0));
		stockCate.addSymbolToList(new SymbolObj("Systex_Stock_OTC", "台股上櫃", (byte) 0));
		stockCate.addSymbolToList(new SymbolObj("7A_S0", "興櫃分類", (byte) -111));
		// put below reads the key back through getCategoryId, so the ID must be set before the
		// put. Every entry in this method gets type 0.
		stockCate.setCategoryId("Systex_Stock");
        stockCate.setType(0);
		defaultCache.put(stockCate.getCategoryId(), stockCate);

//		<catalogId>Systex_Systex</catalogId>
		RecoverySymbolCateInfo systexRootCate = new RecoverySymbolCateInfo(11);
		// 10_N3 is also the category ID that filterCategory10N3 trims when a recovered list for it
		// arrives; the default entry here only names it as a child.
		systexRootCate.addSymbolToList(new SymbolObj("10_N3", "台股概念", (byte) -126));
		systexRootCate.addSymbolToList(new SymbolObj("10_N5", "台股時事", (byte) -126));
		systexRootCate.addSymbolToList(new SymbolObj("10_N2", "台股集團", (byte) -126));
		systexRootCate.addSymbolToList(new SymbolObj("10_N4", "台股指數", (byte) -126));
		systexRootCate.addSymbolToList(new SymbolObj("10_N1", "台股產業", (byte) -126));
		systexRootCate.setCategoryId("Systex_Systex");
		systexRootCate.setType(0);
		defaultCache.put(systexRootCate.getCategoryId(), systexRootCate);

//		<catalogId>Systex_Futures</catalogId>
		RecoverySymbolCateInfo futureCate = new RecoverySymbolCateInfo(11);
		// 01_S1_3 is listed first here. When the recovered parent category 01_S1 arrives,
		// moveSymbolToFront puts the symbol with this ID first as well, and filterCategory01S13
		// handles the recovered 01_S1_3 category itself.
		futureCate.addSymbolToList(new SymbolObj("01_S1_3", "指數期貨", (byte) -128));
		futureCate.addSymbolToList(new SymbolObj("01_S1_7", "股票期貨", (byte) -128));
		futureCate.addSymbolToList(new SymbolObj("01_S1_2", "利率期貨", (byte) -128));
		futureCate.addSymbolToList(new SymbolObj("01_S1_4", "金屬期貨", (byte) -128));
		futureCate.addSymbolToList(new SymbolObj("01_S1_1", "外匯期貨", (byte) -128));
		futureCate.addSymbolToList(new SymbolObj("01_S1_5", "能源期貨", (byte) -128));
		futureCate.setCategoryId("Systex_Futures");
		futureCate.setType(0);
		defaultCache.put(futureCate.getCategoryId(), futureCate);

//		<catalogId>Systex_TopRank</catalogId>
		RecoverySymbolCateInfo topRankCate = new RecoverySymbolCateInfo(11);
		// Each child ID here is the key of one of the seven Systex_TopRank_* entries built below,
		// so this entry is their parent.
		topRankCate.addSymbolToList(new SymbolObj("Systex_TopRank_Hot", "熱門商品類", (byte) 0));
		topRankCate.addSymbolToList(new SymbolObj("Systex_TopRank_Strength", "強勢商品類", (byte) 0));
		topRankCate.addSymbolToList(new SymbolObj("Systex_TopRank_Weak", "弱勢商品類", (byte) 0));
		topRankCate.addSymbolToList(new SymbolObj("Systex_TopRank_Volumn", "成交量值類", (byte) 0));
		topRankCate.addSymbolToList(new SymbolObj("Systex_TopRank_MarketOpen", "開盤變化類", (byte) 0));
		topRankCate.addSymbolToList(new SymbolObj("Systex_TopRank_Fluctuation", "漲跌變化類", (byte) 0));
		topRankCate.addSymbolToList(new SymbolObj("Systex_TopRank_NewPrice", "創新高低類", (byte) 0));
		topRankCate.setCategoryId("Systex_TopRank");
		topRankCate.setType(0);
		defaultCache.put(topRankCate.getCategoryId(), topRankCate);

//		<catalogId>Systex_USStock</catalogId>
		RecoverySymbolCateInfo usStockCate = new RecoverySymbolCateInfo(11);
		// Systex_USStock and Systex_USStock_1F each hold a single child with the same label but
		// different IDs, 1C_S0 and 1F_S0, so they stay two separate entries.
		usStockCate.addSymbolToList(new SymbolObj("1C_S0", "美股", (byte) -120));
		usStockCate.setCategoryId("Systex_USStock");
		usStockCate.setType(0);
		defaultCache.put(usStockCate.getCategoryId(), usStockCate);


// <catalogId>Systex_USStock_1F</catalogId>
		RecoverySymbolCateInfo usOtcStockCate = new RecoverySymbolCateInfo(11);
		usOtcStockCate.addSymbolToList(new SymbolObj("1F_S0", "美股", (byte) -120));
		usOtcStockCate.setCategoryId("Systex_USStock_1F");
		usOtcStockCate.setType(0);
		defaultCache.put(usOtcStockCate.getCategoryId(), usOtcStockCate);

//		<catalogId>Systex_HKStock</catalogId>
		RecoverySymbolCateInfo hkStockCate = new RecoverySymbolCateInfo(11);
		// Single-child entry, built the same way as the two US entries above.
		hkStockCate.addSymbolToList(new SymbolObj("0F_S0", "港股", (byte) -124));
		hkStockCate.setCategoryId("Systex_HKStock");
		hkStockCate.setType(0);
		defaultCache.put(hkStockCate.getCategoryId(), hkStockCate);

// Systex_TopRank
// <catalogId>Systex_TopRank_Hot</catalogId>
		RecoverySymbolCateInfo hotCate = new RecoverySymbolCateInfo(11);
		// Several IDs here, such as RK_Vol;2 and RK_EVol;3, appear again in Systex_TopRank_Volumn
		// and Systex_TWStockRank. Each appearance is its own SymbolObj, so editing a label in one
		// block leaves the other blocks as they are.
		hotCate.addSymbolToList(new SymbolObj("RK_Vol;2", "上市成交量排行", (byte) -126));
		hotCate.addSymbolToList(new SymbolObj("RK_Vol;3", "上櫃成交量排行", (byte) -126));
		hotCate.addSymbolToList(new SymbolObj("RK_UpPer;2", "上市漲幅排行", (byte) -126));
		hotCate.addSymbolToList(new SymbolObj("RK_UpPer;3", "上櫃漲幅排行", (byte) -126));
		hotCate.addSymbolToList(new SymbolObj("RK_DownPer;2", "上市跌幅排行", (byte) -126));
		hotCate.addSymbolToList(new SymbolObj("RK_DownPer;3", "上櫃跌幅排行", (byte) -126));
		hotCate.addSymbolToList(new SymbolObj("RK_HugeVol;2", "上市瞬間巨量", (byte) -126));
		hotCate.addSymbolToList(new SymbolObj("RK_HugeVol;3", "上櫃瞬間巨量", (byte) -126));
		hotCate.addSymbolToList(new SymbolObj("RK_EVol;2", "上市成交量擴增", (byte) -126));
		hotCate.addSymbolToList(new SymbolObj("RK_EVol;3", "上櫃成交量擴增", (byte) -126));
		hotCate.addSymbolToList(new SymbolObj("RK_MaxBuy;2", "上市最大買氣", (byte) -126));
		hotCate.addSymbolToList(new SymbolObj("RK_MaxBuy;3", "上櫃最大買氣", (byte) -126));
		hotCate.addSymbolToList(new SymbolObj("RK_MaxSell;2", "上市最大賣氣", (byte) -126));
		hotCate.addSymbolToList(new SymbolObj("RK_MaxSell;3", "上櫃最大賣氣", (byte) -126));
		hotCate.setCategoryId("Systex_TopRank_Hot");
		hotCate.setType(0);
		defaultCache.put(hotCate.getCategoryId(), hotCate);
// <catalogId>Systex_TopRank_Strength</catalogId>
		RecoverySymbolCateInfo strengthCate = new RecoverySymbolCateInfo(11);
		// Each ranking is added twice, once with the ;2 suffix and once with ;3, and the two sit
		// next to each other, giving ten entries from five ranking bases.
		strengthCate.addSymbolToList(new SymbolObj("RK_UpL;2", "上市漲停股", (byte) -126));
		strengthCate.addSymbolToList(new SymbolObj("RK_UpL;3", "上櫃漲停股", (byte) -126));
		strengthCate.addSymbolToList(new SymbolObj("RK_UpLLock;2", "上市漲停鎖住股", (byte) -126));
		strengthCate.addSymbolToList(new SymbolObj("RK_UpLLock;3", "上櫃漲停鎖住股", (byte) -126));
		strengthCate.addSymbolToList(new SymbolObj("RK_ToUpL;2", "上市即將漲停股", (byte) -126));
		strengthCate.addSymbolToList(new SymbolObj("RK_ToUpL;3", "上櫃即將漲停股", (byte) -126));
		strengthCate.addSymbolToList(new SymbolObj("RK_IBuy;2", "上市買氣增強股", (byte) -126));
		strengthCate.addSymbolToList(new SymbolObj("RK_IBuy;3", "上櫃買氣增強股", (byte) -126));
		strengthCate.addSymbolToList(new SymbolObj("RK_PBuy;2", "上市買氣強大股", (byte) -126));
		strengthCate.addSymbolToList(new SymbolObj("RK_PBuy;3", "上櫃買氣強大股", (byte) -126));
		strengthCate.setCategoryId("Systex_TopRank_Strength");
		strengthCate.setType(0);
		defaultCache.put(strengthCate.getCategoryId(), strengthCate);
// <catalogId>Systex_TopRank_Weak</catalogId>
		RecoverySymbolCateInfo weakCate = new RecoverySymbolCateInfo(11);
		// Same layout as the Strength block: five ranking bases, each with an adjacent ;2 and ;3
		// entry, for ten children in all.
		weakCate.addSymbolToList(new SymbolObj("RK_DownL;2", "上市跌停股", (byte) -126));
		weakCate.addSymbolToList(new SymbolObj("RK_DownL;3", "上櫃跌停股", (byte) -126));
		weakCate.addSymbolToList(new SymbolObj("RK_DownLLock;2", "上市跌停鎖住股", (byte) -126));
		weakCate.addSymbolToList(new SymbolObj("RK_DownLLock;3", "上櫃跌停鎖住股", (byte) -126));
		weakCate.addSymbolToList(new SymbolObj("RK_ToDownL;2", "上市即將跌停股", (byte) -126));
		weakCate.addSymbolToList(new SymbolObj("RK_ToDownL;3", "上櫃即將跌停股", (byte) -126));
		weakCate.addSymbolToList(new SymbolObj("RK_ISell;2", "上市賣壓增強股", (byte) -126));
		weakCate.addSymbolToList(new SymbolObj("RK_ISell;3", "上櫃賣壓增強股", (byte) -126));
		weakCate.addSymbolToList(new SymbolObj("RK_PSell;2", "上市賣壓沉重股", (byte) -126));
		weakCate.addSymbolToList(new SymbolObj("RK_PSell;3", "上櫃賣壓沉重股", (byte) -126));
		weakCate.setCategoryId("Systex_TopRank_Weak");
		weakCate.setType(0);
		defaultCache.put(weakCate.getCategoryId(), weakCate);
// <catalogId>Systex_TopRank_Volumn</catalogId>
		RecoverySymbolCateInfo volumnCate = new RecoverySymbolCateInfo(11);
		// RK_Vol and RK_EVol also appear in Systex_TopRank_Hot. Among the Systex_TopRank_* blocks,
		// RK_Amt and RK_RVol appear only here.
		volumnCate.addSymbolToList(new SymbolObj("RK_Vol;2", "上市成交量排行", (byte) -126));
		volumnCate.addSymbolToList(new SymbolObj("RK_Vol;3", "上櫃成交量排行", (byte) -126));
		volumnCate.addSymbolToList(new SymbolObj("RK_Amt;2", "上市成交值排行", (byte) -126));
		volumnCate.addSymbolToList(new SymbolObj("RK_Amt;3", "上櫃成交值排行", (byte) -126));
		volumnCate.addSymbolToList(new SymbolObj("RK_EVol;2", "上市成交量擴增", (byte) -126));
		volumnCate.addSymbolToList(new SymbolObj("RK_EVol;3", "上櫃成交量擴增", (byte) -126));
		volumnCate.addSymbolToList(new SymbolObj("RK_RVol;2", "上市成交量萎縮", (byte) -126));
		volumnCate.addSymbolToList(new SymbolObj("RK_RVol;3", "上櫃成交量萎縮", (byte) -126));
		volumnCate.setCategoryId("Systex_TopRank_Volumn");
		volumnCate.setType(0);
		defaultCache.put(volumnCate.getCategoryId(), volumnCate);
// <catalogId>Systex_TopRank_MarketOpen</catalogId>
		RecoverySymbolCateInfo opAlCate = new RecoverySymbolCateInfo(11);
		opAlCate.addSymbolToList(new SymbolObj("RK_OpenHard;2", "上市開盤強勢股", (byte) -126));
		opAlCate.addSymbolToList(new SymbolObj("RK_OpenHard;3", "上櫃開盤強勢股", (byte) -126));
		opAlCate.addSymbolToList(new SymbolObj("RK_OpenWeak;2", "上市開盤弱勢股", (byte) -126));
		opAlCate.addSymbolToList(new SymbolObj("RK_OpenWeak;3", "上櫃開盤弱勢股", (byte) -126));
		opAlCate.addSymbolToList(new SymbolObj("RK_OUpL;2", "上市開盤漲停股", (byte) -126));
		opAlCate.addSymbolToList(new SymbolObj("RK_OUpL;3", "上櫃開盤漲停股", (byte) -126));
		opAlCate.addSymbolToList(new SymbolObj("RK_ODownL;2", "上市開盤跌停股", (byte) -126));
		opAlCate.addSymbolToList(new SymbolObj("RK_ODownL;3", "上櫃開盤跌停股", (byte) -126));
		opAlCate.setCategoryId("Systex_TopRank_MarketOpen");
		opAlCate.setType(0);
		defaultCache.put(opAlCate.getCategoryId(), opAlCate);
// <catalogId>Systex_TopRank_Fluctuation</catalogId>
		RecoverySymbolCateInfo dfltCate = new RecoverySymbolCateInfo(11);
		dfltCate.addSymbolToList(new SymbolObj("RK_LShock;2", "上市大幅震盪股", (byte) -126));
		dfltCate.addSymbolToList(new SymbolObj("RK_LShock;3", "上櫃大幅震盪股", (byte) -126));
		dfltCate.addSymbolToList(new SymbolObj("RK_Price;2", "上市成交價排行", (byte) -126));
		dfltCate.addSymbolToList(new SymbolObj("RK_Price;3", "上櫃成交價排行", (byte) -126));
		dfltCate.addSymbolToList(new SymbolObj("RK_UUp;2", "上市急漲股", (byte) -126));
		dfltCate.addSymbolToList(new SymbolObj("RK_UUp;3", "上櫃急漲股", (byte) -126));
		dfltCate.addSymbolToList(new SymbolObj("RK_UDown;2", "上市急殺股", (byte) -126));
		dfltCate.addSymbolToList(new SymbolObj("RK_UDown;3", "上櫃急殺股", (byte) -126));
		dfltCate.addSymbolToList(new SymbolObj("RK_URise;2", "上市急拉股", (byte) -126));
		dfltCate.addSymbolToList(new SymbolObj("RK_URise;3", "上櫃急拉股", (byte) -126));
		dfltCate.addSymbolToList(new SymbolObj("RK_UFall;2", "上市急跌股", (byte) -126));
		dfltCate.addSymbolToList(new SymbolObj("RK_UFall;3", "上櫃急跌股", (byte) -126));
		dfltCate.setCategoryId("Systex_TopRank_Fluctuation");
		dfltCate.setType(0);
		defaultCache.put(dfltCate.getCategoryId(), dfltCate);
// <catalogId>Systex_TopRank_NewPrice</catalogId>
		RecoverySymbolCateInfo npCate = new RecoverySymbolCateInfo(11);
		// The RK_5HP and RK_5LP entries for ;2 and ;3 appear again in Systex_TWStockRank as
		// separate objects.
		npCate.addSymbolToList(new SymbolObj("RK_5HP;2", "上市五日新高", (byte) -126));
		npCate.addSymbolToList(new SymbolObj("RK_5HP;3", "上櫃五日新高", (byte) -126));
		npCate.addSymbolToList(new SymbolObj("RK_5LP;2", "上市五日新低", (byte) -126));
		npCate.addSymbolToList(new SymbolObj("RK_5LP;3", "上櫃五日新低", (byte) -126));
		npCate.addSymbolToList(new SymbolObj("RK_20HP;2", "上市20日新高", (byte) -126));
		npCate.addSymbolToList(new SymbolObj("RK_20HP;3", "上櫃20日新高", (byte) -126));
		npCate.addSymbolToList(new SymbolObj("RK_20LP;2", "上市20日新低", (byte) -126));
		npCate.addSymbolToList(new SymbolObj("RK_20LP;3", "上櫃20日新低", (byte) -126));
		npCate.setCategoryId("Systex_TopRank_NewPrice");
		npCate.setType(0);
		defaultCache.put(npCate.getCategoryId(), npCate);


//		<catalogId>Systex_TWStockRank</catalogId>
		RecoverySymbolCateInfo twStockRankCate = new RecoverySymbolCateInfo(11);
		// Flat list of 14 IDs taken from the Hot, Strength, Weak and NewPrice blocks. No entry in
		// this map lists Systex_TWStockRank as a child, so it is not part of the Systex_TopRank
		// subtree.
		twStockRankCate.addSymbolToList(new SymbolObj("RK_Vol;2", "上市成交量排行", (byte) -126));
		twStockRankCate.addSymbolToList(new SymbolObj("RK_Vol;3", "上櫃成交量排行", (byte) -126));
		twStockRankCate.addSymbolToList(new SymbolObj("RK_5HP;2", "上市五日新高", (byte) -126));
		twStockRankCate.addSymbolToList(new SymbolObj("RK_5HP;3", "上櫃五日新高", (byte) -126));
		twStockRankCate.addSymbolToList(new SymbolObj("RK_5LP;2", "上市五日新低", (byte) -126));
		twStockRankCate.addSymbolToList(new SymbolObj("RK_5LP;3", "上櫃五日新低", (byte) -126));
		twStockRankCate.addSymbolToList(new SymbolObj("RK_UpL;2", "上市漲停股", (byte) -126));
		twStockRankCate.addSymbolToList(new SymbolObj("RK_UpL;3", "上櫃漲停股", (byte) -126));
		twStockRankCate.addSymbolToList(new SymbolObj("RK_DownL;2", "上市跌停股", (byte) -126));
		twStockRankCate.addSymbolToList(new SymbolObj("RK_DownL;3", "上櫃跌停股", (byte) -126));
		twStockRankCate.addSymbolToList(new SymbolObj("RK_UpPer;2", "上市漲幅排行", (byte) -126));
		twStockRankCate.addSymbolToList(new SymbolObj("RK_UpPer;3", "上櫃漲幅排行", (byte) -126));
		twStockRankCate.addSymbolToList(new SymbolObj("RK_DownPer;2", "上市跌幅排行", (byte) -126));
		twStockRankCate.addSymbolToList(new SymbolObj("RK_DownPer;3", "上櫃跌幅排行", (byte) -126));
		twStockRankCate.setCategoryId("Systex_TWStockRank");
		twStockRankCate.setType(0);
		defaultCache.put(twStockRankCate.getCategoryId(), twStockRankCate);

//		<catalogId>Systex_HKStockRank</catalogId>
		RecoverySymbolCateInfo hkStockRankCate = new RecoverySymbolCateInfo(11);
		// Uses the same four ranking bases as the US blocks below but with a different suffix
		// after the semicolon and a different last constructor argument.
		hkStockRankCate.addSymbolToList(new SymbolObj("RK_Vol;5", "成交量排行", (byte) -124));
		hkStockRankCate.addSymbolToList(new SymbolObj("RK_Amt;5", "成交金額排行", (byte) -124));
		hkStockRankCate.addSymbolToList(new SymbolObj("RK_UpPer;5", "漲幅排行", (byte) -124));
		hkStockRankCate.addSymbolToList(new SymbolObj("RK_DownPer;5", "跌幅排行", (byte) -124));
		hkStockRankCate.setCategoryId("Systex_HKStockRank");
		hkStockRankCate.setType(0);
		defaultCache.put(hkStockRankCate.getCategoryId(), hkStockRankCate);

//		<catalogId>Systex_USStockRank</catalogId>
		RecoverySymbolCateInfo usStockRankCate = new RecoverySymbolCateInfo(11);
		usStockRankCate.addSymbolToList(new SymbolObj("RK_Vol;6", "成交量排行", (byte) -120));
		usStockRankCate.addSymbolToList(new SymbolObj("RK_Amt;6", "成交金額排行", (byte) -120));
		usStockRankCate.addSymbolToList(new SymbolObj("RK_UpPer;6", "漲幅排行", (byte) -120));
		usStockRankCate.addSymbolToList(new SymbolObj("RK_DownPer;6", "跌幅排行", (byte) -120));
		usStockRankCate.setCategoryId("Systex_USStockRank");
		usStockRankCate.setType(0);
		defaultCache.put(usStockRankCate.getCategoryId(), usStockRankCate);

//		<catalogId>Systex_USStockRank_1F</catalogId>
		RecoverySymbolCateInfo usOtcStockRankCate = new RecoverySymbolCateInfo(11);
		// Holds exactly the four children of Systex_USStockRank; only the category ID differs.
		usOtcStockRankCate.addSymbolToList(new SymbolObj("RK_Vol;6", "成交量排行", (byte) -120));
		usOtcStockRankCate.addSymbolToList(new SymbolObj("RK_Amt;6", "成交金額排行", (byte) -120));
		usOtcStockRankCate.addSymbolToList(new SymbolObj("RK_UpPer;6", "漲幅排行", (byte) -120));
		usOtcStockRankCate.addSymbolToList(new SymbolObj("RK_DownPer;6", "跌幅排行", (byte) -120));
		usOtcStockRankCate.setCategoryId("Systex_USStockRank_1F");
		usOtcStockRankCate.setType(0);
		defaultCache.put(usOtcStockRankCate.getCategoryId(), usOtcStockRankCate);



// Systex_Stock_TWSE
		RecoverySymbolCateInfo twseCate = new RecoverySymbolCateInfo(11);
		// 31 industry groups with IDs of the form #0xx, added in ascending numeric order. The
		// numbering skips some values, for example there is no #015 or #020.
		twseCate.addSymbolToList(new SymbolObj("#003", "水泥窯類", (byte) -126));
		twseCate.addSymbolToList(new SymbolObj("#004", "塑化類", (byte) -126));
		twseCate.addSymbolToList(new SymbolObj("#005", "機電類", (byte) -126));
		twseCate.addSymbolToList(new SymbolObj("#006", "營建類", (byte) -126));
		twseCate.addSymbolToList(new SymbolObj("#007", "食品類", (byte) -126));
		twseCate.addSymbolToList(new SymbolObj("#008", "紡織類", (byte) -126));
		twseCate.addSymbolToList(new SymbolObj("#009", "造紙類", (byte) -126));
		twseCate.addSymbolToList(new SymbolObj("#010", "金融類", (byte) -126));
		twseCate.addSymbolToList(new SymbolObj("#011", "水泥類", (byte) -126));
		twseCate.addSymbolToList(new SymbolObj("#012", "塑膠類", (byte) -126));
		twseCate.addSymbolToList(new SymbolObj("#013", "電機機械", (byte) -126));
		twseCate.addSymbolToList(new SymbolObj("#014", "電器電纜", (byte) -126));
		twseCate.addSymbolToList(new SymbolObj("#016", "玻璃陶瓷", (byte) -126));
		twseCate.addSymbolToList(new SymbolObj("#017", "鋼鐵類", (byte) -126));
		twseCate.addSymbolToList(new SymbolObj("#018", "橡膠類", (byte) -126));
		twseCate.addSymbolToList(new SymbolObj("#019", "汽車類", (byte) -126));
		twseCate.addSymbolToList(new SymbolObj("#021", "航運類", (byte) -126));
		twseCate.addSymbolToList(new SymbolObj("#022", "觀光類", (byte) -126));
		twseCate.addSymbolToList(new SymbolObj("#023", "百貨貿易類", (byte) -126));
		twseCate.addSymbolToList(new SymbolObj("#024", "其他類", (byte) -126));
		twseCate.addSymbolToList(new SymbolObj("#068", "化學工業", (byte) -126));
		twseCate.addSymbolToList(new SymbolObj("#069", "生技醫療業", (byte) -126));
		twseCate.addSymbolToList(new SymbolObj("#070", "油電燃氣類", (byte) -126));
		twseCate.addSymbolToList(new SymbolObj("#071", "半導體業", (byte) -126));
		twseCate.addSymbolToList(new SymbolObj("#072", "電腦及週邊設備", (byte) -126));
		twseCate.addSymbolToList(new SymbolObj("#073", "光電業", (byte) -126));
		twseCate.addSymbolToList(new SymbolObj("#074", "通信網路業", (byte) -126));
		twseCate.addSymbolToList(new SymbolObj("#075", "電子零組件", (byte) -126));
		twseCate.addSymbolToList(new SymbolObj("#076", "電子通路類", (byte) -126));
		twseCate.addSymbolToList(new SymbolObj("#077", "資訊服務類", (byte) -126));
		twseCate.addSymbolToList(new SymbolObj("#078", "其他電子類", (byte) -126));
		twseCate.setCategoryId("Systex_Stock_TWSE");
		twseCate.setType(0);
		defaultCache.put(twseCate.getCategoryId(), twseCate);

// Systex_Stock_OTC
		RecoverySymbolCateInfo otcCate = new RecoverySymbolCateInfo(11);
		// Groups with #-style IDs come first, in ascending order, and are followed by eight
		// entries of the 10_S2_ form, so two ID formats share one child list.
		otcCate.addSymbolToList(new SymbolObj("#030", "櫃化學工業", (byte) -126));
		otcCate.addSymbolToList(new SymbolObj("#031", "櫃鋼鐵工業", (byte) -126));
		otcCate.addSymbolToList(new SymbolObj("#033", "櫃建材營造", (byte) -126));
		otcCate.addSymbolToList(new SymbolObj("#034", "櫃航運業", (byte) -126));
		otcCate.addSymbolToList(new SymbolObj("#036", "櫃生技醫療", (byte) -126));
		otcCate.addSymbolToList(new SymbolObj("#039", "櫃紡織纖維", (byte) -126));
		otcCate.addSymbolToList(new SymbolObj("#040", "櫃電機機械", (byte) -126));
		otcCate.addSymbolToList(new SymbolObj("#045", "櫃通訊網路", (byte) -126));
		otcCate.addSymbolToList(new SymbolObj("#046", "櫃觀光事業", (byte) -126));
		otcCate.addSymbolToList(new SymbolObj("#053", "櫃資訊服務業", (byte) -126));
		otcCate.addSymbolToList(new SymbolObj("#102", "櫃半導體業", (byte) -126));
		otcCate.addSymbolToList(new SymbolObj("#103", "櫃電腦及週邊設備", (byte) -126));
		otcCate.addSymbolToList(new SymbolObj("#104", "櫃光電業", (byte) -126));
		otcCate.addSymbolToList(new SymbolObj("#105", "櫃電子零組件業", (byte) -126));
		otcCate.addSymbolToList(new SymbolObj("#106", "櫃電子通路", (byte) -126));
		otcCate.addSymbolToList(new SymbolObj("#109", "櫃文創", (byte) -126));
		otcCate.addSymbolToList(new SymbolObj("#110", "櫃他電", (byte) -126));
		otcCate.addSymbolToList(new SymbolObj("#111", "櫃其他", (byte) -126));

        // From here on the IDs use the 10_S2_ form, still ascending by their trailing number.
        otcCate.addSymbolToList(new SymbolObj("10_S2_42", "櫃食品", (byte) -126));
        otcCate.addSymbolToList(new SymbolObj("10_S2_43", "櫃塑膠", (byte) -126));
        otcCate.addSymbolToList(new SymbolObj("10_S2_46", "櫃電器", (byte) -126));
        otcCate.addSymbolToList(new SymbolObj("10_S2_51", "櫃橡膠", (byte) -126));
        otcCate.addSymbolToList(new SymbolObj("10_S2_57", "櫃金融", (byte) -126));
        otcCate.addSymbolToList(new SymbolObj("10_S2_58", "櫃貿易", (byte) -126));
        otcCate.addSymbolToList(new SymbolObj("10_S2_63", "櫃油電", (byte) -126));
        otcCate.addSymbolToList(new SymbolObj("10_S2_84", "櫃農科", (byte) -126));


        otcCate.setCategoryId("Systex_Stock_OTC");
		otcCate.setType(0);
		defaultCache.put(otcCate.getCategoryId(), otcCate);

// Systex_Warrant
// <catalogId>Systex_Warrant_Broker</catalogId>
		RecoverySymbolCateInfo broCate = new RecoverySymbolCateInfo(11);
		// Single child 10_W5. The warrant part of the tree is split across separate keys: Broker,
		// Category_Root, Category and Rank.
		broCate.addSymbolToList(new SymbolObj("10_W5", "依發行商", (byte) -126));
		broCate.setCategoryId("Systex_Warrant_Broker");
		broCate.setType(0);
		defaultCache.put(broCate.getCategoryId(), broCate);

// <catalogId>Systex_Warrant_Category_Root</catalogId>
		RecoverySymbolCateInfo cateRootCate = new RecoverySymbolCateInfo(11);
		// The only child is the key of the next entry, so this entry sits one level above
		// Systex_Warrant_Category and holds it as its single child.
		cateRootCate.addSymbolToList(new SymbolObj("Systex_Warrant_Category", "依類別", (byte) 0));
		cateRootCate.setCategoryId("Systex_Warrant_Category_Root");
		cateRootCate.setType(0);
		defaultCache.put(cateRootCate.getCategoryId(), cateRootCate);

// <catalogId>Systex_Warrant_Category</catalogId>
		RecoverySymbolCateInfo cateWarrant = new RecoverySymbolCateInfo(11);
		// Eight children that share the 10_S0_ prefix, numbered 34 to 37 and 74 to 77.
		cateWarrant.addSymbolToList(new SymbolObj("10_S0_34", "市認購", (byte) -126));
		cateWarrant.addSymbolToList(new SymbolObj("10_S0_35", "市認售", (byte) -126));
		cateWarrant.addSymbolToList(new SymbolObj("10_S0_36", "市牛證", (byte) -126));
		cateWarrant.addSymbolToList(new SymbolObj("10_S0_37", "市熊證", (byte) -126));
		cateWarrant.addSymbolToList(new SymbolObj("10_S0_74", "櫃認購", (byte) -126));
		cateWarrant.addSymbolToList(new SymbolObj("10_S0_75", "櫃認售", (byte) -126));
		cateWarrant.addSymbolToList(new SymbolObj("10_S0_76", "櫃牛證", (byte) -126));
		cateWarrant.addSymbolToList(new SymbolObj("10_S0_77", "櫃熊證", (byte) -126));
		cateWarrant.setCategoryId("Systex_Warrant_Category");
		cateWarrant.setType(0);
		defaultCache.put(cateWarrant.getCategoryId(), cateWarrant);

// Systex_Warrant_Rank
// <catalogId>Systex_Warrant_Rank</catalogId>
		RecoverySymbolCateInfo wrtRankCate = new RecoverySymbolCateInfo(11);
		// Every child ID is the key of one of the seven Systex_Warrant_Rank_* entries below, in
		// the same way Systex_TopRank lists its subcategories. Unlike those Systex_TopRank
		// children, these carry -126 rather than 0 as the last argument.
		wrtRankCate.addSymbolToList(new SymbolObj("Systex_Warrant_Rank_Hot", "熱門商品類", (byte) -126));
		wrtRankCate.addSymbolToList(new SymbolObj("Systex_Warrant_Rank_Strength", "強勢商品類", (byte) -126));
		wrtRankCate.addSymbolToList(new SymbolObj("Systex_Warrant_Rank_Weak", "弱勢商品類", (byte) -126));
		wrtRankCate.addSymbolToList(new SymbolObj("Systex_Warrant_Rank_Volumn", "成交量值類", (byte) -126));
		wrtRankCate.addSymbolToList(new SymbolObj("Systex_Warrant_Rank_MarketOpen", "開盤變化類", (byte) -126));
		wrtRankCate.addSymbolToList(new SymbolObj("Systex_Warrant_Rank_Fluctuation", "漲跌變化類", (byte) -126));
		wrtRankCate.addSymbolToList(new SymbolObj("Systex_Warrant_Rank_NewPrice", "創新高低類", (byte) -126));
		wrtRankCate.setCategoryId("Systex_Warrant_Rank");
		wrtRankCate.setType(0);
		defaultCache.put(wrtRankCate.getCategoryId(), wrtRankCate);
// <catalogId>Systex_Warrant_Rank_Hot</catalogId>
		RecoverySymbolCateInfo wrtHotCate = new RecoverySymbolCateInfo(11);
		// Only the ;4 variant of each ranking is listed, so this block has 7 entries against 14 in
		// Systex_TopRank_Hot.
		wrtHotCate.addSymbolToList(new SymbolObj("RK_Vol;4", "權證成交量排行", (byte) -126));
		wrtHotCate.addSymbolToList(new SymbolObj("RK_UpPer;4", "權證漲幅排行", (byte) -126));
		wrtHotCate.addSymbolToList(new SymbolObj("RK_DownPer;4", "權證跌幅排行", (byte) -126));
		wrtHotCate.addSymbolToList(new SymbolObj("RK_HugeVol;4", "權證瞬間巨量", (byte) -126));
		wrtHotCate.addSymbolToList(new SymbolObj("RK_EVol;4", "權證成交量擴增", (byte) -126));
		wrtHotCate.addSymbolToList(new SymbolObj("RK_MaxBuy;4", "權證最大買氣", (byte) -126));
		wrtHotCate.addSymbolToList(new SymbolObj("RK_MaxSell;4", "權證最大賣氣", (byte) -126));
		wrtHotCate.setCategoryId("Systex_Warrant_Rank_Hot");
		wrtHotCate.setType(0);
		defaultCache.put(wrtHotCate.getCategoryId(), wrtHotCate);
// <catalogId>Systex_Warrant_Rank_Strength</catalogId>
		RecoverySymbolCateInfo wrtStrengthCate = new RecoverySymbolCateInfo(11);
		// Two entries here against ten in Systex_TopRank_Strength; only RK_IBuy and RK_PBuy appear
		// with the ;4 suffix.
		wrtStrengthCate.addSymbolToList(new SymbolObj("RK_IBuy;4", "權證買氣增強股", (byte) -126));
		wrtStrengthCate.addSymbolToList(new SymbolObj("RK_PBuy;4", "權證買氣強大股", (byte) -126));
		wrtStrengthCate.setCategoryId("Systex_Warrant_Rank_Strength");
		wrtStrengthCate.setType(0);
		defaultCache.put(wrtStrengthCate.getCategoryId(), wrtStrengthCate);
// <catalogId>Systex_Warrant_Rank_Weak</catalogId>
		RecoverySymbolCateInfo wrtWeekCate = new RecoverySymbolCateInfo(11);
		wrtWeekCate.addSymbolToList(new SymbolObj("RK_ISell;4", "權證賣壓增強股", (byte) -126));
		wrtWeekCate.addSymbolToList(new SymbolObj("RK_PSell;4", "權證賣壓沈重股", (byte) -126));
		wrtWeekCate.setCategoryId("Systex_Warrant_Rank_Weak");
		wrtWeekCate.setType(0);
		defaultCache.put(wrtWeekCate.getCategoryId(), wrtWeekCate);
// <catalogId>Systex_Warrant_Rank_Volumn</catalogId>
		RecoverySymbolCateInfo wrtVolumnCate = new RecoverySymbolCateInfo(11);
		wrtVolumnCate.addSymbolToList(new SymbolObj("RK_Vol;4", "權證成交量排行", (byte) -126));
		wrtVolumnCate.addSymbolToList(new SymbolObj("RK_Amt;4", "權證成交值排行", (byte) -126));
		wrtVolumnCate.addSymbolToList(new SymbolObj("RK_EVol;4", "權證成交量擴增", (byte) -126));
		wrtVolumnCate.addSymbolToList(new SymbolObj("RK_RVol;4", "權證成交重萎縮", (byte) -126));
		wrtVolumnCate.setCategoryId("Systex_Warrant_Rank_Volumn");
		wrtVolumnCate.setType(0);
		defaultCache.put(wrtVolumnCate.getCategoryId(), wrtVolumnCate);
// <catalogId>Systex_Warrant_Rank_MarketOpen</catalogId>
		RecoverySymbolCateInfo wrtOpenCate = new RecoverySymbolCateInfo(11);
		// Only RK_OpenHard;4 and RK_OpenWeak;4 are listed; the RK_OUpL and RK_ODownL rankings from
		// Systex_TopRank_MarketOpen have no ;4 entry here.
		wrtOpenCate.addSymbolToList(new SymbolObj("RK_OpenHard;4", "權證開盤強勢股", (byte) -126));
		wrtOpenCate.addSymbolToList(new SymbolObj("RK_OpenWeak;4", "權證開盤弱勢股", (byte) -126));
		wrtOpenCate.setCategoryId("Systex_Warrant_Rank_MarketOpen");
		wrtOpenCate.setType(0);
		defaultCache.put(wrtOpenCate.getCategoryId(), wrtOpenCate);
// <catalogId>Systex_Warrant_Rank_Fluctuation</catalogId>
		RecoverySymbolCateInfo wrtDftCate = new RecoverySymbolCateInfo(11);
		wrtDftCate.addSymbolToList(new SymbolObj("RK_LShock;4", "權證大幅震盪股", (byte) -126));
		wrtDftCate.addSymbolToList(new SymbolObj("RK_Price;4", "權證成交價排行", (byte) -126));
		wrtDftCate.addSymbolToList(new SymbolObj("RK_UUp;4", "權證急漲股", (byte) -126));
		wrtDftCate.addSymbolToList(new SymbolObj("RK_UDown;4", "權證急殺股", (byte) -126));
		wrtDftCate.addSymbolToList(new SymbolObj("RK_URise;4", "權證急拉股", (byte) -126));
		wrtDftCate.addSymbolToList(new SymbolObj("RK_UFall;4", "權證急跌股", (byte) -126));
		wrtDftCate.setCategoryId("Systex_Warrant_Rank_Fluctuation");
		wrtDftCate.setType(0);
		defaultCache.put(wrtDftCate.getCategoryId(), wrtDftCate);
// <catalogId>Systex_Warrant_Rank_NewPrice</catalogId>
		RecoverySymbolCateInfo wrtNpCate = new RecoverySymbolCateInfo(11);
		// This is the last entry built. Every setCategoryId call in this method uses a different
		// string, so after this put the map holds 31 keys and no put has overwritten an earlier
		// entry.
		wrtNpCate.addSymbolToList(new SymbolObj("RK_5HP;4", "權證五日新高", (byte) -126));
		wrtNpCate.addSymbolToList(new SymbolObj("RK_5LP;4", "權證五日新低", (byte) -126));
		wrtNpCate.addSymbolToList(new SymbolObj("RK_20HP;4", "權證20日新高", (byte) -126));
		wrtNpCate.addSymbolToList(new SymbolObj("RK_20LP;4", "權證20日新低", (byte) -126));
		wrtNpCate.setCategoryId("Systex_Warrant_Rank_NewPrice");
		wrtNpCate.setType(0);
		defaultCache.put(wrtNpCate.getCategoryId(), wrtNpCate);

		// Replaces the inherited field outright instead of merging into it, so nothing that
		// primaryCache held before remains reachable through it.
		primaryCache = defaultCache;
	}

    /**
     * Tries the handlers in a fixed sequence. Each handler compares the category ID with its own
     * literal, and all those literals differ, so at most one handler can match a category; the
     * sequence only decides which check runs first. A matching handler has already forwarded the
     * edited category to the base class, and returning at once keeps it from being forwarded a
     * second time.
     */
    @Override
    public void onCatalogListRecovery(BaseInfo symbolInfo) {
        // Unchecked cast: an argument that is not a RecoverySymbolCateInfo throws
        // ClassCastException here, before any handler runs.
        RecoverySymbolCateInfo recoverySymbolCateInfo = (RecoverySymbolCateInfo)symbolInfo;

        // filterCategory7A calls equals on getCategoryId(), so a category whose ID is null fails
        // with NullPointerException inside this first check and reaches no other handler.
        if ( filterCategory7A(recoverySymbolCateInfo) ) {
            return;
        }
        if ( filterCategory10S00(recoverySymbolCateInfo) ) {
            return;
        }
        // Placed among the filters but, like them, it acts only on its own category ID, 01_S1, and
        // returns false for every other ID.
        if ( moveSymbolToFront(recoverySymbolCateInfo) ) {
            return;
        }
        if ( filterCategory01S13(recoverySymbolCateInfo) ) {
            return;
        }
        if ( filterCategory01C2(recoverySymbolCateInfo) ) {
            return;
        }
        if ( filterCategory01B13(recoverySymbolCateInfo) ) {
            return;
        }
        if ( filterCategory10N3(recoverySymbolCateInfo) ) {
            return;
        }
        // Reached only when none of the seven handlers matched, for example for 01_S1_7 or 10_N5.
        // Such categories are forwarded with their symbol list untouched.
        super.onCatalogListRecovery(recoverySymbolCateInfo);
    }

    /**
     * if categoryId is 7A_S0 (興櫃分類)
     *      filter the symbol 7A_S0_0
     */
    private boolean filterCategory7A(RecoverySymbolCateInfo recoverySymbolCateInfo) {
        // Stays false for every category other than 7A_S0, which tells onCatalogListRecovery to go
        // on to the next handler.
        boolean ret = false;
        String categoryId = recoverySymbolCateInfo.getCategoryId();

        // Exact, case-sensitive match on the whole ID, so 7a_s0 or 7A_S0_1 does not match.
        if ( categoryId.equals("7A_S0") ) {
            ArrayList<SymbolObj> srcSymbolList = recoverySymbolCateInfo.getSymbolArrayList();
            // A new list is built because removing from srcSymbolList inside the for-each loop
            // would throw ConcurrentModificationException on an ArrayList.
            ArrayList<SymbolObj> newSymbolList = new ArrayList<SymbolObj>();
            String symbol0061 = "7A_S0_0";

            // Skips every occurrence of 7A_S0_0, not only the first, and keeps the survivors in
            // their original order. Example: [7A_S0_0, 7A_S0_1, 7A_S0_2] becomes [7A_S0_1,
            // 7A_S0_2]. A list without 7A_S0_0 keeps the same elements in the same order, and an
            // empty list stays empty.
            for (SymbolObj so: srcSymbolList) {
                // equals is called on the symbol's ID, not on the constant, so a SymbolObj with a
                // null ID throws NullPointerException on the next line.
                String symbol = so.getSymbolId();
                if ( symbol.equals(symbol0061) ) {
                    continue;
                }
                newSymbolList.add(so);
            }
            // The filtered list must be set before forwarding, because the base class receives the
            // category in whatever state it is in at the time of the call.
            recoverySymbolCateInfo.setSymbolArrayList(newSymbolList);
            // Forwarding happens inside the handler, which is why the caller has to return as soon
            // as this method returns true.
            super.onCatalogListRecovery(recoverySymbolCateInfo);
            ret = true;
        }

        return ret;
    }

    /**
     * if categoryId is 01_B1_3
     *      filter the symbol WTXS&
     */
    private boolean filterCategory01B13(RecoverySymbolCateInfo recoverySymbolCateInfo) {
        // Same pattern as filterCategory7A with one excluded ID.
        boolean ret = false;
        String categoryId = recoverySymbolCateInfo.getCategoryId();

        if ( categoryId.equals("01_B1_3") ) {
            ArrayList<SymbolObj> srcSymbolList = recoverySymbolCateInfo.getSymbolArrayList();
            ArrayList<SymbolObj> newSymbolList = new ArrayList<SymbolObj>();
            String symbol0061 = "WTXS&";

            for (SymbolObj so: srcSymbolList) {
                String symbol = so.getSymbolId();
                // The ID is compared in full, ampersand included, so an ID that only contains
                // WTXS&, such as 01_B1_3_WTXS&, is kept.
                if ( symbol.equals(symbol0061) ) {
                    continue;
                }
                newSymbolList.add(so);
            }
            // Replaces the category's list with the filtered copy; srcSymbolList itself is left
            // unchanged.
            recoverySymbolCateInfo.setSymbolArrayList(newSymbolList);
            super.onCatalogListRecovery(recoverySymbolCateInfo);
            ret = true;
        }

        return ret;
    }

    /**
     * if categoryId is 01_C2
     *      filter the symbols 01_C2_WT2 & 01_C2_WTXS
     */
    private boolean filterCategory01C2(RecoverySymbolCateInfo recoverySymbolCateInfo) {
        // False for every category except 01_C2, which lets the chain move on.
        boolean ret = false;
        String categoryId = recoverySymbolCateInfo.getCategoryId();

        if ( categoryId.equals("01_C2") ) {
            ArrayList<SymbolObj> srcSymbolList = recoverySymbolCateInfo.getSymbolArrayList();
            ArrayList<SymbolObj> newSymbolList = new ArrayList<SymbolObj>();
            String symbol0061 = "01_C2_WT2";
            String symbol8067 = "01_C2_WTXS";

            for (SymbolObj so: srcSymbolList) {
                String symbol = so.getSymbolId();
                // Two excluded IDs, combined with ||. Example: [01_C2_WT2, 01_C2_TX, 01_C2_WTXS]
                // becomes [01_C2_TX]. An ID that only starts with an excluded one, such as
                // 01_C2_WT2X, is kept because equals compares whole strings.
                if ( symbol.equals(symbol0061) || symbol.equals(symbol8067) ) {
                    continue;
                }
                newSymbolList.add(so);
            }
            recoverySymbolCateInfo.setSymbolArrayList(newSymbolList);
            // Forwarded once, after filtering; the true result then stops onCatalogListRecovery
            // from sending the category again.
            super.onCatalogListRecovery(recoverySymbolCateInfo);
            ret = true;
        }

        return ret;
    }

    /**
     * if categoryId is 01_S1_3 (指數期貨)
     *      remove the symbols 01_S1_3_WT2 & 01_S1_3_WTXS
     */
    private boolean filterCategory01S13(RecoverySymbolCateInfo recoverySymbolCateInfo) {
        boolean ret = false;
        String categoryId = recoverySymbolCateInfo.getCategoryId();

        // This matches only categories that arrive through onCatalogListRecovery; the 01_S1_3
        // child built in loadDefaults is stored exactly as written there.
        if ( categoryId.equals("01_S1_3") ) {
            ArrayList<SymbolObj> srcSymbolList = recoverySymbolCateInfo.getSymbolArrayList();
            ArrayList<SymbolObj> newSymbolList = new ArrayList<SymbolObj>();
            String symbol0061 = "01_S1_3_WT2";
            String symbol8067 = "01_S1_3_WTXS";

            for (SymbolObj so: srcSymbolList) {
                String symbol = so.getSymbolId();
                // Example: [01_S1_3_TX, 01_S1_3_WT2, 01_S1_3_WTXS] becomes [01_S1_3_TX]. If
                // neither excluded ID is present, the forwarded list has the same contents, but it
                // is still a new list object.
                if ( symbol.equals(symbol0061) || symbol.equals(symbol8067) ) {
                    continue;
                }
                newSymbolList.add(so);
            }
            recoverySymbolCateInfo.setSymbolArrayList(newSymbolList);
            super.onCatalogListRecovery(recoverySymbolCateInfo);
            ret = true;
        }

        return ret;
    }

    /**
     * if categoryId is 10_S0_0
     *      filter the symbols WT200 & 0061N
     */
    private boolean filterCategory10S00(RecoverySymbolCateInfo recoverySymbolCateInfo) {
        boolean ret = false;
        String categoryId = recoverySymbolCateInfo.getCategoryId();

        // Exact match on 10_S0_0; the warrant categories 10_S0_34 to 10_S0_77 listed in
        // loadDefaults do not match and pass through the chain.
        if ( categoryId.equals("10_S0_0") ) {
            ArrayList<SymbolObj> srcSymbolList = recoverySymbolCateInfo.getSymbolArrayList();
            ArrayList<SymbolObj> newSymbolList = new ArrayList<SymbolObj>();
            String symbol0061N = "WT200";
            String symbol0061NN = "0061N";

            for (SymbolObj so: srcSymbolList) {
                String symbol = so.getSymbolId();
                // Unlike the excluded IDs in filterCategory01C2 and filterCategory01S13, these two
                // IDs carry no category prefix, so a prefixed form such as 10_S0_0_WT200 is kept.
                if ( symbol.equals(symbol0061N) || symbol.equals(symbol0061NN) ) {
                    continue;
                }
                newSymbolList.add(so);
            }
            recoverySymbolCateInfo.setSymbolArrayList(newSymbolList);
            super.onCatalogListRecovery(recoverySymbolCateInfo);
            ret = true;
        }

        return ret;
    }

    /**
     * if categoryId is 10_N3 (台股概念)
     *      filter the symbols 10_N3_#10053, 10_N3_#10074, 10_N3_#10159 & 10_N3_#10167
     */
    private boolean filterCategory10N3(RecoverySymbolCateInfo recoverySymbolCateInfo) {
        boolean ret = false;
        String categoryId = recoverySymbolCateInfo.getCategoryId();

        // Matches the recovered category whose ID is the first child of Systex_Systex in
        // loadDefaults.
        if ( categoryId.equals("10_N3") ) {
            ArrayList<SymbolObj> srcSymbolList = recoverySymbolCateInfo.getSymbolArrayList();
            ArrayList<SymbolObj> newSymbolList = new ArrayList<SymbolObj>();

            String symbol6006 = "10_N3_#10053";
            String symbol0W200 = "10_N3_#10074";
            String symbol0061N = "10_N3_#10159";
            String symbol0061 = "10_N3_#10167";

            for (SymbolObj so: srcSymbolList) {
                String symbol = so.getSymbolId();
                // A symbol is dropped if it equals any of the four IDs. Example: a list of 20
                // symbols containing each of them once comes out with 16, in their original order;
                // a duplicate of an excluded ID is dropped as well.
                if ( symbol.equals(symbol6006) || symbol.equals(symbol0W200) ||
                     symbol.equals(symbol0061N) || symbol.equals(symbol0061) ) {
                    continue;
                }
                newSymbolList.add(so);
            }
            recoverySymbolCateInfo.setSymbolArrayList(newSymbolList);
            super.onCatalogListRecovery(recoverySymbolCateInfo);
            ret = true;
        }

        return ret;
    }

    /**
     * if categoryId is 01_S1
     *      move the symbol 01_S1_3 (指數期貨) to top
     */
    private boolean moveSymbolToFront(RecoverySymbolCateInfo recoverySymbolCateInfo) {
        // Unlike the filters, this handler reorders the list instead of removing anything, and it
        // still returns true only for its own category.
        boolean ret = false;
        String categoryId = recoverySymbolCateInfo.getCategoryId();

        // Acts on the parent category 01_S1, not on 01_S1_3; the recovered 01_S1_3 category is
        // handled separately by filterCategory01S13.
        if ( categoryId.equals("01_S1") ) {
            // The list returned by getSymbolArrayList is edited in place here instead of being
            // replaced with a copy.
            ArrayList<SymbolObj> symbolArrayList = recoverySymbolCateInfo.getSymbolArrayList();

            // An index loop is used because the list is changed during the scan, and the break
            // right after the change means the loop never continues over the altered list.
            for (int i=0; i < symbolArrayList.size(); i++) {
                SymbolObj so = symbolArrayList.get(i);
                String symbol = so.getSymbolId();
                // Only the first symbol with ID 01_S1_3 is moved; any later duplicate stays where
                // it was.
                if ( symbol.equals("01_S1_3") ) {
                    // The symbol is taken out of symbolArrayList before being handed to
                    // addSymbolToList at index 0, so it is not left at its old position as well.
                    // With [01_S1_1, 01_S1_3], the removal leaves [01_S1_1] before 01_S1_3 is
                    // added at index 0.
                    symbolArrayList.remove(i);
                    recoverySymbolCateInfo.addSymbolToList(0, so);
                    break;
                }
            }
            // Forwarded whether or not 01_S1_3 was found. When it is absent, the list reaches the
            // base class unchanged, and the method still returns true, so no later handler runs
            // for 01_S1.
            super.onCatalogListRecovery(recoverySymbolCateInfo);
            ret = true;
        }

        return ret;
    }
}
