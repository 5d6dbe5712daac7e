package com.newland.sdk.spdbtrans;

/**
 * set DeviceSearchListener to ISpdbTrans<br>
 * spdb device search interface
 * 
 *
 */
public interface ISpdbDeviceSearchListener {
	/**
	 * Callbacks for searchDevices, one per found device, then completion.
	 */
	public void discoverOneDevice(String deviceModel,String address);
	public void discoverComplete();
}
