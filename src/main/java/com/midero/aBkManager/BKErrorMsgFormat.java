/*
 * Maps an integer connection status code to a display message about the quote host connection;
 * codes 11 to 16, 20 and 21 give messages tagged PS, codes 1 to 6 and 10 give messages tagged NM,
 * and any other code returns an empty string.
 */
package com.midero.aBkManager;

public class BKErrorMsgFormat {
	public static String strTansErrorCodeToMsg(int iErrorCode) {
        String strErrorMsg = "";
        switch(iErrorCode) {
            // Codes 20 and 10 report a connection in progress and 21 a successful one; only the PS
            // group has a success code.
            case 20:
                strErrorMsg = "報價主機連線中(PS)";
                break;
            case 21:
                strErrorMsg = "報價主機連線成功";
                break;
            case 11:
                // Code 11, like code 1 for NM, formats an empty suffix, leaving a bare tag in the
                // parentheses.
                strErrorMsg = String.format("無法與報價主機連線(PS%s)", "");
                break;
            case 12:
                // Codes 12 to 16 and 2 to 6 append the name of a socket exception class, e.g. code
                // 14 yields the failure text ending in (PS=ConnectException).
                strErrorMsg = String.format("無法與報價主機連線(PS%s)", String.format("=%s", "PortUnreachableException"));
                break;
            case 13:
                strErrorMsg = String.format("無法與報價主機連線(PS%s)", String.format("=%s", "BindException"));
                break;
            case 14:
                strErrorMsg = String.format("無法與報價主機連線(PS%s)", String.format("=%s", "ConnectException"));
                break;
            case 15:
                strErrorMsg = String.format("無法與報價主機連線(PS%s)", String.format("=%s", "NoRouteToHostException"));
                break;
            case 16:
                strErrorMsg = String.format("無法與報價主機連線(PS%s)", String.format("=%s", "SocketTimeoutException"));
                break;

            case 10:
                strErrorMsg = "報價主機連線中(NM)";
                break;
            case 1:
                strErrorMsg = String.format("無法與報價主機連線(NM%s)", "");
                break;
            case 2:
                strErrorMsg = String.format("無法與報價主機連線(NM%s)", String.format("=%s", "PortUnreachableException"));
                break;
            case 3:
                strErrorMsg = String.format("無法與報價主機連線(NM%s)", String.format("=%s", "BindException"));
                break;
            case 4:
                strErrorMsg = String.format("無法與報價主機連線(NM%s)", String.format("=%s", "ConnectException"));
                break;
            case 5:
                strErrorMsg = String.format("無法與報價主機連線(NM%s)", String.format("=%s", "NoRouteToHostException"));
                break;
            case 6:
                strErrorMsg = String.format("無法與報價主機連線(NM%s)", String.format("=%s", "SocketTimeoutException"));
                break;
            default:
                break;
        }

        return strErrorMsg;
    }
}
