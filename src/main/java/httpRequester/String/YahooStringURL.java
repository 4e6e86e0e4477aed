/*
 * Assembles the full request URLs for the two string-server endpoints from string fragments. Each
 * public method takes a connectSite value and picks one of four bases: QA, plain http, mirror or
 * https. It then appends the shared service path segment and the endpoint name. The scheme words
 * come from BaseGalnoNia, and nothing is cached, so every call rebuilds every string.
 */
package httpRequester.String;

import galnoNia.BaseGalnoNia;

// StringServer 的 URL

public class YahooStringURL extends BaseGalnoNia
{
    /**
     * Endpoint name for the send-message request. It is the last URL segment and has no trailing
     * slash.
     */
    private static String getSendMsgOnlyEndpoint() {
        
        StringBuilder endpoint = new StringBuilder();
        
        endpoint.append("S");
        endpoint.append("e");
        endpoint.append("n");
        endpoint.append("d");
        endpoint.append("Ms");
        endpoint.append("g");
        endpoint.append("O");
        endpoint.append("n");
        endpoint.append("l");
        endpoint.append("y");
        
        return endpoint.toString();
    }

    /**
     * Endpoint name for the token-update request, appended last in the same way as the
     * send-message one.
     */
    private static String getUpdateTokenYEndpoint() {

        StringBuilder endpoint = new StringBuilder();

        endpoint.append("U");
        endpoint.append("pd");
        endpoint.append("at");
        endpoint.append("eT");
        endpoint.append("o");
        endpoint.append("kenY");

        return endpoint.toString();
    }
    
    /**
     * Sits between every base URL and the endpoint, and ends in a slash so the endpoint can follow
     * directly.
     */
    private static String getServicePathSegment() {

        StringBuilder path = new StringBuilder();
        path.append("C");
        path.append("u");
        path.append("s");
        path.append("t");
        path.append("Ms");
        path.append("g");
        path.append("S");
        path.append("er");
        path.append("v");
        path.append("i");
        path.append("c");
        path.append("e/");

        return path.toString();
    }

    /**
     * Host suffix ending in a slash, shared by the https and mirror bases.
     */
    private static String getNetPathSegment() {

        StringBuilder path = new StringBuilder();
        path.append("example");
        path.append("/");

        return path.toString();
    }

    /**
     * Path segment ending in a slash, appended after the host by the https and mirror bases.
     */
    private static String getMsgPathSegment() {

        StringBuilder path = new StringBuilder();
        path.append("S");
        path.append("t");
        path.append("r");
        path.append("i");
        path.append("ng");
        path.append("M");
        path.append("s");
        path.append("g");
        path.append("/");

        return path.toString();
    }

    //供應商
    private static String yahoo() {

        StringBuilder url = new StringBuilder();
        url.append("por");
        url.append("tal");

        return url.toString();
    }

    /**
     * Plain-http base with a numeric host and a trailing path, used when connectSite is 0.
     */
    private static String getHttpBaseUrl() {

        StringBuilder url = new StringBuilder();
        url.append(BaseGalnoNia.http());
        url.append("://");

        url.append("1");
        url.append("0.");

        url.append("1");
        url.append(".4");

        url.append("2");
        url.append(".");

        url.append("21");
        url.append("8/");

        url.append("st");
        url.append("ri");
        url.append("ng");
        url.append("/");

        return url.toString();
    }

    /**
     * Https base, reached by any connectSite other than 0, 1 or 3, so unknown values fall back to
     * it. Its host mixes fixed labels with BaseGalnoNia.tw() and yahoo().
     */
    private static String getHttpsBaseUrl() {

        StringBuilder url = new StringBuilder();
        url.append(BaseGalnoNia.https());
        url.append("://");

        url.append(BaseGalnoNia.tw());
        url.append(".s");

        url.append("t");
        url.append("o");
        url.append("ck");
        url.append("a");
        url.append("pp-s");

        url.append("t");
        url.append("r");
        url.append("in");
        url.append("g");
        url.append(".f");

        url.append("i");
        url.append("n");
        url.append("a");
        url.append("nc");
        url.append("e");
        url.append(".");

        url.append(yahoo());
        url.append(".");
        url.append(getNetPathSegment());

        url.append("st");
        url.append("ri");
        url.append("ng/");
        url.append(getMsgPathSegment());

        return url.toString();
    }

    /**
     * Mirror base for connectSite 3. It uses the http scheme with the same host suffix and message
     * path as the https base.
     */
    private static String getMirrorBaseUrl() {

        StringBuilder url = new StringBuilder();
        url.append(BaseGalnoNia.http());
        url.append("://");

        url.append("m");

        url.append("s");
        url.append("g");
        url.append("5");
        url.append("0");
        url.append("2.");

        url.append("f");
        url.append("in");
        url.append("a");
        url.append("nc");
        url.append("e");
        url.append(".");

        url.append("tp");
        url.append("2.");

        url.append(yahoo());
        url.append(".");

        url.append(getNetPathSegment());
        url.append(getMsgPathSegment());

        return url.toString();
    }

    protected static String getStringServerString_QA()
    {
        return "http://qpptest.broker.example/qpp/";
    }

    // 1: QA, 0: http, 3: mirror, 其他: https
    public static String strGetSendMsgOnly(int connectSite)
    {
        // Example: connectSite 2 matches no branch and yields the https base, then the service
        // segment, then SendMsgOnly's endpoint.
        if(connectSite == 1)
        {
            return getStringServerString_QA() + getServicePathSegment() + getSendMsgOnlyEndpoint();
        }
        else if(connectSite == 0)
        {
            return getHttpBaseUrl() + getServicePathSegment() + getSendMsgOnlyEndpoint();
        }
        else if(connectSite == 3)
        {
            return getMirrorBaseUrl() + getServicePathSegment() + getSendMsgOnlyEndpoint();
        }
        else
        {
            return getHttpsBaseUrl() + getServicePathSegment() + getSendMsgOnlyEndpoint();
        }
    }

    /**
     * Uses the same site selection as strGetSendMsgOnly and differs only in the endpoint, so a new
     * site value must be added to both methods.
     */
    public static String strGetUpdateTokenY(int connectSite)
    {
        if(connectSite == 1)
        {
            return getStringServerString_QA() + getServicePathSegment() + getUpdateTokenYEndpoint();
        }
        else if(connectSite == 0)
        {
            return getHttpBaseUrl() + getServicePathSegment() + getUpdateTokenYEndpoint();
        }
        else if(connectSite == 3)
        {
            return getMirrorBaseUrl() + getServicePathSegment() + getUpdateTokenYEndpoint();
        }
        else
        {
            return getHttpsBaseUrl() + getServicePathSegment() + getUpdateTokenYEndpoint();
        }
    }
}
