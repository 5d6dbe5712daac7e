/*
 * Shows one booth with its sorted-package count and lets the user either finish sorting or unbind
 * the booth. The booth number and the count arrive as string arguments from newInstance, and
 * onCreate parses them and leaves the page when either is unusable. A count above zero shows a
 * slide control that sends a complete-sorting request; otherwise a confirm/cancel panel sends an
 * unbind request. Both requests carry the booth number as the barcode. Success sets RESULT_OK and
 * goes back, while error and warning modes open a failure dialog. The subscription and the dialog
 * are shared fields released in onDestroy.
 */
package com.milavan.android.zfb.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.base.BaseNewFragment;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.BindBoothRequest;
import com.milavan.android.zfb.mtop.request.CompleteSortingRequest;
import com.milavan.android.zfb.mtop.response.BindBoothResponse;
import com.milavan.android.zfb.mtop.response.CompleteSortingResponse;
import com.milavan.middleware.common.dialog.DialogUtils;
import com.milavan.middleware.common.widget.SlideView;
import com.milavan.wireless.sdk.uikit.CNToast;

import rx.Subscription;

public class CompleteSortingFragment extends BaseNewFragment {

	private static final String KEY_BOOTH_NO = "booth_no";
	private static final String KEY_SORTED_PACKAGE_COUNT = "sorted_package_count";

	/**
	 * The count travels as a string and is parsed in onCreate; the permission code is stored under
	 * its own literal key.
	 */
	public static CompleteSortingFragment newInstance(String boothNo, String sortedPackageCount, String permissionCode) {
		CompleteSortingFragment fragment = new CompleteSortingFragment();
		Bundle args = new Bundle();
		args.putString(KEY_BOOTH_NO, boothNo);
		args.putString(KEY_SORTED_PACKAGE_COUNT, sortedPackageCount);
		args.putString("key_permission", permissionCode);
		fragment.setArguments(args);
		return fragment;
	}

	private Subscription mSubscription;

	private String mBoothNo;
	private int mSortedPackageCount;

	private View mCardView;
	private TextView mBoothNameTextView;
	private TextView mSortedPackageCountTextView;

	private View mErrorView;
	private TextView mErrorTitleTextView;

	private SlideView mSlideView;

	private View mUnbindBottomPanel;
	private Button mConfirmUnbindButton;
	private Button mCancelUnbindButton;

