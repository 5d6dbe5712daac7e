/*
 * Holds the handled and unhandled warehouse counts that FlowItem returns from getWarehouseData;
 * both longs stay 0 until set.
 */
package com.milavan.ntms.app.zyb.mtop.result;

public class FlowWarehouseItem {
	// 已处理
	private long dealingAmount;
	// 未处理
	private long unDealedAmount;

	public long getDealingAmount() {
		return dealingAmount;
	}

	public void setDealingAmount(long dealingAmount) {
		this.dealingAmount = dealingAmount;
	}

	public long getUnDealedAmount() {
		return unDealedAmount;
	}

	public void setUnDealedAmount(long unDealedAmount) {
		this.unDealedAmount = unDealedAmount;
	}

}
