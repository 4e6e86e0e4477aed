/*
 * Serializable record of four string values, each starting empty rather than null.
 */
package httpRequester.FDC.item;

import java.io.Serializable;

public class FDCBrokerOverBSRankItem implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String v1 = "";
	public String v2 = "";
	public String v3 = "";
	public String v4 = "";
}
