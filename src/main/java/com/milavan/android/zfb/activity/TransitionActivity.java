/*
 * Host screen for the transition pages: a toolbar whose custom title shows the selected warehouse
 * and opens a paged drop-down to change it, plus one container where fragments are swapped. On
 * first creation the intent extras choose the start page: a known permission code opens that page
 * directly, otherwise the home fragment opens with the given index. Home item clicks return
 * through onTransitionHomeItemClick, which needs a selected warehouse, builds the fragment from
 * the permission's class and passes the permission code as an argument. Warehouse data is read
 * from LoginManager each time it is needed.
 */
package com.milavan.android.zfb.activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.base.BasePopupWindow;
import com.milavan.android.zfb.fragment.handover.TransitionHomeFragment;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.response.WareHouseListResponse;
import com.milavan.android.zfb.reverse.base.fragment.PermissionFragment;
import com.milavan.android.zfb.utils.DebugLog;
import com.milavan.wireless.sdk.uikit.recycleview.divider.LinearItemDecoration;
import com.milavan.android.zfb.widget.WrapLinearLayoutManager;
import com.milavan.android.zfb.widget.shortcut.IShortcutKey;
import com.milavan.middleware.config.MiddlewareConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 调度Activity
 */
public class TransitionActivity extends MActivity implements TransitionHomeFragment.OnTransitionHomeListener {
    private Toolbar mToolbar;
    private SelectParkViewWrapper mSelectParkViewWrapper;
    private WareHouseAdapter mWareHouseAdapter;//下拉列表的每个item的适配器
    private BasePopupWindow mWareHousePopupWindow;//下拉仓列表，详见BasePopupWindow属性
    private AppBarLayout mainAppbar;//宿主页面Applayout，全局使用
    public Toolbar getToolbar() {
        return mToolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity's setContentView runs findView then initView, so the toolbar, warehouse
        // selector and first fragment are all set up inside this call.
        setContentView(R.layout.apk_zfb_activity_transition);
    }

    @Override
    protected void findView() {
        mainAppbar = (AppBarLayout) findViewById(R.id.main_appbar);
        mToolbar = (Toolbar) findViewById(R.id.trans_toolbar);
    }

    @Override
    protected void initView() {
        // Order matters: the toolbar must become the support action bar before initSelectWareHouse
        // installs its custom view on that action bar.
        initToolBar();
        initSelectWareHouse();
        initFragment();
    }

    private void initToolBar(){
        setSupportActionBar(mToolbar);
        ActionBar actionBar =  getSupportActionBar();
        // The action bar is the one created from mToolbar by the previous call.
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        // The default title is cleared because the custom view set in initSelectWareHouse shows
        // the warehouse name or page title instead.
        actionBar.setTitle("");
    }

    public void setAppBarVisible(boolean enable){
        mainAppbar.setVisibility(enable? View.VISIBLE : View.GONE);
    }

    public AppBarLayout getAppBarLayout(){
        return mainAppbar;
    }

