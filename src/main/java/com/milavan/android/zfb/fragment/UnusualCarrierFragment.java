/*
 * Drives a two-stage scan flow for switching a waybill's carrier. While no target carrier is
 * chosen, the scanned or typed text is sent as a carrier search, and a non-empty result is handed
 * to NaviManager so the user can pick one. The pick comes back as a ChangeCarrierEvent on the
 * EventBus, which sets mTargetCarrier. From then on each scan is treated as a waybill number and
 * sent with that carrier's codes as a change request, whose reply fills the origin and target site
 * details. mTargetCarrier outlives individual scans, so clearData and clearInputStatus stay in
 * waybill mode until another event replaces the carrier.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.apiupgrade.ChangeCarrierRequest;
import com.milavan.android.zfb.mtop.response.apiupgrade.ChangeCarrierResponse;
import com.milavan.android.zfb.utils.SettingUtil;
import com.milavan.android.zfb.utils.TtsEngine;
import com.milavan.android.zfb.widget.ContentAlignTextView;

import de.greenrobot.event.EventBus;

import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscription;

/**
 * 异常-转单切换
 */
public class UnusualCarrierFragment extends ScanFragment {

	/** 选中的目标承运商 **/
	private ChangeCarrierResponse.Carrier mTargetCarrier;
	private ContentAlignTextView mOriginCarrierView;
	private ContentAlignTextView mOriginSiteCodeView;
	private ContentAlignTextView mTargetCarrierView;
	private Subscription mChangeSubscription;
	private Subscription mCarrierListSubscription;
	/**
	 * Overwritten on every carrier-list request, so the chooser always receives the key of the
	 * latest search, not necessarily the one whose reply arrived.
	 */
	private String mCurrentSearchKey;

	/**
	 * Consumed by onEventMainThread; a null carrier clears the selection and puts input back into
	 * carrier-search mode.
	 */
	public static class ChangeCarrierEvent {
		ChangeCarrierResponse.Carrier carrier;
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.apk_zfb_fragment_unusual_carrier;
	}

	@Override
	protected void findView(View rootView, Bundle savedInstanceState) {
		super.findView(rootView, savedInstanceState);
		mOriginCarrierView = (ContentAlignTextView) rootView.findViewById(R.id.catv_origin_carrier);
		mOriginSiteCodeView = (ContentAlignTextView) rootView.findViewById(R.id.catv_origin_site_code);
		mTargetCarrierView = (ContentAlignTextView) rootView.findViewById(R.id.catv_target_carrier);
	}

	@Override
	protected void initView(View rootView, Bundle savedInstanceState) {
		super.initView(rootView, savedInstanceState);
		showScanInfoHeader(true);
		showHeaderInfo(true, false);
		clearData();
		clearInputStatus();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered for the whole fragment life rather than the view's, so a carrier pick is
		// stored even while the view is not resumed.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels in-flight requests so their callbacks cannot update views that are gone.
		unsubscribe(mChangeSubscription, mCarrierListSubscription);
	}

	@Override
	protected void clearData() {
		setLeftTitle(R.string.apk_zfb_common_target_site_short_code);
		setTargetSite("");
		setOriginCarrier("");
		setOriginSiteCode("");
		// The selected carrier is kept on screen across resets because it stays in force for later
		// scans.
		if (mTargetCarrier == null) {
			setTargetCarrier("");
		} else {
			setTargetCarrier(mTargetCarrier.getCarrierName());
		}
	}

	@Override
	protected void clearInputStatus() {
		// Without a carrier, input is plain text with formatting off for a carrier search; with
		// one, input switches to waybill entry with formatting on.
		if (mTargetCarrier == null) {
			setNormalMode(genScanTitle(R.string.apk_zfb_common_carrier));
			setScanInputType(InputType.TYPE_CLASS_TEXT);
			setScanInputFormatEnable(false);
		} else {
			setNormalMode(genScanTitle(R.string.apk_zfb_common_way_bill_num));
			setScanInputType(16);
			setScanInputFormatEnable(true);
		}
	}

	private void setOriginCarrier(String carrierName) {
		setDetailInfoText(false, mOriginCarrierView, R.string.apk_zfb_scan_original_carrier, carrierName);
	}

	private void setOriginSiteCode(String originSiteCode) {
		setDetailInfoText(true, mOriginSiteCodeView, R.string.apk_zfb_scan_original_site_short_code, originSiteCode);
	}

	private void setTargetCarrier(String carrierName) {
		setDetailInfoText(false, mTargetCarrierView, R.string.apk_zfb_scan_target_carrier, carrierName);
	}

	private void setTargetSite(String siteShortCode) {
		setLeftContent(siteShortCode);
	}

	@Override
	protected void requestData(String barcode) {
		super.requestData(barcode);
		if (mTargetCarrier == null) {
			requestCarrierList(barcode);
		} else {
			requestChangeCarrier(barcode);
		}
	}

