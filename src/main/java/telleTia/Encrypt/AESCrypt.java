package telleTia.Encrypt;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import midero.LogManager.aLog;

/**
 * AES 加解密類別
 */
public class AESCrypt {
    private final byte[] buffer = new byte[1024];
    Cipher ecipher;
    Cipher dcipher;

    /**
     * 建構式
     */
    @SuppressLint("TrulyRandom")
    public AESCrypt() {
        try {
            // AES加密金鑰固定長度
            KeyGenerator keygen = KeyGenerator.getInstance("AES");
            keygen.init(256);
            initCiphers(keygen.generateKey());
        } catch (Exception e) {
            aLog.printException("RDLog:", e);
        }
    }

    /**
     * 建構式
     * @param passPhrase 產生金鑰用的字串
     */
    public AESCrypt(String passPhrase) {
        initCiphers(new SecretKeySpec(EncryptUtility.MD5Encode(passPhrase), "AES"));
    }

    private byte[] getIv() {
        return new byte[]{ 0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x0A, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F };
    }

    /**
     * initCiphers
     * @param secret SecretKey
     */
    private void initCiphers(SecretKey secret) {
        AlgorithmParameterSpec paramSpec = new IvParameterSpec(getIv());

        try {
            ecipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            dcipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            ecipher.init(Cipher.ENCRYPT_MODE, secret,paramSpec);
            dcipher.init(Cipher.DECRYPT_MODE, secret,paramSpec);
        } catch (Exception e) {
            aLog.printException("RDLog:", e);
        }
    }

    /**
     * 解碼後回傳字串
     * @param str 欲解碼字串
     * @return 回傳解碼後字串
     */
    public String decrypt(String str) {
        try {
            byte[] dec = EncryptUtility.hexToByte(str);
            byte[] utf8 = dcipher.doFinal(dec);
            return new String(utf8, "UTF-8");
        }
        catch (Exception e) {
            aLog.e("RDLOG", "e= " + e.toString());
            aLog.printException("RDLog:", e);
        }

        return null;
    }

    /**
     * 編碼後回傳字串
     * @param str 欲加密編碼字串
     * @return 回傳編碼後字串
     */
    public String encrypt(String str) {
        try {
            byte[] utf8 = str.getBytes("UTF-8");
            byte[] enc = ecipher.doFinal(utf8);
            return EncryptUtility.byteToHex(enc);
        } catch (Exception e) {
            aLog.printException("RDLog:", e);
        }
        return null;
    }

    /**
     * 解碼後回傳字串
     * @param enc 欲解碼 byte 陣列
     * @return 回傳解碼後字串
     */
    public String decrypt(byte[] enc) {
        try {
            byte[] utf8 = dcipher.doFinal(enc);
            return new String(utf8, "UTF-8");
        } catch (Exception e) {
            aLog.printException("RDLog:", e);
        }
        return null;
    }

    /**
     * 編碼
     * @param in  在需要編碼的 InputStream
     * @param out 完成編碼的 OutputStream
     */
    public void encrypt(InputStream in, OutputStream out) {
        try {
            // Bytes written to out will be encrypted
            out = new CipherOutputStream(out, ecipher);

            // Read in the cleartext bytes and write to out to encrypt
            int numRead;
            while ((numRead = in.read(buffer)) >= 0) {
                out.write(buffer, 0, numRead);
            }
        } catch (IOException e) {
            aLog.printException("RDLog:", e);
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                aLog.printException("RDLog:", e);
            }
        }
    }

    /**
     * 解碼
     * @param in  在需要解碼的 InputStream
     * @param out 完成解碼的 OutputStream
     */
    public void decrypt(InputStream in, OutputStream out) {
        try {
            // Bytes read from in will be decrypted
            in = new CipherInputStream(in, dcipher);

            // Read in the decrypted bytes and write the cleartext to out
            int numRead;
            while ((numRead = in.read(buffer)) >= 0) {
                out.write(buffer, 0, numRead);
            }
        } catch (IOException e) {
            aLog.printException("RDLog:", e);
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                aLog.printException("RDLog:", e);
            }
        }
    }
}