    @Override
    protected void closeSoftInput() {
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View currentFocus = getCurrentFocus();
        if (currentFocus == null) {
            return;
        }
        mInputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    @Override
    public void onTransitionHomeItemClick(int index, PermissionManager.Permission permission) {

        // Nothing opens without a selected warehouse; a new request is started and the user has to
        // tap again, from the home page when opened from the intent code.
        if (LoginManager.getSelectWareHouse() == null) {
            //重新请求仓信息
            LoginManager.requestWarehouse();
            showToast("抱歉，获取仓数据失败，请稍候再试");
            if (index == -1) {
                showFragment(TransitionHomeFragment.newInstance(index), false, null, null);
            }
            return;
        }

        // A missing permission is reported as an authorisation failure and nothing is opened.
        if (permission == null) {
            showToast("抱歉，授权失败");
            return;
        }

        Fragment fragment = null;
        Bundle bundle = null;
        try {
            // The page is created by reflection from the permission's class and needs a public
            // no-argument constructor; any failure is printed and leaves fragment null, which is
            // handled just below.
            fragment = (Fragment) permission.getClazz().getConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (fragment == null) {
            showToast("抱歉，打开失败");
            return;
        } else if (fragment instanceof PermissionFragment) {
            // A PermissionFragment gets the code under key_permission in its existing or a new
            // argument bundle, and that bundle is passed on so showFragment adds to it instead of
            // replacing it.
            bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
                fragment.setArguments(bundle);
            }
            bundle.putString("key_permission", permission.getCode());
        }

        // Index -1 marks an opening from the intent code, which becomes the first page with no
        // back stack entry; pages tapped from the home page are added to the back stack so back
        // returns there.
        showFragment(fragment, index != -1, permission, bundle);
    }

    /**
    * @Description:通过code获取授权码
    **/
    private PermissionManager.Permission findPermissionByCode(String code) {
        // A null or empty code yields null, which sends initFragment to the home page.
        if (TextUtils.isEmpty(code))
            return null;
        // Only these six permissions can be opened directly from an intent code; any other code
        // falls back to the home page.
        PermissionManager.Permission[] permissions = new PermissionManager.Permission[]{
                PermissionManager.Permission.PAGE_SUBTRANSITION,
                PermissionManager.Permission.PAGE_SUBLOADCAR,
                PermissionManager.Permission.PAGE_SUBSENDCAR,
                PermissionManager.Permission.PAGE_SUBTRANSITIONLOADCAR,
                PermissionManager.Permission.PAGE_SUBTRANSUNLOCK,
                PermissionManager.Permission.PAGE_TRUNK_SEARCH
        };
        for (PermissionManager.Permission permission : permissions) {
            if (permission.getCode().equals(code))
                return permission;
        }
        return null;
    }

    private void initFragment(){
        // Skipped when restoring from saved state, because the fragment manager restores the
        // previous fragments itself.
        if(!isExistSaveIntance()){
            Bundle bundle = getIntent().getExtras();
            int index = -1;
            // The index is passed on to the home fragment and is -1 when the extra is absent.
            index = bundle.getInt("index", -1);
            PermissionManager.Permission permission = findPermissionByCode(bundle.getString("code"));
            if(permission != null){
                // Passing -1 tells onTransitionHomeItemClick that the page comes from the intent,
                // so it opens without a back stack entry.
                onTransitionHomeItemClick(-1, permission);
            }else{
                showFragment(TransitionHomeFragment.newInstance(index), false,null,null);
            }
        }
    }

    private void showFragment(Fragment fragment, boolean addBack, PermissionManager.Permission permission, Bundle bundle) {
        if (fragment != null) {
            // The permission code is written into the arguments here as well, so every permission
            // page gets key_permission even when it is not a PermissionFragment.
            if (permission != null) {
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putSerializable("key_permission", permission.getCode());
                fragment.setArguments(bundle);
            }
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            if (MiddlewareConfig.getInstance().fragmentSlideAnimation) {
                ft.setCustomAnimations(
                    R.anim.slide_left_in, R.anim.slide_left_out,
                    R.anim.slide_right_in, R.anim.slide_right_out);
            }
            ft.replace(R.id.trans_fragment, fragment, fragment.getTag());
            if (addBack)
                ft.addToBackStack("");
            // commitAllowingStateLoss lets the transaction run even after the activity state is
            // saved, at the cost of that change being lost if the activity is then recreated.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Public variant for pages that swap fragments themselves; it sets no permission arguments and
     * logs any exception instead of throwing it.
     */
    public void showFragment(Fragment fragment, boolean addBack) {
        try {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if (MiddlewareConfig.getInstance().fragmentSlideAnimation) {
                ft.setCustomAnimations(
                    R.anim.slide_left_in, R.anim.slide_left_out,
                    R.anim.slide_right_in, R.anim.slide_right_out);
            }
            ft.replace(R.id.trans_fragment, fragment, null);
            if (addBack)
                ft.addToBackStack("");
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            DebugLog.d(e.toString());
        }

    }

    /**
     * Adds the page to the back stack by default.
     */
    public void showFragment(Fragment fragment) {
        showFragment(fragment, true);
    }

    /*-----------仓库相关-------------*/

    private void initSelectWareHouse() {
        // Replaces the toolbar title with a custom view holding a back button, the warehouse name
        // and a plain title; the warehouse name is shown when the list has entries, otherwise the
        // fixed title is shown.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(R.layout.apk_zfb_layout_custom_title);
        View vSplit = findViewById(R.id.v_split_line);
        vSplit.setVisibility(View.GONE);
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setImageResource(R.drawable.apk_zfb_ico_back_white);
        // The wrapper must be built after setCustomView so that getCustomView returns the inflated
        // layout.
        mSelectParkViewWrapper = new SelectParkViewWrapper(actionBar.getCustomView());

        List<WareHouseListResponse.WareHouse> list = LoginManager.getWareHouseList();
        mSelectParkViewWrapper.setVisibility(View.VISIBLE);
        // With exactly one warehouse its name is shown but the more icon stays hidden; only two or
        // more warehouses make the drop-down open on click below.
        if (list != null && list.size() >= 1) {
            mSelectParkViewWrapper.showTitle(false);//显示选仓
            mSelectParkViewWrapper.showIconMore(list.size() > 1);
            mSelectParkViewWrapper.updateSelectWareHouse();
        } else {
            mSelectParkViewWrapper.showTitle(true, getString(R.string.apk_zfb_jiaojie));//显示标题
            mSelectParkViewWrapper.showIconMore(false);//隐藏更多图标
        }
        //点击事件
        mSelectParkViewWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<WareHouseListResponse.WareHouse> list = LoginManager.getWareHouseList();
                // The list is read again at click time, and the drop-down is reset to its first
                // page before it is shown.
                if (list != null && list.size() > 1) {
                    mWareHouseAdapter.setPage(0);
                    mWareHousePopupWindow.showAsDropDown(mSelectParkViewWrapper.getRootView());
                }
            }
        });
        // The popup and adapter used by the click listener above are created here, during setup.
        initPopupWindow();
    }

