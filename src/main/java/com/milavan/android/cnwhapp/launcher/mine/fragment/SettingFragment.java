/*
 * Settings screen reachable through its router path. It fills a MainMineAdapter from
 * HomeDataManager.getSettingList and then handles the user's interactions. Switch taps are
 * tracked, and each is either written to settings storage or opens the GPS settings screen for a
 * result. Slider drags set screen brightness or media volume, and one row type opens a bundled
 * HTML page. The adapter is created in initView and used by registerView and the data hooks, so
 * those must run after initView. Returning with REQUEST_GPS rebuilds the whole list.
 */
package com.milavan.android.cnwhapp.launcher.mine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.milavan.android.cnwhapp.R;
import com.milavan.android.cnwhapp.base.business.BusinessFragment;
import com.milavan.android.cnwhapp.base.utils.AudioUtil;
import com.brinovia.android.idreader.manager.GPSManager;
import com.milavan.android.cnwhapp.base.utils.ScreenManagerUtils;
import com.milavan.android.cnwhapp.base.utils.store.SettingStore;
import com.milavan.android.cnwhapp.base.wrap.MenuDefaultWrap;
import com.milavan.android.cnwhapp.launcher.main.manager.HomeDataManager;
import com.milavan.android.cnwhapp.launcher.mine.adapter.MainMineAdapter;
import com.milavan.android.cnwhapp.launcher.mine.model.SettingProgressItem;
import com.milavan.android.zfb.utils.SettingUtil;
import com.milavan.middleware.common.frame.FrameItem;
import com.milavan.middleware.common.hybrid.h5.TMSWindvaneActivity;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.node.NodeClick;
import com.milavan.wireless.sdk.uikit.recycleview.adapter.FrameGridRecyclerAdapter;

@Route(path = "/zpb_home/settings")
public class SettingFragment extends BusinessFragment {

    private RecyclerView mRecyclerView;

    private MenuDefaultWrap mMenuView;

    private MainMineAdapter mRecyclerAdapter;

