/*
 * Submits a scanned batch number into the area number chosen on the previous page, for one
 * selected warehouse. The area number comes from the creation arguments or from saved state. After
 * the view is built, a deferred lookup fetches the warehouse list and picks the warehouse
 * automatically when there is exactly one. Otherwise the user opens the list page, and the choice
 * returns as an EventBus event that sets mChoosed. requestData refuses to send until mChoosed is
 * set; a successful BatchIncrossAreaRequest counts the scan and goes back one page.
 */
package com.milavan.android.zfb.fragment.warehandover;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.fragment.PermissionFragment;
import com.milavan.android.zfb.fragment.ScanFragment;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.warehandover.BatchIncrossAreaRequest;
import com.milavan.android.zfb.mtop.request.warehandover.QueryWareInfoRequest;
import com.milavan.android.zfb.mtop.response.warehandover.BatchIncrossAreaResponse;
import com.milavan.android.zfb.mtop.response.warehandover.QueryWareInfoResponse;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.android.zfb.widget.shortcut.ShortcutRelativeLayout;
import com.milavan.middleware.common.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.Subscription;

public class WareHandoverFragment extends ScanFragment implements View.OnClickListener
{
    private Subscription mSubscription;

    private ContentAlignTextView mWayBillNumView;

    private TextView mTextViewChoose;

    private ShortcutRelativeLayout mLayoutChoose;

    /**
     * Warehouse whose category and out code go into the batch request; it is null until
     * auto-picked or delivered by event, and while null every submit is refused.
     */
    QueryWareInfoResponse.WareInfo mChoosed;

    private static final String KEY_AREA_NO            = "key_area_no";


    private String  mAreaNo;


    /**
     * Only the area number is passed in, under KEY_AREA_NO; onCreate reads it back.
     */
    public static WareHandoverFragment makeInstance(String areaNo)
    {
        WareHandoverFragment fragment = new WareHandoverFragment();
        Bundle args = new Bundle();
        args.putString(KEY_AREA_NO, areaNo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_AREA_NO, mAreaNo);
    }

    @Override
    protected int getContentLayoutId()
    {
        return R.layout.apk_zfb_fragment_ware_handover;
    }

    @Override
    protected void findView(View convertView, Bundle savedInstanceState)
    {
        super.findView(convertView, savedInstanceState);
        mWayBillNumView = (ContentAlignTextView) convertView.findViewById(R.id.catv_way_bill_num);
        mTextViewChoose = (TextView)convertView.findViewById(R.id.tv_choose);
        mLayoutChoose = (ShortcutRelativeLayout) convertView.findViewById(R.id.layout_bluetooth_choose);
        mLayoutChoose.setOnClickListener(this);
        // Posted, so the warehouse lookup runs after findView and initView have returned.
        convertView.post(new Runnable()
        {
            @Override
            public void run()
            {
                checkWareInfo();
            }
        });
    }