    private class WareHouseAdapter extends RecyclerView.Adapter<WareHouseAdapter.ViewHolder> {
        /**
         * Five warehouses per page, matching the number-key shortcuts 1 to 5 set in
         * onBindViewHolder.
         */
        private final int MAX_ITEM_PER_PAGE = 5;

        private List<WareHouseListResponse.WareHouse> mDatas;
        private int mPageIndex;
        private OnPageChangeListener mOnPageChangeListener;

        private WareHouseAdapter(List<WareHouseListResponse.WareHouse> datas) {
            // A null list becomes an empty one, giving zero pages; a non-null list is kept as the
            // same reference.
            if (datas == null) {
                mDatas = new ArrayList<WareHouseListResponse.WareHouse>();
            } else {
                mDatas = datas;
            }
            mPageIndex = 0;
        }

        @Override
        public WareHouseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(TransitionActivity.this).inflate(R.layout.apk_zfb_layout_item_select_distcenter, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Position is relative to the current page: on page 1, position 2 reads data index
            // 1*5+2=7, while the number shown is 3.
            int dataIndex = getRealIndex(position);
            WareHouseListResponse.WareHouse warehouse = mDatas.get(dataIndex);
            holder.index.setText(String.valueOf(position + 1));
            holder.name.setText(warehouse.getShipperName());
            // Item views that accept shortcut keys get KEYCODE_1 plus the position, so keys 1 to 5
            // pick the rows of whichever page is shown.
            if (holder.itemView instanceof IShortcutKey) {
                ((IShortcutKey) holder.itemView).setShortcutKeyCode(getShortcutKeyCode(position));
            }
        }

        private int getRealIndex(int position) {
            return mPageIndex * MAX_ITEM_PER_PAGE + position;
        }

