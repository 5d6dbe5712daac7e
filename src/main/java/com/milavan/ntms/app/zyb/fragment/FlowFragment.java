/*
 * Shows two lists of platform records behind a two-tab header. The first tab and page hold the
 * sort type 0 list, labelled as cities. The second hold sort type 1, labelled as provinces.
 * initView builds the tab adapter and a ViewPager whose two pages are plain ListViews, each with
 * its own FlowAdapter. loadData then sends two asynchronous requests that differ only in sort
 * type. A shared listener stores each response by its request's sort type and calls updateData,
 * which rebuilds both lists from whatever has arrived. Tab clicks and page swipes both update the
 * tab adapter's current index, so the header and pager stay in step.
 */
package com.milavan.ntms.app.zyb.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.frame.FramePagerAdapter;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.adapter.FlowAdapter;
import com.milavan.ntms.app.zyb.adapter.PlaceHolderAdapter;
import com.milavan.ntms.app.zyb.adapter.trans.DeliverGoodsTypeAdapter;
import com.milavan.ntms.app.zyb.model.deliver.DeliverTypeItem;
import com.milavan.ntms.app.zyb.mtop.MtopHelper;
import com.milavan.ntms.app.zyb.mtop.request.GetPlateformRequest;
import com.milavan.ntms.app.zyb.mtop.response.GetPlateformResponse;
import com.milavan.wireless.sdk.uikit.LinearListView;

import java.util.LinkedList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

public class FlowFragment extends XZYBFragment {

