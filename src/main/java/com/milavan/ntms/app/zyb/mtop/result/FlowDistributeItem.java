/*
 * Holds four delivery counts that FlowItem exposes as distributeData: assigned but not taken,
 * assigned, taken, and out of warehouse. Each is a long that stays 0 until its setter runs, and no
 * method checks or relates them.
 */
package com.milavan.ntms.app.zyb.mtop.result;

public class FlowDistributeItem {

	// 已配未接数
	private long toBeLoadedAmount;

	// 已配数
	private long loadedAmount;

	// 已接数
	private long takeAmount;

	// 已出仓数
	private long outwarehouseAmount;
	
	public long getToBeLoadedAmount() {
		return toBeLoadedAmount;
	}

	public void setToBeLoadedAmount(long toBeLoadedAmount) {
		this.toBeLoadedAmount = toBeLoadedAmount;
	}

	public long getLoadedAmount() {
		return loadedAmount;
	}

	public void setLoadedAmount(long loadedAmount) {
		this.loadedAmount = loadedAmount;
	}

	public long getTakeAmount() {
		return takeAmount;
	}

	public void setTakeAmount(long takeAmount) {
		this.takeAmount = takeAmount;
	}

	public long getOutwarehouseAmount() {
		return outwarehouseAmount;
	}

	public void setOutwarehouseAmount(long outwarehouseAmount) {
		this.outwarehouseAmount = outwarehouseAmount;
	}

}
