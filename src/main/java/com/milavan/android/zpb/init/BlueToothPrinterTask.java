/*
 * Registers Bluetooth printer driver classes by device name: at startup it loads a bundled JSON
 * list from a raw resource, then listens for the PrinterDriver remote-config group and, when a
 * non-empty value arrives, clears every registration and loads that list instead. Both sources go
 * through parse, which reads the "drivers" array into PrinterModel entries and skips entries
 * lacking a device name or driver class, and register, which maps the driver_class text to one of
 * five known printer classes.
 */
package com.milavan.android.zpb.init;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.milavan.android.zpb.R;
import com.milavan.android.zpb.ZPBConfigService;
import com.milavan.btlibrary.printer.HprtPrinter;
import com.milavan.btlibrary.printer.JqPrinter;
import com.milavan.btlibrary.printer.PrinterManager;
import com.milavan.btlibrary.printer.Qr380Printer;
import com.milavan.btlibrary.printer.QrPrinter;
import com.milavan.btlibrary.printer.ZicoxPrinter;
import com.milavan.octopussdk.util.FileUtils;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.wireless.task.CNTask;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.Map;

/**
 * 主要用来注册蓝牙打印机
 */
public class BlueToothPrinterTask extends CNTask {

	private static final String PRINTER_DRIVER = "PrinterDriver";

	public BlueToothPrinterTask(String taskId, boolean isImmediate) {
		super(taskId, isImmediate);
	}

	@Override
	public void doTask() {
		initBluetoothPrinter();

	}

	private void initBluetoothPrinter() {
		// Asks the remote config for a fresh fetch before the listener below is registered.
		OrangeConfig.getInstance().forceCheckUpdate();
		OrangeConfig.getInstance().getCustomConfig(PRINTER_DRIVER, "");
		ZPBConfigService service = (ZPBConfigService) ServiceContainer.getInstance().getService("ConfigService");
		// With no config service, neither the printer manager nor the bundled list is loaded, but
		// the remote-config listener is still registered.
		if (service != null) {
			PrinterManager.getInstance().init(service.context);
			//加载本地的打印机型号
			String defaultPrinterConfig = FileUtils.readRaw(service.context, R.raw.local_print_config);
			if (!TextUtils.isEmpty(defaultPrinterConfig)) {
				parse(defaultPrinterConfig);
			}
		}
		OrangeConfig.getInstance().registerListener(
				new String[] { PRINTER_DRIVER },
				new OConfigListener() {

					@Override
					public void onConfigUpdate(String groupName, Map<String, String> cfg) {
						// Updates for any other group are ignored.
						if (TextUtils.isEmpty(groupName) || !groupName.equals(PRINTER_DRIVER)) {
							return;
						}
						String value = OrangeConfig.getInstance().getCustomConfig(PRINTER_DRIVER, "");
						if (!TextUtils.isEmpty(value)) {
							// Clearing first means a device missing from the new list is no longer
							// registered; an empty value keeps the current registrations.
							PrinterManager.getInstance().clearPrinter();
							parse(value);
						}
					}
				}, false
		);
	}

	/**
	 * Expects a shape like {"drivers":[{"device_name":"A","driver_class":"JqPrinter"}]}; a missing
	 * or empty "drivers" array registers nothing.
	 */
	private void parse(String drivers) {
		if (!TextUtils.isEmpty(drivers)) {
			JSONObject jsonObject = JSON.parseObject(drivers);
			if (jsonObject.containsKey("drivers")) {
				JSONArray array = jsonObject.getJSONArray("drivers");
				if (array != null && array.size() > 0) {
					for (int i = 0; i < array.size(); i++) {
						// Each entry has its own try, so one malformed entry is skipped without
						// stopping the rest.
						try {
							PrinterModel printerModel = array.getObject(i, PrinterModel.class);
							if (isValidPrinterModel(printerModel)) {
								register(printerModel.device_name, printerModel.driver_class);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Driver names outside the five cases below are ignored, so an unknown driver_class registers
	 * nothing.
	 */
	private void register(String deviceName, String driver) {
		if (TextUtils.isEmpty(deviceName) || TextUtils.isEmpty(driver)) {
			return;
		}
		switch (driver) {
			case "HprtPrinter":
				PrinterManager.getInstance().registerPrinter(deviceName, HprtPrinter.class);
				break;
			case "JqPrinter":
				PrinterManager.getInstance().registerPrinter(deviceName, JqPrinter.class);
				break;
			case "ZicoxPrinter":
				PrinterManager.getInstance().registerPrinter(deviceName, ZicoxPrinter.class);
				break;
			case "Qr380Printer":
				PrinterManager.getInstance().registerPrinter(deviceName, Qr380Printer.class);
				break;
			case "QrPrinter":
				PrinterManager.getInstance().registerPrinter(deviceName, QrPrinter.class);
				break;
			default:
				break;
		}
	}

	private boolean isValidPrinterModel(PrinterModel model) {
		if (model == null) {
			return false;
		}
		return !(TextUtils.isEmpty(model.device_name) ||
				TextUtils.isEmpty(model.driver_class));
	}

	/**
	 * Field names match the JSON keys that parse binds; desc is not read by this class.
	 */
	public static class PrinterModel {
		public String device_name;
		public String driver_class;
		public String desc;
	}
}
