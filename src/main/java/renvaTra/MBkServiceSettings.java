/*
 * Process-wide settings for connecting to the service. Connection sites, names, SSL flag,
 * versions, reconnect interval and category tree are kept only in memory. Socket ports and the
 * user ID are saved in the "MBkServiceSettings" SharedPreferences, and the user ID is stored
 * AES-encrypted with a random per-install key kept in the same file. getInstance must run before
 * these saved values take effect, because until then preferences is null: getters return defaults
 * and setters do nothing.
 */
package renvaTra;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import define.DeviceInfo;

import java.security.SecureRandom;

import telleTia.Encrypt.EncryptUtility;

import renvaTra.categoryTree.BaseCategoryTree;

public class MBkServiceSettings {
    /**
     * The reconnect interval stays -1 until setReConnectInterval is called.
     */
    public static final int DEF_ReConnectInterval = -1;

    /**
     * Fallback passphrase used by getCipherKey when preferences are missing or hold no generated
     * key.
     */
    private static final String DEFAULT_CIPHER_KEY = "CIPHER_KEY_PLACEHOLDER";

    private static MBkServiceSettings instance = null;
    /**
     * Set on every getInstance call and used by getUserID for the device-ID fallback.
     */
    private static Context appContext = null;

    private DeviceInfo deviceInfo = new DeviceInfo();
    private SharedPreferences preferences;

    private String productId = "AS";
    private String functionId = "";
    private String psName = "";
    private String psName2 = "";
    private String connectSite = "";
    private String connectSite2 = "";
    /**
     * Port defaults apply only while no port is stored; a swap writes both keys, so stored values
     * win from then on.
     */
    private int defaultNmMainPort = 443;
    private int defaultNmBackUpPort = 6214;
    private int defaultPsMainPort = 443;
    private int defaultPsBackUpPort = 6214;
    private boolean useSSLConnect = false;
    private String apVersion = "1.0.0R01";
    private boolean autoLogoutTimer = false;
    private int reConnectInterval = DEF_ReConnectInterval;
    private BaseCategoryTree categoryTree = null;

    /**
     * The Base64 text of 16 random bytes, not the bytes themselves, is stored and later used as
     * the AES passphrase.
     */
    private void generateCipherKey() {
        byte[] iv = new byte[16];
        SecureRandom sr =  new SecureRandom();
        sr.nextBytes(iv);
        String ivStr = Base64.encodeToString(iv, Base64.DEFAULT);

        storeCipherKey(ivStr);
    }

    private void initPreferences(Context context) {
        preferences = context.getSharedPreferences("MBkServiceSettings", Context.MODE_PRIVATE);
        // Moves data to a new key: the user ID is read while getCipherKey still gives the default
        // key, then a key is generated and the ID is encrypted again with it. Reading after
        // generating would decrypt with the wrong key.
        if(false == preferences.contains("KEY_CIPHER_DATA")) {
            String userID = getEncryptedString("KEY_UserID", "");
            generateCipherKey();
            if(false == userID.isEmpty()) {
                putEncryptedString("KEY_UserID", userID);
            }
        }
    }

    private void putEncryptedString(String key, String value) {
        if(preferences == null) {
            return;
        }

        // A null value leaves the stored entry as it is; commit writes synchronously.
        if(value != null) {
            String encryptedValue = EncryptUtility.AESEncryptString(value, getCipherKey());
            preferences.edit().putString(key, encryptedValue).commit();
        }
    }

    private String getCipherKey() {
        return (preferences == null) ? DEFAULT_CIPHER_KEY : preferences.getString("KEY_CIPHER_DATA", DEFAULT_CIPHER_KEY);
    }

    private void storeCipherKey(String cipherDataStr) {
        if(preferences == null) {
            return;
        }

        preferences.edit().putString("KEY_CIPHER_DATA", cipherDataStr).commit();
    }

    boolean isAutoLogoutTimerEnabled() {
        return autoLogoutTimer;
    }

    /**
     * Reads both ports before writing either; with the defaults, main 443 and backup 6214 become
     * main 6214 and backup 443.
     */
    void swapNMSocketPorts() {
        if(preferences == null) {
            return;
        }

        int oldMainPort = getNMSocketMainPort();
        int oldBackupPort = getNMSocketBackUpPort();

        setNMSocketBackUpPort(oldMainPort);
        setNMSocketMainPort(oldBackupPort);
    }

    void swapPSSocketPorts() {
        if(preferences == null) {
            return;
        }

        int oldMainPort = getPSSocketMainPort();
        int oldBackupPort = getPSSocketBackUpPort();

        setPSSocketBackUpPort(oldMainPort);
        setPSSocketMainPort(oldBackupPort);
    }

    BaseCategoryTree getCategoryTree() {
        // Created on first use unless setCategoryTree supplied one.
        if(categoryTree == null) {
            categoryTree = new BaseCategoryTree();
        }
        return categoryTree;
    }

    int getReConnectInterval() {
        return reConnectInterval;
    }

