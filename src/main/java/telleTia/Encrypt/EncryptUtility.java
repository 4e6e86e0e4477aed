package telleTia.Encrypt;

import java.security.MessageDigest;

/**
 * EncryptUtility
 */
public class EncryptUtility {
    /**
     * MD5編碼產生byte array值並轉成 hex string
     * @param str 欲編碼字串
     * @return 回傳hex string
     */
    public static String MD5EncodeAsString(String str) {
        StringBuffer buf;
        // 產生訊息摘要
        byte[] result = MD5Encode(str);

        if (result == null) {
            return "";
        }

        buf = new StringBuffer();
        for (int i = 0; i < result.length; i++) {
            int c = result[i] & 0xFF;

            if (c < 16) {
                buf.append("0");
            }
            buf.append(Integer.toHexString(c));
        }
        String md5Str = buf.toString();
        md5Str = md5Str.toUpperCase();
        return md5Str;
    }

    /**
     * MD5 編碼
     * @param password 要編碼的字串密碼
     * @return 回傳編碼後 byte[]
     */
    public static byte[] MD5Encode(String password) {
        byte[] pwByte = null;
        // 將密碼轉換為 byte array
        try{
            pwByte = password.getBytes("UTF-8");
        }catch(Exception e){
            return null;
        }

        MessageDigest md;
        byte[] digest = null;
        // 取得 MD5加密後的結果
        try {
            md = MessageDigest.getInstance("MD5");
            digest = md.digest(pwByte);
        } catch (Exception e) {
            return null;
        }

        return digest;
    }

    /**
     * 編碼 Byte Array 轉成 Hex String
     * @param bytes 來源 byte 陣列
     * @return 編碼後字串
     */
    public static String byteToHex(byte[] bytes) {
        if(bytes == null) {
            return null; //Just a check
        }
        final String HEX_CHARS = "0123456789ABCDEF";
        StringBuilder hex = new StringBuilder(2 * bytes.length);
        for (byte b : bytes) {
            hex.append(HEX_CHARS.charAt((b & 0xF0) >> 4)).append(HEX_CHARS.charAt((b & 0x0F)));
        }
        return hex.toString();
    }

    /**
     * Hex String 轉成 Byte Array
     * @param s 來源字串
     * @return 編碼後byte
     */
    public static byte[] hexToByte(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

    /**
     * AES 加密
     * @param input 欲編碼的字串
     * @param ciphetKey CIPHER KEY
     * @return 編碼後字串
     */
    public static String AESEncryptString(String input, String ciphetKey) {
        AESCrypt aesCrpt = new AESCrypt(ciphetKey);
        return aesCrpt.encrypt(input);
    }

    /**
     * AES 解密
     * @param input 欲解碼的字串
     * @param ciphetKey CIPHER KEY
     * @return 解碼後字串
     */
    public static String AESDecryptString(String input, String ciphetKey) {
        AESCrypt aesCrpt = new AESCrypt(ciphetKey);
        return aesCrpt.decrypt(input);
    }
}
