/*
 * Abstract base for scan screens built on SupercanFragment: it binds a result list, a manual-input
 * button and hint views, and reports each scan outcome as a colored top banner. showError,
 * showSuccess and showWarning set scanColor, hide the result list and switch the banner into a
 * mode. Each then schedules, 2000 ms later, a reset of the banner to neutral followed by a
 * do*Convert hook that subclasses may override. The input button ends the session through
 * onRightClick, which shows a finish summary when anything was scanned. Text returned under
 * REQ_CODE_INPUT is passed to onSubmit.
 */
package com.milavan.ntms.app.zyb.fragment.scan;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavan.middleware.common.R;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.base.scan.FinishFragment;
import com.milavan.middleware.common.base.scan.SupercanFragment;
import com.milavan.android.zfb.utils.MediaPlayerUtils;
import com.milavan.umbra.common.bridge.pool.UmbraTPoolManager;
import com.milavan.wireless.sdk.router.Router;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zbar.BarcodeFormat;

public abstract class XScanFragmentV3 extends SupercanFragment {

    protected RecyclerView scanResultListView;
    protected RelativeLayout appzpb_svi_input;
    protected TextView appzpb_scan_tips2;
    protected RecyclerView.Adapter scanResultAdapter;
    /**
     * ListAdapter reads this list directly on every bind, so additions appear only after
     * scanResultAdapter is notified.
     */
    public List<String> scanResultList = new ArrayList<>();

    protected RelativeLayout rv_top_hint_container;
    protected TextView tv_top_hint;
    protected TextView tv_top_hint_right;
    public TextView bt_siv_input;
    protected TextView siv_input_left;
    protected TextView siv_input_right;

    protected LinearLayout bottom_button_container;
    /**
     * onFragmentResult matches this request code to route returned manual-input text to onSubmit.
     */
    protected static final int REQ_CODE_INPUT = 256;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The banner colors are resolved once; mGreen comes from a light translucent black
        // resource and serves as both the success and the normal status color.
        mGreen = getResources().getColor(R.color.black_alpha5_light);
        mOrangle = getResources().getColor(R.color.a9_orange);
        mRed = getResources().getColor(R.color.red_9);

        //延迟异步获取mediaplayutils


