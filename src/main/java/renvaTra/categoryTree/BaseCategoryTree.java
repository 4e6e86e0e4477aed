/*
 * Caches symbol category lists that arrive as recovery replies and serves them by category id.
 * onCatalogListRecovery first rewrites futures symbol names. It then sends ranking categories (the
 * keys of expireTimes) to a ten-second pendingCache, and every other category, routed by a service
 * byte, into one of five per-service maps where batches for the same id are merged.
 * GetSymbolCateByKeyword reads ranking ids only from pendingCache, and other ids from primaryCache
 * and then the service maps in a fixed order, skipping any map whose clearedFlags entry is set.
 * vClearMap, which onNewMarketstatus calls on a pre-open status, empties one service map and sets
 * its flag, and the next put into that map clears the flag again.
 */
package renvaTra.categoryTree;

import android.text.format.Time;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.BaseInfo;
import com.midero.aBkManager.request.MarketStatusInfo;
import com.midero.aBkManager.request.RecoverySymbolCateInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import midero.LogManager.aLog;

public class BaseCategoryTree {
    /**
     * Checked first for non-ranking ids; nothing in this class adds to it, so it only returns
     * entries that a subclass puts in, for example from loadDefaults.
     */
    protected HashMap<String, RecoverySymbolCateInfo> primaryCache = new HashMap<>();
    /**
     * Holds only ranking categories, one per id, each replaced by the newest reply and removed the
     * first time it is read after its expiry time.
     */
    protected HashMap<String, RecoverySymbolCateInfo> pendingCache = new HashMap<>();
    /**
     * Its key set decides whether an id is a ranking category; the value is the epoch-millisecond
     * time after which the pending entry is dropped.
     */
    protected HashMap<String, Long> expireTimes = new HashMap<>();
    /**
     * Index 0 to 3 stands for services -126, -128, -112 and -111 and index 4 for the default map;
     * true means lookups skip that map even if it holds the key.
     */
    boolean[] clearedFlags = new boolean[5];
    /**
     * Each service map keys a category id to the merged category info for that id.
     */
    protected HashMap<String, RecoverySymbolCateInfo> cacheService126 = new HashMap<>();
    protected HashMap<String, RecoverySymbolCateInfo> cacheService128 = new HashMap<>();
    protected HashMap<String, RecoverySymbolCateInfo> cacheService112 = new HashMap<>();
    protected HashMap<String, RecoverySymbolCateInfo> cacheService111 = new HashMap<>();
    protected HashMap<String, RecoverySymbolCateInfo> cacheServiceDefault = new HashMap<>();
    /**
     * Letter at index i stands for month i + 1, so 'F' is month 1 and 'Z' is month 12.
     */
    private static final char[] monthCodes = new char[]{'F', 'G', 'H', 'J', 'K', 'M', 'N', 'Q', 'U', 'V', 'X', 'Z'};

    /**
     * Empties every map and sets every cleared flag, so no service map is consulted until
     * putByService stores into it and resets its flag.
     */
    private void resetCaches() {
        HashMap hashMap = this.primaryCache;
        if (hashMap != null) {
            hashMap.clear();
        }
        hashMap = this.pendingCache;
        if (hashMap != null) {
            hashMap.clear();
        }
        hashMap = this.expireTimes;
        if (hashMap != null) {
            hashMap.clear();
        }
        hashMap = this.cacheService126;
        if (hashMap != null) {
            hashMap.clear();
        }
        hashMap = this.cacheService128;
        if (hashMap != null) {
            hashMap.clear();
        }
        hashMap = this.cacheService112;
        if (hashMap != null) {
            hashMap.clear();
        }
        hashMap = this.cacheService111;
        if (hashMap != null) {
            hashMap.clear();
        }
        hashMap = this.cacheServiceDefault;
        if (hashMap != null) {
            hashMap.clear();
        }
        // Marks all five service slots as cleared, including the default slot at index 4.
        int i = 0;
        while (true) {
            boolean[] zArr = this.clearedFlags;
            if (i >= zArr.length) {
                return;
            }
            zArr[i] = true;
            i++;
        }
    }

