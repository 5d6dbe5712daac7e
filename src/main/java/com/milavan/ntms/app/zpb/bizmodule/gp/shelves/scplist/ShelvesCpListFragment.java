/*
 * Shows a searchable list of delivery companies for one bill, built on SimpleListFragment with an
 * inner Presenter. requestDataList fetches the company list for billNo from ShelvesModelManager.
 * Each change of the search text fetches the whole list again and filters it locally with
 * searchCp, matching by substring of cpName. The scan icon opens ShelvesCpCodeScanFragmentV2 under
 * REQCODE_SCAN, and the code it returns is written into the search box after a short delay.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.shelves.scplist;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.android.log.CNLog;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.ShelvesModelManager;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.data.CpBean;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.mtop.MtopShelvesCpList;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.slistbase.SimpleListFragment;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.slistbase.SimpleListPresenter;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.slistbase.SimpleListView;

import java.util.LinkedList;
import java.util.List;

import rx.Subscriber;

/**
 * 上架配送公司选择界面
 */
public class ShelvesCpListFragment extends SimpleListFragment<CpBean> {

    /**
     * Ties the scanner's answer back to this screen; onFragmentResult ignores results that carry
     * any other request code.
     */
    private static final  int REQCODE_SCAN = 666;

    /**
     * The bill whose companies are listed. If it is empty, requestDataList shows a toast and
     * fetches nothing, while handleSearchTextChanged does not check it.
     */
    String billNo;

    /**
     * The listener and bill are stored as plain fields, not as arguments; setRetainInstance keeps
     * them across configuration changes.
     */
    public static ShelvesCpListFragment newInstance(SimpleListFragmentOnSelectListener<CpBean> listener, String billNo) {
        ShelvesCpListFragment fragment = new ShelvesCpListFragment();
        fragment.listener = listener;
        fragment.billNo = billNo;
        return fragment;
    }

    @Override
    public SimpleListPresenter<CpBean> createMVPPresenter() {
        return new ShelvesCpListFragment.Presenter(this);
    }

    @Override
    public SimpleListView.SimpleItemViewHolderRefresher createItemViewRefresher() {
        // Each row shows only the company's cpName.
        return new SimpleListView.SimpleItemViewHolderRefresher<SimpleListView.SimpleItemViewHolder<CpBean>>() {
            @Override
            public void onItemViewRefresh(SimpleListView.SimpleItemViewHolder<CpBean> holder) {
                CpBean bean = holder.getData();
                holder.tv.setText(bean.cpName);
            }
        };
    }

    /**
     * Returns null when the key or list is null or the list is empty; otherwise returns a new list
     * in the original order. A company is kept when its cpName contains the key, case-sensitively.
     * For example, key "AB" keeps "xABy" but not "xaby".
     */
    public List<CpBean> searchCp(String key, List<CpBean> list) {
        if (key == null || list == null) {
            return null;
        }
        if (list.isEmpty()) {
            return null;
        }
        List<CpBean> resultList = new LinkedList<>();
        for (CpBean bean : list) {
            if (bean.cpName.indexOf(key) >= 0) {
                resultList.add(bean);
            }
        }
        return resultList;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tapping the scan icon opens the code scanner as a child screen whose result comes back
        // through onFragmentResult.
        mTitleHolder.mScanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShelvesCpCodeScanFragmentV2 shelvesCpCodeScanFragment = ShelvesCpCodeScanFragmentV2.createInstance();
                showFragmentForResult(shelvesCpCodeScanFragment, true, true, REQCODE_SCAN);

            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Object result) {
        if (requestCode == REQCODE_SCAN) {
            if (resultCode == Activity.RESULT_OK && result != null) {
                // delay so the search view is ready after returning from the scanner
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        // The runnable fires 500 ms later, by which time the screen may have lost
                        // its title holder or search box; it then does nothing.
                        if (mTitleHolder == null || mTitleHolder.mSearchEdit == null) {
                            return;
                        }
                        // The result arrives as an Object, so it is turned into text with
                        // toString.
                        mTitleHolder.mSearchEdit.setText(result.toString());
                    }
                };
                // Posting to the main looper keeps setText on the UI thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(r, 500);
            }
        }
    }

    /**
     * Presenter for the list. Both fetch paths clear the busy state in onCompleted and in onError,
     * so a failed request never leaves the spinner running.
     */
    private class Presenter extends SimpleListPresenter<CpBean> {

        public Presenter(SimpleListFragment view) {
            super(view);
        }

        @Override
        public boolean isHaveSearchFunction() {
            return true;
        }

        @Override
        public void requestDataList() {
            CNLog.d("billNo:" + billNo);
            if (TextUtils.isEmpty(billNo)) {
                showInfoToast("请返回选择运单号");
                return;
            }
            showBusy(true);
            ShelvesModelManager.getInstance().getShelvesCpList(billNo, new Subscriber<MtopShelvesCpList.Response>() {
                @Override
                public void onCompleted() {
                    showBusy(false);
                }

                @Override
                public void onError(Throwable e) {
                    showBusy(false);
                    showErrorInfoFromMtop(e);
                }

                @Override
                public void onNext(MtopShelvesCpList.Response response) {
                    // A null response or a null data list leaves the shown list unchanged; the
                    // busy state is still cleared in onCompleted.
                    if (response == null || response.data == null || response.data == null) {
                        return;
                    }
                    setDataList(response.data);
                }
            });
        }

        @Override
        public void handleSearchTextChanged(final String key) {
            showBusy(true);
            // Every text change asks the server again for the full list of this bill, then filters
            // it on the client.
            ShelvesModelManager.getInstance().getShelvesCpList(billNo, new Subscriber<MtopShelvesCpList.Response>() {
                @Override
                public void onCompleted() {
                    showBusy(false);
                }

                @Override
                public void onError(Throwable e) {
                    showBusy(false);
                    showErrorInfoFromMtop(e);
                }

                @Override
                public void onNext(MtopShelvesCpList.Response response) {
                    if (response == null || response.data == null || response.data == null) {
                        return;
                    }
                    // An empty key restores the full unfiltered list.
                    if (TextUtils.isEmpty(key)) {
                        setDataList(response.data);
                        return;
                    }
                    List<CpBean> list = searchCp(key, response.data);
                    // searchCp returns null only for an empty server list, and in that case the
                    // rows already shown stay. A non-empty list with no matches yields an empty
                    // list instead.
                    if (list == null) {
                        return;
                    }
                    setDataList(list);
                }
            });
        }

        @Override
        public String getSearchHint() {
            return "搜索配送公司";
        }

        @Override
        public String getTitle() {
            return "选择配送公司";
        }

        @Override
        public String getEmptyHint() {
            return "没有配送公司";
        }
    }

    @Override
    protected boolean useNewUI() {
        return true;
    }
}