    /**
     * Tab row; position 0 is the city tab and 1 the province tab, the same order as the pages from
     * getContentItems.
     */
    private LinearListView mTypeListView;
    private ViewPager mContentListView;
    private DeliverGoodsTypeAdapter mTypeAdapter;
    private DeliverTypeItem mTypeLeftItem;
    private DeliverTypeItem mTypeRightItem;
    private ListView mCityListView;
    private ListView mProvinceListView;
    private FlowAdapter mCityAdapter;
    private FlowAdapter mProvinceAdapter;
    private FramePagerAdapter mContentAdapter;
    /**
     * Latest responses per sort type; each stays null until its answer arrives, and updateData
     * skips a list while its response is null.
     */
    private GetPlateformResponse mCityResult;
    private GetPlateformResponse mProvinceResult;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initDefaultHeader(inflater, container);
        inflater.inflate(R.layout.fragment_flow, mRootLayout);
        return view;
    }


    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mTypeListView = (LinearListView) view.findViewById(R.id.flow_type_id);
        mContentListView = (ViewPager) view.findViewById(R.id.flow_viewpager_id);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        initTitleBar();

        mTypeAdapter = new DeliverGoodsTypeAdapter(getContext());
        mTypeListView.setAdapter(mTypeAdapter);
        // Index 0 is selected before any items exist, so the city tab starts highlighted, matching
        // the pager's first page.
        mTypeAdapter.setCurrentItemIndex(0);
        mTypeAdapter.addItems(getTypeItems());
        mTypeAdapter.notifyDataSetChanged();

        // getContentItems creates mCityListView and mProvinceListView, so this call has to come
        // before the setAdapter calls below that use them.
        mContentAdapter = new FramePagerAdapter(getContentItems());
        mContentListView.setAdapter(mContentAdapter);
        mContentAdapter.notifyDataSetChanged();

        // An adapter that already exists is reused and rebound, so a repeated initView keeps its
        // rows instead of starting empty.
        if (mCityAdapter == null) {
            mCityAdapter = new FlowAdapter(getContext());
            mCityListView.setAdapter(mCityAdapter);
        } else {
            mCityListView.setAdapter(mCityAdapter);
        }

        if (mProvinceAdapter == null) {
            mProvinceAdapter = new FlowAdapter(getContext());
            mProvinceListView.setAdapter(mProvinceAdapter);
        } else {
            mProvinceListView.setAdapter(mProvinceAdapter);
        }
    }

    @Override
    protected void registerView(View view, Bundle savedInstanceState) {
        super.registerView(view, savedInstanceState);
        mTypeListView.setOnItemClickListener(mOnTypeListener);
        mContentListView.addOnPageChangeListener(mPageChangeListener);
    }


    private void initTitleBar() {
        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setText("车辆调度");
    }

    private List<View> getContentItems() {
        List<View> items = new LinkedList<>();

        // Each ListView is created only once and then reused, so the pager and the adapter binding
        // in initView see the same instances every time.
        if (mCityListView == null) {
            mCityListView = new ListView(getContext());
            mCityListView.setDividerHeight(0);
            mCityListView.setDivider(null);
        }

        if (mProvinceListView == null) {
            mProvinceListView = new ListView(getContext());
            mProvinceListView.setDividerHeight(0);
            mProvinceListView.setDivider(null);
        }

        items.add(mCityListView);
        items.add(mProvinceListView);

        return items;
    }

    /**
     * Returns the two tab items in page order, creating each one only on first use.
     */
    private List<?> getTypeItems() {
        List<Object> items = new LinkedList<>();
        if (mTypeLeftItem == null) {
            mTypeLeftItem = new DeliverTypeItem();
            mTypeLeftItem.setName("城市");
        }
        if (mTypeRightItem == null) {
            mTypeRightItem = new DeliverTypeItem();
            mTypeRightItem.setName("省份");
        }

        items.add(mTypeLeftItem);
        items.add(mTypeRightItem);

        return items;
    }

    @Override
    protected void loadData(View view, Bundle savedInstanceState) {
        super.loadData(view, savedInstanceState);
        // Both requests go out together and may answer in either order. Each request object is
        // also passed as the callback input, so onResult can tell which list the answer belongs
        // to.
        GetPlateformRequest request1 = getPlateformRequest(0);
        request1.setDisSiteId(-1L);
        MtopHelper.asynRequestMtop(request1, mtopResultListener, request1);
        GetPlateformRequest request2 = getPlateformRequest(1);
        request2.setDisSiteId(-1L);
        MtopHelper.asynRequestMtop(request2, mtopResultListener, request2);
    }

    private GetPlateformRequest getPlateformRequest(int sortType) {
        GetPlateformRequest request = new GetPlateformRequest(PermissionManager.getDefaultPermission());
        request.setSortType(sortType);
        return request;
    }

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // A swipe moves the tab highlight to the page now shown.
            mTypeAdapter.setCurrentItemIndex(position);
            mTypeAdapter.refreshDataViews();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private LinearListView.OnItemClickListener mOnTypeListener = new LinearListView.OnItemClickListener() {

        @Override
        public void onItemClick(LinearListView parent, View view, int position, long id) {
            mTypeAdapter.setCurrentItemIndex(position);
            mTypeAdapter.refreshDataViews();
            // Besides selecting the tab, this scrolls the pager to the same index. When the page
            // changes, the pager also reports onPageSelected for it.
            mContentListView.setCurrentItem(position, true);
        }
    };

    private MtopHelper.OnMtopResultListener<GetPlateformResponse> mtopResultListener = new MtopHelper.OnMtopResultListener<GetPlateformResponse>() {

        @Override
        public void onResult(GetPlateformResponse result, Object input) {
            // Input that is not a GetPlateformRequest is dropped. Sort type 0 fills the city
            // result, and any other sort type fills the province result.
            if (input instanceof GetPlateformRequest) {
                GetPlateformRequest request = (GetPlateformRequest) input;
                if (request.getSortType() == 0) {
                    mCityResult = result;
                    updateData();
                } else {
                    mProvinceResult = result;
                    updateData();
                }
            }
        }

        @Override
        public void onError(MtopResponse response, String msg) {
        }

        @Override
        public void doOnCompleted() {
        }

        @Override
        public void doOnFirst() {
        }

        @Override
        public void doOnError() {
        }

        @Override
        public Class<GetPlateformResponse> getGenericClass() {
            return GetPlateformResponse.class;
        }
    };

    /**
     * Both adapters are cleared and refilled on every response, so whichever answer arrives second
     * also redraws the first list. It relies on both adapters having been created in initView.
     */
    private void updateData() {
        mCityAdapter.clear();
        mProvinceAdapter.clear();
        if (mCityResult != null) {
            // A leading placeholder comes first and each record is followed by another, so n
            // records give 2n + 1 rows. For example, records A and B produce placeholder, A,
            // placeholder, B, placeholder. An empty result adds nothing, leaving the list cleared.
            int size = mCityResult.getData().getResult().size();
            for (int i = 0; i < size; i++) {
                if (i == 0) {
                    mCityAdapter.addItem(new PlaceHolderAdapter.PlaceHolderItem());
                }
                mCityAdapter.addItem(mCityResult.getData().getResult().get(i));
                mCityAdapter.addItem(new PlaceHolderAdapter.PlaceHolderItem());
            }
            mCityAdapter.notifyDataSetChanged();
        }
        if (mProvinceResult != null) {
            int size = mProvinceResult.getData().getResult().size();
            for (int i = 0; i < size; i++) {
                if (i == 0) {
                    mProvinceAdapter.addItem(new PlaceHolderAdapter.PlaceHolderItem());
                }
                mProvinceAdapter.addItem(mProvinceResult.getData().getResult().get(i));
                mProvinceAdapter.addItem(new PlaceHolderAdapter.PlaceHolderItem());
            }
            mProvinceAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public PermissionManager.PermissionDef getPermission() {
        return PermissionManager.PermissionDef.PAGE_ZYB_DELIVERY_SIGN;
    }

    @Override
    public boolean checkPermission() {
        // Returns true unconditionally, whatever getPermission names.
        return true;
    }
}
