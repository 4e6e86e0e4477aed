/*
 * Holds one promotional deal for an ad: a type parsed from a string, its value, a validity window
 * in epoch milliseconds, a currency code and an optional strike price. Both constructors map the
 * type string through parseDealType, which matches it against the SMAdsPromotions constants.
 * isValid combines isKnownDealType with the current time. getCurrencyDisplay turns the stored
 * currency code into a display symbol, and getStrikePrice falls back to the deal value when no
 * strike price was given.
 */
package com.quatador.mobile.ads.sponsoredmoments.deals;

import android.text.TextUtils;

import java.util.Currency;

public class SMAdDeal {

    /**
     * Each constant carries the same string that SMAdsPromotions uses as a deal key, and
     * getAdDealType returns it; AD_DEAL_UNKNOWN is what any unmatched type string becomes.
     */
    public enum SMAdDealType
    {
        AD_DEAL_MONEY_OFF("MONEY_OFF"),
        AD_DEAL_PERCENT_OFF("PERCENT_OFF"),
        AD_DEAL_STRIKE_PRICE("STRIKE_PRICE"),
        AD_DEAL_CUSTOM("CUSTOM"),
        AD_DEAL_UNKNOWN("UNKNOWN");

        private final String mName;

        SMAdDealType(String dealType) {
            this.mName = dealType;
        }

        public String getAdDealType() {
            return this.mName;
        }
    }

    /**
     * Never null, because both constructors assign it from parseDealType, which defaults to
     * AD_DEAL_UNKNOWN.
     */
    SMAdDealType dealType;
    String dealValue;
    /**
     * Epoch milliseconds, compared with System.currentTimeMillis in isValid: startDate is
     * inclusive and endDate is exclusive.
     */
    long startDate;
    long endDate;
    String currency;
    boolean strikePresent;
    /**
     * Only read when strikePresent is true; otherwise getStrikePrice returns dealValue.
     */
    String strikePrice;

    /**
     * For deals without a strike price: strikePresent is false and strikePrice is null, so
     * getStrikePrice returns the deal value.
     */
    public SMAdDeal(String type, String value, long start, long end, String currencyCode) {
        dealType = parseDealType(type);
        dealValue = value;
        startDate = start;
        endDate = end;
        strikePresent = false;
        strikePrice = null;
        currency = currencyCode;
    }

    public SMAdDeal(String type, String value, long start, long end, boolean hasStrikePrice, String strikePriceValue, String currencyCode) {
        dealType = parseDealType(type);
        dealValue = value;
        startDate = start;
        endDate = end;
        strikePresent = hasStrikePrice;
        strikePrice = strikePriceValue;
        currency = currencyCode;
    }

    /**
     * Matching is exact and case-sensitive, so "money_off" gives AD_DEAL_UNKNOWN; a null type
     * throws NullPointerException from equals.
     */
    private SMAdDealType parseDealType(String type) {
        SMAdDealType adDealType = SMAdDealType.AD_DEAL_UNKNOWN;
        if (type.equals(SMAdsPromotions.MONEY_OFF))
            adDealType = SMAdDealType.AD_DEAL_MONEY_OFF;
        else if (type.equals(SMAdsPromotions.PERCENT_OFF))
            adDealType = SMAdDealType.AD_DEAL_PERCENT_OFF;
        else if (type.equals(SMAdsPromotions.STRIKE_PRICE))
            adDealType = SMAdDealType.AD_DEAL_STRIKE_PRICE;
        else if (type.equals(SMAdsPromotions.CUSTOM))
            adDealType = SMAdDealType.AD_DEAL_CUSTOM;

        return adDealType;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Falls back to DEAL_CURRENCY when currency is empty or Currency.getInstance rejects it. For a
     * three-letter code, the first two letters are put before the locale symbol unless it already
     * starts with them, e.g. "USD" with symbol "$" gives "US$".
     */
    public String getCurrencyDisplay() {

        String currencySymbol = SMAdsPromotions.DEAL_CURRENCY;

        try {
            if (TextUtils.isEmpty(currency) == false) {
                Currency currencyValue = Currency.getInstance(currency);

                // When the symbol already starts with the code's first two letters no prefix is
                // added, e.g. a symbol "GBP" for "GBP" stays "GBP" rather than "GBGBP".
                if (TextUtils.isEmpty(currencyValue.getSymbol()) == false
                        && currency.length() == SMAdsPromotions.ISO_4217_CURRENCY_CODE_SIZE
                        && !currencyValue.getSymbol().startsWith(currency.substring(0, 2)))
                    currencySymbol = currency.substring(0, 2) + currencyValue.getSymbol();
                else
                    currencySymbol = currencyValue.getSymbol();
            }
        } catch (Exception ex) {}

        return currencySymbol;
    }

    public String getDealValue() {
        return dealValue;
    }

    public long getEndDate() {
        return endDate;
    }

    public SMAdDealType getSMAdDealType() {
        return dealType;
    }

    public long getStartDate() {
        return startDate;
    }

    public String getStrikePrice() {
        // For a STRIKE_PRICE deal built with value "19.99" and no separate strike price, this
        // returns "19.99".
        return hasStrikePrice() ? strikePrice : dealValue;
    }

    public boolean hasStrikePrice() {
        return strikePresent;
    }

    public boolean isKnownDealType()
    {
        // Compares the type names, so this is true for every constant except AD_DEAL_UNKNOWN.
        return dealType.getAdDealType().equals(SMAdDealType.AD_DEAL_MONEY_OFF.getAdDealType()) ||
                dealType.getAdDealType().equals(SMAdDealType.AD_DEAL_PERCENT_OFF.getAdDealType()) ||
                dealType.getAdDealType().equals(SMAdDealType.AD_DEAL_STRIKE_PRICE.getAdDealType()) ||
                dealType.getAdDealType().equals(SMAdDealType.AD_DEAL_CUSTOM.getAdDealType());
    }

    public boolean isValid()
    {
        boolean val = false;
        boolean adCheck = false;

        boolean knownTypeCheck = isKnownDealType();
        long curTimeMillis = System.currentTimeMillis();

        adCheck = knownTypeCheck;
        // With startDate 1000 and endDate 2000 the deal is valid from time 1000 through 1999 and
        // invalid at 2000; an endDate of 0, as optLong gives for a missing field, is never valid.
        adCheck = adCheck && startDate <= curTimeMillis && endDate > System.currentTimeMillis();

        val = adCheck;
        return val;
    }
}
