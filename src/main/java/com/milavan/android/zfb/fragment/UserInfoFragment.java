/*
 * Shows the logged-in user's name and distribution center above a single-column, numbered list of
 * actions and setting toggles. getModuleList builds that list once and caches it in mModuleList.
 * FunctionAdapter picks a plain or switch row layout from each module's viewType. A row click on a
 * plain row, or a switch change on a switch row, calls that module's function. Plain rows pass
 * null and run navigation or exit actions. Switch rows pass the new Boolean state on to
 * SettingUtil and read the stored value back through getSwitchValeu each time they are bound.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.dialog.ConfirmDialogFragment;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.android.zfb.utils.SettingUtil;
import com.milavan.android.zfb.widget.IOSSwitchView;
import com.milavan.android.zfb.widget.shortcut.IShortcutKey;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.config.UTUtils;
import com.milavan.middleware.common.entity.user.DistCenter;
import com.milavan.middleware.common.entity.user.UserInfo;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.permission.EnumProduct;
import com.milavan.middleware.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class UserInfoFragment extends MFragment {

    private RecyclerView mRecyclerView;
    FunctionAdapter mAdapter;
    /**
     * Lazily built row list; it stays null until the first getModuleList call, and every later
     * call returns this same list.
     */
    private List<FunctionModule> mModuleList;
    private TextView mNameTextView, mDistCenterTextView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.apk_zfb_fragment_user_info, container, false);
    }

    @Override
    protected void findView(View view, Bundle paramBundle) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_function);
        mNameTextView = (TextView) view.findViewById(R.id.tv_user_name);
        mDistCenterTextView = (TextView) view.findViewById(R.id.tv_user_distcenter);
    }

    @Override
    protected void initView(View view, Bundle paramBundle) {
        // With no user info the whole header container is hidden; otherwise the name falls back to
        // the login id when it is blank, and the distribution center is looked up for the ZFB
        // product.
        UserInfo userInfo = UserManager.getUserInfo();
        if (null == userInfo){
            view.findViewById(R.id.rl_user_info_container).setVisibility(View.GONE);
        }else{
            view.findViewById(R.id.rl_user_info_container).setVisibility(View.VISIBLE);
            String name = userInfo.getName();
            if (StringUtils.isBlank(name)) {
                name = userInfo.getLoginId();
            }
            mNameTextView.setText(name);
            DistCenter distCenter = UserManager.getDistCenter(EnumProduct.ZFB.getValue());
            // No distribution center shows an empty label rather than the text "null".
            mDistCenterTextView.setText(distCenter == null ? "" : distCenter.getName());
        }

        // A span count of 1 lays the rows out as one vertical column.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new FunctionAdapter(getModuleList());
        mRecyclerView.setAdapter(mAdapter);

        // Enabling the options menu makes onCreateOptionsMenu run, and that method empties the
        // menu for this page.
        setHasOptionsMenu(true);
        showCustomTitle(R.string.apk_zfb_my_title);
        showCustomTitle(true, getString(R.string.apk_zfb_my_title));
        showBackButton(true);
        getView().requestFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes every item so this page shows no options menu entries.
        menu.clear();
    }

    /**
     * The order of the adds fixes each row's position, and so its displayed index and its shortcut
     * key: quit is added first, so it shows "1" and gets KEYCODE_1.
     */
    private List<FunctionModule> getModuleList() {
        if (this.mModuleList != null) {
            return this.mModuleList;
        }

        this.mModuleList = new ArrayList<>();

        // Plain rows ignore their argument; the adapter calls them with null from a row click.
        FunctionModule fun = new FunctionModule(getString(R.string.apk_zfb_userinfo_quit)) {
            @Override
            public void function(Object obj) {
                exit();
            }
        };
        this.mModuleList.add(fun);


        fun = new FunctionModule(getString(R.string.apk_zfb_userinfo_back_home)) {
            @Override
            public void function(Object obj) {
                NaviManager.backToHome();
            }
        };
        this.mModuleList.add(fun);

        fun = new FunctionModule(getString(R.string.apk_zfb_userinfo_back_last_page)) {
            @Override
            public void function(Object obj) {
                NaviManager.back(2);
            }
        };
        this.mModuleList.add(fun);

        fun = new FunctionModule(getString(R.string.apk_zfb_userinfo_back)) {
            @Override
            public void function(Object object) {
                NaviManager.back(1);
            }
        };
        this.mModuleList.add(fun);

        // Switch rows use the two-argument constructor so their viewType is SWITCH_LAYOUT and the
        // adapter inflates the switch layout for them.
        fun = new FunctionModule(getString(R.string.apk_zfb_userinfo_audio_control), FunctionModule.SWITCH_LAYOUT) {
            @Override
            public boolean getSwitchValeu() {
                return SettingUtil.isOpenVoice();
            }

            @Override
            public void function(Object object) {
                // Only the switch listener passes a non-null value, and it passes a Boolean, which
                // is why the cast is done only after the null check.
                if (object != null) {
                    SettingUtil.setOpenVoice(getContext(), (Boolean) object);
                }
            }
        };
        this.mModuleList.add(fun);

        fun = new FunctionModule(getString(R.string.apk_zfb_userinfo_no_enter), FunctionModule.SWITCH_LAYOUT) {
            @Override
            public boolean getSwitchValeu() {
                return SettingUtil.isOpenNoEnter(getContext());
            }

            @Override
            public void function(Object object) {
                if (object != null) {
                    SettingUtil.setOpenNoEnter(getContext(), (Boolean) object);
                }
            }
        };
        this.mModuleList.add(fun);

        fun = new FunctionModule("PDA模式", FunctionModule.SWITCH_LAYOUT) {
            @Override
            public boolean getSwitchValeu() {
                return SettingUtil.isPdaModel();
            }

            @Override
            public void function(Object object) {
                if (object != null) {
                    SettingUtil.setPDAModel(getContext(), (Boolean) object);
                }
            }
        };
        this.mModuleList.add(fun);


        fun = new FunctionModule("新交接模式", FunctionModule.SWITCH_LAYOUT) {
            @Override
            public boolean getSwitchValeu() {
                return SettingUtil.isNewHandover();
            }

            @Override
            public void function(Object object) {
                if (object != null) {
                    SettingUtil.setNewHandover(getContext(), (Boolean) object);
                }
            }
        };
        this.mModuleList.add(fun);

        fun = new FunctionModule(getString(R.string.apk_zfb_userinfo_shortcut), FunctionModule.SWITCH_LAYOUT) {
            @Override
            public boolean getSwitchValeu() {
                return SettingUtil.isShortcutEnable(getContext());
            }

            @Override
            public void function(Object object) {
                if (object != null) {
                    SettingUtil.setShortcutEnable(getContext(), (Boolean) object);
                }
            }
        };
        this.mModuleList.add(fun);

        return this.mModuleList;
    }

    /**
     * Shows a yes/no confirmation; only a yes answer quits the app through NaviManager.quitApp,
     * and a no answer does nothing.
     */
    private void exit() {
        FragmentManager fm = getFragmentManager();
        ConfirmDialogFragment fragment = (ConfirmDialogFragment)
                fm.findFragmentByTag("ConfirmDialogFragment");

        String message = getString(R.string.apk_zfb_my_exit_confirm);
        // A dialog already shown under the same tag is dismissed first, so confirmations don't
        // stack up when quit is chosen repeatedly.
        if (fragment != null) {
            fragment.dismiss();
        }
        fragment = ConfirmDialogFragment.newInstance(message, 0);
        fragment.setOnConfirmClickListener(new ConfirmDialogFragment.OnConfirmClickListener() {
            @Override
            public void onClickNo(int id) {
            }

            @Override
            public void onClickYes(int id) {
                NaviManager.quitApp();
            }

        });
        // An exception thrown by show is written to the trace log rather than thrown on to the
        // caller.
        try {
            fragment.show(fm, "ConfirmDialogFragment");
        } catch (Exception e) {
            UTUtils.writeTrace(e.toString());
        }
    }

    /**
     * One list row: its title, which layout it uses, and the action run when it is clicked or
     * toggled.
     */
    private abstract class FunctionModule {

        public static final int NORMAL_LAYOUT = 0;
        public static final int SWITCH_LAYOUT = 1;

        /**
         * Rows made with the one-argument constructor keep this default and render as plain rows.
         */
        int viewType = NORMAL_LAYOUT;

        String title;

        public FunctionModule(String title) {
            this.title = title;
        }

        /**
         * Current switch state shown on bind; the default false applies only to a row that does
         * not override it.
         */
        public boolean getSwitchValeu() {
            return false;
        }

        public FunctionModule(String title, int viewType) {
            this.title = title;
            this.viewType = viewType;
        }

        public abstract void function(@Nullable Object obj);
    }

    private class FunctionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<FunctionModule> mDatas;

        /**
         * A null list is replaced by an empty one, so getItemCount returns 0 instead of failing;
         * otherwise the fragment's own list instance is used.
         */
        public FunctionAdapter(List<FunctionModule> mDatas) {
            if (mDatas == null) {
                this.mDatas = new ArrayList<>();
            } else {
                this.mDatas = mDatas;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            View itemView;
            // viewType comes from getItemViewType, which is the module's viewType field.
            switch (viewType) {
                case FunctionModule.NORMAL_LAYOUT:
                    itemView = LayoutInflater.from(XCommonManager.getContext()).inflate(R.layout.apk_zfb_layout_userinfo_function, null);
                    viewHolder = new NormalViewHolder(itemView);
                    break;
                case FunctionModule.SWITCH_LAYOUT:
                    itemView = LayoutInflater.from(XCommonManager.getContext()).inflate(R.layout.apk_zfb_layout_userinfo_function_switch, null);
                    viewHolder = new SwitchViewHolder(itemView);
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FunctionModule module = mDatas.get(position);
            switch (getItemViewType(position)) {
                case FunctionModule.NORMAL_LAYOUT:
                    NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
                    // Positions start at 0, so the first row shows "1".
                    normalViewHolder.index.setText(String.valueOf(position + 1));
                    normalViewHolder.content.setText(module.title);
                    if (normalViewHolder.itemView instanceof IShortcutKey) {
                        ((IShortcutKey) normalViewHolder.itemView).setShortcutKeyCode(getShortcutKeyCode(position));
                    }
                    break;
                case FunctionModule.SWITCH_LAYOUT:
                    SwitchViewHolder switchViewHolder = (SwitchViewHolder) holder;
                    switchViewHolder.index.setText(String.valueOf(position + 1));
                    switchViewHolder.content.setText(module.title);
                    if (switchViewHolder.itemView instanceof IShortcutKey) {
                        ((IShortcutKey) switchViewHolder.itemView).setShortcutKeyCode(getShortcutKeyCode(position));
                    }
                    // The switch is set from the module's current value on every bind, so a
                    // recycled holder never keeps the previous row's state.
                    switchViewHolder.switchView.setOn(module.getSwitchValeu());
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return this.mDatas.size();
        }

        @Override
        public int getItemViewType(int position) {
            return mDatas.get(position).viewType;
        }

        /**
         * Maps a row to a digit key: position 0 gives KEYCODE_1, and position 8, the ninth and
         * last row here, gives KEYCODE_1 + 8, which is KEYCODE_9.
         */
        private int getShortcutKeyCode(int position) {
            return position + KeyEvent.KEYCODE_1;
        }

        class NormalViewHolder extends RecyclerView.ViewHolder {
            private TextView index, content;

            public NormalViewHolder(View itemView) {
                super(itemView);
                index = (TextView) itemView.findViewById(R.id.tv_index);
                content = ((TextView) itemView.findViewById(R.id.tv_content));
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read when the click happens, not when the holder is
                        // made, because a recycled holder can be showing a different row.
                        mDatas.get(getLayoutPosition()).function(null);
                    }
                });
            }
        }

        class SwitchViewHolder extends RecyclerView.ViewHolder {

            private TextView index, content;

            private IOSSwitchView switchView;

            public SwitchViewHolder(View itemView) {
                super(itemView);
                index = (TextView) itemView.findViewById(R.id.tv_index);
                content = ((TextView) itemView.findViewById(R.id.tv_content));
                switchView = ((IOSSwitchView) itemView.findViewById(R.id.switch_audio));
                switchView.setOnSwitchStateChangeListener(new IOSSwitchView.OnSwitchStateChangeListener() {
                    @Override
                    public void onStateSwitched(boolean isOn) {
                        // The new state is boxed into a Boolean, which is what the switch modules
                        // cast their argument to.
                        mDatas.get(getLayoutPosition()).function(isOn);
                    }
                });
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click anywhere in the row flips the switch to the opposite of its
                        // current state.
                        switchView.setOn(!switchView.isOn());
                    }
                });
            }
        }
    }
}
