/*
 * Lets the operator check an area number, entered in the page's own input view or scanned with an
 * optional ZBar camera panel, and moves on to the next page when the check passes. The toolbar
 * scan action turns the camera panel on or off. Showing it shrinks the info area to 250dp,
 * inflates the scanner layout once, and starts the camera after a 500 ms delay; hiding it restores
 * the full-height info area and releases the camera. onResume and onPause reopen and close the
 * camera, but only while the panel is switched on. Submitted codes reach requestData, which sends
 * a CheckAreaNoRequest for the selected warehouse and, on a true result, hands the area number to
 * the next page.
 */
package com.milavan.android.zfb.fragment.warehandover;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milavan.android.cnwhapp.base.business.BusinessActivity;
import com.milavan.android.zfb.R;
import com.milavan.android.zfb.fragment.ScanFragment;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.warehandover.CheckAreaNoRequest;
import com.milavan.android.zfb.mtop.response.warehandover.CheckAreaNoResponse;
import com.milavan.android.zfb.widget.TransScanInputView;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.utils.ScreenUtils;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.tmszbar.BarcodeFormat;
import com.milavan.wireless.tmszbar.Result;
import com.milavan.wireless.tmszbar.ZBarScannerView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class CheckHandoverFragment extends ScanFragment implements ZBarScannerView.ResultHandler
{
    /**
     * Colour resource ids, resolved with getColor when setErrorMode and setWarningMode paint the
     * tip bar.
     */
    private final int BG_COLOR_ERROR = R.color.apk_zfb_color6;

    private final int BG_COLOR_WARNING = R.color.apk_zfb_color7;

    /**
     * The in-flight area check; requestData cancels it before sending a new one.
     */
    private Subscription mSubscription;

    private TextView mTipView;

    private TransScanInputView mInputView;

    private TextView mInfoView;

    private View mInfoParentView;

    /**
     * Scanner layout, inflated at most once and attached to mZbarParentView; it stays null until
     * inflation succeeds and is reset to null on failure.
     */
    protected View mZbarLayoutView;

    protected ZBarScannerView zbarScannerView;

    protected RelativeLayout mZbarParentView;

    private View zpb_sdt;

    /**
     * Works as a "camera not running" flag: true before start and after closeCamera, false once
     * openCamera has begun a start, and isOpenCamera returns its inverse.
     */
    protected boolean isFirstRun = true;

    /**
     * Whether the user has switched the camera panel on; openCamera returns at once while this is
     * false, so onResume starts nothing for a closed panel.
     */
    private boolean isOpenCameraView = false;

    /**
     * Pending camera start posted by openCamera; closeCamera removes it if it has not run yet.
     */
    private final Runnable mInitCameraRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            initCamera();
        }
    };

    /**
     * Allows one inflation attempt only, so after a failure createZbarLayout returns false without
     * trying again.
     */
    private boolean mIsFirstZbarLayout = true;

    /**
     * 重载关闭清空数据逻辑
     */
    @Override
    protected void clearData()
    {
    }

    /**
     * 重载关闭清空数据逻辑
     */
    @Override
    protected void clearInputStatus()
    {
    }

    /**
     * The scan action in the toolbar flips the camera panel between shown and hidden through
     * setOpenCameraView.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
        menuInflater.inflate(R.menu.apk_zfb_menu_scan, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_action_scan);
        menuItem.getActionView().setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (isOpenCameraView())
                {
                    setOpenCameraView(false);
                }
                else
                {
                    setOpenCameraView(true);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    protected void onBusinessActivityToolbar(BusinessActivity bizActivity, Toolbar toolbar)
    {
        bizActivity.setSupportActionBar(toolbar);
    }

    @Override
    public PermissionManager.Permission getPermission()
    {
        return PermissionManager.Permission.PAGE_WARE_DELIVERY_TOOL;
    }

    @Override
    protected int getContentLayoutId()
    {
        return R.layout.apk_zfb_fragment_outhandover_trans_scan;
    }

    @Override
    protected void findView(View convertView, Bundle savedInstanceState)
    {
        super.findView(convertView, savedInstanceState);
        setHasOptionsMenu(true);

        // The base class's header and input are hidden; this page uses its own TransScanInputView,
        // with this fragment as its submit listener.
        mScanInfoHeaderView.setVisibility(View.GONE);
        mScanInputView.setVisibility(View.GONE);

        mTipView = (TextView) convertView.findViewById(R.id.ihandover_trans_scan_tips);
        mInfoView = (TextView) convertView.findViewById(R.id.ihandover_trans_scan_content);
        mInputView = (TransScanInputView) convertView.findViewById(R.id.ihandover_trans_scan_inputview);
        mInputView.requestFocus();
        mInputView.setOnSubmitContentListener(this);
        mInputView.clearInputArea();

        mZbarParentView = (RelativeLayout) convertView.findViewById(R.id.appzpb_zbar_view_parent);
        mInfoParentView = convertView.findViewById(R.id.trans_scan_msg_parent);

    }

    @Override
    protected void initView(View convertView, Bundle savedInstanceState)
    {
        super.initView(convertView, savedInstanceState);
        mInputView.requestFocus();
        // The page starts with the panel off, so the info area fills the screen and the camera
        // stays idle until toggled.
        setOpenCameraView(false);
    }

    @Override
    protected void requestData(String data)
    {

        super.requestData(data);

        // With no warehouse selected, the list is fetched again and the user is told to retry;
        // nothing is sent for this code.
        if (LoginManager.getSelectWareHouse() == null)
        {
            LoginManager.requestWarehouse();
            CNToast.showShort(getContext(), "查仓/分拨失败，请管理员配置权限，稍后重试！");
            return;
        }
        final CheckAreaNoRequest request = new CheckAreaNoRequest(getPermission().getCode());
        request.setWarehouseRdcCode(LoginManager.getSelectWareHouse().getShipperOutCode());
        request.setCategory(LoginManager.getSelectWareHouse().getCategory());
        request.setAreaNo(data);
        request.setSession(UserManager.getSession());
        // Cancels the previous check, so only the latest submitted code can trigger navigation.
        unsubscribeBeforeRequest(mSubscription);

        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request), mMtopTransformer, new ScanSubscriber<CheckAreaNoResponse>(CheckAreaNoResponse.class)
        {
            @Override
            protected void onResult(CheckAreaNoResponse object)
            {
                // Only a response whose data reports true moves on; a null response, null data or
                // false result leaves the page as it is here.
                if (object != null && object.getData() != null && object.getData().result)
                {
                    mTipView.setVisibility(View.GONE);
                    NaviManager.showWareHandoverFragment(request.getAreaNo());
                }
            }
        });
    }

    /**
     * 设置异常提示状态
     */
    @Override
    public void setErrorMode(String tips)
    {
        mTipView.setBackgroundColor(getColor(BG_COLOR_ERROR));
        mTipView.setText(tips);
        playError();
    }

    /**
     * 设置警告状态
     */
    @Override
    public void setWarningMode(String tips)
    {
        mTipView.setBackgroundColor(getColor(BG_COLOR_WARNING));
        mTipView.setText(tips);
        playWarn();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        openCamera();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        closeCamera();
    }

    private boolean isOpenCameraView()
    {
        return isOpenCameraView;
    }

    private void setOpenCameraView(boolean isOpenCameraView)
    {
        // Example: switching on sets the info area to 250dp, converted to pixels for the screen
        // density, and starts the camera; switching off returns it to MATCH_PARENT and releases
        // the camera.
        this.isOpenCameraView = isOpenCameraView;
        if (isOpenCameraView())
        {
            ViewGroup.LayoutParams layoutParams = mInfoParentView.getLayoutParams();
            layoutParams.height = ScreenUtils.dpToPxInt(getContext(), 250.0F);
            mInfoParentView.requestLayout();
            openCamera();
        }
        else
        {
            ViewGroup.LayoutParams layoutParams = mInfoParentView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mInfoParentView.requestLayout();
            closeCamera();
        }
    }

    private boolean isOpenCamera()
    {
        return !isFirstRun;
    }

    /**
     * The isFirstRun check stops a second start when a toggle and onResume both call this while
     * the camera is already starting or running.
     */
    private void openCamera()
    {
        if (!isOpenCameraView())
        {
            return;
        }
        if (isFirstRun)
        {
            isFirstRun = false;
            boolean isOk = isCreateZbarLayout();
            if (!isOk)
            {
                isOk = createZbarLayout();
                if (!isOk)
                {
                    return;
                }
            }
            // The camera is started 500 ms later through the shared runnable, so closeCamera can
            // still cancel it before it runs.
            mZbarParentView.postDelayed(mInitCameraRunnable, 500);
        }
    }

    private void closeCamera()
    {
        if (!isFirstRun)
        {
            isFirstRun = true;
            // Drops a pending start, so toggling off within 500 ms of toggling on does not start
            // the camera after it was closed.
            mZbarParentView.removeCallbacks(mInitCameraRunnable);
            boolean isOk = isCreateZbarLayout();
            if (!isOk)
            {
                isOk = createZbarLayout();
                if (!isOk)
                {
                    return;
                }
            }
            // The release itself runs 10 ms later, after the current message on the view's queue.
            mZbarParentView.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    releaseCamera();
                }
            }, 10);
        }
    }

    private boolean isCreateZbarLayout()
    {
        if (mZbarLayoutView != null)
        {
            return true;
        }
        return false;
    }

    /**
     * Returns true if the layout already exists. Otherwise it makes its one attempt: it inflates
     * without a parent, looks up the scanner view and the flash toggle, and adds the layout to
     * mZbarParentView at full size. Any exception shows a toast, clears mZbarLayoutView and
     * returns false.
     */
    private boolean createZbarLayout()
    {
        if (isCreateZbarLayout())
        {
            return true;
        }

        if (!mIsFirstZbarLayout)
        {
            return false;
        }

        // Cleared before inflating, so a failed attempt still uses up the single try.
        mIsFirstZbarLayout = false;

        try
        {
            mZbarLayoutView = LayoutInflater.from(getContext()).inflate(R.layout.apk_zfb_layout_zbar, null);
        }
        catch (Exception e)
        {
            Toast.makeText(getContext(), "创建扫码功能失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            mZbarLayoutView = null;
            return false;
        }

        if (!isCreateZbarLayout())
        {
            return false;
        }
        try
        {
            zbarScannerView = (ZBarScannerView) mZbarLayoutView.findViewById(R.id.appzpb_zbar_view1);
            zpb_sdt = mZbarLayoutView.findViewById(R.id.zpb_sdt1);
            mZbarParentView.addView(mZbarLayoutView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            zpb_sdt.setOnClickListener(mOnClickListener);
            return true;
        }
        catch (Exception e)
        {
            Toast.makeText(getContext(), "创建扫码功能失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            mZbarLayoutView = null;
            return false;
        }
    }

    /**
     * Restricts decoding to the supported formats, when there are any. It then shows the scanner,
     * registers this fragment for results, starts the camera with flash off and autofocus on, and
     * starts scanning only if the view is not already scanning.
     */
    protected void initCamera()
    {
        List<BarcodeFormat> formatList = getSupportFormat();
        if (formatList != null && !formatList.isEmpty())
        {
            zbarScannerView.setFormats(formatList);
        }
        zbarScannerView.setVisibility(View.VISIBLE);
        zbarScannerView.setResultHandler(this);
        zbarScannerView.startCamera();
        zbarScannerView.setFlash(false);
        zbarScannerView.setAutoFocus(true);
        if (!zbarScannerView.getScanState())
        {
            zbarScannerView.startScan();
        }
    }

    /**
     * Only CODE128 barcodes are decoded; a subclass can widen this by overriding.
     */
    protected List<BarcodeFormat> getSupportFormat()
    {
        List<BarcodeFormat> result = new ArrayList<BarcodeFormat>();
        result.add(BarcodeFormat.CODE128);
        return result;
    }

    /**
     * Reverses initCamera: scanning stops, then the camera, then this fragment is detached as the
     * result handler.
     */
    private void releaseCamera()
    {
        zbarScannerView.stopScan();
        zbarScannerView.stopCamera();
        zbarScannerView.removeResultHandler();
    }

    /**
     * Ignores null, contentless or all-whitespace results. A non-blank result is trimmed and
     * passed to onSubmit, so " A12 " is submitted as "A12". The method returns false in every
     * case.
     */
    @Override
    public boolean handleResult(Result result)
    {
        if (result == null || result.getContents() == null || "".equals(result.getContents().trim()))
        {
            return false;
        }

        String codeStr = result.getContents().trim();
        if (!StringUtils.isBlank(codeStr))
        {
            onSubmit(codeStr);
        }
        return false;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Only the zpb_sdt view reacts here, turning the flash on or off.
            if (view == zpb_sdt)
            {
                zbarScannerView.toggleFlash();
            }
        }
    };
}
