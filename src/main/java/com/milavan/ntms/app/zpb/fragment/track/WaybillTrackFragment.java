/*
 * Hosts a waybill's track view, with three tabs (basic, business, payment) in a ViewPager and a
 * title button that opens the related-waybills screen. The waybill number and the from_js flag
 * come from the arguments. One Mtop request with code WHAT_WILL fetches the track data. A
 * successful response is kept in result and pushed to every tab fragment. An error or an empty
 * response shows the retry view, and tapping it requests again. The request starts from onStart
 * when opened from JS, from the first window focus otherwise, or from a retry tap.
 */
package com.milavan.ntms.app.zpb.fragment.track;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.milavan.middleware.common.base.HeaderFragment;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.fragment.track.choose.WaybillChooceActivity;
import com.milavan.ntms.app.zpb.mtop.request.WaybillTrackRequest;
import com.milavan.ntms.app.zpb.mtop.response.WaybillTrackResponse;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.wireless.sdk.router.Router;
import com.milavan.wireless.sdk.router.extra.BundleWarp;

@Route(path = "/zpb/way_bill_track_sub")
public class WaybillTrackFragment extends HeaderFragment {
    /**
     * 请求数据
     */
    private static final int WHAT_WILL = 256;
    /**
     * Tab title resources, in the same order as fragments; the adapter's page count comes from
     * this array.
     */
    private static final int[] mNames = {R.string.appzpb_track_title_basc,
            R.string.appzpb_track_title_bis,
            R.string.appzpb_track_title_pay};

    String mWayBillNo;
    boolean isFromJs;
    /**
     * Set in onCreate and cleared on the first window focus, so the focus-triggered request runs
     * only once.
     */
    private boolean mInit;

    /**
     * Fresh tab instances; initView swaps in any that the child FragmentManager has restored.
     */
    private XTrackFragment[]  fragments = new XTrackFragment[]{new BasicInfoFragment(), new BizInfoFragment(), new PayInfoFragment()};
    private View mRetryView;
    private WaybillTrackResponse.DataBean result;
    @Deprecated
    public static Fragment launch(String billNo) {
        return launch(billNo, false);
    }

    @Deprecated
    public static Fragment launch(String billNo, boolean fromjs) {
        // Uses the same argument keys that onCreate reads back.
        return Router.getInstance().build("/zpb/way_bill_track_sub")
                .paramString("key_waybill_no", billNo).paramBoolean("from_js", fromjs).fragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View defaultView = initDefaultHeader(inflater, container);
        // Inflates the page body into the header's root layout, not into the returned view.
        inflater.inflate(R.layout.activity_waybill_track, mRootLayout);
        return defaultView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        BundleWarp bundleWarp = new BundleWarp(bundle);
        // A null waybill number makes requestData a no-op.
        mWayBillNo = bundleWarp.getString("key_waybill_no", null);
        isFromJs = bundleWarp.getBoolean("from_js", false);
        mInit = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        if(isFromJs) {
            // Posting defers the request until the current main-thread work, including this
            // lifecycle callback, has finished.
            mRootLayout.post(new Runnable() {
                @Override
                public void run() {
                    requestData();
                }
            });
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setText(R.string.zpb_ydgj);
        mTitleHolder.mRightView.setText("关联运单");
        mTitleHolder.mRightView.setVisibility(View.VISIBLE);

        mTitleHolder.mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button needs a non-empty upPackageId from the loaded result; until data has
                // loaded, or when the id is empty, it only shows a toast.
                if (result != null && result.getResult()!=null && result.getResult().getWaybillMasterInfo()!=null
                        && !TextUtils.isEmpty(result.getResult().getWaybillMasterInfo().getUpPackageId())) {
                    Intent intent = new Intent(getActivity(), WaybillChooceActivity.class);
                    // These extra keys are the ones WaybillChooceActivity reads in makeFragment.
                    intent.putExtra("waybill",result.getResult().getWaybillMasterInfo().getUpPackageId());
                    intent.putExtra("name",result.getResult().getWaybillMasterInfo().getReceiverName());
                    intent.putExtra("address",result.getResult().getWaybillMasterInfo().getDetailAddress());
                    startActivity(intent);
                }else{
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "运单号无效", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        ViewPager vp = (ViewPager) rootView.findViewById(R.id.appzpb_track_viewPager);
        FragmentManager childFm = getChildFragmentManager();
        for (int i = 0; i < fragments.length; i++) {
            // The tag is FragmentPagerAdapter's own naming scheme. After a restore, the instances
            // found here are the ones on screen, so setData has to reach them rather than the
            // fresh objects.
            Fragment restored = childFm.findFragmentByTag("android:switcher:" + vp.getId() + ":" + i);
            if (restored instanceof XTrackFragment) {
                fragments[i] = (XTrackFragment) restored;
            }
        }
        // fragments must stay the same length as mNames, because getItem indexes fragments by the
        // count taken from mNames.
        vp.setAdapter(new SampleFragmentPagerAdapter(childFm, fragments));
        TabLayout tabs = (TabLayout)rootView.findViewById(R.id.appzpb_track_tabLayout);
        tabs.setupWithViewPager(vp);

        mRetryView = rootView.findViewById(R.id.appzpb_track_empty);
        mRetryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });
    }


    /**
     * 请求接口
     */
    private void requestData() {
        // Without a waybill number nothing is sent and the retry view keeps its current state.
        if (mWayBillNo == null) {
            return;
        }
        MtopImpl.requestMtop(WHAT_WILL, getWaybillTrackRequest(), this);
    }

    /**
     * 生成请求类
     */
    private WaybillTrackRequest getWaybillTrackRequest() {
        WaybillTrackRequest request = new WaybillTrackRequest();
        request.setUpPackageId(mWayBillNo);
        return request;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Fires only once after onCreate, and only when no result has arrived yet, for example
        // from the JS path.
        if (hasFocus && mInit) {
            if (result == null) {
                mInit = false;
                mRootLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        requestData();
                    }
                });

            }
        }
    }

    @Override
    public void onHandlerResult(Object tag, int what, Object response) {
        super.onHandlerResult(tag, what, response);
        if (what == WHAT_WILL) {
           WaybillTrackResponse result  = (WaybillTrackResponse) response;
           // A null response or null data both count as failure and show the retry view.
           if (result!=null && result.getData()!=null){
               mRetryView.setVisibility(View.GONE);
               this.result = result.getData();
               // Each tab stores the data, and draws it if its view is ready.
               for (XTrackFragment xTrackFragment : fragments) {
                   xTrackFragment.setData(this.result);
               }
           }else {
               mRetryView.setVisibility(View.VISIBLE);
           }
        }
    }

    @Override
    public void onError(Object tag, int what, String responseString, AsynEventException e) {
        super.onError(tag, what, responseString, e);
        if (what == WHAT_WILL) {
            mRetryView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoading(Object tag, int what) {
        if (what == WHAT_WILL) {
            // Only the track request turns on the busy indicator here.
            showBusy(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean useNewUI() {
        return true;
    }

    /**
     * Serves the fixed fragment array by position and takes titles from mNames through the global
     * Config context.
     */
    private static class SampleFragmentPagerAdapter extends FragmentPagerAdapter {
        private Fragment[] mFragments;
        private FragmentManager mFm;

        public SampleFragmentPagerAdapter(FragmentManager fm, Fragment[] fragments) {
            super(fm);
            mFm = fm;
            mFragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return mNames.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return Config.sContext.getString(mNames[position]);
        }
    }
}
