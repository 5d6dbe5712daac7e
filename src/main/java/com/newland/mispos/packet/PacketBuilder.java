/*
 * Encodes a list of order objects into one byte block by reading their public fields through
 * reflection. encodeOrderList writes two length-prefixed sections separated by "|". The first
 * section concatenates the fixed-width order numbers from encodeOrderNo. The second is a two-digit
 * count followed by each item's encodeOrderItem record, numbered from 1. Every record ends in "^".
 */
package com.newland.mispos.packet;

import com.newland.mtype.util.ISOUtils;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.List;

public class PacketBuilder {

	public static byte[] encodeOrderItem(int iNo, Object entryitem) {
		double huokuan = 0;
		String ref = "";
		double yunfei = 0;
		double damage = 0;
		double amount = 0;
		int refundCount = 0;
		String orderNo = "";
		// Reads public fields by name; a missing field keeps its default, and a failure on one
		// field is ignored while the others are still read.
		for (Field field : entryitem.getClass().getFields()) {
			try {
				if (field.getName().equals("orderNo")) {
					orderNo = field.get(entryitem).toString();
				} else if (field.getName().equals("huokuan")) {
					huokuan = field.getDouble(entryitem);
				} else if (field.getName().equals("yunfei")) {
					yunfei = field.getDouble(entryitem);
				} else if (field.getName().equals("refundCount")) {
					refundCount = field.getInt(entryitem);
				} else if (field.getName().equals("refundAmount")) {
					damage = field.getDouble(entryitem);
				} else if (field.getName().equals("amount")) {
					amount = field.getDouble(entryitem);
				} else if (field.getName().equals("ref")) {
					ref = field.get(entryitem).toString();
				}
			} catch (Exception e) {
			}
		}
		// A single record must fit in 200 bytes; ByteBuffer.put throws BufferOverflowException
		// past that.
		ByteBuffer buffer = ByteBuffer.allocate(200);
		buffer.put(String.format("%02d", iNo).getBytes());
		// Order number is left-aligned and space-padded to 25 characters; a longer one is not
		// truncated.
		buffer.put(String.format("%-25s", orderNo).getBytes());
		// Amounts are written as 16-digit whole cents, e.g. 12.34 becomes "0000000000001234", then
		// passed through str2bcd.
		buffer.put(ISOUtils.str2bcd(String.format("%016.0f", (huokuan * 100)), false));
		buffer.put(ISOUtils.str2bcd(String.format("%016.0f", (yunfei * 100)), false));
		buffer.put(ISOUtils.str2bcd(String.format("%08d", refundCount), false));
		// This amount slot is filled from the field named refundAmount.
		buffer.put(ISOUtils.str2bcd(String.format("%016.0f", (damage * 100)), false));
		buffer.put(ISOUtils.str2bcd(String.format("%016.0f", (amount * 100)), false));
		// 无用字段，固定填0
		buffer.put(ISOUtils.str2bcd(String.format("%016.0f", ((float) 0)), false));
		try {
			// The reference is written as a two-digit GBK byte length followed by its bytes; if
			// this step throws, two zero bytes stand in.
			byte[] byRef = ref.getBytes("GBK");
			buffer.put(String.format("%02d", byRef.length).getBytes());
			buffer.put(byRef);
		} catch (Exception e) {
			buffer.put((byte) 0x00);
			buffer.put((byte) 0x00);
		}
		// 分割符
		buffer.put("^".getBytes());
		byte[] result = new byte[buffer.position()];
		System.arraycopy(buffer.array(), 0, result, 0, result.length);
		return result;
	}

	public static byte[] encodeOrderNo(Object entryitem) {
		Class<?> aClass = entryitem.getClass();
		String orderNo = "";
		ByteBuffer buffer = ByteBuffer.allocate(200);
		try {
			// A missing or null orderNo field is swallowed, leaving the buffer empty, so that list
			// entry adds no bytes.
			orderNo = aClass.getField("orderNo").get(entryitem).toString();
			buffer.put(String.format("%-25s", orderNo).getBytes());
			buffer.put("^".getBytes());
		} catch (Exception e) {
		}
		byte[] result = new byte[buffer.position()];
		System.arraycopy(buffer.array(), 0, result, 0, result.length);
		return result;
	}

	/**
	 * 对输入的物流数据进行编码
	 */
	public static byte[] encodeOrderList(List<?> entrylist) {
		byte[] result;
		// With an empty list, the result is a zero length for the order numbers, "|", then a
		// detail section holding only "00".
		ByteBuffer buffer = ByteBuffer.allocate(7 + 400 * entrylist.size());
		/***** 添加订单号 */
		ByteBuffer orderNoBuffer = ByteBuffer.allocate(200 * entrylist.size());
		for (int i = 0; i < entrylist.size(); i++) {
			orderNoBuffer.put(encodeOrderNo(entrylist.get(i)));
		}
		byte[] orderNoTmp = new byte[orderNoBuffer.position()];
		System.arraycopy(orderNoBuffer.array(), 0, orderNoTmp, 0, orderNoTmp.length);
		// 订单号数据长度
		buffer.put(ISOUtils.str2bcd(String.format("%04d", orderNoTmp.length), false));
		// 放入订单号数据
		buffer.put(orderNoTmp);
		buffer.put("|".getBytes());
		/***** 添加订单详情 */
		ByteBuffer detailBuffer = ByteBuffer.allocate(2 + 200 * entrylist.size());
		// Two-digit item count at the head of the detail section; its own bytes are included in
		// the detail length below.
		detailBuffer.put(String.format("%02d", entrylist.size()).getBytes());
		for (int i = 0; i < entrylist.size(); i++) {
			detailBuffer.put(encodeOrderItem(i + 1, entrylist.get(i)));
		}
		byte[] detailTmp = new byte[detailBuffer.position()];
		System.arraycopy(detailBuffer.array(), 0, detailTmp, 0, detailTmp.length);
		// 订单详情数据长度
		buffer.put(ISOUtils.str2bcd(String.format("%04d", detailTmp.length), false));
		buffer.put(detailTmp);
		result = new byte[buffer.position()];
		System.arraycopy(buffer.array(), 0, result, 0, result.length);
		return result;
	}
}
