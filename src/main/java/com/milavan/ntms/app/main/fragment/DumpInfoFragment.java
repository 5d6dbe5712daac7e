/*
 * Shows a read-only table of device facts: manufacturer, brand, hardware, model, OS version and
 * whether the app treats the device as a PDA. onCreateView inflates the layout, and findView then
 * fills it. Each row is an included layout that an ItemView wraps, with a label on the left
 * (tv_name) and a value on the right (tv_count). All values are read once, when findView runs, and
 * are not refreshed afterwards.
 */
package com.milavan.ntms.app.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.config.AppConfig;
import com.milavan.middleware.common.utils.DeviceInfo;
import com.milavan.middleware.common.utils.DeviceUtil;
import com.milavan.ntms.app.main.R;

import java.text.DecimalFormat;

public class DumpInfoFragment extends MFragment {
    private ItemView mViewFacturer;
    private ItemView mViewBrand;
    private ItemView mViewHW;
    private ItemView mViewModel;
    private ItemView mViewOSVersion;
    private ItemView mViewIsPDA;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dump_info, container, false);
    }

    @Override
    protected void findView(View viewContainer, Bundle savedInstanceState) {
        // One DeviceInfo snapshot feeds the first five rows, and the PDA flag comes separately
        // from AppConfig.
        DeviceInfo deviceInfo = DeviceUtil.getDeviceInfo();
        boolean isPDA = AppConfig.isThisPDA();
        // Each ItemView is built from an included row found by its id, so the layout must contain
        // every one of these ids or findViewById returns null.
        mViewFacturer = new ItemView(viewContainer.findViewById(R.id.item_id_facturer));
        mViewFacturer.tv_name.setText(R.string.device_facturer);
        mViewFacturer.tv_count.setText(deviceInfo.getBuildManufacturer());

        mViewBrand = new ItemView(viewContainer.findViewById(R.id.item_id_brand));
        mViewBrand.tv_name.setText(R.string.device_brand);
        mViewBrand.tv_count.setText(deviceInfo.getBuildBrand());

        mViewHW = new ItemView(viewContainer.findViewById(R.id.item_id_hw));
        mViewHW.tv_name.setText(R.string.device_hw);
        mViewHW.tv_count.setText(deviceInfo.getBuildHardware());

        mViewModel = new ItemView(viewContainer.findViewById(R.id.item_id_model));
        mViewModel.tv_name.setText(R.string.device_model);
        mViewModel.tv_count.setText(deviceInfo.getBuildModel());

        mViewOSVersion = new ItemView(viewContainer.findViewById(R.id.item_id_OSVersion));
        mViewOSVersion.tv_name.setText(R.string.device_OSVersion);
        mViewOSVersion.tv_count.setText(deviceInfo.getOsVersion());

        mViewIsPDA = new ItemView(viewContainer.findViewById(R.id.item_id_isPDA));
        // Unlike the other rows, this label is a literal string rather than a string resource.
        mViewIsPDA.tv_name.setText("isPDA");
        // The value shows "Y" when AppConfig reports a PDA, otherwise "N".
        mViewIsPDA.tv_count.setText(isPDA ? "Y" : "N");
    }

    /**
     * Wraps one included row and looks up its label and value views once; if the row lacks tv_name
     * or tv_count the fields stay null and the setText calls in findView would throw.
     */
    class ItemView {
        View rootView;
        TextView tv_name, tv_count;

        ItemView(final View rootView) {
            this.rootView = rootView;
            initView(this.rootView);
        }

        void initView(View rootView) {
            this.tv_name = (TextView) rootView.findViewById(R.id.tv_name);
            this.tv_count = (TextView) rootView.findViewById(R.id.tv_count);
        }
    }

    private DecimalFormat mDecimalFormat;

    /**
     * The formatter is created on the first call and reused afterwards; "#0.00" always gives at
     * least one integer digit and exactly two decimals, so 3.14159 becomes "3.14" and 0.5 becomes
     * "0.50".
     */
    private DecimalFormat getmDecimalFormat() {
        if (mDecimalFormat == null) {
            mDecimalFormat = new DecimalFormat("#0.00");
        }
        return mDecimalFormat;
    }
}
