/*
 * Miscellaneous helpers: timestamp and day strings in the default locale, a digits-only check, hex
 * formatting, DES-CBC string encryption and decryption, and a sleep that absorbs interruption.
 * encryptDES returns the ciphertext as uppercase hex via byte2String. decryptDES parses that hex
 * with hex2byte before decrypting, so the two round-trip only with the same key. Strings and bytes
 * are converted with the platform default charset.
 */
package com.brinovia.android.idreader.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Utils {
	
	public static final String TAG = Utils.class.getName();
	public static final String ALGORITHM_DES = "DES/CBC/PKCS5Padding";

	/**
	 * 获取时间戳
	 * @return 	时间戳
	 */
	public static String getTimeString() {
		// A new formatter per call means no SimpleDateFormat instance is shared between threads.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		return sdf.format(new Date(System.currentTimeMillis()));
	}
	
	/**
	 * 判断字符串是否是形同"1234567"这样的字符串
	 * @param source 	源字符串
	 * @return 	是否为数字字符串
	 */
	public static boolean isNumberString(String source) {
		if(source == null || source.trim().length() <= 0) {
			return false;
		}
		
		// matches() must cover the whole string, so one or more ASCII digits only; " 12" passes
		// the trim check but then fails here.
		return source.matches("[0-9]{1,}");
	}
	
	/**
	 * 获取日期(yyyyMMdd)
	 * @return 日期
	 */
	public static String getDayString() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());  
		return dateFormat.format(new Date(System.currentTimeMillis()));
	}
	
	
	/**
	 * 将字节数组的一段转换为大写十六进制字符串
	 * @param byteData 源数据
	 * @param offset 起始位置
	 * @param length 长度
	 * @param splitByBlank 是否在每个字节后加空格
	 * @return 十六进制字符串
	 */
	public static String getHexString(byte[] byteData, int offset, int length, boolean splitByBlank) {
		String tempStr = "";
		String result = "";
		// There is no bounds check: offset + length past the array end throws
		// ArrayIndexOutOfBoundsException. E.g. {0x0A, (byte)0xFF}, 0, 2, true gives "0A FF " with
		// a trailing space.
		for (int i = offset; i < offset + length; i++) {
			tempStr = Integer.toHexString(byteData[i] & 0xFF);
			if (tempStr.length() == 1) {
				tempStr = "0" + tempStr;
			}
			if (splitByBlank) {
				tempStr += " ";
			}
			result += tempStr.toUpperCase();
		}
		return result;
	}

	/**
	 * DES加密数据
	 * @param data  要加密的数据
	 * @param secretKey 密钥
	 * @return 加密后的数据
	 */
	public static String encryptDES(String data, String secretKey) {
		if (data == null) {
			return null;
		}
		try {
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			// DESKeySpec takes the first 8 bytes of the key and throws if there are fewer; that
			// exception is caught below and null is returned.
			SecretKey key = keyFactory.generateSecret(new DESKeySpec(secretKey.getBytes()));
			Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
			// decryptDES uses the same IV bytes, which a ciphertext needs in order to decrypt.
			cipher.init(Cipher.ENCRYPT_MODE, key,new IvParameterSpec("12345678".getBytes()));
			// PKCS5 pads to 8-byte blocks, so 5 bytes of data become 8 bytes of ciphertext, that
			// is 16 hex characters.
			return byte2String(cipher.doFinal(data.getBytes()));
		}catch (Exception e) {
			Log.e(TAG, "encryptDES ERROR", e);
			return null;
		}
	}
	
	/**
	 * DES解密数据
	 * @param data  要解密的数据
	 * @param password 密钥
	 * @return 解密后的数据
	 */
	public static String decryptDES(String data, String password) {
		
		if (data == null) {
			return null;
		}
		
		// On any failure, such as odd-length or non-hex input, a wrong key or bad padding, the
		// input string is returned unchanged rather than null.
		String result = data;
		
		try {
			SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
			SecretKey key = factory.generateSecret(new DESKeySpec(password.getBytes()));
			Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec("12345678".getBytes()));
			result = new String(cipher.doFinal(hex2byte(data.getBytes())));

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * A null array yields an empty string.
	 */
	private static String byte2String(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; b != null && i < b.length; i++) {
			String stmp = Integer.toHexString(b[i] & 0xFF);
			if (stmp.length() == 1) {
				sb.append('0');
			}
			sb.append(stmp);
		}
		return sb.toString().toUpperCase();
	}

	// 将十六进制字符的字节数组解析为原始字节
	private static byte[] hex2byte(byte[] b) {
		// Each pair of hex characters becomes one byte, e.g. "0AFF" gives {0x0A, (byte)0xFF}.
		// parseInt accepts either letter case, and 255 is cast to -1.
		if((b.length % 2) != 0) {
			throw new IllegalArgumentException();
		}
		
		byte[] b2 = new byte[b.length / 2];
		
		for(int n = 0; n < b.length; n += 2) {
			String item = new String(b, n, 2);
			b2[n / 2] = (byte) Integer.parseInt(item, 16);
		}
		
		return b2;
	}
	
	/**
	 * An InterruptedException is logged and swallowed: the caller continues, possibly early, and
	 * the thread's interrupted status is not restored.
	 */
	public static void threadSleep(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Log.e(TAG, "thread sleep error", e);
		}
	}

}