        UmbraTPoolManager.submitHideTask(new Runnable() {
            @Override
            public void run() {

                MediaPlayerUtils.instance(XCommonManager.getContext());


            }
        });

    }

    @Override
    protected void findView(View root, Bundle savedInstanceState) {
        // super.findView is not called here; mTopHolder must exist before initView, which writes
        // the title into it.
        mTopHolder = new ScanTopHoler().init(root);
        findScanViews(root);

    }

    private void findScanViews(View view) {

        bt_siv_input = (TextView) view.findViewById(R.id.siv_input);
        scanResultListView = (RecyclerView) view.findViewById(R.id.rv_scan_result_name_list);
        appzpb_svi_input = (RelativeLayout) view.findViewById(R.id.appzpb_svi_input);
        appzpb_scan_tips2 = (TextView) view.findViewById(R.id.appzpb_scan_tips2);
        // Also hides the bottom button bar and the top hint row; subclasses must make them visible
        // when they need them.
        finaSealView(view);
    }

    private void finaSealView(View view) {
        bottom_button_container = (LinearLayout) view.findViewById(R.id.bottom_button_container);
        rv_top_hint_container = (RelativeLayout) view.findViewById(R.id.rv_top_hint_container);
        tv_top_hint = (TextView) view.findViewById(R.id.tv_top_hint);
        tv_top_hint_right = (TextView) view.findViewById(R.id.tv_top_hint_right);
        siv_input_left = (TextView) view.findViewById(R.id.siv_input_left);
        siv_input_right = (TextView) view.findViewById(R.id.siv_input_right);
        bottom_button_container.setVisibility(View.GONE);
        rv_top_hint_container.setVisibility(View.GONE);
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);

        // The status bar starts in the normal color, which setError later replaces with scanColor.
        changeStatusColor(mGreen);

        mTopHolder.tvTitleLeft.setText(title);

        initOnclick();
    }

    protected void initScanResultListView() {
        scanResultListView.setVisibility(View.VISIBLE);
        // Each call discards any previous adapter and binds a new ListAdapter over the same
        // scanResultList.
        if (scanResultAdapter != null) {
            scanResultAdapter = null;
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        scanResultListView.setLayoutManager(layoutManager);
        scanResultAdapter = new ListAdapter();

        scanResultListView.setAdapter(scanResultAdapter);

    }

    private void initOnclick() {
        bt_siv_input.setOnClickListener(mOnClickListener);
    }


    protected void onRightClick() {

        Activity activity = getActivity();
        if (activity == null)
            return;

        // With zero scans the fragment only closes the keyboard and pops; otherwise it pops and
        // pushes a FinishFragment with the elapsed time and the count.
        if (mScanCount == 0) {
            closeSoftInput();
            popBackStack();
        } else {
            popBackStack();
            showFragment(FinishFragment.newInstance(time, mScanCount), true, true);
        }

        // When the host is the named launcher activity, it is finished as well, and the finish
        // page is routed only when at least one code was scanned.
        String className = activity.getComponentName().getClassName();
        if (!TextUtils.isEmpty(className) && className.equals("com.milavan.android.cnwhapp.launcher.main.activity.DefaultActivity")) {
            if (mScanCount != 0) {
                Router.getInstance().build("/base/scan_finish")
                        .paramLong("scan_time", time)
                        .paramInt("scan_count", mScanCount)
                        .route();
            }
            activity.finish();
        }


    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Object result) {

        switch (requestCode) {
            case REQ_CODE_INPUT:
                // The result's toString() is submitted, and an empty string is ignored.
                if (resultCode == Activity.RESULT_OK && result != null) {
                    String input = result.toString();
                    if (!TextUtils.isEmpty(input)) {
                        onSubmit(input, true);
                    }
                }
                break;
            default:
                super.onFragmentResult(requestCode, resultCode, result);
        }

    }

    protected List<BarcodeFormat> getSupportFormat() {

        List<BarcodeFormat> formats = new ArrayList<>();
        // Only CODE128 is accepted by default; subclasses override this to allow more formats.
        formats.add(BarcodeFormat.CODE128);
        return formats;
    }

    @Override
    public void setError(String message) {

        // The four corner texts are cleared so that only the centered message and the scanned code
        // remain visible.
        mTopHolder.tvScanLeftBottom.setText("");
        mTopHolder.tvScanLeftTop.setText("");
        mTopHolder.tvScanRightBottom.setText("");
        mTopHolder.tvScanRightTop.setText("");
        mTopHolder.tvScanCenterTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.px40));
        mTopHolder.tvScanCenterBottom.setText(mBarCode);
        // A message equal to the zpb_wqx string is shown as zpb_noqx instead; any other message is
        // shown unchanged.
        if (getString(R.string.zpb_wqx).equals(message)) {
            mTopHolder.tvScanCenterTop.setText(R.string.zpb_noqx);
        } else {
            mTopHolder.tvScanCenterTop.setText(message);
        }
        // The banner and status bar use whatever scanColor the latest show* call set.
        mTopHolder.rl_zfb.setBackgroundColor(scanColor);

        changeStatusColor(scanColor);


    }


    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    protected void doBack() {

        // Every back press reports RESULT_OK to the host activity before the base class handles
        // the back.
        getActivity().setResult(Activity.RESULT_OK);

        super.doBack();

    }


    protected void showError(final boolean showList, String message) {

        // The list stays hidden while the banner shows the outcome; showConvert decides after the
        // delay whether it comes back.
        scanResultListView.setVisibility(View.INVISIBLE);

        scanColor = mRed;

        setErrorMode(message);

        // After 2000 ms the runnable, posted on the banner view, restores the neutral banner and
        // then calls the subclass hook.
        mTopHolder.rl_zfb.postDelayed(new Runnable() {
            @Override
            public void run() {
                showConvert(showList);

                doErrorConvert();
            }
        }, 2000);
    }

    protected void doErrorConvert() {


    }


    protected void showSuccess(final boolean showList, int res) {

        scanResultListView.setVisibility(View.INVISIBLE);
        scanColor = mGreen;

        setSuccessMode(res);

        mTopHolder.rl_zfb.postDelayed(new Runnable() {
            @Override
            public void run() {
                showConvert(showList);
                doSuccessConvert();
            }
        }, 2000);
    }


    protected void showSuccess(final boolean showList) {

        scanResultListView.setVisibility(View.INVISIBLE);
        scanColor = mGreen;

        setSuccessMode(getString(R.string.common_scan_success));

        mTopHolder.rl_zfb.postDelayed(new Runnable() {
            @Override
            public void run() {
                showConvert(showList);
                doSuccessConvert();
            }
        }, 2000);
    }

    protected void doSuccessConvert() {
    }


    protected void showWarning(final boolean showList, String message, Object subMessage, boolean isLongsubMessage) {

        scanResultListView.setVisibility(View.INVISIBLE);
        scanColor = mOrangle;
        setWarningMode(message, subMessage, isLongsubMessage);
        mTopHolder.rl_zfb.postDelayed(new Runnable() {
            @Override
            public void run() {
                showConvert(showList);
                doWarningConvert();
            }

        }, 2000);

    }

    protected void doWarningConvert() {
    }


    private void showConvert(boolean showList) {

        // The delayed runnable can run after the fragment is detached; this check stops it from
        // reaching resources at that point.
        if (isAdded() == false)
            return;

        // Resets the banner to the neutral background and clears both center texts.
        mTopHolder.rl_zfb.setBackgroundColor(getResources().getColor(R.color.alpha7_black));
        mTopHolder.tvScanCenterTop.setText("");
        mTopHolder.tvScanCenterBottom.setText("");

        if (showList) {
            scanResultListView.setVisibility(View.VISIBLE);

        } else {
            scanResultListView.setVisibility(View.INVISIBLE);
        }

    }


    protected void changeText(String text) {
        mTopHolder.tvSelectLeft.setText(text);
    }

    protected void changeRightText(String text) {
        mTopHolder.tvSelectRight.setText(text);
    }


    /**
     * Empty hooks for subclasses; the default input hint is null.
     */
    public void onStartManulInput() {
    }

    public String getInputHintText() {
        return null;
    }

    private class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_scan_result, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Rows are numbered from 1; for example, position 0 holding "ABC" displays "1. ABC".
            holder.mTextView.setText((position + 1) + ". " + scanResultList.get(position));
        }


        @Override
        public int getItemCount() {
            return scanResultList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView mTextView;

            public ViewHolder(View itemView) {
                super(itemView);
                mTextView = (TextView) itemView.findViewById(R.id.result_txt);
            }
        }
    }


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The manual-input button is the only registered view, and clicking it ends the scan
            // session rather than opening input.
            if (bt_siv_input == view) {
                onRightClick();
            }

        }
    };


}
