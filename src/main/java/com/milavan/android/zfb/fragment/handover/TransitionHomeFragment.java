/*
 * Builds the home menu for one permission group: it greets the logged-in user and lists the titles
 * of that group's permissions in a three-column grid. The group is chosen by the index stored in
 * the arguments. A tap on a grid item is passed, with the matching Permission, to the
 * OnTransitionHomeListener that getInteractionListener returns. If no permission groups exist, the
 * user is sent to log in again and the grid gets no adapter.
 */
package com.milavan.android.zfb.fragment.handover;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.fragment.MFragment;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.utils.DebugLog;
import com.milavan.android.zfb.widget.TransitionMenuAdapter;
import com.milavan.android.zfb.reverse.base.adapter.WrapGridLayoutManager;
import com.milavan.middleware.common.entity.user.UserInfo;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TransitionHomeFragment extends MFragment {

    public static final String KEY_GROUP_INDEX = "key_group_index";

    private TextView mNameTextView;
    private RecyclerView mMoudleRecyclerView;

    /**
     * 模块数据源
     */
    private List<PermissionManager.Permission> mPermissionList;

    /**
     * 分组索引
     */
    private int mGroupIndex;

    /**
     * item点击事件
     */
    private TransitionMenuAdapter.OnItemClickListener mOnItemClickListener = new TransitionMenuAdapter.OnItemClickListener() {
        @Override
        public void onClick(int position) {
            // The position indexes mPermissionList because the titles were added in the same
            // order; when no group was loaded the list is null and the listener receives a null
            // permission.
            OnTransitionHomeListener listener = getInteractionListener(OnTransitionHomeListener.class);
            PermissionManager.Permission permission = mPermissionList == null ? null : mPermissionList.get(position);
            if (listener != null) {
                listener.onTransitionHomeItemClick(position, permission);
            }
        }
    };

    /**
     * The index travels in the arguments so that initView can read it back; for example, index 1
     * selects the second group.
     */
    public static TransitionHomeFragment newInstance(int index) {
        TransitionHomeFragment fragment = new TransitionHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_GROUP_INDEX, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.apk_zfb_fragment_transition, container, false);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        UserInfo userInfo = UserManager.getUserInfo();
        String userName;
        // Falls back to the login id when the name is blank, and to a fixed placeholder when there
        // is no user info.
        if (userInfo != null) {
            userName = userInfo.getName();
            if (StringUtils.isBlank(userName)) {
                userName = userInfo.getLoginId();
            }
        }else {
            userName = "用户为空";
        }

        resetToolbar();
        getActivity().setTitle("");
        mNameTextView.setText(userName + "您好！");

        List<PermissionManager.PageGroup> groups = PermissionManager.getPermissionGroup();
        // An empty or missing group list ends initView here after relogin, before any adapter is
        // set.
        if (groups == null || groups.size() < 1) {
            NaviManager.relogin();
            return;
        }
        // A missing index reads as -1, and any index outside 0 to size-1 is skipped, leaving an
        // empty grid; with 2 groups, index 2 shows nothing.
        mGroupIndex = getArguments().getInt(KEY_GROUP_INDEX, -1);
        final ArrayList<String> titleList = new ArrayList<>();
        List<PermissionManager.PageGroup> pageGroups = PermissionManager.getPermissionGroup();
        if (mGroupIndex < pageGroups.size() && mGroupIndex >= 0) {
            PermissionManager.PageGroup pageGroup = pageGroups.get(mGroupIndex);
            if (pageGroup != null) {
                List<PermissionManager.Permission> permissions = PermissionManager.getPermissionInGroup(pageGroup);
                for (PermissionManager.Permission p : permissions) {
                    titleList.add(p.getTitle());
                    DebugLog.d("title: " + p.getTitle());
                }
                mPermissionList = permissions;
            }
        }

        // The adapter receives only the titles; the click listener maps each position back to its
        // permission.
        mMoudleRecyclerView.setLayoutManager(new WrapGridLayoutManager(getContext(), 3));
        TransitionMenuAdapter adapter = new TransitionMenuAdapter(titleList);
        adapter.setOnItemClickListener(mOnItemClickListener);
        mMoudleRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void findView(View rootView, Bundle savedInstanceState) {
        mNameTextView = (TextView) rootView.findViewById(R.id.tf_username);
        mMoudleRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_module);
    }

    /**
     * The host implements this to react to menu taps; position is the grid index, and permission
     * may be null.
     */
    public interface OnTransitionHomeListener {
        void onTransitionHomeItemClick(int position, PermissionManager.Permission permission);
    }
}