    private void checkWareInfo()
    {
        QueryWareInfoRequest request = new QueryWareInfoRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request), mMtopTransformer, new PermissionFragment.PermissionSubscriber<QueryWareInfoResponse>(QueryWareInfoResponse.class)
        {

            @Override
            protected void onResult(QueryWareInfoResponse object)
            {
                // A warehouse already chosen, for example through an event that arrived before
                // this response, is never overwritten.
                if (object != null && object.getData() != null && mChoosed == null)
                {
                    List<QueryWareInfoResponse.WareInfo> result = object.getData().result;
                    // An empty list, or one with two or more warehouses, leaves the choice to the
                    // user.
                    if (result != null && result.size() == 1)
                    {
                        mChoosed = result.get(0);
                        if (mTextViewChoose != null && mChoosed != null)
                        {
                            mTextViewChoose.setText(mChoosed.shipperName);
                        }
                    }
                }

            }

            // A failed lookup shows nothing and leaves mChoosed unchanged; the user can still
            // choose from the list.
            @Override
            public void onError(Throwable e)
            {
            }
        });
    }

    @Override
    protected void initView(View convertView, Bundle savedInstanceState)
    {
        super.initView(convertView, savedInstanceState);
        // The header shows the area number masked by formatAreaNo, not in full.
        mWayBillNumView.setText(getString(R.string.apk_zfb_scan_batch_num, formatAreaNo(mAreaNo)));
        setLeftTitle(R.string.apk_zfb_common_scan_num);
        setRightTitle(R.string.apk_zfb_common_site_short_code);
        showHeaderInfo(true, false);
        clearData();
        clearInputStatus();
    }

    /**
     * Keeps the last two characters and any characters before the last six, and stars out the
     * rest. Example: "ABCDEFGHIJ" (length 10) gives startIndex 4 and endIndex 8, so the result is
     * "ABCD****IJ". "ABCD" gives "**CD", and "ABC" gives "*BC". Strings shorter than 3 are
     * returned unchanged; null or empty gives "".
     */
    private static String formatAreaNo(String areaNo)
    {
        if (StringUtils.isEmpty(areaNo))
        {
            return "";
        }
        int length = areaNo.length();
        if (length < 3)
        {
            return areaNo;
        }
        int startIndex = Math.max(length - 6, 0);
        int endIndex = length - 2;
        StringBuilder builder = new StringBuilder(startIndex > 0 ? areaNo.substring(0, startIndex) : "");
        for (int i = startIndex; i < endIndex; ++i)
        {
            builder.append("*");
        }
        builder.append(areaNo.substring(endIndex));
        return builder.toString();
    }

    @Override
    protected void clearData()
    {
        showRightSubtitle(false);
        setLeftContent("");
        showDistDir("");
    }

    @Override
    protected void clearInputStatus()
    {
        setNormalMode(R.string.apk_zfb_common_batch_num);
    }

    @Override
    public PermissionManager.Permission getPermission()
    {
        return PermissionManager.Permission.PAGE_WARE_DELIVERY_TOOL;
    }

    @Override
    protected void requestData(String data)
    {
        super.requestData(data);
        // Any earlier batch request is cancelled even when this call is then refused for lack of a
        // warehouse.
        unsubscribeBeforeRequest(mSubscription);
        if (mChoosed == null)
        {
            showToast("请选择仓库");
            return;
        }
        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getBatchIncrossAreaRequest(data)), mMtopTransformer, new ScanSubscriber<BatchIncrossAreaResponse>
                (BatchIncrossAreaResponse.class)
        {
            @Override
            protected void onResult(BatchIncrossAreaResponse object)
            {
                if (object != null && object.getData() != null && object.getData().result)
                {
                    addScanCount();
                    setSuccessMode(R.string.common_scan_success);
                    // After a successful batch scan the page closes, one step back.
                    NaviManager.back(1);
                }
            }
        });
    }

    /**
     * 构建集包请求
     *
     * @param batchCode 集包号
     * @return 集包请求object
     */
    private BatchIncrossAreaRequest getBatchIncrossAreaRequest(String batchCode)
    {
        // Combines the area number from this page's arguments with the scanned batch code and the
        // chosen warehouse; callers must ensure mChoosed is not null.
        BatchIncrossAreaRequest request = new BatchIncrossAreaRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setAreaNo(mAreaNo);
        request.setBatchNo(batchCode);
        request.setCategory(mChoosed.category);
        request.setWarehouseRdcCode(mChoosed.shipperOutCode);
        return request;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered from onCreate to onDestroy rather than with the view, so a selection posted
        // while the view is gone still sets mChoosed.
        EventBus.getDefault().register(this);
        Bundle args = getArguments();
        if (args != null)
        {
            mAreaNo = args.getString(KEY_AREA_NO);
        }
        // Saved state overrides the arguments; onSaveInstanceState always writes this key.
        if (savedInstanceState != null)
        {
            mAreaNo = savedInstanceState.getString(KEY_AREA_NO);
        }

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        unsubscribe(mSubscription);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (mChoosed != null)
        {
            // Shows the name of a warehouse chosen while this page was not in front.
            mTextViewChoose.setText(mChoosed.shipperName);
        }
    }

    /**
     * Receives the warehouse picked on the list page; null events are ignored, and the label is
     * refreshed in onResume, not here.
     */
    public void onEventMainThread(QueryWareInfoResponse.WareInfo event)
    {
        if (event == null)
        {
            return;
        }
        mChoosed = event;
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.layout_bluetooth_choose)
        {
            NaviManager.showWareInfoListFragment();
        }
    }

    /**
     * 已接货扫描件数变化回调
     *
     * @param count 已接货扫描件数
     */
    @Override
    protected void onScanNumChange(int count)
    {
        // The count argument is not used; the text comes from getScanCountText.
        setLeftContent(getScanCountText());
    }
}