    /**
     * This request code is passed to GPSManager.openGPS and matched in onActivityResult to tell
     * the GPS return apart from other results.
     */
    private static final int REQUEST_GPS = 100;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_mine_setting;
    }

    @Override
    protected void findView(View rootView, Bundle savedInstanceState) {
        super.findView(rootView, savedInstanceState);

        // The menu wrapper is built on the fragment's root view; initView clears its title text.
        mMenuView = new MenuDefaultWrap(this, rootView);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.app_mine_recyclerview);

    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);

        mRecyclerAdapter = new MainMineAdapter(getContext());

        // The layout manager comes from the adapter, so the one-column span setup lives in one
        // place.
        mRecyclerView.setLayoutManager(mRecyclerAdapter.getLayoutManager());

        mRecyclerView.setAdapter(mRecyclerAdapter);

        // The list is filled once here, and later rebuilt only by refreshList.
        mRecyclerAdapter.addItems(HomeDataManager.getSettingList(getContext()));

        mRecyclerAdapter.notifyDataSetChanged();

        mMenuView.getTitleView().setText("");

    }

    @Override
    protected void registerView(View rootView, Bundle savedInstanceState) {
        super.registerView(rootView, savedInstanceState);

        // Both listeners are fields set when the fragment is constructed, so they are non-null by
        // the time they are registered.
        mRecyclerAdapter.setOnItemMineClickListener(onItemMineClickListener);

        mRecyclerAdapter.setOnItemClickListener(onItemClickListener);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code for REQUEST_GPS triggers a rebuild, so the rows come from a fresh
        // getSettingList call after the user leaves the settings screen.
        if (requestCode == REQUEST_GPS) {//启动GPS设置界面 回来后 刷新列表

            refreshList();

        } else super.onActivityResult(requestCode, resultCode, data);
    }

    private void refreshList() {
        // The clear is needed because addItems appends; without it each GPS return would duplicate
        // every row.
        mRecyclerAdapter.clear();
        mRecyclerAdapter.addItems(HomeDataManager.getSettingList(getContext()));
        mRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void loadData(View rootView, Bundle savedInstanceState) {
        super.loadData(rootView, savedInstanceState);

        // No reload happens here; the adapter only redraws the items it already holds.
        mRecyclerAdapter.notifyDataSetChanged();

    }

    @Override
    protected void refreshData(View rootView, Bundle savedInstanceState) {
        super.refreshData(rootView, savedInstanceState);

        mRecyclerAdapter.notifyDataSetChanged();

    }

    /**
     * Only FrameItem rows with type 1022 react to a row click; all other rows are ignored here.
     */
    private FrameGridRecyclerAdapter.OnItemClickListener onItemClickListener = new FrameGridRecyclerAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(FrameGridRecyclerAdapter adapter, View itemView, int itemPosition, long itemId) {

            Object object = adapter.getItem(itemPosition);

            if(object instanceof FrameItem){

                FrameItem item = (FrameItem) object;
                if(item.getType() == 1022){

                    TMSWindvaneActivity.launch("file:///android_asset/privacy.html", null, true);

                }

            }

        }

    };

    private MainMineAdapter.OnItemMineClickListener onItemMineClickListener =  new MainMineAdapter.OnItemMineClickListener() {

        @Override
        public void onClickSwitch(MainMineAdapter adapter, int position, View view, boolean isOpen, boolean willOpen) {//点击开关

            // The item is fetched again by position instead of being passed in, so the callback
            // acts on whatever currently sits at that position.
            Object object = adapter.getItem(position);

            if(object!=null&&object instanceof FrameItem){

                FrameItem frameItem = (FrameItem) object;

                // Every branch records a click event carrying willOpen before acting. For type
                // 1020 the store receives !willOpen rather than willOpen itself.
                if(frameItem.getType()== 1020){

                    Tracker.getInstance().click(new NodeClick("Click_CN_scan_auto_enter_switch").addParam("open", willOpen));

                    SettingStore settingStore = SettingStore.getInstance(view.getContext());

                    settingStore.setScanHaveEnter(!willOpen);

                } else if(frameItem.getType() == 1024){//声音设置

                    Tracker.getInstance().click(new NodeClick("Click_CN_voice_switch").addParam("open", willOpen));

                    // The voice choice is written both to SettingStore and through SettingUtil, so
                    // both places hold the same value.
                    SettingStore settingStore = SettingStore.getInstance(view.getContext());

                    settingStore.setOpenVoice(willOpen);

                    SettingUtil.setOpenVoice(view.getContext(), willOpen);

                } else if(frameItem.getType() == 20023){//启用gps模式

                    Tracker.getInstance().click(new NodeClick("Click_CN_gps_switch").addParam("open", willOpen));

                    // Both branches launch the GPS settings screen for a result under REQUEST_GPS;
                    // willOpen is only tracked, and the rebuilt list on return shows the outcome.
                    if (GPSManager.isOpenGPS(getContext())) {//已启动
                        GPSManager.openGPS(SettingFragment.this, REQUEST_GPS);
                    } else {//未启动
                        GPSManager.openGPS(SettingFragment.this, REQUEST_GPS);
                    }
                }

            }

        }

        @Override
        public void onProgressChanged(MainMineAdapter adapter, int position, View view, int progress) {//拖动滚动条

            Object object = adapter.getItem(position);

            // The instanceof test also rejects null, so a position with no item does nothing.
            if(object!=null&&object instanceof SettingProgressItem){

                SettingProgressItem progressItem = (SettingProgressItem) object;

                if(progressItem.getType()== 2022){

                    // The raw SeekBar progress goes straight to the brightness helper and, for
                    // type 1021, to the media volume, without any scaling here.
                    ScreenManagerUtils.setScreenBrightnessByPer(view.getContext(), progress);//屏幕亮度

                }else if(progressItem.getType()== 1021){//声音进度条

                    AudioUtil.getInstance(view.getContext()).setMediaVolume(progress);

                }

            }

        }

    };

    /**
     * Page name the tracker uses for this screen.
     */
    @Override
    public String getTrackerPageName() {
        return "Page_CN_setting";
    }

}
