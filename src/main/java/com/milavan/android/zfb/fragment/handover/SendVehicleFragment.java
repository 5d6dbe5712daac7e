/*
 * Hosts the vehicle-dispatch page: a TabLayout bound to a ViewPager, whose adapter holds two child
 * fragments, the waiting list first and the sent list second. findView must assign both views
 * before initView sets the title bar and builds the pager, because setupViewPager uses them.
 */
package com.milavan.android.zfb.fragment.handover;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.fragment.PermissionFragment;
import com.milavan.android.zfb.fragment.SentVehicleDoneFragment;
import com.milavan.android.zfb.fragment.WaitingSendVehicleFragment;

import java.util.ArrayList;
import java.util.List;

public class SendVehicleFragment extends PermissionFragment {

    private static final String TAG = "SendVehicleFragment";
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    private ViewPagerAdapter mAdapter;

    /**
     * Empty public constructor, which Android needs in order to recreate the fragment by
     * reflection.
     */
    public SendVehicleFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.apk_zfb_fragment_send_vehicle, container, false);
    }


    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        initActionBar();
        setupViewPager();
    }

    @Override
    protected void findView(View rootView, Bundle savedInstanceState) {
        super.findView(rootView, savedInstanceState);
        mTabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        // Both the tabs and the pager are made non-focusable, so key focus does not land on them.
        mTabLayout.setFocusable(false);
        mViewPager = (ViewPager)rootView. findViewById(R.id.viewpager);
        mViewPager.setFocusable(false);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void initActionBar() {
        getActivity().setTitle("发车任务");
        showCustomTitle(true, "发车任务");
        showBackButton(true);
    }

    private void setupViewPager() {
        // Uses the child fragment manager so that the pages belong to this fragment. The order of
        // the addFragment calls sets the tab order, and setupWithViewPager builds one tab per page
        // from getPageTitle.
        mAdapter = new ViewPagerAdapter(getChildFragmentManager());
        mAdapter.addFragment(new WaitingSendVehicleFragment(), "待发车");
        mAdapter.addFragment(new SentVehicleDoneFragment(), "已发车");
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);

    }

    /**
     * Keeps pages and titles in two parallel lists that only addFragment fills, so the same index
     * gives a page and its title; positions outside the list size throw.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragmentList = new ArrayList<>();
        private List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

}
