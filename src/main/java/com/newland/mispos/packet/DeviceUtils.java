/*
 * Static helpers for building device packets. They convert between ints and big-endian byte
 * arrays, turn yuan amounts into cent strings with half-up rounding, and read the phone's cell and
 * GPS location into byte form. The cell helper returns a fixed two-byte fallback when anything
 * fails, and the GPS helper returns an empty array when no fix is known.
 */
package com.newland.mispos.packet;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;

public class DeviceUtils {
	/**
	 * 
	 * byte数组转int,子集比int容量小，前面自动补0
	 */
	public static int bytesToInt(byte[] b) {
		int value = 0;
		for (int i = 0; i < b.length; i++) {
			// Big-endian: the first byte gets the highest shift, so {0x01, 0x02} gives 0x0102 =
			// 258.
			value += (b[i] & 0xFF) << (((b.length - i) - 1) * 8);
		}
		return value;
	}
	
	/**
	 * 将金额转换成分(四舍五入)
	 * 
	 * @param bigDecimal
	 *            金额，单位元
	 */
	public static String toCentsFromDouble(double bigDecimal) {
		// The double is first turned into its string form; exponent forms such as "1.0E7" are
		// still accepted by BigDecimal, giving "1000000000".
		return toCents("" + bigDecimal);
	}


	/**
	 * 将金额字符串转换成分(四舍五入)
	 * 
	 * @param bigDecimalStr
	 *            bigDecimal的字符串表达形式，如1.00
	 */
	public static String toCents(String bigDecimalStr) {
		BigDecimal bigDecimal = new BigDecimal(bigDecimalStr);
		// Exact decimal arithmetic, then half-up rounding to a whole number: "1.005" becomes
		// 100.500, which rounds to 101.
		return bigDecimal.multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP).toString();
	}
	
	/**
	 * 
	 * 整数数据转(big-ending)byte数组
	 * 
	 * @param intValue
	 * 
	 *            整型数据
	 * @param bytesNumber
	 * 
	 *            byte数组长度
	 */
	public static byte[] intToBytes(int intValue, int bytesNumber) {
		byte bt[] = new byte[bytesNumber];
		for (int i = 0; i < bytesNumber; i++) {
			// Writes the least significant byte first; bytes above bytesNumber are dropped, so
			// 0x12345 with 2 bytes keeps only 0x2345.
			bt[i] = (byte) ((intValue >> i * 8) & 255);
		}
		byte byResult[] = new byte[bytesNumber];
		for (int i = 0; i < bytesNumber; i++)
			byResult[i] = bt[bytesNumber - i - 1];
		return byResult;
	}
	
	/**
     * 获取基站信息
     */
    public static byte[] getCellInfoBytes(Context context) {
        // Fallback returned if any step below throws, such as a null cell location or a failed
        // cast.
        byte[] cellInfoBytes = new byte[]{0x01, 0x00};
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = manager.getNetworkOperator();
            int mcc = -1, mnc = -1;
            // MCC and MNC come from the first five digits of the operator string; if it is
            // shorter, both stay -1 and are encoded as FF FF.
            if (operator != null && operator.length() >= 5) {
                mcc = Integer.valueOf(operator.substring(0, 3));
                mnc = Integer.valueOf(operator.substring(3, 5));
            }
            GsmCellLocation gsm = (GsmCellLocation) manager.getCellLocation();
            int lac = gsm.getLac();
            int cid = gsm.getCid();
            cellInfoBytes = new byte[10];
            cellInfoBytes[0] = 0x01;//id
            cellInfoBytes[1] = 0x08;//len

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Ten bytes in all: tag 0x01, length 0x08, then MCC, MNC, CID and LAC as two
            // big-endian bytes each.
            bos.write(0x01);
            bos.write(0x08);
            bos.write(intToBytes(mcc, 2));
            bos.write(intToBytes(mnc, 2));
            bos.write(intToBytes(cid, 2));
            bos.write(intToBytes(lac, 2));
            cellInfoBytes = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cellInfoBytes;
    }

    public static byte[] getGpsBytes(Context context) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // With no last known GPS fix, nothing is written and an empty array comes back.
        if (location != null) {
            double latitude = location.getLatitude(); // 纬度
            double longitude = location.getLongitude(); // 经度
            String s = latitude + ",lng" + "";
            try {
                bos.write(s.getBytes());
            } catch (Exception e) {
            }
        }
        return bos.toByteArray();
    }
}
