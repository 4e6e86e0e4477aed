/*
 * Derives and caches identifiers and descriptive strings for the running device. The Wi-Fi MAC
 * address and the Android ID are stored in a private shared-preferences file, and a non-empty
 * stored value is returned without querying the system again. getAndroidId falls back to a random
 * hex value when the platform supplies none. The two unique-identifier methods hash that stored
 * ID, alone or joined with the application package name, into an uppercase MD5 hex string. The
 * remaining methods read build constants directly.
 */
package define;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import midero.LogManager.aLog;

public class DeviceInfo {
	/**
	 * Preference file and keys under which MacAddress and getAndroidId cache their results.
	 */
	protected static final String PREFS_NAME = "DeviceInfo";
	protected static final String KEY_MAC_ADDRESS = "MacAddress";
	protected static final String KEY_ANDROID_ID = "AndroidId";

	/**
	 * Produces a random 64-bit value as lowercase hex with leading zeros dropped, so its length
	 * varies; for example 0x1f yields "1f". If SHA1PRNG is unavailable, the exception is swallowed
	 * and null is logged and returned.
	 */
	private static String generateAndroidId2( ) {
		String szAndroidId2 = null;

		try {
			final SecureRandom random = SecureRandom.getInstance( "SHA1PRNG" );
			// Seeds from the clock plus a long taken from a fresh default SecureRandom.
			random.setSeed( System.nanoTime( ) + new SecureRandom( ).nextLong( ) );
			szAndroidId2 = Long.toHexString( random.nextLong( ) );
		} catch(NoSuchAlgorithmException e) {}

		aLog.i( "RDLog", "generateAndroidId(), return=" + szAndroidId2 );

		return (szAndroidId2);
	}

	/**
	 * Null or empty input gives an empty string; otherwise only the first character is
	 * upper-cased, e.g. "pixel 5" becomes "Pixel 5".
	 */
	private static String capitalize( String szSource ) {
		String szReturnValue = "";

		if ((szSource != null) && (szSource.length( ) != 0)) {
			char first = szSource.charAt( 0 );

			if (Character.isUpperCase( first )) {
				szReturnValue = szSource;
			} else {
				szReturnValue = Character.toUpperCase( first ) + szSource.substring( 1 );
			}
		}

		return (szReturnValue);
	}

	/**
	 * Maps both a null connection info and a null address to an empty string, so callers only need
	 * to test the length.
	 */
	private static String getWifiMacAddress( Context context ) {
		String mac = "";
		WifiManager wifiManager = (WifiManager) context.getSystemService( Context.WIFI_SERVICE );
		WifiInfo info = wifiManager.getConnectionInfo( );

		if (info != null) {
			mac = info.getMacAddress( );

			if (mac == null)
				mac = "";
		}

		return (mac);
	}

	/**
	 * Any looked-up result is written back, including an empty one. Because an empty stored value
	 * is treated as missing, the lookup repeats on the next call.
	 */
	public static String MacAddress( Context context ) {
		SharedPreferences devicePrefs = context.getSharedPreferences( PREFS_NAME, Context.MODE_PRIVATE );
		String sMac = devicePrefs.getString( KEY_MAC_ADDRESS, "" );

		if (sMac.length( ) > 0)
			return sMac;

		sMac = getWifiMacAddress( context );

		WifiManager wifiManager = (WifiManager) context.getSystemService( Context.WIFI_SERVICE );

		// Fallback, only while Wi-Fi is off: Wi-Fi is switched on, polled about once a second for
		// roughly five seconds, then switched off again.
		if ((sMac.length( ) <= 0) && !wifiManager.isWifiEnabled( )) {
			wifiManager.setWifiEnabled( true );

			long startTime = System.currentTimeMillis( );

			// Each pass polls and then sleeps one second, and the loop leaves once more than 5000
			// ms have elapsed. Polls at roughly 0, 1, 2, 3, 4 and 5 seconds give at most six
			// attempts, about six seconds in total.
			while (sMac.length( ) <= 0) {
				sMac = getWifiMacAddress( context );

				try {
					Thread.sleep( 1000 );
				} catch(Exception ex) {
					aLog.printException( "RDLog:", ex );
				}

				if (System.currentTimeMillis( ) - startTime > 5000) {
					break;
				}
			}

			// Runs whether or not an address was found, returning Wi-Fi to the off state it had
			// before the fallback.
			wifiManager.setWifiEnabled( false );
		}

		SharedPreferences.Editor editor = devicePrefs.edit( );
		editor.putString( KEY_MAC_ADDRESS, sMac );
		// commit writes synchronously, so the value is persisted before the method returns.
		editor.commit( );

		return (sMac);
	}

