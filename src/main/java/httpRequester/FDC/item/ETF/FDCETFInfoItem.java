package httpRequester.FDC.item.ETF;

/**
 * Fields here default to null, while the array classes start their P, S and title fields as empty
 * strings.
 */
public class FDCETFInfoItem {
	
	public String v1On = null;	//設定代號
	public String v2 = null;	//更新時間
	public String v3 = null;	// 名稱
	public String v4 = null;	//投資標的
	public String v5 = null;	//成立日期
	public String v6 = null;	//基金規模
	public String v7On = null;	//提前還款風險
	public String v8 = null;	//外幣計價風險
	public String v9 = null;	//槓桿倍數(%)
	public String v10 = null;	//槓桿風險
	public String v11 = null;	//以權相連 N:一般股 T:臺股 S:陸股
	public String v12 = null;	//買方履約開始日
	public String v13 = null;	//買方履約結束日
	public String v14 = null;	//贖回/申購補償金
	public String v15 = null;	//申購贖回成數
	public String v16 = null;	//贖回條款
	public String v17 = null; 	//到期時間
	public String v18 = null;	//發行機構
	public String v19 = null; 	//併購保護
	public String v20 = null; 	//標的股權增資
	public String v21 = null; 	//發放現金股利
	public String v22 = null; 	//發放股票股利
	public String v23 = null; 	//產業重大變革
	public String v24On = null;	//下市參考 Y:為股票下市 N:非股票下市
	public String v25 = null; 	//發行機構註解
	public String v26On = null;	//提前還款 N:未提前還款
	public String v27On = null;	//轉換限制
	public String v28 = null;	//發行日期
	public String v29 = null;	//發行地區
	public String v30On = null; 	//投資等級
	public String v31 = null;	//贖回期間
	public String v32 = null; 	//最高循環次數
	public String v33 = null; 	//提前還款無
	public String v34 = null; 	//提前還款有
	public String v35 = null; 	//槓桿倍數註解
	
	/**
	 * Unlike the array classes, these start null, so a caller that reads them before they are
	 * filled must check for null.
	 */
	public String P = null;			// 處理 ID
	public String S = null;			// 是否成功	
	public String titleN = null;	// title header
	public String title = null;
	public String titleS = null;

}