	private Dialog mFailedDialog;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			mBoothNo = arguments.getString(KEY_BOOTH_NO);
			try {
				// A missing count defaults to "-1" so it fails the check below. A non-numeric
				// string throws, is printed, and leaves the field at its current value.
				String s = arguments.getString(KEY_SORTED_PACKAGE_COUNT, "-1");
				mSortedPackageCount = Integer.parseInt(s);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// A null booth number or a negative count shows a parameter-error toast and goes back.
			// If no arguments were given, nothing is checked.
			if (mBoothNo == null || mSortedPackageCount < 0) {
				CNToast.showShort(getContext(), getString(R.string.apk_zfb_params_error));
				doBack();
				return;
			}
		}
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.apk_zfb_fragment_complete_sorting;
	}

	@Override
	protected void initView(View contentView, Bundle savedInstanceState) {
		super.initView(contentView, savedInstanceState);

		mCardView = contentView.findViewById(R.id.booth_info_card);
		mBoothNameTextView = (TextView) contentView.findViewById(R.id.booth_card_name);
		mSortedPackageCountTextView = (TextView) contentView.findViewById(R.id.booth_card_count);

		mErrorView = contentView.findViewById(R.id.error_view);
		mErrorTitleTextView = (TextView) contentView.findViewById(R.id.error_title);

		mSlideView = (SlideView) contentView.findViewById(R.id.slideView);
		mSlideView.addSlideListener(mOnSlideListener);

		mUnbindBottomPanel = contentView.findViewById(R.id.unbind_bottom_panel);
		mConfirmUnbindButton = (Button) contentView.findViewById(R.id.confirm_unbind_button);
		mConfirmUnbindButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming sends the unbind request at once; the cancel button below only goes
				// back.
				unbindRequest();
			}
		});
		mCancelUnbindButton = (Button) contentView.findViewById(R.id.cancel_unbind_button);
		mCancelUnbindButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doBack();
			}
		});

		// 有已分拣包裹时滑动完成分拣，否则直接解绑
		if (mSortedPackageCount > 0) {
			// The same count test later picks the failure dialog title in showErrorView, so the
			// title matches the action offered here.
			setTitle(R.string.apk_zfb_complete_sorting);
			mSlideView.setVisibility(View.VISIBLE);
			mUnbindBottomPanel.setVisibility(View.GONE);
		} else {
			setTitle(R.string.apk_zfb_unbind_booth);
			mSlideView.setVisibility(View.GONE);
			mUnbindBottomPanel.setVisibility(View.VISIBLE);
		}

		showBoothInfoView();
	}

	private SlideView.OnSlideListener mOnSlideListener = new SlideView.OnSlideListener() {
		@Override
		public void onSlideSuccess() {
			// The slider stays in loading until the reply or the error handler ends it.
			mSlideView.startLoading();
			completeSorting();
		}
	};

	@Override
	protected void setNormalLightMode() {
		super.setNormalLightMode();
		mErrorView.setVisibility(View.GONE);
		mCardView.setVisibility(View.VISIBLE);
		showBoothInfoView();
	}

	@Override
	protected void setErrorMode(String message) {
		// Errors and warnings both open the failure dialog without calling the base
		// implementation.
		showErrorView(message);
	}

	@Override
	protected void setWarningMode(String message) {
		showErrorView(message);
	}

	private void showErrorView(String message) {
		// A count of 3 gives the complete-sorting-failed title, and a count of 0 gives the
		// unbind-failed title.
		String title = mSortedPackageCount > 0 ? "完成分拣失败" : "解绑失败";
		showFailedDialog(title, message);
	}

	private void showBoothInfoView() {
		mCardView.setVisibility(View.VISIBLE);
		mErrorView.setVisibility(View.GONE);

		mBoothNameTextView.setText(mBoothNo);
		mSortedPackageCountTextView.setText(getString(R.string.apk_zfb_count_format, mSortedPackageCount + ""));

	}

	private void completeSorting() {
		CompleteSortingRequest request = new CompleteSortingRequest();
		MtopMgr.fillRequest(request, getPermissionCode());
		request.setBarcode(mBoothNo);

		// Any earlier request subscription is released before the new one is stored.
		unsubscribe(mSubscription);
		mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request),
				new MtopMgr.MtopTransformer(), new ScanSubscriber<CompleteSortingResponse>
						(CompleteSortingResponse.class) {
					@Override
					protected void onResult(CompleteSortingResponse response) {
						// Success ends loading and restores the normal booth card before reporting
						// RESULT_OK and closing.
						mSlideView.setLoadingEnd();
						setNormalLightMode();
						setResult(Activity.RESULT_OK, null);
						doBack();
					}

					@Override
					public void onError(Throwable e) {
						// After the base error handling runs, loading stops and the slider is
						// reset so the user can slide again.
						super.onError(e);
						mSlideView.setLoadingEnd();
						mSlideView.reset();
					}
				});
	}

	private void unbindRequest() {
		BindBoothRequest request = new BindBoothRequest();
		MtopMgr.fillRequest(request, getPermissionCode());
		// The unbind reuses the bind request type; the unbind action and the booth number as
		// barcode set what it does.
		request.setAction("INLAND_OPT_UNBIND_BOOTH");
		request.setBarcode(mBoothNo);

		unsubscribe(mSubscription);
		mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request),
				new MtopMgr.MtopTransformer(), new ScanSubscriber<BindBoothResponse>
						(BindBoothResponse.class) {
					@Override
					protected void onResult(BindBoothResponse response) {
						setResult(Activity.RESULT_OK, null);
						doBack();
					}
				});
	}

	private void cancelDialog() {
		// The reference is cleared only while the dialog is showing. A dismissed dialog keeps its
		// reference until showFailedDialog overwrites it.
		if (mFailedDialog != null && mFailedDialog.isShowing()) {
			mFailedDialog.cancel();
			mFailedDialog = null;
		}
	}

	private void showFailedDialog(String title, String content) {
		cancelDialog();

		if (content == null) {
			// A null message becomes a generic unknown-error text asking the user to try again.
			content = "未知错误，请重新操作";
		}
		mFailedDialog = DialogUtils.showOneButtonDialog(getActivity(), title, content, "我知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The single button only dismisses the dialog, so the page stays open for another
				// attempt.
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onDestroy() {
		// The dialog and the pending request are released before the base teardown runs.
		cancelDialog();
		unsubscribe(mSubscription);
		super.onDestroy();
	}

}
