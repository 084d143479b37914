package calbelia.mafamily.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 与服务器之间 data 字段及回复的加解密: 3DES-CBC (PKCS5 填充), 密文为 Base64 文本。
 * 密钥由两个字符串 k1, k2 得出 (请求里是 uid 与 urad、ut 与 from 等):
 * 24 字节密钥 = MD5(k1 + "_" + k2) 的 16 字节 + MD5(k2 + "_" + k1) 的前 8 字节,
 * 向量 = MD5(k2 + "_" + k1) 的后 8 字节。
 */
public class TripleDESUtil {

	private static final String ALGORITHM = "DESede/CBC/PKCS5Padding";

	/** 加密, 失败返回 "" */
	public static String CBCEncode(String k1, String k2, String plain) {
		if (plain == null) {
			return "";
		}
		try {
			byte[] out = cipher(Cipher.ENCRYPT_MODE, k1, k2).doFinal(plain.getBytes(StandardCharsets.UTF_8));
			return java.util.Base64.getEncoder().encodeToString(out);
		} catch (Exception e) {
			return "";
		}
	}

	/** 解密, 失败 (如回复为 "网络异常") 返回 "" */
	public static String CBCDecode(String k1, String k2, String cipherText) {
		if (cipherText == null) {
			return "";
		}
		try {
			byte[] in = java.util.Base64.getDecoder().decode(cipherText.trim());
			return new String(cipher(Cipher.DECRYPT_MODE, k1, k2).doFinal(in), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}

	/** 解密回复, 是 JSON 对象时返回其文本, 否则 "" */
	public static String getJsonObjStr(String k1, String k2, String response) {
		String json = CBCDecode(k1, k2, response).trim();
		return json.startsWith("{") ? json : "";
	}

	/** 解密回复, 是 JSON 数组 (或出错时的对象, 如 {"status":"false"}) 时返回其文本, 否则 "" */
	public static String getJsonArrStr(String k1, String k2, String response) {
		String json = CBCDecode(k1, k2, response).trim();
		return json.startsWith("[") || json.startsWith("{") ? json : "";
	}

	private static Cipher cipher(int mode, String k1, String k2) throws Exception {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		byte[] a = md5.digest((k1 + "_" + k2).getBytes(StandardCharsets.UTF_8));
		byte[] b = md5.digest((k2 + "_" + k1).getBytes(StandardCharsets.UTF_8));
		byte[] key = new byte[24];
		System.arraycopy(a, 0, key, 0, 16);
		System.arraycopy(b, 0, key, 16, 8);
		byte[] iv = new byte[8];
		System.arraycopy(b, 8, iv, 0, 8);
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DESede");
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(mode, factory.generateSecret(new DESedeKeySpec(key)), new IvParameterSpec(iv));
		return cipher;
	}
}
