/*
 * Configures the booth-sorting screen on top of BaseSortingFragment. It sets a title and an add
 * button on the content title bar, builds the booth-info query with the page's permission code,
 * and opens CompleteSortingFragment for a tapped item.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.view.View;

import com.milavan.android.zfb.bean.NameValuePair;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.QueryBoothInfoRequest;

public class SortingPackageFragment extends BaseSortingFragment {

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);

        setTitle("卡位分拣");
        setContentTitleBarRightButtonText("添加");
        setOnContentTitleBarRightButtonClickListener(mOnAddButtonClickListener);
    }

    @Override
    protected QueryBoothInfoRequest getQueryBoothInfoRequest() {
        QueryBoothInfoRequest request = new QueryBoothInfoRequest();
        MtopMgr.fillRequest(request, getPermissionCode());
        return request;
    }

    @Override
    protected void onItemClick(NameValuePair nameValuePair) {
        super.onItemClick(nameValuePair);
        // A null pair opens nothing. Otherwise its key, its value and the permission code go to
        // the next screen, which is shown with both flags true.
        if (nameValuePair != null) {
            showFragment(CompleteSortingFragment.newInstance(nameValuePair.key, nameValuePair.value
                    , getPermissionCode()), true, true);
        }
    }
}
