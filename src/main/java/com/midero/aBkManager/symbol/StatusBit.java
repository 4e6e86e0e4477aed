package com.midero.aBkManager.symbol;

/**
 * Bit positions, counted from the least significant bit, of the status words of a symbol's
 * memory: item 43 (trading status), item 107 (volatility status) and item 96 (margin status).
 */
public final class StatusBit {
    // Item 43
    public static final int ALARM = 0;
    public static final int NO_MATCH = 1;
    public static final int TRIAL_MATCH = 2;
    public static final int DELAY_OPEN = 3;
    public static final int DELAY_CLOSE = 4;
    public static final int PAUSE = 5;
    public static final int HAVE_PAUSE = 6;
    public static final int SPECIAL = 7;
    public static final int ERROR_HANDLE = 8;
    public static final int FLEX_HANDLE = 9;
    public static final int HANDLE1 = 10;
    public static final int HANDLE2 = 11;
    public static final int VCM_MATCH = 16;

    // Item 107
    public static final int CAS = 0;
    public static final int VCM = 1;

    // Item 96
    public static final int STOP_TRADE = 0;
    public static final int STOP_FINANCE = 1;
    public static final int STOP_FINANCE_BILL = 2;

    private StatusBit() {
    }
}
