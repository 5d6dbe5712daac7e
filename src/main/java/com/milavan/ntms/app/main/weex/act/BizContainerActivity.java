/*
 * Hosts a fragment whose class name arrives in the launch Intent and returns that fragment's
 * result to the activity's caller. initView copies the class name into the fragment bundle and
 * shows TransferResultFragment with it. On its first view creation, that fragment creates the
 * named class by reflection and opens it for a result with request code 1. onFragmentResult packs
 * the returned object into an Intent, passes it to setResult and backs out. If the view is created
 * again before any result has come back, the fragment backs out instead.
 */
package com.milavan.ntms.app.main.weex.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.android.cnwhapp.base.business.BusinessActivity;
import com.milavan.middleware.common.base.PermissionFragment;
import com.milavan.ntms.app.main.R;

import java.io.Serializable;

public class BizContainerActivity extends BusinessActivity {

    public static final String KEY_FRAGMENT_BUNDLE = "key_fragment_bundle";
    public static final String KEY_FRAGMENT = "key_fragment";
    public static final String KEY_RESULT_DATA = "key_result_data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biz_container);
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // The caller must put a bundle under KEY_FRAGMENT_BUNDLE; without it this is null and the
        // next line throws.
        Bundle bundle = getIntent().getBundleExtra(KEY_FRAGMENT_BUNDLE);
        bundle.putString(KEY_FRAGMENT, intent.getStringExtra(KEY_FRAGMENT));
        showFragment(new TransferResultFragment(), R.id.cl_root, false, false,
                getIntent().getBundleExtra(KEY_FRAGMENT_BUNDLE));
    }

    @Override
    protected void findView() {

    }

    public static class TransferResultFragment extends PermissionFragment {

        /**
         * True until the first onViewCreated, so the child fragment is launched only once.
         */
        private boolean firstShow = true;

        /**
         * Set by onFragmentResult; lets a later onViewCreated tell a returned result from a return
         * without one.
         */
        private boolean onFragmentResultInvoked = false;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                           @Nullable Bundle savedInstanceState) {
            // A bare placeholder view, because this fragment only relays to the child fragment and
            // shows nothing itself.
            return new View(inflater.getContext());
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // On any later view creation with no result recorded, the container is closed rather
            // than the child being launched again.
            if (!firstShow && !onFragmentResultInvoked) {
                doBack();
            } else if (firstShow) {
                firstShow = false;
                Bundle arguments = getArguments();
                if (arguments != null) {
                    try {
                        String pkgName = arguments.getString(KEY_FRAGMENT);
                        if (!TextUtils.isEmpty(pkgName)) {
                            // The named class needs a no-argument constructor and must extend the
                            // support Fragment; a bad name, wrong type or constructor failure is
                            // only printed, leaving the empty view on screen.
                            Class<?> fragmentClass = Class.forName(pkgName);
                            Fragment weexO2ODeliverFragment = (Fragment) fragmentClass.newInstance();
                            // The whole argument bundle, KEY_FRAGMENT included, is passed on to
                            // the child.
                            weexO2ODeliverFragment.setArguments(arguments);
                            showFragmentForResult(weexO2ODeliverFragment, true, false, 1);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        protected void onFragmentResult(int requestCode, int resultCode, Object data) {
            onFragmentResultInvoked = true;
            Activity fragmentActivity = getActivity();
            if (fragmentActivity != null) {
                Intent resultData = new Intent();
                // Order matters: a Bundle is also Parcelable, so it is tested first to reach the
                // Bundle overload; null or any other type leaves the Intent without
                // KEY_RESULT_DATA.
                if (data instanceof String) {
                    resultData.putExtra(KEY_RESULT_DATA, (String) data);
                } else if (data instanceof Bundle) {
                    resultData.putExtra(KEY_RESULT_DATA, (Bundle) data);
                } else if (data instanceof Integer) {
                    resultData.putExtra(KEY_RESULT_DATA, (Integer) data);
                } else if (data instanceof Parcelable) {
                    resultData.putExtra(KEY_RESULT_DATA, (Parcelable) data);
                } else if (data instanceof Serializable) {
                    resultData.putExtra(KEY_RESULT_DATA, (Serializable) data);
                }

                // The child's resultCode is passed through unchanged; requestCode is not checked.
                fragmentActivity.setResult(resultCode, resultData);
            }

            // setResult has already run, so backing out here delivers the result to the caller.
            if (getActivity() != null) {
                doBack();
            }
        }
    }
}
