package jalnorel.ui.fragment.Ta;

import com.midero.aBkManager.symbol.BasicANData;

/**
 * What an indicator chart asks of the view that hosts it: the basic-analysis data of one type
 * for the symbol shown.
 */
public interface ITaViewInterface {
    BasicANData getBasicAN(int type);
}
