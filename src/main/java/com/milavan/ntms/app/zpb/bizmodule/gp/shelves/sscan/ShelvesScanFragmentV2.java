/*
 * Runs the shelves scan screen as the view half of a presenter pair. It creates a
 * ShelvesScanPresenter in onCreate and attaches it once the view is initialized. Each accepted
 * barcode goes to the presenter, which is restarted on resume and on fragment results. The
 * presenter pushes back the current shelf, counts, scanned flags and mode. The fragment lays these
 * out in the header: a left/right split with the pickup code in mode 1, a single centre count
 * otherwise. Submissions closer than 350 ms apart are dropped, and the presenter is destroyed and
 * released in onDestroy.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.shelves.sscan;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.base.scan.XScanFragmentV2;
import com.milavan.middleware.common.utils.ScreenUtils;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.common.utils.TtsEngine;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.ShelvesModelManager;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.data.ShelvesBean;

public class ShelvesScanFragmentV2 extends XScanFragmentV2 implements ShelvesScanContract.IView
{
    /**
     * Set in onCreate and nulled in onDestroy. The other callbacks use it without a null check, so
     * they run between those two points.
     */
    ShelvesScanContract.IPresenter presenter;

    /**
     * Given by the caller through newInstance and replaced by setCurrentShelves. It is not stored
     * in the arguments Bundle, so a fragment recreated by the system starts with it null.
     */
    public ShelvesBean shelvesBean;

    /**
     * True only after setMode receives 1. It selects the left/right header layout.
     */
    private boolean addMode = false;

    public static ShelvesScanFragmentV2 newInstance(ShelvesBean shelvesBean)
    {
        ShelvesScanFragmentV2 fragment = new ShelvesScanFragmentV2();
        fragment.shelvesBean = shelvesBean;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setPresenter(new ShelvesScanPresenter(this));
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState)
    {
        // mode 1: putting on shelves
        setTitle(ShelvesModelManager.getInstance().getMode() == 1 ? "上架扫描" : "理货扫描");
        // The header and result list are configured before the presenter is attached. Click
        // listeners are wired last, through onViewCreated.
        super.initView(view, savedInstanceState);
        clearData();
        clearInputStatus();
        initTopHolder();
        initScanResultListView();

        presenter.onViewAttach(this);
        onViewCreated();
    }

    private void initTopHolder()
    {
        // Hides the side selectors and the centre title, and shows the shelf picker panel. Every
        // count slot starts blank; setCountInfo and setScaned fill them later.
        mTopHolder.tvTitleCenter.setVisibility(View.GONE);
        mTopHolder.tvTitleRight.setVisibility(View.VISIBLE);
        mTopHolder.tvSelectLeft.setVisibility(View.GONE);
        mTopHolder.tvSelectRight.setVisibility(View.GONE);
        mTopHolder.to_select_panel.setVisibility(View.VISIBLE);

        mTopHolder.tvScanCenterTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.px40));
        mTopHolder.tvScanCenterTop.setText("");
        mTopHolder.tvScanCenterTop.setVisibility(View.VISIBLE);
        mTopHolder.tvScanCenterBottom.setVisibility(View.VISIBLE);
        mTopHolder.tvScanCenterBottom.setText("");
        mTopHolder.tvScanCenterBottom.setTextColor(Color.GRAY);

        mTopHolder.tvScanLeftTop.setText("");
        mTopHolder.tvScanRightTop.setText("");

        mTopHolder.tvScanLeftTop.setTextSize(45);
        mTopHolder.tvScanLeftBottom.setPadding(0, ScreenUtils.dpToPxInt(getContext(), 10), 0, 0);
        mTopHolder.tvScanRightTop.setTextSize(45);
        mTopHolder.tvScanRightBottom.setPadding(0, ScreenUtils.dpToPxInt(getContext(), 10), 0, 0);

        mTopHolder.tvScanLeftBottom.setText("");
        mTopHolder.tvScanRightBottom.setText("");

        // The complete button starts hidden. setCountInfo shows it only once the count is
        // positive.
        bt_siv_input.setVisibility(View.GONE);
        bt_siv_input.setText("完成");
        mTopHolder.rl_zfb.setBackgroundColor(getResources().getColor(R.color.zpb_camera_scan_default_bg));
    }

    @Override
    public void setPresenter(ShelvesScanContract.IPresenter presenter)
    {
        this.presenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState)
    {
        // Clears any previous barcode before the base layout is inflated.
        setBarCode(null);
        // Inflate the layout for this fragment
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated()
    {
        // Tapping the shelf panel asks the presenter to pick a shelf; the complete button hands
        // off to handleComplete.
        mTopHolder.to_select_panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.toSelectShelves();
            }
        });
        bt_siv_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.handleComplete();
            }
        });
    }

    @Override
    public void setCurrentShelves(ShelvesBean bean)
    {
        // A null bean leaves the current shelf and its label unchanged. An empty code blanks the
        // label.
        if (bean == null) {
            return;
        }
        this.shelvesBean = bean;
        mTopHolder.tv_to_select.setText(TextUtils.isEmpty(bean.code) ? "" : String.format("当前货架:%s", bean.code));
    }

    @Override
    public void setCountInfo(int countInfo, long pickUpCode)
    {
        // Updates can arrive before the header exists; they are dropped then.
        if (mTopHolder == null)
        {
            return;
        }
        // In add mode with count 3 and pickup code 0, the left slot shows "- -", the right shows 3
        // and the centre is blank. Outside add mode the centre shows 3 and the side slots are
        // blanked.
        if (addMode) {
            mTopHolder.tvScanLeftTop.setText((pickUpCode > 0) ? String.valueOf(pickUpCode) : "- -");
            mTopHolder.tvScanRightTop.setText(String.valueOf(countInfo));
            mTopHolder.tvScanLeftBottom.setText("提货码");
            mTopHolder.tvScanCenterTop.setText("");

        } else {
            mTopHolder.tvScanLeftTop.setText("");
            mTopHolder.tvScanRightTop.setText("");
            mTopHolder.tvScanLeftBottom.setText("");
            mTopHolder.tvScanCenterTop.setText(String.valueOf(countInfo));
        }

        // Completing needs at least one counted item. The background is reset here from the orange
        // colour set by setExitsOnShelves.
        bt_siv_input.setVisibility((countInfo > 0) ? View.VISIBLE : View.GONE);
        mTopHolder.rl_zfb.setBackgroundColor(getResources().getColor(R.color.zpb_camera_scan_default_bg));
    }

    @Override
    public void setExitsOnShelves(ShelvesBean shelvesBean)
    {
        if (mTopHolder == null)
        {
            return;
        }

        // Marks the scanned item as already shelved, shows the existing shelf code under it and
        // turns the header orange. The orange stays until setCountInfo resets it.
        mTopHolder.tvScanCenterTop.setVisibility(View.VISIBLE);
        mTopHolder.tvScanCenterTop.setText("已上架");

        if (shelvesBean != null) {
            mTopHolder.tvScanCenterBottom.setText(shelvesBean.code);
        } else {
            mTopHolder.tvScanCenterBottom.setText("");
        }
        mTopHolder.tvScanCenterBottom.setVisibility(View.VISIBLE);
        mTopHolder.rl_zfb.setBackgroundColor(getResources().getColor(R.color.a9_orange));

        // In add mode the side slots are blanked so the notice stands alone.
        if (addMode) {
            mTopHolder.tvScanLeftTop.setText("");
            mTopHolder.tvScanRightTop.setText("");
            mTopHolder.tvScanLeftBottom.setText("");
            mTopHolder.tvScanRightBottom.setText("");
        }
    }

    @Override
    public void setScaned(boolean scaned)
    {
        if (mTopHolder == null)
        {
            return;
        }
        // The scanned flag goes in the right slot in add mode and in the centre slot otherwise.
        // The slot not used is hidden.
        if (addMode) {
            mTopHolder.tvScanRightBottom.setText(scaned ? "已扫描" : "");
        } else {
            mTopHolder.tvScanCenterBottom.setText(scaned ? "已扫描" : "");
        }
        mTopHolder.tvScanRightBottom.setVisibility(addMode ? View.VISIBLE : View.GONE);
        mTopHolder.tvScanCenterBottom.setVisibility(addMode ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setMode(int mode)
    {
        // Only mode 1 counts as add mode. Call this before setCountInfo or setScaned, since they
        // read addMode when called.
        addMode = (mode == 1);
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected boolean requestData(String barcode)
    {
        // Every barcode is handed to the presenter and reported as handled; results come back
        // through the view methods.
        CNLog.d(barcode);
        presenter.handelBillNo(barcode);
        return true;
    }

    @Override
    public String[] getScanNumAddResponseCode()
    {
        return new String[0];
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Object data)
    {
        super.onFragmentResult(requestCode, resultCode, data);
        // Any fragment result restarts the presenter, as onResume also does.
        presenter.onStartPresenter();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saving is delegated to the presenter; the Bundle is not passed to it.
        presenter.onSave();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);
        // Restoring is likewise delegated without the Bundle.
        presenter.onRestore();
    }

    @Override
    public void onViewDestroyed()
    {

    }

    @Override
    public String getInputHintText()
    {
        return "请输入运单号";
    }

    @Override
    public String getTrackerPageName()
    {
        return "Page_CN_common_shelves_scan";
    }

    @Override
    protected void showSuccess(int code, String desc)
    {

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The speech engine is set up on each resume, before the presenter starts.
        TtsEngine.instance().initReqeat(getContext());
        presenter.onStartPresenter();
    }

    @Override
    protected void clearData()
    {

    }

    @Override
    protected void clearInputStatus()
    {

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The presenter is destroyed once and released. The null check makes a repeated call do
        // nothing.
        if (presenter != null)
        {
            presenter.destroyPresenter();
            presenter = null;
        }
    }

    @Override
    public void onStartManulInput()
    {
        // Clears the last barcode and tells the presenter to wait for typed input before the base
        // class opens manual entry.
        setBarCode(null);
        presenter.setWaitInput(true);
        super.onStartManulInput();
    }

    @Override
    protected boolean isAllowSubmit(String barcode, String from)
    {
        // Empty barcodes are rejected without touching the timestamp.
        if (StringUtils.isEmpty(barcode)) {
            return false;
        }
        long now = System.currentTimeMillis();

        // Throttles submits. With a last submit at 1000 ms, a barcode at 1200 ms (delta 200) is
        // dropped. One at 1400 ms (delta 400) is accepted and becomes the new reference. Dropped
        // attempts leave the timestamp unchanged.
        long delta = (now - mLastRequestSubmitTime);
        if (delta >= 350) {
            mLastRequestSubmitTime = now;
            return true;
        }

        return false;
    }
}
