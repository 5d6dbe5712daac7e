/*
 * Groups the counts for one named grid cell: warehouse counts in FlowWarehouseItem, delivery
 * counts in FlowDistributeItem, an area name and a historical total. Both nested getters create an
 * empty item on first read, so a chain such as getWarehouseData().getDealingAmount() gives 0
 * instead of failing on null.
 */
package com.milavan.ntms.app.zyb.mtop.result;

public class FlowItem {

	// 宫格名称
	private String distributeName;

	// 仓库的
	private FlowWarehouseItem warehouseData;
	// 配送的数据
	private FlowDistributeItem distributeData;

	private String areaName;
	// 总数-历史的
	private long sum;

	public String getDistributeName() {
		return distributeName;
	}

	public void setDistributeName(String distributeName) {
		this.distributeName = distributeName;
	}

	/**
	 * A null set through setWarehouseData is undone by the next call here, which builds a fresh
	 * item with zero counts; getDistributeData behaves the same way.
	 */
	public FlowWarehouseItem getWarehouseData() {
		if (warehouseData == null) {
			warehouseData = new FlowWarehouseItem();
		}
		return warehouseData;
	}

	public void setWarehouseData(FlowWarehouseItem warehouseData) {
		this.warehouseData = warehouseData;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public FlowDistributeItem getDistributeData() {
		if (distributeData == null) {
			distributeData = new FlowDistributeItem();
		}
		return distributeData;
	}

	public void setDistributeData(FlowDistributeItem distributeData) {
		this.distributeData = distributeData;
	}

	public long getSum() {
		return sum;
	}

	public void setSum(long sum) {
		this.sum = sum;
	}

}
