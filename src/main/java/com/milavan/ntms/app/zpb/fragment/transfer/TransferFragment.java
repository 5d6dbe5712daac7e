/*
 * Collects three choices (a next site, a destination site and a reason for transferring out) and
 * then opens a scan screen carrying them. Each row opens a TransferSiteListFragment in the
 * matching mode. That fragment's onSelect callback returns the pick through setNextSite,
 * setDestSite or setReason, which keep the field and its label in step. Confirm checks the three
 * picks in order. When all are set, it shows TransferScanFragment if AppConfig.isThisPDA() is true
 * and TransferScanFragmentV2 otherwise. initView replays the stored picks so the labels match them
 * whenever the view is rebuilt.
 */
package com.milavan.ntms.app.zpb.fragment.transfer;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.middleware.common.base.PermissionFragment;
import com.milavan.middleware.common.config.AppConfig;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.slistbase.SimpleListFragment;
import com.milavan.ntms.app.zpb.fragment.transfer.model.BaseBean;

public class TransferFragment extends PermissionFragment {

    private TextView mNextSiteTextView;//下一个站点

    private TextView mDestSiteTextView;//目标站点

    private TextView mReasonTextView;//转出原因

    /**
     * Stays null until a selection comes back; confirmSelectSite treats null as not chosen.
     */
    private BaseBean mNextSite;

    private BaseBean mDestSite;

    private BaseBean mReason; //转出原因

    /**
     * Replaced in onCreate and released in onDestroy after its pending callbacks and messages are
     * removed.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initDefaultHeader returns the outer view. The fragment layout is inflated into
        // mRootLayout and attached there, so the header's view is what gets returned.
        View view = initDefaultHeader(inflater, container);
        inflater.inflate(R.layout.fragment_transfer, mRootLayout);
        return view;
    }

    @Override
    protected void findView(View rootView, Bundle savedInstanceState) {
        super.findView(rootView, savedInstanceState);
        mNextSiteTextView = (TextView) rootView.findViewById(R.id.tv_next_site);
        mDestSiteTextView = (TextView) rootView.findViewById(R.id.tv_dest_site);
        mReasonTextView = (TextView) rootView.findViewById(R.id.transfer_reason_tv);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        // The default header's search group and title are hidden on this page.
        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setVisibility(View.GONE);
        // Replays the current choices into the labels; on first creation all three are null, so
        // each label shows the placeholder text.
        setNextSite(mNextSite);
        setDestSite(mDestSite);
        setReason(mReason);
    }

    @Override
    protected void registerView(View rootView, Bundle savedInstanceState) {
        super.registerView(rootView, savedInstanceState);
        // All four clickable areas share one listener that branches on the view id.
        rootView.findViewById(R.id.rl_next_site).setOnClickListener(mOnClickListener);
        rootView.findViewById(R.id.rl_dest_site).setOnClickListener(mOnClickListener);
        rootView.findViewById(R.id.transfer_reason_layout).setOnClickListener(mOnClickListener);
        rootView.findViewById(R.id.b_confirm).setOnClickListener(mOnClickListener);
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_station_transfer_package";
    }

    @Override
    protected boolean useNewUI() {
        return true;
    }

    /**
     * A null bean clears the field and shows the placeholder; otherwise the bean is stored and its
     * text is shown. setReason and setDestSite follow the same rule.
     */
    private void setNextSite(BaseBean nextSite) {
        if (nextSite == null) {
            mNextSite = null;
            mNextSiteTextView.setText("未选择");
        } else {
            mNextSite = nextSite;
            mNextSiteTextView.setText(nextSite.text);
        }
    }

    private void setReason(BaseBean reason) {
        if (reason == null) {
            mReason = null;
            mReasonTextView.setText("未选择");
        } else {
            mReason = reason;
            mReasonTextView.setText(reason.text);
        }
    }

    private void setDestSite(BaseBean destSite) {
        if (destSite == null) {
            mDestSite = null;
            mDestSiteTextView.setText("未选择");
        } else {
            mDestSite = destSite;
            mDestSiteTextView.setText(destSite.text);
        }
    }

    private void confirmSelectSite() {
        // Checks run in a fixed order and only the first missing choice is reported. For example,
        // with neither next site nor reason chosen, only the next-site toast appears.
        if (mNextSite == null) {
            showInfoToast("请选择下一个站点");
        } else if (mDestSite == null) {
            showInfoToast("请选择目标站点");
        } else if (mReason == null) {
            showInfoToast("请选择中转出站原因");
        } else {
            // Both scan fragments receive the same three beans; only the device check decides
            // which one opens.
            showFragment(AppConfig.isThisPDA() ? TransferScanFragment.newInstance(mNextSite, mDestSite, mReason) :
                            TransferScanFragmentV2.newInstance(mNextSite, mDestSite, mReason),
                    true, true);
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (R.id.rl_next_site == v.getId()) {
                // The callback routes back into this fragment's setter, so a null selection clears
                // the choice and a bean replaces it.
                TransferSiteListFragment newFragment = TransferSiteListFragment.newNextSiteInstance(new SimpleListFragment.SimpleListFragmentOnSelectListener<BaseBean>() {
                    @Override
                    public void onSelect(BaseBean obj) {
                        setNextSite(obj);
                    }
                });
                showFragment(newFragment, true, true);
            } else if (R.id.rl_dest_site == v.getId()) {
                TransferSiteListFragment newFragment = TransferSiteListFragment.newDestSiteInstance(new SimpleListFragment.SimpleListFragmentOnSelectListener<BaseBean>() {
                    @Override
                    public void onSelect(BaseBean obj) {
                        setDestSite(obj);
                    }
                });
                showFragment(newFragment, true, true);
            } else if (R.id.transfer_reason_layout == v.getId()) {
                TransferSiteListFragment newFragment = TransferSiteListFragment.newReasonInstance(new SimpleListFragment.SimpleListFragmentOnSelectListener<BaseBean>() {
                    @Override
                    public void onSelect(BaseBean obj) {
                        setReason(obj);
                    }
                });
                showFragment(newFragment, true, true);
            } else if (R.id.b_confirm == v.getId()) {
                confirmSelectSite();
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message before the reference is dropped.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

}