	private void requestChangeCarrier(String barcode) {
		// Guards the dereferences in getChangeCarrierRequest.
		if (mTargetCarrier == null) {
			return;
		}
		// Drops any earlier change request so only the latest scan's reply updates the screen.
		unsubscribeBeforeRequest(mChangeSubscription);
		mChangeSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getChangeCarrierRequest(barcode)), mMtopTransformer,
				new ScanSubscriber<ChangeCarrierResponse>(ChangeCarrierResponse.class) {
					@Override
					protected void onResult(ChangeCarrierResponse mtopResponse) {
						// An empty reply resets details and input but keeps the selected carrier.
						if (mtopResponse == null || mtopResponse.getData() == null) {
							clearData();
							clearInputStatus();
							return;
						}
						ChangeCarrierResponse.Data data = mtopResponse.getData();
						setTargetSite(data.getNewSiteShortCode());
						setOriginCarrier(data.getOldCarrierShortName());
						setOriginSiteCode(data.getOldSiteShortCode());
						// With voice on, the old short code, a linking phrase and the new short
						// code are queued character by character before the success text is set.
						if (SettingUtil.isOpenVoice()) {
							TtsEngine.instance().playTextPerChar(data.getOldSiteShortCode());
							TtsEngine.instance().playTextPerChar("改为");
							TtsEngine.instance().playTextPerChar(data.getNewSiteShortCode());
							setSuccessModeText(R.string.common_scan_success);
						} else {
							setSuccessMode(R.string.common_scan_success);
						}
					}
				});
	}

	private ChangeCarrierRequest getChangeCarrierRequest(String barcode) {
		ChangeCarrierRequest request = new ChangeCarrierRequest();
		MtopMgr.fillRequest(request, getPermission().getCode());
		request.setBarcode(barcode);
		// Requires mTargetCarrier to be non-null, which requestChangeCarrier checks first.
		request.setCarrierCode(mTargetCarrier.getCarrierCode());
		request.setCpCode(mTargetCarrier.getServiceProviderCode());
		return request;
	}

	/**
	 * 查询承运商列表
	 */
	private void requestCarrierList(String extra) {
		mCurrentSearchKey = extra;
		unsubscribeBeforeRequest(mCarrierListSubscription);
		mCarrierListSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getQueryCarrierRequest(extra)), mMtopTransformer,
				new ScanSubscriber<ChangeCarrierResponse>(ChangeCarrierResponse.class) {
					@Override
					protected void onResult(ChangeCarrierResponse response) {
						// A null or empty list shows the no-result error; otherwise input is
						// cleared and the chooser opens.
						ChangeCarrierResponse.Data data = response.getData();
						if (data.getCarrierInfoList() == null ||
								data.getCarrierInfoList().size() < 1) {
							setErrorMode(R.string.apk_zfb_unusual_carrier_query_null);
						} else {
							clearInputArea();
							showCarrierChooseFragment(data, mCurrentSearchKey);
						}
					}
				});
	}

	private ChangeCarrierRequest getQueryCarrierRequest(String extra) {
		ChangeCarrierRequest request = new ChangeCarrierRequest();
		MtopMgr.fillRequest(request, getPermission().getCode());
		request.setCarrierInfo(extra);
		// Only the first page of at most 20 carriers is requested, so a search matching 25
		// carriers shows just 20.
		request.setCurrentPage(1L);
		request.setPageSize(20L);
		return request;
	}

	@Override
	public PermissionManager.Permission getPermission() {
		return PermissionManager.Permission.PAGE_UNUSUAL_CARRIER;
	}

	@Override
	protected boolean onRequestError(MtopResponse response) {
		// Only a non-null reply flagged as API success resets the screen and returns true; a null
		// reply or an API failure returns false.
		if (response != null && response.isApiSuccess()) {
			clearData();
			clearInputStatus();
			return true;
		}
		return false;
	}

	/**
	 * Called on the main thread by EventBus for each posted ChangeCarrierEvent.
	 */
	public void onEventMainThread(ChangeCarrierEvent changeCarrierEvent) {
		if (changeCarrierEvent == null) {
			return;
		}
		mTargetCarrier = changeCarrierEvent.carrier;
		// When not resumed the carrier is only stored; it appears the next time clearData and
		// clearInputStatus run.
		if (isResumed()) {
			setTargetCarrier(mTargetCarrier == null ? "" : mTargetCarrier.getCarrierName());
			clearInputStatus();
			if (mTargetCarrier != null) {
				TtsEngine.instance().playTextPerChar(changeCarrierEvent.carrier.getCarrierName().toString());
			}
		}
	}

	private void showCarrierChooseFragment(ChangeCarrierResponse.Data data, String barcode) {
		// Opens the chooser with the search result and the latest search key.
		NaviManager.showCarrierChoose(data, mCurrentSearchKey);
	}
}
