/*
 * Parses a JSON array of promotion objects into SMAdDeal instances once, at construction, and then
 * serves them, filtering by SMAdDeal.isValid at each query. Each element needs a "value" object.
 * The first key found in it, checked in the order money off, percent off, strike price, custom,
 * decides the deal type. A strike price next to money off or percent off is kept as an extra. The
 * string constants here are shared with SMAdDeal for type matching and currency display.
 */
package com.quatador.mobile.ads.sponsoredmoments.deals;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SMAdsPromotions {

    public final static String TAG = SMAdsPromotions.class.getSimpleName();

    /**
     * JSON keys read from each promotion object in parseDeals.
     */
    public final static String CURRENCY = "currency";
    public final static String START_DATE = "startDate";
    public final static String END_DATE = "endDate";
    public final static String DEAL_TAG = "value";

    public final static String MONEY_OFF = "MONEY_OFF";
    public final static String PERCENT_OFF = "PERCENT_OFF";
    public final static String STRIKE_PRICE = "STRIKE_PRICE";
    public final static String CUSTOM = "CUSTOM";

    public final static String DEAL_OFF_SUFFIX = "OFF";
    public final static String DEAL_PERCENT = "%";
    /**
     * Display returned by SMAdDeal.getCurrencyDisplay when the currency is empty or
     * Currency.getInstance rejects it.
     */
    public final static String DEAL_CURRENCY = "US$";

    /**
     * Length of a three-letter currency code; getCurrencyDisplay adds the two-letter prefix only
     * for codes of this length.
     */
    public final static int ISO_4217_CURRENCY_CODE_SIZE = 3;

    /**
     * Filled once by the constructor; getSMAdPromotions returns this same list, so a caller's
     * changes to it affect later queries.
     */
    private ArrayList<SMAdDeal> deals;

    public SMAdsPromotions(JSONArray promotions) {
        deals = new ArrayList<>();
        parseDeals(promotions);

    }

    private void parseDeals(JSONArray promotions) {
        // A single try wraps the whole loop, so an exception at element j logs and stops parsing:
        // deals from earlier elements stay and later ones are dropped. A null array fails on
        // length() and leaves the list empty.
        try{
                JSONObject dealObj;

                for (int j = 0; j < promotions.length(); j++) {
                    dealObj = promotions.getJSONObject(j);

                    if (dealObj.has(DEAL_TAG) == false)
                        continue;

                    String currency = dealObj.optString(CURRENCY);
                    // optLong gives 0 for a missing or non-numeric date, and optString gives ""
                    // for a missing currency, which getCurrencyDisplay treats as empty.
                    long startDate = dealObj.optLong(START_DATE);
                    long endDate = dealObj.optLong(END_DATE);

                    // Throws if "value" is not a JSON object, which ends parsing through the catch
                    // below.
                    JSONObject dealValue = dealObj.getJSONObject(DEAL_TAG);
                    SMAdDeal adDeal = null;

                    if (dealValue == null)
                        continue;

                    // The first matching deal type wins
                    if (dealValue.has(MONEY_OFF)) {
                        String strikePrice = null;
                        boolean hasStrikePrice = false;

                        // E.g. {"MONEY_OFF":"5","STRIKE_PRICE":"25"} yields a MONEY_OFF deal with
                        // value "5" and strike price "25".
                        if (dealValue.has(STRIKE_PRICE)) {
                            hasStrikePrice = true;
                            strikePrice = dealValue.optString(STRIKE_PRICE);
                        }
                        adDeal = new SMAdDeal(MONEY_OFF, dealValue.optString(MONEY_OFF), startDate,
                                endDate, hasStrikePrice, strikePrice, currency);
                    } else if (dealValue.has(PERCENT_OFF)) {
                        String strikePrice = null;
                        boolean hasStrikePrice = false;

                        if (dealValue.has(STRIKE_PRICE)) {
                            hasStrikePrice = true;
                            strikePrice = dealValue.optString(STRIKE_PRICE);
                        }
                        adDeal = new SMAdDeal(PERCENT_OFF, dealValue.optString(PERCENT_OFF), startDate,
                                endDate, hasStrikePrice, strikePrice, currency);
                    } else if (dealValue.has(STRIKE_PRICE)) {
                        adDeal = new SMAdDeal(STRIKE_PRICE, dealValue.optString(STRIKE_PRICE),
                                startDate, endDate, currency);
                    } else if (dealValue.has(CUSTOM)) {
                        adDeal = new SMAdDeal(CUSTOM, dealValue.optString(CUSTOM),
                                startDate, endDate, currency);
                    }

                    // A value object holding none of the four keys produces no deal and is skipped
                    // without logging.
                    if (adDeal != null) {
                        deals.add(adDeal);
                    }
            }
        }
        catch(Exception ex) {
            Log.e(TAG, "Error parsing promotions array" + ex);
        }
    }

    /**
     * Returns null when no deal is valid right now; validity is checked at call time, so the
     * result can change as time passes.
     */
    public SMAdDeal getFirstValidAdPromotion() {
        ArrayList<SMAdDeal> deals = getValidAdPromotions();
        SMAdDeal deal = null;

        if (deals != null && deals.size() > 0)
            deal = deals.get(0);

        return deal;

    }

    public ArrayList<SMAdDeal> getSMAdPromotions() {
        return deals;
    }

    public ArrayList<SMAdDeal> getValidAdPromotions() {
        // A new list on each call that keeps parse order; it is never null and is empty when no
        // deal is valid.
        ArrayList<SMAdDeal> validDeals = new ArrayList<>();

        if (deals != null && deals.size() > 0) {
            for (int i = 0; i < deals.size(); i++) {
                if (deals.get(i).isValid())
                    validDeals.add(deals.get(i));
            }
        }

        return validDeals;
    }

}