        @Override
        public int getItemCount() {
            // Full pages hold five items and the last one holds the rest: 12 warehouses give 3
            // pages, and page 2 shows 12-10=2. An empty list gives 0 pages, so neither branch
            // matches and 0 is returned.
            int pageCount = getPageCount();
            if (mPageIndex < pageCount - 1) {
                return MAX_ITEM_PER_PAGE;
            } else if (mPageIndex == pageCount - 1) {
                return mDatas.size() - mPageIndex * MAX_ITEM_PER_PAGE;
            }
            return 0;
        }

        private int getPageCount() {
            // Division rounded up: 5 items give 1 page and 6 give 2.
            return (int) Math.ceil((mDatas.size() * 1.0f) / MAX_ITEM_PER_PAGE);
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView index;
            TextView name;

            public ViewHolder(View itemView) {
                super(itemView);
                index = (TextView) itemView.findViewById(R.id.tv_index);
                name = (TextView) itemView.findViewById(R.id.tv_name);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getLayoutPosition is page-relative, so it is mapped through getRealIndex
                        // before the warehouse is selected; the title is then refreshed and the
                        // popup closed.
                        LoginManager.setSelectWareHouse(mDatas.get(getRealIndex(getLayoutPosition())));
                        mSelectParkViewWrapper.updateSelectWareHouse();
                        mWareHousePopupWindow.dismiss();
                    }
                });
            }
        }

        /**
         * pageDown and pageUp move only within 0 to pageCount-1, then tell the listener so the
         * page buttons can be shown or hidden.
         */
        private void pageDown() {
            if (pageDownEnable()) {
                mPageIndex++;
                refresh();
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageChange(mPageIndex, pageUpEnable(), pageDownEnable());
                }
            }
        }

        private void pageUp() {
            if (pageUpEnable()) {
                mPageIndex--;
                refresh();
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageChange(mPageIndex, pageUpEnable(), pageDownEnable());
                }
            }
        }

        public void setPage(int pageIndex) {
            // No range check is done here; the drop-down click passes 0, the first page.
            mPageIndex = pageIndex;
            refresh();
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageChange(mPageIndex, pageUpEnable(), pageDownEnable());
            }
        }

        public boolean pageDownEnable() {
            // Also false for an empty list, since the page count minus one is -1.
            return mPageIndex < (getPageCount() - 1);
        }

        public boolean pageUpEnable() {
            return mPageIndex > 0;
        }

        public int getPageIndex() {
            return mPageIndex;
        }

        private void refresh() {
            notifyDataSetChanged();
        }

        public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
            mOnPageChangeListener = onPageChangeListener;
        }

        private int getShortcutKeyCode(int position) {
            return KeyEvent.KEYCODE_1 + position;
        }
    }

    private void initPopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.apk_zfb_layout_custom_center_select, null);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_list);
        View pageUp = contentView.findViewById(R.id.b_page_up);
        View pageDown = contentView.findViewById(R.id.b_page_down);
        View buttonContainer = contentView.findViewById(R.id.ll_button_container);

        // Width comes from a dimension resource and height wraps the content.
        mWareHousePopupWindow = new BasePopupWindow(contentView, getResources().getDimensionPixelSize(R.dimen.space35), ViewGroup.LayoutParams
            .WRAP_CONTENT, true);
        mWareHousePopupWindow.setOutsideTouchable(true);
        mWareHousePopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.apk_zfb_bg_dist_center_select));

        recyclerView.setLayoutManager(new WrapLinearLayoutManager(this));
        recyclerView.addItemDecoration(new LinearItemDecoration(1, getResources().getColor(R.color.linecolor2), 1));
        mWareHouseAdapter = new WareHouseAdapter(LoginManager.getWareHouseList());
        recyclerView.setAdapter(mWareHouseAdapter);
        // Initial button visibility is set here because the listener fires only after a page
        // change; the button container is hidden when there is a single page.
        pageUp.setVisibility(mWareHouseAdapter.pageUpEnable() ? View.VISIBLE : View.GONE);
        pageDown.setVisibility(mWareHouseAdapter.pageDownEnable() ? View.VISIBLE : View.GONE);
        buttonContainer.setVisibility(mWareHouseAdapter.pageUpEnable() || mWareHouseAdapter.pageDownEnable() ? View.VISIBLE : View.GONE);

        mWareHouseAdapter.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageChange(int page, boolean pageUpEnable, boolean pageDownEnable) {
                pageUp.setVisibility(pageUpEnable ? View.VISIBLE : View.GONE);
                pageDown.setVisibility(pageDownEnable ? View.VISIBLE : View.GONE);
                buttonContainer.setVisibility(pageUpEnable || pageDownEnable ? View.VISIBLE : View.GONE);
            }
        });
        pageUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWareHouseAdapter.pageUp();
            }
        });
        pageDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWareHouseAdapter.pageDown();
            }
        });
    }

    interface OnPageChangeListener {
        void onPageChange(int page, boolean pageUpEnable, boolean pageDownEnable);
    }

    public class SelectParkViewWrapper {
        private View mRootView;
        private TextView mNameView;
        private ImageView mIconView;
        private View mCenterSelectView;
        private View mBackView;
        private TextView mTitleView;
        private View.OnClickListener mOnClickListener;

        public SelectParkViewWrapper(View rootView) {
            mRootView = rootView;
            mNameView = (TextView) rootView.findViewById(R.id.tv_name);
            mIconView = (ImageView) rootView.findViewById(R.id.iv_icon_more);
            mTitleView = (TextView) rootView.findViewById(R.id.tv_title);
            mCenterSelectView = rootView.findViewById(R.id.rl_center_select);
            mBackView = rootView.findViewById(R.id.rl_back_container);
            // Clicks on the title area reach the outside listener only while the warehouse
            // selector is visible, not while a plain title is displayed.
            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null && mCenterSelectView.getVisibility() == View.VISIBLE) {
                        mOnClickListener.onClick(v);
                    }
                }
            });

            mBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The back view goes through the activity's onBackPressed, so a selected
                    // fragment still gets to handle it first.
                    onBackPressed();
                }
            });
        }

        public void updateSelectWareHouse() {
            WareHouseListResponse.WareHouse wareHouse = LoginManager.getSelectWareHouse();
            // Without a selected warehouse the previous name text is left as it is.
            if (wareHouse != null) {
                mNameView.setText(wareHouse.getShipperName());
            }
        }

        public void showIconMore(boolean show) {
            if (mIconView != null) {
                mIconView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            mOnClickListener = onClickListener;
        }

        public View getRootView() {
            return mRootView;
        }

        public void setVisibility(int visibility) {
            mRootView.setVisibility(visibility);
        }

        public void showBackButton(boolean show){
            mBackView.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        public void showTitle(boolean title){
            showTitle(title, null);
        }

        public void showTitle(boolean title, CharSequence text){
            // True shows the plain title and hides the warehouse selector, false does the reverse;
            // a null text keeps the current title text.
            mCenterSelectView.setVisibility(title ? View.GONE : View.VISIBLE);
            mTitleView.setVisibility(title ? View.VISIBLE : View.GONE);
            if(text != null){
                mTitleView.setText(text);
            }
        }
    }

    /**
     * Overrides MActivity's version to act on the back view inside the custom title instead of the
     * action bar's home-as-up button.
     */
    public void showBackButton(boolean show){
        mSelectParkViewWrapper.showBackButton(show);
    }

    public void showCustomTitle(boolean show, CharSequence title){
        // Likewise switches between the title text and the warehouse selector inside the custom
        // view rather than changing action bar flags.
        mSelectParkViewWrapper.showTitle(show, title);
    }

    public SelectParkViewWrapper getSelectParkViewWrapper(){
        return mSelectParkViewWrapper;
    }
}
