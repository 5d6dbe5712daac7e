/*
 * Shows a screen titled with the download string under the shared header, with a text line giving
 * the app's installed version name. onCreateView builds the header, inflates the content layout
 * and adds it to the header's root, then findView and initView fill in the version text.
 */
package com.milavan.ntms.app.main.fragment;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.middleware.common.base.HeaderFragment;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.ntms.app.main.R;
import com.milavan.wireless.sdk.uikit.shortcut.ShortcutRelativeLayout;

@UTPages(name = "Page_TMS_QRCode")
public class QRDownloadFragment extends HeaderFragment {

    TextView mVersionName;

    ShortcutRelativeLayout rootView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View titleView = initDefaultHeader(inflater, container);
        // Inflated without attaching so the root can be cast to ShortcutRelativeLayout, kept in
        // rootView, and then added by hand.
        View view = inflater.inflate(R.layout.fragment_qrdownload, mRootLayout, false);
        rootView = (ShortcutRelativeLayout) view;
        mRootLayout.addView(rootView);
        return titleView;
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        mVersionName = (TextView) view.findViewById(R.id.tv_version_name);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setText(R.string.my_download);

        mVersionName.setText( getVersion());
    }

    /**
     * Reads the version name of this app's own package from the package manager and prefixes it
     * with the version label. Any exception, such as a missing package entry, is printed and turns
     * into an empty string.
     */
    public String getVersion() {
        String version;
        PackageInfo pi;
        try {
            pi=getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(),
                    0);
            version = "版本:" + pi.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getTrackerPageName() {
        // Page name reported to the tracker for this screen.
        return "Page_CN_version_info";
    }

    @Override
    protected boolean useNewUI() {
        return true;
    }
}
