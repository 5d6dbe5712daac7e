/*
 * Drives a scan screen that ties scanned waybill barcodes to a truck loading bill. Each scan goes
 * from requestData to request, which builds a DoDispatchingBillPackageRequest and replaces
 * mSubscription with a new Mtop call. The subscriber feeds the response or error data into
 * bindData and then switches the scan mode. The first successful scan stores the returned load
 * order code in mTruckLoadingBillNumber. From then on each request carries that code, and
 * responses fill in the full count, driver, car and sorting position details.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DoDispatchingBillPackageRequest;
import com.milavan.android.zfb.mtop.response.DispatchingBillNubmerGatherPackageResponse;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.middleware.common.utils.StringUtils;

import rx.Subscription;

public class DispatchingBillSetPackageFragment extends ScanFragment {

	/**
	 * Holds the current request so the next scan and onDestroyView can unsubscribe it.
	 */
	private Subscription mSubscription;
	private ContentAlignTextView mSortingPackagePositionTextView;
	private ContentAlignTextView mTruckLoadingBillNumberTextView;
	private ContentAlignTextView mDriverNameTextView;
	private ContentAlignTextView mCarNumberTextView;
	private ContentAlignTextView mPackageTotalCountTextView;
	/**
	 * Empty until a response returns a load order code. Its emptiness decides whether a scan is
	 * the first, load-order-finding scan or a package scan, and clearData does not reset it.
	 */
	private String mTruckLoadingBillNumber;

	@Override
	protected int getContentLayoutId() {
		return R.layout.apk_zfb_fragment_dispatching_bill_set_package;
	}

	@Override
	protected void findView(View layout, Bundle savedInstanceState) {
		super.findView(layout, savedInstanceState);
		mSortingPackagePositionTextView = (ContentAlignTextView) layout
				.findViewById(R.id.gp_sorting_package_position);
		mTruckLoadingBillNumberTextView = (ContentAlignTextView) layout
				.findViewById(R.id.gp_truck_loading_bill_number);
		mDriverNameTextView = (ContentAlignTextView) layout
				.findViewById(R.id.gp_driver_name);
		mCarNumberTextView = (ContentAlignTextView) layout
				.findViewById(R.id.gp_car_number);
		mPackageTotalCountTextView = (ContentAlignTextView) layout
				.findViewById(R.id.gp_package_total_count);
	}

	@Override
	protected void initView(View contentView, Bundle savedInstanceState) {
		super.initView(contentView, savedInstanceState);
		// The header's left pair shows the ungathered package count: this sets its label, and
		// setUnGatheredPackageCount writes the value.
		setLeftTitle(R.string.apk_zfb_ungathered_package_count);
		showHeaderInfo(true, false);
		// Views start blank and the prompt asks for a waybill number.
		clearData();
		clearInputStatus();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unsubscribes the last request so its callbacks do not bind into views that are gone.
		unsubscribe(mSubscription);
	}

	@Override
	protected void onScanNumChange(int scanNum) {
	}

	@Override
	public void clearData() {
		// Every shown value is reset to an empty string, but the stored load order code stays, so
		// a later scan still sends it.
		setLeftContent("");
		showRightSubtitle(true);
		setUnGatheredPackageCount("");
		setTotalPackageCount("");
		setDriverName("");
		setCarNumber("");
		setTruckLoadingBillNumber("");
		setSortingPackagePosition("");
	}

	@Override
	protected void clearInputStatus() {
		setNormalMode(genScanTitle(R.string.apk_zfb_common_way_bill_num));
	}

	/**
	 * With onlyLoadOrder true, only the load bill number line is updated, which is all the first
	 * scan needs; otherwise the counts, driver, car and sorting position follow. Null data changes
	 * nothing.
	 */
	private void bindData(DispatchingBillNubmerGatherPackageResponse.Data data,
			boolean onlyLoadOrder) {
		if (data == null) {
			return;
		}
		setTruckLoadingBillNumber(data.loadOrderCode);
		if (onlyLoadOrder) {
			return;
		}

		// Appending an empty string turns the number into text, e.g. 12 becomes "12".
		setUnGatheredPackageCount(data.notSortedCheckedNum + "");

		setTotalPackageCount(data.totalPackageCount + "");

		setDriverName(data.driverName);
		setCarNumber(data.licenseNumber);
		setSortingPackagePosition(data.sortingLocation);
	}

	private void setSortingPackagePosition(String position) {
		// Each detail setter hands its value to setDetailInfoText as the single format argument of
		// its string resource, for its own line.
		setDetailInfoText(true, mSortingPackagePositionTextView,
				R.string.apk_zfb_sorting_package_position, new Object[]{position});
	}

	private void setTruckLoadingBillNumber(String number) {
		setDetailInfoText(true, mTruckLoadingBillNumberTextView,
				R.string.apk_zfb_truck_loading_bill_number_format, new Object[]{number});
	}

	private void setCarNumber(String carNumber) {
		setDetailInfoText(true, mCarNumberTextView,
				R.string.apk_zfb_car_number, new Object[]{carNumber});
	}

	private void setDriverName(String name) {
		setDetailInfoText(true, mDriverNameTextView,
				R.string.apk_zfb_driver, new Object[]{name});
	}

	private void setTotalPackageCount(String count) {
		setDetailInfoText(true, mPackageTotalCountTextView,
				R.string.apk_zfb_package_total_count, new Object[]{count});
	}

	/**
	 * The ungathered count goes to the header's left content rather than to a detail line.
	 */
	private void setUnGatheredPackageCount(String clearData) {
		setLeftContent(clearData);
	}

	@Override
	protected void requestData(String inputContent) {
		super.requestData(inputContent);
		request(inputContent);
	}

	/**
	 * Builds the request from the scanned barcode and this page's permission code. Once a load
	 * order code is known it is added too; before the first successful scan it is left unset.
	 */
	private DoDispatchingBillPackageRequest getGatherPackageRequest(String inputContent) {
		DoDispatchingBillPackageRequest request = new DoDispatchingBillPackageRequest();
		MtopMgr.fillRequest(request, getPermission().getCode());
		request.setBarcode(inputContent);

		if (!TextUtils.isEmpty(mTruckLoadingBillNumber)) {
			request.setLoadOrderCode(mTruckLoadingBillNumber);
		}

		return request;
	}

	private void request(final String inputContent) {
		// Without this, the previous subscription would be overwritten here and could no longer be
		// unsubscribed.
		unsubscribeBeforeRequest(mSubscription);
		mSubscription = MtopMgr
				.requestMtop(
						new MtopMgr.OnMtopSubscribe(
								getGatherPackageRequest(inputContent)),
						mMtopTransformer,
						new ScanSubscriber<DispatchingBillNubmerGatherPackageResponse>(
								DispatchingBillNubmerGatherPackageResponse.class) {

							@Override
							protected void onResult(
									DispatchingBillNubmerGatherPackageResponse response) {
								if (response == null || response.getData() == null) {
									return;
								}
								DispatchingBillNubmerGatherPackageResponse.Data data = response
										.getData();

								// Read before the field is set below: an empty number means this
								// response answers the first scan, so only its load order code is
								// bound.
								boolean isFindLoadOrder = TextUtils
										.isEmpty(mTruckLoadingBillNumber);
								bindData(data, isFindLoadOrder);

								if (isFindLoadOrder) {
									// A first response with no load order code leaves the field
									// empty, so the next scan is again treated as a first scan
									// while a fixed error message is shown.
									if (!TextUtils.isEmpty(data.loadOrderCode)) {
										mTruckLoadingBillNumber = data.loadOrderCode;
										setSuccessMode(R.string.apk_zfb_common_way_bill_num);
									} else {
										setErrorMode("装车单号异常");
									}
								} else {
									// Package scans made after the load order is known report
									// plain success.
									setSuccessMode(R.string.common_scan_success);
								}
							}

							@Override
							public void onError(Throwable e) {
								// Errors arriving while the fragment is not resumed are ignored
								// entirely, including any data they carry.
								if (!isResumed()) {
									return;
								}
								if (e != null
										&& e instanceof MtopMgr.MtopException) {
									MtopMgr.MtopException exception = (MtopMgr.MtopException) e;
									// An Mtop error may still carry response data; it is bound
									// like a success, using the same first-scan check.
									if (exception.getResponse() != null
											&& exception.getResponse().getData() != null) {
										bindData(
												(DispatchingBillNubmerGatherPackageResponse.Data) exception
														.getResponse()
														.getData(),
												TextUtils
														.isEmpty(mTruckLoadingBillNumber));
									}
									// onRequestError gets the first chance at the response, and
									// only when it returns false is a message chosen here.
									if (!onRequestError(exception.getMtopResponse())) {
										String retCode = exception.getRetCode();
										// A blank return code shows the error message. A code
										// starting with FAIL_BIZ_WARN_ first passes the raw
										// response to onWarnDecoder and then shows a warning. Any
										// other code shows an error.
										if (StringUtils.isBlank(retCode)) {
											showError(exception.getErrorMsg());
										} else {
											if (retCode.startsWith("FAIL_BIZ_WARN_")) {
												onWarnDecoder(
														exception
																.getMtopResponse());
												showWarn(exception
														.getErrorMsg());
											} else {
												showError(exception
														.getErrorMsg());
											}
										}
									}
								}
							}

							private void showError(String s) {
								setErrorMode(s);
							}

							private void showWarn(String s) {
								setWarningMode(s);
							}
						});
	}

	@Override
	public PermissionManager.Permission getPermission() {
		// This permission's code goes into each request built by getGatherPackageRequest.
		return PermissionManager.Permission.PAGE_DISPATCHING_BILL_SET_PACKAGE;
	}
}