    /**
     * Merges the info into the map chosen by the service byte and re-enables lookups in that map;
     * a byte that matches none of the four ids, or a matching map that is null, falls through to
     * the default map.
     */
    private void putByService(byte b, RecoverySymbolCateInfo recoverySymbolCateInfo) {
        if (-126 == b) {
            HashMap<String, RecoverySymbolCateInfo> hashMap = this.cacheService126;
            if (hashMap != null) {
                mergeCategory(hashMap, recoverySymbolCateInfo);
                this.clearedFlags[0] = false;
                return;
            }
        }
        if (-128 == b) {
            HashMap<String, RecoverySymbolCateInfo> hashMap2 = this.cacheService128;
            if (hashMap2 != null) {
                mergeCategory(hashMap2, recoverySymbolCateInfo);
                this.clearedFlags[1] = false;
                return;
            }
        }
        if (-112 == b) {
            HashMap<String, RecoverySymbolCateInfo> hashMap3 = this.cacheService112;
            if (hashMap3 != null) {
                mergeCategory(hashMap3, recoverySymbolCateInfo);
                this.clearedFlags[2] = false;
                return;
            }
        }
        if (-111 == b) {
            HashMap<String, RecoverySymbolCateInfo> hashMap4 = this.cacheService111;
            if (hashMap4 != null) {
                mergeCategory(hashMap4, recoverySymbolCateInfo);
                this.clearedFlags[3] = false;
                return;
            }
        }
        HashMap<String, RecoverySymbolCateInfo> hashMap5 = this.cacheServiceDefault;
        if (hashMap5 != null) {
            mergeCategory(hashMap5, recoverySymbolCateInfo);
            this.clearedFlags[4] = false;
        }
    }

    // Returns the 1-based month for a futures month code letter, or -1 if unknown.
    private int monthCodeIndex(char c) {
        // The counter is incremented before the comparison, so the match position comes back
        // 1-based; for example 'H' matches at index 2 and returns 3, while 'A' runs off the end
        // and returns -1.
        int i = 0;
        int i2;
        char[] cArr;
        do {
            i2 = i;
            cArr = monthCodes;
            if (i2 >= cArr.length) {
                return -1;
            }
            i = i2 + 1;
        } while (c != cArr[i2]);
        return i;
    }

    /**
     * Applies only to categories whose id starts with "6D"; each symbol name's last two characters
     * are read as a month code letter and one year digit and replaced by a full year and month.
     */
    private void rewriteSymbolNames(RecoverySymbolCateInfo recoverySymbolCateInfo) {
        if (recoverySymbolCateInfo.getCategoryId().substring(0, 2).equals("6D")) {
            ArrayList symbolArrayList = recoverySymbolCateInfo.getSymbolArrayList();
            String str = "";
            for (int i = 0; i < symbolArrayList.size(); i++) {
                String symbolName = ((SymbolObj) symbolArrayList.get(i)).getSymbolName();
                // Names of two characters or fewer, and null names, are left as they are.
                if (symbolName != null && symbolName.length() > 2) {
                    String substring = symbolName.substring(symbolName.length() - 1);
                    char charAt = symbolName.charAt(symbolName.length() - 2);
                    Time time = new Time();
                    time.setToNow();
                    try {
                        // The decade prefix comes from the current year: in 2024, 2024 / 10 gives
                        // "202", so a name "TXFH4" becomes "TXF" + "202" + "4" + 年 + 3 + 月.
                        str = "" + (time.year / 10);
                        // Near a decade boundary a final digit 0 is read as the coming decade: in
                        // 2029 with digit "0" the prefix becomes "203", giving 2030 rather than
                        // 2020.
                        if (String.valueOf(time.year).endsWith("9") && substring.equals("0")) {
                            str = String.valueOf((time.year / 10) + 1);
                        }
                    } catch (Exception e) {
                        aLog.printException("RDLog:", e);
                    }
                    int monthCodeIndex = monthCodeIndex(charAt);
                    // When the letter is not one of monthCodes the name stays unchanged, even
                    // though the decade prefix was already computed.
                    if (monthCodeIndex != -1) {
                        ((SymbolObj) recoverySymbolCateInfo.getSymbolArrayList().get(i)).setSymbolName(symbolName.substring(0, symbolName.length() - 2) + str + substring + "年" + monthCodeIndex + "月");
                    }
                }
            }
        }
    }

