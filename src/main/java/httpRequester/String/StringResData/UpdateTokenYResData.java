/*
 * Token-update response: the shared error fields plus a Guid, which stays empty until the parser
 * finds one.
 */
package httpRequester.String.StringResData;

public class UpdateTokenYResData extends YahooStringResData
{
    private String guid = "";

    public String strGetGuid()
    {
        return this.guid;
    }

    public void vSetGuid(String guid)
    {
        this.guid = guid;
    }
}
