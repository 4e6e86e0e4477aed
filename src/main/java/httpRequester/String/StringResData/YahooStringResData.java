/*
 * Base response holder with an error code and message, both empty strings until the parser sets
 * them.
 */
package httpRequester.String.StringResData;

public class YahooStringResData
{
    protected String m_strErrCode = "";
    protected String m_strErrMsg = "";

    public YahooStringResData()
    {
        
    }

    /**
     * True whenever the error code is non-empty. It only reports this and displays nothing.
     */
    public boolean bIsShowErrorMsg()
    {
        if(m_strErrCode.equals(""))
            return false;
        else
            return true;
    }

    public String uiGetErrCode()
    {
        return m_strErrCode;
    }


    public String uiGetErrMsg()
    {
        return m_strErrMsg;

    }

    public void vSetErrCode(String strErrCode)
    {
        this.m_strErrCode = strErrCode;
    }

    public void vSetErrMsg(String strErrMsg)
    {
        this.m_strErrMsg = strErrMsg;
    }
}
