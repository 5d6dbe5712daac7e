/*
 * Lets the user choose between two types and returns the choice as an integer: 0 for the goods
 * panel and 1 for the package panel. Each tap sets the result and then closes the screen.
 */
package com.milavan.android.zfb.reverse.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.base.BaseNewFragment;

public class BackwardUpShelfChooseTypeFragment extends BaseNewFragment {

    public static BackwardUpShelfChooseTypeFragment newInstance() {
        return new BackwardUpShelfChooseTypeFragment();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_fragment_backward_upshelf_choose_type;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);

        setTitle("选择类型");
        setNormalLightMode();

        View goodsPanel = rootView.findViewById(R.id.goods_panel);
        goodsPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller receives the result as an Object and must compare it against 0 to
                // detect the goods choice.
                setResult(Activity.RESULT_OK, 0);
                doBack();
            }
        });

        View packagePanel = rootView.findViewById(R.id.package_panel);
        packagePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 is the only other value this screen returns; no other path sets a result.
                setResult(Activity.RESULT_OK, 1);
                doBack();
            }
        });
    }

}