	private DisplayMetrics getDisplayMetrics( Context context ) {
		DisplayMetrics dm = new DisplayMetrics( );

		return (dm);
	}

	/**
	 * Uses the same caching order as MacAddress: the stored value first, then the secure-settings
	 * ID, then a random ID when that is null or empty. Whichever value is chosen is persisted, so
	 * later calls return it.
	 */
	public static String getAndroidId( Context context ) {
		SharedPreferences devicePrefs = context.getSharedPreferences( PREFS_NAME, Context.MODE_PRIVATE );
		String userId = devicePrefs.getString( KEY_ANDROID_ID, "" );

		if (userId.length( ) > 0)
			return userId;

		userId = Settings.Secure.getString( context.getContentResolver( ), android.provider.Settings.Secure.ANDROID_ID );

		if ((userId == null) || userId.isEmpty( ))
			userId = generateAndroidId2( );

		SharedPreferences.Editor editor = devicePrefs.edit( );
		editor.putString( KEY_ANDROID_ID, userId );
		editor.commit( );

		return (userId);
	}

	/**
	 * If the model already begins with the manufacturer, the model is used alone to avoid a
	 * doubled name. Otherwise only the manufacturer is capitalized and joined to the model with a
	 * space. The prefix test is case-sensitive.
	 */
	public static String getDeviceName( ) {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;

		if (model.startsWith( manufacturer )) {
			return (capitalize( model ));
		}

		return (capitalize( manufacturer ) + " " + model);
	}

	/**
	 * Returns 32 uppercase hex digits. Null or empty input, or an unavailable MD5 digest, gives an
	 * empty string instead.
	 */
	public static String md5String( String szSource ) {
		if ((szSource != null) && (szSource.length( ) > 0)) {
			MessageDigest md5 = null;

			try {
				md5 = MessageDigest.getInstance( "MD5" );
			} catch(Exception e) {
				aLog.printException( "RDLog", e );
			}

			if (md5 == null)
				return ("");

			char[] charArray = szSource.toCharArray( );
			byte[] byteArray = new byte[charArray.length];

			// Each char is narrowed to its low eight bits, so for characters up to U+00FF the
			// bytes equal the ISO-8859-1 encoding.
			for (int i = 0; i < charArray.length; i++) {
				byteArray[i] = (byte) charArray[i];
			}

			byte[] md5Bytes = md5.digest( byteArray );
			StringBuffer hexValue = new StringBuffer( );

			for (int i = 0; i < md5Bytes.length; i++) {
				int val = ((int) md5Bytes[i]) & 0xff;

				// Pads single-digit values so each byte contributes exactly two hex digits, e.g.
				// 0x0a becomes "0a" rather than "a".
				if (val < 16) {
					hexValue.append( "0" );
				}

				hexValue.append( Integer.toHexString( val ) );
			}

			return (hexValue.toString( ).toUpperCase( ));
		}

		return ("");
	}

	public static String systemVersion( ) {
		return (Build.VERSION.RELEASE);
	}

	public String deviceCodeName( ) {
		return (Build.MODEL);
	}

	public String deviceModel( Context context ) {
		String model = "gPhone";
		DisplayMetrics dm = getDisplayMetrics( context );
		float fAspectRatio = (float) dm.widthPixels / dm.heightPixels;

		// A width-to-height ratio of at least 1.33 selects gPad; for example 1600 by 1200 gives
		// 1.333.
		if (fAspectRatio >= 1.33) {
			model = "gPad";
		}

		return (model);
	}

	/**
	 * Process-wide switch read by deviceTradeMark: true selects Build.MANUFACTURER, and the
	 * default false selects Build.BRAND.
	 */
	public static boolean isDeviceFullName = false;

	public String deviceTradeMark( ) {
		String szReturnValue = null;

		if (DeviceInfo.isDeviceFullName == true) {
			szReturnValue = Build.MANUFACTURER;
		} else {
			szReturnValue = Build.BRAND;
		}

		return (szReturnValue);
	}

	public String getUniqueID( Context context ) {
		return (getAndroidId( context ));
	}

	public String uniqueDeviceIdentifier( Context context ) {
		// Appending the package name before hashing makes the result differ per package, whereas
		// uniqueGlobalDeviceIdentifier hashes the ID alone.
		String szRawId = String.format( "%s%s", getUniqueID( context ), context.getApplicationContext( ).getPackageName( ) );

		return (md5String( szRawId ));
	}

	public String uniqueGlobalDeviceIdentifier( Context context ) {
		String szAndroidId = getUniqueID( context );

		return (md5String( szAndroidId ));
	}
}
