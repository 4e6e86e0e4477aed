/*
 * Holds exchange codes, quote field names and two parallel sets of quote type constants,
 * one-letter ids and English names, and converts ids or older type labels to the English names.
 * Apart from a lazily created shared instance from GetInstance it keeps no state, and each
 * conversion is a chain of equals checks that falls back to the NONE name. Arguments must be
 * non-null, because each method calls equals on its argument.
 */
package jalnorel.object.yahooApi.define;

public class GlobalDefine {
    public static final String EXCHANGE_NAME_ASE = "ASE";
    public static final String EXCHANGE_NAME_HK = "HKG";
    public static final String EXCHANGE_NAME_NASDAQ_GIDS_NIM = "NIM";
    public static final String EXCHANGE_NAME_NASDAQ_NAS = "NAS";
    public static final String EXCHANGE_NAME_NASDAQ_NCM = "NCM";
    public static final String EXCHANGE_NAME_NASDAQ_NGM = "NGM";
    public static final String EXCHANGE_NAME_NASDAQ_NMS = "NMS";
    public static final String EXCHANGE_NAME_NYSEArca_PCX = "PCX";
    public static final String EXCHANGE_NAME_NYSE_NYQ = "NYQ";
    public static final String EXCHANGE_NAME_NYSE_NYS = "NYS";
    public static final String EXCHANGE_NAME_SH = "SHH";
    public static final String EXCHANGE_NAME_SZ = "SHZ";
    public static final String EXCHANGE_NAME_TAI = "TAI";
    public static final String EXCHANGE_NAME_TAO = "TWO";
    public static final String Finance_Quote_Field_longName = "longName";
    public static final String Finance_Quote_Field_shortName = "shortName";
    public static final String Quote_Type_EN_CRYPTOCURRENCY = "CRYPTOCURRENCY";
    public static final String Quote_Type_EN_CURRENCY = "CURRENCY";
    public static final String Quote_Type_EN_EQUITY = "EQUITY";
    public static final String Quote_Type_EN_ETF = "ETF";
    public static final String Quote_Type_EN_FUTURE = "FUTURE";
    public static final String Quote_Type_EN_INDEX = "INDEX";
    public static final String Quote_Type_EN_MONEYMARKET = "MONEYMARKET";
    public static final String Quote_Type_EN_MUTUALFUND = "MUTUALFUND";
    public static final String Quote_Type_EN_NONE = "NONE";
    public static final String Quote_Type_EN_OPTION = "OPTION";
    public static final String Quote_Type_Id_CRYPTOCURRENCY = "B";
    public static final String Quote_Type_Id_CURRENCY = "C";
    public static final String Quote_Type_Id_EQUITY = "S";
    public static final String Quote_Type_Id_ETF = "E";
    public static final String Quote_Type_Id_FUTURE = "F";
    public static final String Quote_Type_Id_INDEX = "I";
    public static final String Quote_Type_Id_MONEYMARKET = "Y";
    public static final String Quote_Type_Id_MUTUALFUND = "M";
    public static final String Quote_Type_Id_NONE = "";
    public static final String Quote_Type_Id_OPTION = "O";
    private static GlobalDefine instance;

    public static GlobalDefine GetInstance() {
        if (instance == null) {
            instance = new GlobalDefine();
        }
        return instance;
    }

    /**
     * Only the ids I, C, F, S and E map to their own names; every other id yields "NONE",
     * including B, Y, M and O, which have constants of their own. For example, "S" gives "EQUITY"
     * and "M" gives "NONE".
     */
    public String strGetTypeENByTypeId(String strTypeId) {
        if (strTypeId.equals(Quote_Type_Id_INDEX)) {
            return Quote_Type_EN_INDEX;
        }
        if (strTypeId.equals("C")) {
            return Quote_Type_EN_CURRENCY;
        }
        if (strTypeId.equals("F")) {
            return Quote_Type_EN_FUTURE;
        }
        if (strTypeId.equals(Quote_Type_Id_EQUITY)) {
            return Quote_Type_EN_EQUITY;
        }
        if (strTypeId.equals("E")) {
            return "ETF";
        }
        if (strTypeId.equals(Quote_Type_Id_NONE)) {
            return Quote_Type_EN_NONE;
        }
        return Quote_Type_EN_NONE;
    }

    /**
     * Returns an English type name, not an id. The labels Index, MutualFund, Futures and Stock and
     * the id E are translated, an empty string becomes "NONE", and anything else passes through
     * unchanged, so "ETF" stays "ETF" and "Bond" stays "Bond".
     */
    public String strGetTypeIdByOldType(String strOldTypeId) {
        if (strOldTypeId.equals("Index")) {
            return Quote_Type_EN_INDEX;
        }
        if (strOldTypeId.equals("MutualFund")) {
            return Quote_Type_EN_MUTUALFUND;
        }
        if (strOldTypeId.equals("Futures")) {
            return Quote_Type_EN_FUTURE;
        }
        if (strOldTypeId.equals("Stock")) {
            return Quote_Type_EN_EQUITY;
        }
        if (strOldTypeId.equals("E")) {
            return "ETF";
        }
        return strOldTypeId.isEmpty() ? Quote_Type_EN_NONE : strOldTypeId;
    }

    public String strGetTypeIdByTypeEN(String strTypeEN) {
        return "";
    }
}
