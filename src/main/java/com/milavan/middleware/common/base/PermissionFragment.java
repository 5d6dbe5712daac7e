package com.milavan.middleware.common.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.R;
import com.milavan.middleware.common.base.holder.SearchViewHolder;
import com.milavan.middleware.common.base.holder.SoftKeyboardStateHelper;
import com.milavan.middleware.common.permission.Permission;

/**
 * Base fragment whose content is shown only when the permission check passes. It builds the
 * default header (app bar with the search header, content container) and forwards soft keyboard
 * changes.
 */
public abstract class PermissionFragment extends MFragment {

    public static final String KEY_PERMISSION = "key_permission";

    /** Request code of the scanner opened from the header's scan icon. */
    protected static final int REQUEST_CODE_ZBAR_SEARCH = 0x7A01;

    /** root of the default header layout */
    protected View mFragmentRoot;

    /** the app bar above the content */
    protected View mAppbarLayout;

    /** container the page's own layout goes into */
    protected ViewGroup mRootLayout;

    protected SearchViewHolder mTitleHolder;

    /** page title, handed in as the "menu_title" argument (zyb pages set it when loaded) */
    protected String title;

    /** the "progress" argument (a number as text); 0 when not given */
    protected int progress;

    /** the "count" argument (a number as text); null when not given */
    protected Integer count;

    private PermissionManager.PermissionDef mPermissionEnum;

    private Permission mPermissionModel;

    private SoftKeyboardStateHelper mSoftKeyboardStateHelper;

    private SoftKeyboardStateHelper.SoftKeyboardStateListener mSoftKeyboardStateListener = new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
        @Override
        public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            PermissionFragment.this.onKeyboardShowed(true);
        }

        @Override
        public void onSoftKeyboardClosed() {
            PermissionFragment.this.onKeyboardShowed(false);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString("menu_title");
            try {
                String strProgress = getArguments().getString("progress");
                if (!TextUtils.isEmpty(strProgress)) {
                    progress = Integer.parseInt(strProgress);
                }
                if (getArguments().containsKey("count")) {
                    count = Integer.parseInt(getArguments().getString("count"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        parseArguments(getArguments());
    }

    /**
     * KEY_PERMISSION holds a parcelable Permission or its code.
     */
    protected void parseArguments(Bundle arguments) {
        if (arguments == null || !arguments.containsKey(KEY_PERMISSION)) {
            return;
        }
        Object value = arguments.get(KEY_PERMISSION);
        if (value instanceof Permission) {
            mPermissionModel = (Permission) value;
        } else if (value instanceof String) {
            mPermissionModel = com.milavan.middleware.common.permission.PermissionManager.getPermissionByCode((String) value);
        }
        if (mPermissionModel != null) {
            for (PermissionManager.PermissionDef def : PermissionManager.PermissionDef.values()) {
                if (def.matchPermission(mPermissionModel.getCode())) {
                    mPermissionEnum = def;
                    break;
                }
            }
        }
    }

    /** The page definition that the permission in the arguments names, or null. */
    protected final PermissionManager.PermissionDef getPermissionFromArguments() {
        return mPermissionEnum;
    }

    /**
     * Whether the page uses the new header look.
     */
    protected boolean useNewUI() {
        return false;
    }

    /**
     * The page title, shown in the default header.
     */
    public void setTitle(String title) {
        this.title = title;
        if (mTitleHolder != null && mTitleHolder.mTitleView != null) {
            mTitleHolder.mTitleView.setText(title);
        }
    }

    /**
     * Inflates the default header; the page's layout is then inflated into mRootLayout.
     *
     * @return the root to return from onCreateView
     */
    protected View initDefaultHeader(LayoutInflater inflater, @Nullable ViewGroup container) {
        mFragmentRoot = inflater.inflate(R.layout.app_container, container, false);
        mAppbarLayout = mFragmentRoot.findViewById(R.id.appcommon_appbar);
        mRootLayout = (ViewGroup) mFragmentRoot.findViewById(R.id.appcommon_container);
        mTitleHolder = makeSearchViewHolder(mFragmentRoot.findViewById(R.id.appcommon_header));
        if (mTitleHolder.mScanView != null) {
            mTitleHolder.mScanView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XCommonManager.openZpbScan(REQUEST_CODE_ZBAR_SEARCH, PermissionFragment.this);
                }
            });
        }
        if (mTitleHolder.mIconView != null) {
            mTitleHolder.mIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        return mFragmentRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (!checkPermission()) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            return;
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSoftKeyboardStateHelper = new SoftKeyboardStateHelper(getView());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSoftKeyboardStateHelper != null) {
            mSoftKeyboardStateHelper.addSoftKeyboardStateListener(mSoftKeyboardStateListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSoftKeyboardStateHelper != null) {
            mSoftKeyboardStateHelper.removeSoftKeyboardStateListener(mSoftKeyboardStateListener);
        }
    }

    @Override
    public void onDestroy() {
        if (mSoftKeyboardStateHelper != null) {
            mSoftKeyboardStateHelper.destroy();
        }
        super.onDestroy();
    }

    protected void onKeyboardShowed(boolean opened) {
    }

    /**
     * A page opened with a server permission passes when that permission is valid or local;
     * otherwise its PermissionDef is checked against the user's mask. A page with neither passes.
     */
    public boolean checkPermission() {
        if (mPermissionModel != null && (mPermissionModel.isValid() || mPermissionModel.isLocal())) {
            return true;
        }
        PermissionManager.PermissionDef permission = getPermission();
        // A page that asks no page permission (XZYBFragment's PAGE_NO_PERMISSION) is always shown.
        if (permission == null || permission == PermissionManager.PermissionDef.PAGE_NO_PERMISSION) {
            return true;
        }
        return PermissionManager.checkPermission(permission);
    }

    /**
     * 若子类重写拦截，则仅拦截当前Fragment的启动
     */
    public PermissionManager.PermissionDef getPermission() {
        return mPermissionEnum;
    }

    /** The header's holder; a page may make its own. */
    protected SearchViewHolder makeSearchViewHolder(View root) {
        return new SearchViewHolder(root, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ZBAR_SEARCH && resultCode == Activity.RESULT_OK && data != null) {
            onZbarSearch(data.getStringExtra(ZbarCameraActivity.KEY_QCODE_RESULT));
        }
    }

    /** A code scanned from the header's scan icon; pages with a search field search it. */
    protected void onZbarSearch(String searchKey) {
    }
}
