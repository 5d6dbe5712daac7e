/*
 * Runs a two-stage scan flow for moving a waybill to another site. The first scan queries the
 * waybill's details into mWayBillData. After that, input is a site name or short code, searched
 * together with the waybill number, and matches are shown through NaviManager.showSiteChoose. The
 * chosen site arrives as a ChangeSiteResponse.Site EventBus event, is held in mDestSite and shown
 * in a confirmation dialog. onClickYes sends the change and onClickNo drops the choice. A
 * successful change clears both mWayBillData and mDestSite, so the next scan is treated as a
 * waybill again.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DoqueryRequest;
import com.milavan.android.zfb.mtop.request.apiupgrade.ChangeSiteRequest;
import com.milavan.android.zfb.mtop.response.DoqueryResponse;
import com.milavan.android.zfb.mtop.response.apiupgrade.ChangeSiteResponse;
import com.milavan.android.zfb.utils.SettingUtil;
import com.milavan.android.zfb.utils.TtsEngine;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.middleware.common.utils.StringUtils;

import de.greenrobot.event.EventBus;

import rx.Subscription;

public class UnusualChangeSiteFragment extends ScanFragment {

	private ContentAlignTextView mWayBillNumView;
	private ContentAlignTextView mWayBillFlowView;
	private ContentAlignTextView mSiteView;

	/** 运单数据 **/
	private DoqueryResponse.Data mWayBillData;
	/** 目标站点数据 **/
	private ChangeSiteResponse.Site mDestSite;

	/** 请求运单明细的Subscription **/
	private Subscription mQuerySubscription;
	/**
	 * Latest site search text, passed to the chooser when the list reply arrives.
	 */
	private String mCurrentSearchKey;
	private Subscription mSiteChangeSubscription;
	private Subscription mSiteListSubscription;

	@Override
	protected int getContentLayoutId() {
		return R.layout.apk_zfb_fragment_unusual_change_site;
	}

	@Override
	protected void findView(View rootView, Bundle savedInstanceState) {
		super.findView(rootView, savedInstanceState);
		mSiteView = (ContentAlignTextView) rootView.findViewById(R.id.catv_flow);
		mWayBillNumView = (ContentAlignTextView) rootView.findViewById(R.id.catv_way_bill_num);
		mWayBillFlowView = (ContentAlignTextView) rootView.findViewById(R.id.catv_way_bill_flow);
	}

	@Override
	protected void initView(View rootView, Bundle savedInstanceState) {
		super.initView(rootView, savedInstanceState);
		showScanInfoHeader(false);
		clearData();
		clearInputStatus();
		// Re-shows stored waybill data and, if a site was picked while the view was not resumed,
		// reopens the confirmation dialog.
		bindData2Ui();
		if (mDestSite != null) {
			showChangeSite();
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered for the whole fragment life, so a site pick is kept in mDestSite even when
		// the view is not resumed.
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
		// Cancels all three request kinds so late replies do not touch destroyed views.
		unsubscribe(mQuerySubscription, mSiteChangeSubscription, mSiteListSubscription);
	}

	@Override
	protected void clearData() {
		// Only blanks the views; mWayBillData and mDestSite are left as they are.
		setWayBillNum("");
		setWayBillFlow("");
		setSite("");
	}

	@Override
	protected void clearInputStatus() {
		// Before a waybill is loaded, input expects a waybill number with formatting on;
		// afterwards it expects site text with formatting off.
		if (mWayBillData == null) {
			setNormalMode(genScanTitle(R.string.apk_zfb_common_way_bill_num));
			setScanInputFormatEnable(true);
		} else {
			setNormalMode(genScanTitle(R.string.apk_zfb_common_input_site));
			setScanInputFormatEnable(false);
		}
	}

	private void setWayBillNum(String wayBillNum) {
		setDetailInfoText(true, mWayBillNumView, R.string.apk_zfb_scan_way_bill_num, wayBillNum);
	}

	private void setWayBillFlow(String wayBillFlow) {
		setDetailInfoText(false, mWayBillFlowView, R.string.apk_zfb_scan_way_bill_dir, wayBillFlow);
	}

	private void setSite(String site) {
		setDetailInfoText(false, mSiteView, R.string.apk_zfb_scan_site, site);
	}

	@Override
	protected void requestData(String barcode) {
		super.requestData(barcode);
		// A loaded waybill turns every further scan into a site search until the change succeeds.
		if (mWayBillData == null) {
			requestQueryWayBillData(barcode);
		} else {
			requestSiteList(barcode);
		}
	}

	private void requestQueryWayBillData(String barcode) {
		// Starting over with a new waybill discards any site picked for the previous one.
		mDestSite = null;
		unsubscribeBeforeRequest(mQuerySubscription);
		mQuerySubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getQueryRequest(barcode)), mMtopTransformer,
				new ScanSubscriber<DoqueryResponse>(DoqueryResponse.class) {
					@Override
					protected void onResult(DoqueryResponse doqueryResponse) {
						// Input status and the change stamp are reset first, so a failed or empty
						// reply still leaves the screen in a consistent state.
						clearInputStatus();
						showChangeStamp(false);
						if (doqueryResponse == null || doqueryResponse.getData() == null) {
							clearData();
							return;
						}
						DoqueryResponse.Data data = doqueryResponse.getData();
						mWayBillData = data;
						// A reply without a waybill number counts as not found: the error is shown
						// and the stored data is dropped, keeping waybill-entry mode.
						if (StringUtils.isBlank(data.getWaybillNum())) {
							setErrorMode(R.string.apk_zfb_unusual_scan_way_bill_num);
							mWayBillData = null;
							clearData();
							return;
						}
						// Called again after mWayBillData is set, switching the prompt to site
						// entry.
						clearInputStatus();
						bindData2Ui();
						clearInputArea();
					}
				});
	}

	private DoqueryRequest getQueryRequest(String barcode) {
		DoqueryRequest request = new DoqueryRequest();
		MtopMgr.fillRequest(request, getPermission().getCode());
		request.setBarcode(barcode);
		return request;
	}

	/**
	 * Reads mWayBillData and mDestSite when the request is built; both are set when the dialog's
	 * yes path reaches here.
	 */
	private void requestChangeSite() {
		unsubscribeBeforeRequest(mSiteChangeSubscription);
		mSiteChangeSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getChangeSiteRequest()), mMtopTransformer,
				new ScanSubscriber<ChangeSiteResponse>(ChangeSiteResponse.class) {
					@Override
					protected void onResult(ChangeSiteResponse changeSiteResponse) {
						if (changeSiteResponse == null || changeSiteResponse.getData() == null) {
							clearData();
							clearInputStatus();
							return;
						}
						// Uses mDestSite before it is cleared a few lines below.
						setSite(getSiteName(mDestSite.getSiteName(), mDestSite.getSiteShortCode()));
						showChangeStamp(true);
						if (SettingUtil.isOpenVoice()) {
							// With voice on, the old short code, a linking phrase and the new
							// short code are queued character by character.
							TtsEngine.instance().playTextPerChar(mWayBillData.getShortSiteCode());
							TtsEngine.instance().playTextPerChar("改为");
							TtsEngine.instance().playTextPerChar(mDestSite.getSiteShortCode());
							setSuccessModeText(R.string.common_scan_success);
						} else {
							setSuccessMode(R.string.common_scan_success);
						}
						// Clearing both makes the next requestData start with a waybill query.
						mWayBillData = null;
						mDestSite = null;
					}
				});
	}

	private ChangeSiteRequest getChangeSiteRequest() {
		ChangeSiteRequest request = new ChangeSiteRequest();
		MtopMgr.fillRequest(request, getPermission().getCode());
		request.setBarcode(mWayBillData.getWaybillNum());
		request.setTargetSiteCode(mDestSite.getSiteCode());
		return request;
	}

	/** 查询匹配的站点列表 **/
	private void requestSiteList(String nameOrShortCode) {
		// Blank input or no loaded waybill sends nothing.
		if (StringUtils.isBlank(nameOrShortCode)) {
			return;
		}
		if (mWayBillData == null) {
			return;
		}
		mCurrentSearchKey = nameOrShortCode;
		unsubscribeBeforeRequest(mSiteListSubscription);
		mSiteListSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getSiteListRequest(nameOrShortCode)),
				mMtopTransformer,
				new ScanSubscriber<ChangeSiteResponse>(ChangeSiteResponse.class) {
					@Override
					protected void onResult(ChangeSiteResponse changeSiteResponse) {
						// A null reply is ignored silently, unlike an empty list, which shows the
						// error.
						if (changeSiteResponse == null || changeSiteResponse.getData() == null) {
							return;
						}
						ChangeSiteResponse.Data data = changeSiteResponse.getData();
						if (data.getSiteInfoList() == null ||
								data.getSiteInfoList().size() < 1) {
							setErrorMode(R.string.apk_zfb_unusual_carrier_query_null);
						} else {
							clearInputArea();
							// The waybill number and permission are passed so the chooser works on
							// the same waybill.
							NaviManager.showSiteChoose(data, mCurrentSearchKey,
									mWayBillData.getWaybillNum(), getPermission());
						}
					}
				});
	}

	private ChangeSiteRequest getSiteListRequest(String nameOrShortCode) {
		ChangeSiteRequest request = new ChangeSiteRequest();
		MtopMgr.fillRequest(request, getPermission().getCode());
		request.setBarcode(mWayBillData.getWaybillNum());
		request.setSiteNameOrShortCode(nameOrShortCode);
		// First page only, at most 100 sites.
		request.setCurrentPage(1L);
		request.setPageSize(100L);
		return request;
	}

	@Override
	public PermissionManager.Permission getPermission() {
		return PermissionManager.Permission.PAGE_UNUSUAL_CHANGE_SITE;
	}

	private void bindData2Ui() {
		if (mWayBillData != null) {
			setWayBillNum(mWayBillData.getWaybillNum());
			setWayBillFlow(mWayBillData.getWaybillFlow());
			setSite(getSiteName(mWayBillData.getSiteName(), mWayBillData.getShortSiteCode()));
		}
	}

	/**
	 * Joins the non-blank parts with " - ": ("Hub", "A1") gives "Hub - A1", (" ", "A1") gives
	 * "A1", ("Hub", " ") gives "Hub", and two blanks give an empty string.
	 */
	public static String getSiteName(String siteName, String shortSiteCode) {
		StringBuilder siteFork = new StringBuilder();
		boolean hasSiteName = !StringUtils.isBlank(siteName);
		if (hasSiteName) {
			siteFork.append(siteName);
		}
		if (!StringUtils.isBlank(shortSiteCode)) {
			if (hasSiteName) {
				siteFork.append(" - ");
			}
			siteFork.append(shortSiteCode);
		}
		return siteFork.toString();
	}

	@Override
	public void onClickNo(int which) {
		super.onClickNo(which);
		// Declining discards the picked site but keeps the waybill, so another site can be
		// searched.
		mDestSite = null;
	}

	@Override
	public void onClickYes(int which) {
		super.onClickYes(which);
		// Confirming sends the change for the stored waybill and site.
		requestChangeSite();
	}

	/**
	 * Called on the main thread by EventBus for each posted site; when not resumed the site is
	 * only stored, and initView shows the dialog later.
	 */
	public void onEventMainThread(ChangeSiteResponse.Site destSite) {
		if (destSite == null) {
			return;
		}
		mDestSite = destSite;
		if (isResumed()) {
			showChangeSite();
		}
	}

	private void showChangeSite() {
		if (mDestSite == null) {
			return;
		}
		// The confirmation message is the formatted string filled with the combined site name and
		// short code.
		showConfirmDlg(
				String.format(getString(R.string.apk_zfb_unusual_change_site_confirm),
						getSiteName(mDestSite.getSiteName(), mDestSite.getSiteShortCode())),
				0
		);
	}

}