    /**
     * Requires that the map already holds the info's category id, since it reads that entry
     * without a null check; mergeCategory only calls it after containsKey.
     */
    private boolean hasSameSymbols(HashMap<String, RecoverySymbolCateInfo> hashMap, RecoverySymbolCateInfo recoverySymbolCateInfo) {
        String categoryId = recoverySymbolCateInfo.getCategoryId();
        ArrayList symbolArrayList = recoverySymbolCateInfo.getSymbolArrayList();
        ArrayList symbolArrayList2 = hashMap.get(categoryId).getSymbolArrayList();
        // When either list is empty the batch counts as already present, so mergeCategory appends
        // nothing.
        if (symbolArrayList.size() != 0 && symbolArrayList2.size() != 0) {
            Iterator it = symbolArrayList2.iterator();
            while (it.hasNext()) {
                SymbolObj symbolObj = (SymbolObj) it.next();
                // Only the incoming batch's first and last symbol ids are compared against every
                // stored symbol; a match on either means the batch overlaps what is stored and is
                // not appended.
                if (((SymbolObj) symbolArrayList.get(symbolArrayList.size() - 1)).getSymbolId().equals(symbolObj.getSymbolId()) || ((SymbolObj) symbolArrayList.get(0)).getSymbolId().equals(symbolObj.getSymbolId())) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * The first batch for an id is stored as the given object itself; later batches add their
     * symbols and X1 items to that stored object unless hasSameSymbols finds an overlap.
     */
    private void mergeCategory(HashMap<String, RecoverySymbolCateInfo> hashMap, RecoverySymbolCateInfo recoverySymbolCateInfo) {
        String categoryId = recoverySymbolCateInfo.getCategoryId();
        if (hashMap.containsKey(categoryId)) {
            if (!hasSameSymbols(hashMap, recoverySymbolCateInfo)) {
                hashMap.get(categoryId).addAllSymbolToList(recoverySymbolCateInfo.getSymbolArrayList());
                hashMap.get(categoryId).putAllX1Items(recoverySymbolCateInfo.getX1Items());
                return;
            }
            return;
        }
        hashMap.put(categoryId, recoverySymbolCateInfo);
    }

    /**
     * Construction order matters: resetCaches sets all cleared flags, loadDefaults lets a subclass
     * preload data, and initExpireTimes then installs the ranking keys.
     */
    public BaseCategoryTree() {
        // This changes the default locale for the whole process, not just this object.
        Locale.setDefault(Locale.TAIWAN);
        // Because loadDefaults is called from this constructor, a subclass override runs before
        // the subclass's own field initializers.
        resetCaches();
        loadDefaults();
        initExpireTimes();
    }

    /**
     * Returns null when nothing matches; ranking ids never fall back to the service maps, and
     * other ids never look in pendingCache.
     */
    public RecoverySymbolCateInfo GetSymbolCateByKeyword(String str) {
        if (!this.expireTimes.containsKey(str)) {
            if (this.primaryCache.containsKey(str)) {
                return this.primaryCache.get(str);
            }
            // Service maps are searched in the order -126, -128, -112, -111 and then default, and
            // the first map that is not flagged as cleared and holds the key wins.
            if (!this.clearedFlags[0] && this.cacheService126.containsKey(str)) {
                return this.cacheService126.get(str);
            }
            if (!this.clearedFlags[1] && this.cacheService128.containsKey(str)) {
                return this.cacheService128.get(str);
            }
            if (!this.clearedFlags[2] && this.cacheService112.containsKey(str)) {
                return this.cacheService112.get(str);
            }
            if (!this.clearedFlags[3] && this.cacheService111.containsKey(str)) {
                return this.cacheService111.get(str);
            }
            if (!this.clearedFlags[4] && this.cacheServiceDefault.containsKey(str)) {
                return this.cacheServiceDefault.get(str);
            }
            return null;
        } else if (!this.pendingCache.containsKey(str)) {
            return null;
        } else {
            RecoverySymbolCateInfo recoverySymbolCateInfo = this.pendingCache.get(str);
            // An expired entry is still returned this one time and removed afterwards, so the next
            // call for that id returns null until a new reply arrives.
            if (this.expireTimes.get(str).longValue() <= Calendar.getInstance().getTimeInMillis()) {
                this.pendingCache.remove(str);
            }
            return recoverySymbolCateInfo;
        }
    }

    /**
     * Empty hook that subclasses may override to fill caches at construction, after every map has
     * been reset.
     */
    protected void loadDefaults() {
    }

    /**
     * Builds a new map of ranking category ids, each paired with a ';' suffix, and replaces the
     * field with it; every expiry starts at 0 and is only set when a reply for that id arrives.
     */
    protected void initExpireTimes() {
        HashMap<String, Long> hashMap = new HashMap<>();
        hashMap.put("RK_Vol;2", 0L);
        hashMap.put("RK_Vol;3", 0L);
        hashMap.put("RK_Vol;5", 0L);
        hashMap.put("RK_Vol;6", 0L);
        hashMap.put("RK_Vol;4", 0L);
        hashMap.put("RK_UpPer;2", 0L);
        hashMap.put("RK_UpPer;3", 0L);
        hashMap.put("RK_UpPer;5", 0L);
        hashMap.put("RK_UpPer;6", 0L);
        hashMap.put("RK_UpPer;4", 0L);
        hashMap.put("RK_DownPer;2", 0L);
        hashMap.put("RK_DownPer;3", 0L);
        hashMap.put("RK_DownPer;5", 0L);
        hashMap.put("RK_DownPer;6", 0L);
        hashMap.put("RK_DownPer;4", 0L);
        hashMap.put("RK_HugeVol;2", 0L);
        hashMap.put("RK_HugeVol;3", 0L);
        hashMap.put("RK_HugeVol;4", 0L);
        hashMap.put("RK_EVol;2", 0L);
        hashMap.put("RK_EVol;3", 0L);
        hashMap.put("RK_EVol;4", 0L);
        hashMap.put("RK_RVol;2", 0L);
        hashMap.put("RK_RVol;3", 0L);
        hashMap.put("RK_RVol;4", 0L);
        hashMap.put("RK_MaxBuy;2", 0L);
        hashMap.put("RK_MaxBuy;3", 0L);
        hashMap.put("RK_MaxBuy;4", 0L);
        hashMap.put("RK_MaxSell;2", 0L);
        hashMap.put("RK_MaxSell;3", 0L);
        hashMap.put("RK_MaxSell;4", 0L);
        hashMap.put("RK_Amt;2", 0L);
        hashMap.put("RK_Amt;3", 0L);
        hashMap.put("RK_Amt;4", 0L);
        hashMap.put("RK_LShock;2", 0L);
        hashMap.put("RK_LShock;3", 0L);
        hashMap.put("RK_LShock;4", 0L);
        hashMap.put("RK_Price;2", 0L);
        hashMap.put("RK_Price;3", 0L);
        hashMap.put("RK_Price;4", 0L);
        hashMap.put("RK_OpenHard;2", 0L);
        hashMap.put("RK_OpenHard;3", 0L);
        hashMap.put("RK_OpenHard;4", 0L);
        hashMap.put("RK_OpenWeak;2", 0L);
        hashMap.put("RK_OpenWeak;3", 0L);
        hashMap.put("RK_OpenWeak;4", 0L);
        hashMap.put("RK_OUpL;2", 0L);
        hashMap.put("RK_OUpL;3", 0L);
        hashMap.put("RK_OUpL;4", 0L);
        hashMap.put("RK_ODownL;2", 0L);
        hashMap.put("RK_ODownL;3", 0L);
        hashMap.put("RK_ODownL;4", 0L);
        hashMap.put("RK_UpL;2", 0L);
        hashMap.put("RK_UpL;3", 0L);
        hashMap.put("RK_UpL;4", 0L);
        hashMap.put("RK_UpLLock;2", 0L);
        hashMap.put("RK_UpLLock;3", 0L);
        hashMap.put("RK_UpLLock;4", 0L);
        hashMap.put("RK_DownL;2", 0L);
        hashMap.put("RK_DownL;3", 0L);
        hashMap.put("RK_DownL;4", 0L);
        hashMap.put("RK_DownLLock;2", 0L);
        hashMap.put("RK_DownLLock;3", 0L);
        hashMap.put("RK_DownLLock;4", 0L);
        hashMap.put("RK_HP;2", 0L);
        hashMap.put("RK_HP;3", 0L);
        hashMap.put("RK_HP;4", 0L);
        hashMap.put("RK_LP;2", 0L);
        hashMap.put("RK_LP;3", 0L);
        hashMap.put("RK_LP;4", 0L);
        hashMap.put("RK_OnlyBuy;2", 0L);
        hashMap.put("RK_OnlyBuy;3", 0L);
        hashMap.put("RK_OnlyBuy;4", 0L);
        hashMap.put("RK_OnlySell;2", 0L);
        hashMap.put("RK_OnlySell;3", 0L);
        hashMap.put("RK_OnlySell;4", 0L);
        hashMap.put("RK_LToH;2", 0L);
        hashMap.put("RK_LToH;3", 0L);
        hashMap.put("RK_LToH;4", 0L);
        hashMap.put("RK_HToL;2", 0L);
        hashMap.put("RK_HToL;3", 0L);
        hashMap.put("RK_HToL;4", 0L);
        hashMap.put("RK_IBuy;2", 0L);
        hashMap.put("RK_IBuy;3", 0L);
        hashMap.put("RK_IBuy;4", 0L);
        hashMap.put("RK_ISell;2", 0L);
        hashMap.put("RK_ISell;3", 0L);
        hashMap.put("RK_ISell;4", 0L);
        hashMap.put("RK_PBuy;2", 0L);
        hashMap.put("RK_PBuy;3", 0L);
        hashMap.put("RK_PBuy;4", 0L);
        hashMap.put("RK_PSell;2", 0L);
        hashMap.put("RK_PSell;3", 0L);
        hashMap.put("RK_PSell;4", 0L);
        hashMap.put("RK_UUp;2", 0L);
        hashMap.put("RK_UUp;3", 0L);
        hashMap.put("RK_UUp;4", 0L);
        hashMap.put("RK_UDown;2", 0L);
        hashMap.put("RK_UDown;3", 0L);
        hashMap.put("RK_UDown;4", 0L);
        hashMap.put("RK_URise;2", 0L);
        hashMap.put("RK_URise;3", 0L);
        hashMap.put("RK_URise;4", 0L);
        hashMap.put("RK_UFall;2", 0L);
        hashMap.put("RK_UFall;3", 0L);
        hashMap.put("RK_UFall;4", 0L);
        hashMap.put("RK_5HP;2", 0L);
        hashMap.put("RK_5HP;3", 0L);
        hashMap.put("RK_5HP;4", 0L);
        hashMap.put("RK_5LP;2", 0L);
        hashMap.put("RK_5LP;3", 0L);
        hashMap.put("RK_5LP;4", 0L);
        hashMap.put("RK_20HP;2", 0L);
        hashMap.put("RK_20HP;3", 0L);
        hashMap.put("RK_20HP;4", 0L);
        hashMap.put("RK_20LP;2", 0L);
        hashMap.put("RK_20LP;3", 0L);
        hashMap.put("RK_20LP;4", 0L);
        hashMap.put("RK_LUpL;2", 0L);
        hashMap.put("RK_LUpL;3", 0L);
        hashMap.put("RK_LUpL;4", 0L);
        hashMap.put("RK_LDownL;2", 0L);
        hashMap.put("RK_LDownL;3", 0L);
        hashMap.put("RK_LDownL;4", 0L);
        hashMap.put("RK_ToUpL;2", 0L);
        hashMap.put("RK_ToUpL;3", 0L);
        hashMap.put("RK_ToUpL;4", 0L);
        hashMap.put("RK_ToDownL;2", 0L);
        hashMap.put("RK_ToDownL;3", 0L);
        hashMap.put("RK_ToDownL;4", 0L);
        hashMap.put("RK_InMoney;2", 0L);
        hashMap.put("RK_InMoney;3", 0L);
        hashMap.put("RK_InMoney;4", 0L);
        hashMap.put("RK_Amount;2", 0L);
        hashMap.put("RK_Amount;3", 0L);
        hashMap.put("RK_Amount;4", 0L);
        hashMap.put("RK_ETFVol;7", 0L);
        hashMap.put("RK_Discount;7", 0L);
        hashMap.put("RK_Premium;7", 0L);
        hashMap.put("RK_ETFUpPer;7", 0L);
        hashMap.put("RK_ETFDownPer;7", 0L);
        hashMap.put("RK_TTA;7", 0L);
        // Replacing the field also drops any expiry times already recorded in the earlier map.
        this.expireTimes = hashMap;
    }

    /**
     * Removes one key from the map picked by the service byte; an unknown byte or a null map falls
     * back to the default map, and cleared flags are not changed.
     */
    public void clearKeyCache(byte b, String str) {
        HashMap<String, RecoverySymbolCateInfo> hashMap;
        if (-126 == b && this.cacheService126 != null) {
            hashMap = this.cacheService126;
        } else if (-128 == b && this.cacheService128 != null) {
            hashMap = this.cacheService128;
        } else if (-112 == b && this.cacheService112 != null) {
            hashMap = this.cacheService112;
        } else if (-111 == b && this.cacheService111 != null) {
            hashMap = this.cacheService111;
        } else {
            hashMap = this.cacheServiceDefault;
            if (hashMap == null) {
                return;
            }
        }
        if (hashMap.containsKey(str)) {
            hashMap.remove(str);
        }
    }

    /**
     * Acts only for service -128: it tries the keys "01_S1_1_" + str through "01_S1_5_" + str and
     * then "01_S1_7_" + str, in that order, and removes only the first one that exists, so for str
     * "ABC" it checks "01_S1_1_ABC" first.
     */
    public void clearKeyCacheByCommodity(byte b, String str) {
        if (-128 != b) {
            return;
        }
        String format = String.format("%s_%s", "01_S1_1", str);
        if (this.cacheService128.containsKey(format)) {
            clearKeyCache(b, format);
            return;
        }
        String format2 = String.format("%s_%s", "01_S1_2", str);
        if (this.cacheService128.containsKey(format2)) {
            clearKeyCache(b, format2);
            return;
        }
        String format3 = String.format("%s_%s", "01_S1_3", str);
        if (this.cacheService128.containsKey(format3)) {
            clearKeyCache(b, format3);
            return;
        }
        String format4 = String.format("%s_%s", "01_S1_4", str);
        if (this.cacheService128.containsKey(format4)) {
            clearKeyCache(b, format4);
            return;
        }
        String format5 = String.format("%s_%s", "01_S1_5", str);
        if (this.cacheService128.containsKey(format5)) {
            clearKeyCache(b, format5);
            return;
        }
        String format6 = String.format("%s_%s", "01_S1_7", str);
        if (this.cacheService128.containsKey(format6)) {
            clearKeyCache(b, format6);
        }
    }

    /**
     * The argument must really be a RecoverySymbolCateInfo, since the cast fails for any other
     * BaseInfo.
     */
    public void onCatalogListRecovery(BaseInfo baseInfo) {
        RecoverySymbolCateInfo recoverySymbolCateInfo = (RecoverySymbolCateInfo) baseInfo;
        // Names are rewritten before caching, so both pendingCache and the service maps hold the
        // rewritten names.
        rewriteSymbolNames(recoverySymbolCateInfo);
        String categoryId = recoverySymbolCateInfo.getCategoryId();
        // Ranking ids are kept out of the service maps entirely and go only to pendingCache.
        if (this.expireTimes.containsKey(categoryId)) {
            // Ranking categories stay cached for ten seconds
            this.expireTimes.put(categoryId, Long.valueOf(Calendar.getInstance().getTimeInMillis() + 10000L));
            // A newer reply for the same ranking id replaces the earlier one rather than merging
            // with it.
            this.pendingCache.put(categoryId, recoverySymbolCateInfo);
            return;
        }
        // -126 is the fallback when a type 1 reply has no symbols or the id's prefix before '_' is
        // shorter than two characters.
        byte b = -126;
        // For type 1 replies the service comes from the first symbol rather than from the id.
        if (1 == recoverySymbolCateInfo.getType()) {
            SymbolObj[] symbolArray = recoverySymbolCateInfo.getSymbolArray();
            if (symbolArray.length > 0) {
                b = symbolArray[0].getServiceId();
            }
        } else {
            // Service id is the hex prefix before the first '_'
            int indexOf = categoryId.indexOf(95);
            if (indexOf >= 2) {
                // The hex prefix is narrowed to a byte: "80_x" gives 0x80 = 128, which becomes
                // -128; "91_x" gives 145, which becomes -111; "6D_x" gives 109, which matches no
                // service and lands in the default map; a prefix that is not hex throws
                // NumberFormatException.
                b = (byte) Integer.parseInt(categoryId.substring(0, indexOf), 16);
            }
        }
        // Storing also resets the chosen map's cleared flag, so the map becomes visible to lookups
        // again.
        putByService(b, recoverySymbolCateInfo);
    }

    /**
     * Only a pre-open status triggers the clear, and only for the service id carried in the status
     * message.
     */
    public void onNewMarketstatus(MarketStatusInfo marketStatusInfo) {
        if (true == marketStatusInfo.m_StatusObj.isPreOpenStatus()) {
            vClearMap(marketStatusInfo.m_byServiceID);
        }
    }

    /**
     * Uses the same byte-to-map routing as putByService, but empties the map and sets its flag, so
     * lookups skip it until new data is put into it.
     */
    public void vClearMap(byte b) {
        if (-126 == b) {
            HashMap<String, RecoverySymbolCateInfo> hashMap = this.cacheService126;
            if (hashMap != null) {
                hashMap.clear();
                this.clearedFlags[0] = true;
                return;
            }
        }
        if (-128 == b) {
            HashMap<String, RecoverySymbolCateInfo> hashMap2 = this.cacheService128;
            if (hashMap2 != null) {
                hashMap2.clear();
                this.clearedFlags[1] = true;
                return;
            }
        }
        if (-112 == b) {
            HashMap<String, RecoverySymbolCateInfo> hashMap3 = this.cacheService112;
            if (hashMap3 != null) {
                hashMap3.clear();
                this.clearedFlags[2] = true;
                return;
            }
        }
        if (-111 == b) {
            HashMap<String, RecoverySymbolCateInfo> hashMap4 = this.cacheService111;
            if (hashMap4 != null) {
                hashMap4.clear();
                this.clearedFlags[3] = true;
                return;
            }
        }
        // An unmatched byte clears the default map, so any unknown service id wipes that shared
        // map.
        HashMap<String, RecoverySymbolCateInfo> hashMap5 = this.cacheServiceDefault;
        if (hashMap5 != null) {
            hashMap5.clear();
            this.clearedFlags[4] = true;
        }
    }
}
