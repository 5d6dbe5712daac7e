/*
 * A screen with two tabs of vehicle unlock tasks: the pages WaitingUnlockFragment and
 * UnlockDoneFragment sit in a ViewPager under a TabLayout. findView looks up both views, and
 * initView then builds the adapter, fills it and links the tabs to the pager. initView reads
 * mViewPager and mTabLayout, so it relies on findView having set them first.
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
import com.milavan.android.zfb.fragment.UnlockDoneFragment;
import java.util.ArrayList;
import java.util.List;

/**
 * The old unlock page of arrived vehicles: the vehicles waiting to be unlocked and those already
 * unlocked, in two tabs (the new handover mode uses HandoverArriveScanFragment instead).
 */
public class UnlockSealFragment extends PermissionFragment {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    private ViewPagerAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The send-vehicle layout is reused here, so it must keep views with the ids tabs and
        // viewpager that findView looks up.
        return inflater.inflate(R.layout.apk_zfb_fragment_send_vehicle, container, false);
    }

    @Override
    protected void findView(View rootView, Bundle savedInstanceState) {
        super.findView(rootView, savedInstanceState);
        mTabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        mTabLayout.setFocusable(false);
        mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        mViewPager.setFocusable(false);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        getActivity().setTitle("解封任务");
        showCustomTitle(true, "解封任务");
        showBackButton(true);
        // The child fragment manager nests the tab pages inside this fragment, so they are kept
        // and removed together with it.
        mAdapter = new ViewPagerAdapter(getChildFragmentManager());
        // The order of the addFragment calls is the tab order: position 0 is the waiting page and
        // position 1 the done page.
        mAdapter.addFragment(new WaitingUnlockFragment(), "待解封");
        mAdapter.addFragment(new UnlockDoneFragment(), "已解封");
        mViewPager.setAdapter(mAdapter);
        // This must follow setAdapter, because the tabs are built from the adapter's count and
        // getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * The pages are kept in two parallel lists that addFragment keeps the same length, so one
     * position indexes both a page and its title.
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
            // For position 1 this returns "已解封", the title that was added with UnlockDoneFragment.
            return mFragmentTitleList.get(position);
        }
    }

}
