/*
 * Integer codes for how a message is shown (0 to 2) and for what it reports: connection errors,
 * retries and success for two connections, NM and PS.
 */
package com.midero.aBkManager;

public class aBKMsgDefine {
    public static final int Msg_ShowType_AlertDialog = 0;
    public static final int Msg_ShowType_Toast_Short = 1;
    public static final int Msg_ShowType_Toast_Long = 2;
    
    /**
     * Each specific error is its group's base plus an offset from 1 to 5, in the same order for
     * both groups, and retry is base + 9. NM uses 1 to 6 and 10, and PS uses 11 to 16 and 20. For
     * example, PS ConnectException is 11 + 3 = 14, so the two ranges never overlap.
     */
    public static final int Msg_Type_NMConnection_Error = 1;
    public static final int Msg_Type_NMConnection_Error_PortUnreachableException = Msg_Type_NMConnection_Error + 1;
    public static final int Msg_Type_NMConnection_Error_BindException = Msg_Type_NMConnection_Error + 2;
    public static final int Msg_Type_NMConnection_Error_ConnectException = Msg_Type_NMConnection_Error + 3;
    public static final int Msg_Type_NMConnection_Error_NoRouteToHostException = Msg_Type_NMConnection_Error + 4;
    public static final int Msg_Type_NMConnection_Error_SocketTimeoutException = Msg_Type_NMConnection_Error + 5;
    public static final int Msg_Type_NMConnection_Retry = Msg_Type_NMConnection_Error + 9;
    
    public static final int Msg_Type_PSConnection_Error = 11;
    public static final int Msg_Type_PSConnection_Error_PortUnreachableException = Msg_Type_PSConnection_Error + 1;
    public static final int Msg_Type_PSConnection_Error_BindException = Msg_Type_PSConnection_Error + 2;
    public static final int Msg_Type_PSConnection_Error_ConnectException = Msg_Type_PSConnection_Error + 3;
    public static final int Msg_Type_PSConnection_Error_NoRouteToHostException = Msg_Type_PSConnection_Error + 4;
    public static final int Msg_Type_PSConnection_Error_SocketTimeoutException = Msg_Type_PSConnection_Error + 5;
    public static final int Msg_Type_PSConnection_Retry = Msg_Type_PSConnection_Error + 9;
    public static final int Msg_Type_PSConnection_Success = 21;
}
