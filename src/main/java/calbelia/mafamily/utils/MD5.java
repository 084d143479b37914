/*
 * Turns bytes or a string into hex MD5 digests through two independent static helpers that differ
 * in what they return on failure.
 */
package calbelia.mafamily.utils;

import com.melvador.android.base.L;

import java.security.MessageDigest;

public class MD5 {
	public static String getMD5(byte[] source) { 
        String s = null;
        char hexDigits[] = { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102};
        try {
             java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
             md.update(source);
             byte tmp[] = md.digest();        
             char str[] = new char[16 * 2];  
             int k = 0;                               
             // Each of the 16 digest bytes gives two characters, high nibble first; masking after
             // the unsigned shift keeps the index in 0–15 for negative bytes.
             for (int i = 0; i < 16; i++) {         
                  byte byte0 = tmp[i];             
                  str[k++] = hexDigits[byte0 >>> 4 & 0xf];    
                  str[k++] = hexDigits[byte0 & 0xf];             
             }
             s = new String(str);                                
        } catch (Exception ex) {
        	L.e("maf", "error--", ex);
        }
        // Null when hashing fails; the error is logged.
        return s;
}
	
	public static String getMD5FromUrl(String url) {
		// If hashing fails, these fallback bytes are hex-encoded instead, so a 10-character string
		// comes back, not null.
		byte[] defaultBytes = {'e', 'r', 'r', 'o', 'r'};
		try {
			MessageDigest algorithm = MessageDigest.getInstance("MD5"); 
			algorithm.reset();
			algorithm.update(url.getBytes("UTF-8"));
			defaultBytes = algorithm.digest();
		}catch (Exception e) {
		}
		StringBuilder hexString = new StringBuilder(2 * defaultBytes.length);
		for (int i = 0; i < defaultBytes.length; i++) {
			// Pads bytes below 0x10, so 0x0a gives "0a", not "a".
			if ((defaultBytes[i] & 0xFF) < 0x10) {
				hexString.append("0");
			}
			hexString.append(Integer.toHexString(0xFF & defaultBytes[i]));
		}
		return hexString.toString();
	}
}
