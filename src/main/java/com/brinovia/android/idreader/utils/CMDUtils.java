/*
 * Helpers for byte-level command frames. They find a fixed-length frame in a receive buffer by its
 * head and tail bytes, compute checksums, and convert between ints and byte arrays.
 * fingerPrintToCMD builds a command from a prefix and a payload, then appends a 4-byte checksum of
 * the payload from countCheckSumByteArray, which relies on integerToByteArray for the byte order.
 */
package com.brinovia.android.idreader.utils;

public class CMDUtils {

	/**
	 * 从接收缓冲区中截取以 head 开头、以 tail 结尾的命令
	 * @param cmdRecvBuffer 接收缓冲区
	 * @param head 命令头字节
	 * @param tail 命令尾字节
	 * @param cmdLength 命令长度
	 * @return 命令数据，找不到时返回 null
	 */
	public static byte[] getCmdHeadFromBuffer(byte[] cmdRecvBuffer, byte head,
			byte tail, int cmdLength) {
		// A buffer shorter than one frame cannot hold a match, and this guard also keeps the index
		// i + cmdLength - 1 inside the array during the scan.
		if (cmdRecvBuffer == null || cmdRecvBuffer.length < cmdLength) {
			return null;
		}

		int headIndex = -1;
		// Tries every start where a whole frame fits and keeps the first whose head and tail both
		// match; e.g. buffer {0x00, 0xAA, 0x01, 0x55} with head 0xAA, tail 0x55 and cmdLength 3
		// fails at i=0 and matches at i=1, giving {0xAA, 0x01, 0x55}.
		for (int i = 0; i <= cmdRecvBuffer.length - cmdLength; i++) {
			if (cmdRecvBuffer[i] == head && cmdRecvBuffer[i + cmdLength - 1] == tail) {
				headIndex = i;
				break;
			}
		}
		if (headIndex < 0) {
			return null;
		}

		byte[] result = new byte[cmdLength];
		System.arraycopy(cmdRecvBuffer, headIndex, result, 0, cmdLength);
		if (result[result.length - 1] != tail) {
			return null;
		}

		return result;
	}

	/**
	 * 计算单字节校验和
	 * @param cmdRecvBuffer 数据
	 * @return 校验和
	 */
	public static byte countCheckSum(byte[] cmdRecvBuffer){
		if(cmdRecvBuffer == null || cmdRecvBuffer.length <= 0){
			return 0;
		}
		// Bytes are added as signed values, so 0x80 counts as -128.
		int sum = 0;
		for (int idx = 0; idx < cmdRecvBuffer.length; idx++) {
			 sum +=  cmdRecvBuffer[idx];
		}
		// Both branches keep the low 8 bits of the sum; e.g. {0x80, 0x01} sums to -127, which
		// becomes 0x81.
		if(sum >= 256){
			return (byte)(sum%256);
		}else{
			return (byte)sum;
		}

	}
	
	/**
	 * 按无符号字节累加校验和，并以4字节低位在前的数组返回
	 * @return 校验和数组
	 */
	public static byte[] countCheckSumByteArray(byte[] cmdRecvBuffer){
	  if(cmdRecvBuffer == null || cmdRecvBuffer.length <= 0){
	   return null;
	  }
	  int sum = 0; 
	  int len = cmdRecvBuffer.length;
	  for (int idx = 0; idx < len; idx++) {
	   int num = cmdRecvBuffer[idx];
	   // Maps a signed byte to 0..255 so 0xFF adds 255 instead of -1; e.g. {0xFF, 0x02} sums to
	   // 257, returned as {0x01, 0x01, 0x00, 0x00}.
	   if(num < 0){
	    num += 256;
	   }
	   sum += num;
	  }
	 return integerToByteArray(sum);
	 }
	
	/**
	 * Least significant byte first; e.g. 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}.
	 */
	public static byte[] integerToByteArray(int value) {

		  byte[] result = new byte[4];// 定义一个byte数组

		  for (int i = 0; i < result.length; i++) {

		   result[i] = (byte) (value & 0xFF);// 保存int类型的8低位

		   value >>= 8;// 移位

		  }

		  return result;

		}
	
	public static byte[] fingerPrintToCMD(byte[] cmdRecvBuffer, byte[] fingerPrintData){
		if(cmdRecvBuffer == null || fingerPrintData == null){
			return null;
		}
		// Layout is prefix, then payload, then a 4-byte checksum computed over the payload only.
		byte[] cmdData = new byte[cmdRecvBuffer.length+fingerPrintData.length+4];
		System.arraycopy(cmdRecvBuffer, 0, cmdData, 0, cmdRecvBuffer.length);
		System.arraycopy(fingerPrintData, 0, cmdData, cmdRecvBuffer.length, fingerPrintData.length);
		byte[] cmdSum = countCheckSumByteArray(fingerPrintData);
		System.arraycopy(cmdSum, 0, cmdData, cmdRecvBuffer.length+fingerPrintData.length, cmdSum.length);
		return cmdData;
	}
	

	/**
	 * 将网络字节序的byte几个转换为int类型的数据
	 * @param byteArray 数组
	 * @param bNetwork 是否网络字节序
	 * @return  int类型数据
	 */
	public static int byte2Num(byte[] byteArray, boolean bNetwork) {
		if (byteArray == null) {
			throw new IllegalArgumentException("byte array is null!");
		}
		if (byteArray.length > 4) {
			throw new IllegalArgumentException("byte array size > 4 !");
		}
		int re = 0;
		// With bNetwork true, byteArray[0] ends up least significant, e.g. {0x01, 0x02} gives
		// 0x0201 = 513; with false the same array gives 0x0102 = 258. An empty array returns 0.
		if (bNetwork) {
			for (int i = byteArray.length - 1; i >= 0; i--) {
				re <<= 8;
				re |= (byteArray[i] & 0xff);
			}
		} else {
			for (final byte element : byteArray) {
				re <<= 8;
				re |= (element & 0xff);
			}
		}
		return re;
	}

}
