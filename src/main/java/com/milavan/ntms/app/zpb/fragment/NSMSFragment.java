/*
 * Shows a list of SMS templates built for one waybill and, when a template row is tapped, opens
 * the messaging screen addressed to the waybill's receiver with that template's text. One shared
 * instance lives in a static field: newInstance and the constructor set it, and onDestroy clears
 * it only when the destroyed fragment is that one. The waybill is kept both in a field and in the
 * arguments, so initView can restore it after recreation and build the list through SMSManager.
 * The inner adapter mixes title and content rows and turns taps on content rows into SMS intents.
 */
package com.milavan.ntms.app.zpb.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;

import com.milavan.middleware.common.base.HeaderFragment;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.frame.FrameItem;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.model.sendsms.SMSManager;
import com.milavan.ntms.app.zpb.model.sendsms.SmsContentItem;
import com.milavan.ntms.app.zpb.model.sendsms.SmsTitleItem;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.umbra.adapter.NUmbraAdapter;
import com.milavan.umbra.adapter.helper.ItemHolder;

@UTPages(name = "Page_TMS_SMS")
public class NSMSFragment extends HeaderFragment {

	/**
	 * Stateless listener shared by every row's root view; it takes the click and does nothing, so
	 * a tap on a row outside its clickable child has no effect.
	 */
	private static final OnClickListener mEmpty = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
		}
	};

	private static NSMSFragment mInstance;

	private static final String KEY_WAYBILL = "key_waybill";

	/**
	 * Always returns the one shared fragment: a call creates it when none exists, and other calls
	 * only replace its waybill.
	 */
	public static NSMSFragment newInstance(final WayBillItem waybill) {
		if (mInstance == null) {
			// the constructor registers itself as mInstance
			new NSMSFragment();
		}
		// Must be set before the view is built; createData and the content click handler both read
		// this waybill. The arguments keep it for an instance the framework recreates.
		mInstance.mWayBillItem = waybill;
		// getArguments is not null here because the constructor always sets an empty Bundle.
		mInstance.getArguments().putParcelable(KEY_WAYBILL, waybill);
		return mInstance;
	}

	private ListView mListView;
	private SmsAdapterImpl mListAdapter;

	private WayBillItem mWayBillItem;

	public NSMSFragment() {
		// Every instance, including one the framework recreates through this constructor, becomes
		// the shared instance. The framework replaces these arguments with the saved ones.
		mInstance = this;
		setArguments(new Bundle());
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The SMS list layout is inflated into mRootLayout, the container HeaderFragment provides,
		// while the view returned by initDefaultHeader is what the fragment shows.
		final View view = initDefaultHeader(inflater, container);
		inflater.inflate(R.layout.fragment_sms, mRootLayout);
		return view;
	}

	@Override
	protected void findView(View view, Bundle savedInstanceState) {
		mListView = (ListView) view.findViewById(R.id.fragment_sms_listview);
		// The adapter is only created here; initView attaches and fills it, so it needs both
		// fields set by then.
		mListAdapter = new SmsAdapterImpl(getActivity());
	}

	public void doSendSMSTo(String orderItemId, String message) {
		// Only a string PhoneNumberUtils accepts as a global phone number opens the messaging app;
		// any other value returns without notice. The smsto: URI carries the recipient and the
		// sms_body extra pre-fills the text.
		if (PhoneNumberUtils.isGlobalPhoneNumber(orderItemId)) {
			Intent intent = new Intent(Intent.ACTION_SENDTO,
					Uri.parse("smsto:" + orderItemId));
			intent.putExtra("sms_body", message);
			startActivity(intent);
		}
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		// hide search group
		mTitleHolder.mSearchGroup.setVisibility(View.GONE);
		mTitleHolder.mTitleView.setText(R.string.appzpb_send_smd_templete);

		mListView.setAdapter(mListAdapter);
		// A recreated instance has only the waybill its arguments kept.
		if (mWayBillItem == null) {
			mWayBillItem = getArguments().getParcelable(KEY_WAYBILL);
		}
		createData();
	}

	@Override
	protected void registerView(View view, Bundle savedInstanceState) {
		
	}

	private void createData() {
		// Appends the items SMSManager builds for the current waybill, in the order the manager
		// returns them.
		mListAdapter.addAll(SMSManager.getInstance().getSmsItems(mWayBillItem));
		mListAdapter.notifyDataSetChanged();
	}

	private class SmsAdapterImpl extends NUmbraAdapter<FrameItem> {

		/**
		 * The two type values must stay 0 and 1, inside the range getViewTypeCount declares.
		 */
		private static final int ITEM_TITLE = 0;
		private static final int ITEM_CONTENT = 1;

		public SmsAdapterImpl(Context context) {
			super(context);
		}

		@Override
		protected void invalidateItemView(ItemHolder holder) {
			// Any type other than ITEM_CONTENT is drawn as a title, matching getLayoutId so each
			// holder's data and layout agree.
			if (holder.mItemType != ITEM_CONTENT) {
				invalidateTitle(holder);
			} else {
				invalidteContent(holder);
			}
		}

		private void invalidteContent(ItemHolder holder) {
			SmsContentItem item = (SmsContentItem) holder.getData();
			// Stores the holder on the clickable parent at every bind, so a recycled view's click
			// handler reads the data now shown rather than what it held when created.
			holder.setTag(R.id.appzpb_sms_item_parent, holder);
			holder.setText(R.id.item_send_sms_content_content_id, item.getName());
		}

		private void invalidateTitle(ItemHolder holder) {
			SmsTitleItem item = (SmsTitleItem) holder.getData();
			holder.setText(R.id.item_send_sms_title_name_id, item.getName());
		}

		@Override
		public int getItemViewType(int index) {
			Object object = getItem(index);
			// Only SmsTitleItem counts as a title; every other item is treated as content and cast
			// to SmsContentItem when bound.
			return (object instanceof SmsTitleItem) ? ITEM_TITLE : ITEM_CONTENT;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		protected int getLayoutId(ItemHolder holder) {
			return (holder.mItemType != ITEM_CONTENT) ? R.layout.item_send_sms_title
					: R.layout.item_send_sms_content;
		}

		@Override
		protected void onFinishCreateView(ItemHolder holder) {
			holder.getConvertView().setOnClickListener(mEmpty);
			if (holder.mItemType == ITEM_CONTENT) {
				holder.findViewById(R.id.appzpb_sms_item_parent).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						ItemHolder holder = (ItemHolder) v.getTag();
						if (holder == null) {
							return;
						}
						// The waybill is marked before doSendSMSTo checks the number, and the
						// address comes from the waybill's receiver mobile while the item supplies
						// only the text.
						mWayBillItem.setSmsed();
						SmsContentItem item = (SmsContentItem) holder.getData();
						doSendSMSTo(mWayBillItem.getReceiverMobile(), item.getName());
					}
				});
			}
		}
	}

	@Override
	public void onDestroy() {
		if (mListAdapter != null) {
			mListAdapter.onDestroy();
		}
		// Clears the shared reference only if it still points here, so destroying an older
		// instance does not drop a newer one.
		if (mInstance == this) {
			mInstance = null;
		}
		super.onDestroy();
	}
}
