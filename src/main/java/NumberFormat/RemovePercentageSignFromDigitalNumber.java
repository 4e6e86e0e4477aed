package NumberFormat;

/**
 * Strips the percentage sign from a number string, so "12.5%" becomes "12.5".
 */
public class RemovePercentageSignFromDigitalNumber {
	public static String sGetNoPaStr(String aStrSrcString) {
		return aStrSrcString.replace("%", "");
	}
}
