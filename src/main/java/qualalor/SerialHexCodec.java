/*
 * Turns a Serializable object into a letter string through Java serialization and a
 * nibble-to-letter encoding, and back again.
 */
package qualalor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerialHexCodec {

	public static String serializeToHex(Serializable parmObject) throws IOException {

		// Null gives "", and deserializeFromHex maps "" back to null.
		if(parmObject == null)
			return "";

		try{
			ByteArrayOutputStream ba =new ByteArrayOutputStream();
			ObjectOutputStream oos=new ObjectOutputStream(ba);
			oos.writeObject(parmObject);
			oos.close();
			return bytesToHex(ba.toByteArray());
		}catch (Exception ex){
			// Other failures are wrapped, so callers handle only IOException.
			throw ex instanceof IOException ? (IOException) ex : new IOException(ex);
		}
	}

	public static String bytesToHex(byte[] bytes) {
		StringBuffer result = new StringBuffer();
		for(int i = 0; i < bytes.length; i++) {
			// Each nibble becomes a letter from 'a' to 'p'; the mask drops sign extension, so byte
			// -1 (0xFF) gives "pp" and 0x3F gives "dp".
			result.append( (char)(((bytes[i]>>4) & 0xf)+'a') ).append( (char)(((bytes[i]) & 0xf)+'a') );
		}
		return result.toString();
	}

	public static byte[] hexToBytes(String string) {
		byte buffers[];
		// Input needs an even length, since an odd one makes charAt(i+1) throw. "pp" decodes as
		// (15<<4) cast to byte, -16, plus 15, giving -1.
		buffers = new byte[string.length() / 2];
		for(int i = 0; i < string.length(); i +=2) {
			buffers[i/2] = (byte) ((string.charAt(i)-'a')<<4);
			buffers[i/2]+= (byte) ((string.charAt(i+1)-'a'));
		}
		return buffers;
	}

	public static Object deserializeFromHex(String parmBytes) throws IOException{

		if(parmBytes == null || parmBytes.length() == 0)
			return null;

		try{
			ByteArrayInputStream bais = new ByteArrayInputStream(hexToBytes(parmBytes));
			ObjectInputStream  ois = new ObjectInputStream(bais);
			return ois.readObject();
		}catch (Exception ex){
			throw ex instanceof IOException ? (IOException) ex : new IOException(ex);
		}
	}

}