    public void setConnectInfo(String functionID, String connectSite, String psName){
        this.functionId = functionID;

        // Each call resets SSL to off and copies the primary site and name into the secondary
        // pair, so the secondary getters fall back to the primary.
        useSSLConnect = false;

        this.connectSite = connectSite;
        this.psName = psName;
        this.connectSite2 = connectSite;
        this.psName2 = psName;
    }

    public void setConnectInfoSSL(String functionID, String connectSite, String psName){
        setConnectInfo(functionID, connectSite, psName);
        // Set after the call above, because setConnectInfo clears the flag.
        useSSLConnect = true;
    }

    public void setConnectInfo(String functionID, String connectSite, String psName, String connectSite2, String psName2){
        setConnectInfo(functionID, connectSite, psName);
        // The secondary values are written after the three-argument call so they override the
        // copies it made.
        this.connectSite2 = connectSite2;
        this.psName2 = psName2;
    }

    public void setConnectInfoSSL(String functionID, String connectSite, String psName, String connectSite2, String psName2){
        setConnectInfoSSL(functionID, connectSite, psName);
        this.connectSite2 = connectSite2;
        this.psName2 = psName2;
    }

    private String getEncryptedString(String key, String defaultValue) {
        if(preferences == null) {
            return defaultValue;
        }

        String encryptedValue = preferences.getString(key, defaultValue);
        // A value equal to the default is returned without decryption. If decryption fails,
        // AESCrypt returns null, and the default is used instead.
        if(false == encryptedValue.equals(defaultValue)) {
            encryptedValue = EncryptUtility.AESDecryptString(encryptedValue, getCipherKey());
        }

        return (encryptedValue == null) ? defaultValue : encryptedValue;
    }

    public static MBkServiceSettings getInstance(Context context) {
        if(instance == null) {
            // Only the first call creates the instance and loads preferences; later calls reuse
            // it.
            instance = new MBkServiceSettings();
            instance.initPreferences(context);
        }

        appContext = context.getApplicationContext();
        return instance;
    }

    public String getAPVersion() {
        return this.apVersion;
    }

    public String getBKVersion(){
        return "1.0.0R01";
    }

    public String getConnectSite(){
        return this.connectSite;
    }

    public String getConnectSite2(){
        return this.connectSite2;
    }

    public String getFunctionID() {
        return this.functionId;
    }

    public int getNMSocketBackUpPort() {
        return (preferences == null) ? defaultNmBackUpPort : preferences.getInt("KEY_NMSocketBackUpPort", defaultNmBackUpPort);
    }

    public int getNMSocketMainPort() {
        return (preferences == null) ? defaultNmMainPort : preferences.getInt("KEY_NMSocketMainPort", defaultNmMainPort);
    }

    public String getPSName(){
        return this.psName;
    }
    public String getPSName2(){
        return this.psName2;
    }

    public int getPSSocketBackUpPort() {
        return (preferences == null) ? defaultPsBackUpPort : preferences.getInt("KEY_PSSocketBackUpPort", defaultPsBackUpPort);
    }

    public int getPSSocketMainPort() {
        return (preferences == null) ? defaultPsMainPort : preferences.getInt("KEY_PSSocketMainPort", defaultPsMainPort);
    }

    public String getProductID() {
        return productId;
    }

    public String getUserID() {
        String userID = getEncryptedString("KEY_UserID", "");
        // An empty or undecryptable stored ID falls back to the device ID.
        return userID.isEmpty() ? deviceInfo.getUniqueID(appContext) : userID;
    }

    public boolean isUseSSLConnect(){
        return this.useSSLConnect;
    }

    public void setAPVersion(String version) {
        this.apVersion = version;
    }

    public void setCategoryTree(BaseCategoryTree categoryTree) {
        this.categoryTree = categoryTree;
    }

    public void setNMSocketBackUpPort(int port) {
        // Before getInstance has loaded preferences, port setters do nothing.
        if(preferences == null) {
            return;
        }
        preferences.edit().putInt("KEY_NMSocketBackUpPort", port).commit();
    }

    public void setNMSocketMainPort(int port) {
        if(preferences == null) {
            return;
        }
        preferences.edit().putInt("KEY_NMSocketMainPort", port).commit();
    }

    public void setPSSocketBackUpPort(int port) {
        if(preferences == null) {
            return;
        }
        preferences.edit().putInt("KEY_PSSocketBackUpPort", port).commit();
    }

    public void setPSSocketMainPort(int port) {
        if(preferences == null) {
            return;
        }
        preferences.edit().putInt("KEY_PSSocketMainPort", port).commit();
    }

    public void setProductID(String productID) {
        this.productId = productID;
    }

    public void setReConnectInterval(int milliseconds) {
        // Stored as given; there is no range check.
        this.reConnectInterval = milliseconds;
    }

    public void setUserID(String userID) {
        putEncryptedString("KEY_UserID", userID);
    }

    public void startAutoLogoutTimer(boolean enable){
        // Only records the flag that isAutoLogoutTimerEnabled returns.
        this.autoLogoutTimer = enable;
    }
}
