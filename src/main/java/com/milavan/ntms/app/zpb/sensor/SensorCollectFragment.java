/*
 * Bottom sheet that asks the user, for one waybill, whether the delivery went up by stairs or by
 * elevator, and starts SensorService with that answer. On first use it shows a consent prompt; the
 * choice is kept in SPUtils and decides whether the question view is shown now or on later
 * openings. Each exit path (buttons, blank area, back key, back menu, view teardown) sets
 * RESULT_OK with no data.
 */
package com.milavan.ntms.app.zpb.sensor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.utils.SPUtils;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.node.NodeClick;

@UTPages(name = "Page_sensor_collect")
public class SensorCollectFragment extends SensorBottomFragment {

    private static final String KEY_WAYBILL_ITEM = "key_waybill_item";

    private ImageView mTipsIv;
    private TextView mWalkTypeTv;
    private TextView mElevatorTypeTv;
    private TextView mCloseTv;


    private WayBillItem mWayBillItem;

    private LayoutInflater inflater;

    /**
     * The waybill is stored in the arguments bundle, and onCreate restores it from there.
     */
    public static SensorCollectFragment newInstance(WayBillItem avatarFile) {
        Bundle b = new Bundle();
        b.putParcelable(KEY_WAYBILL_ITEM, avatarFile);
        SensorCollectFragment f = new SensorCollectFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            mWayBillItem = (WayBillItem) b.getParcelable(KEY_WAYBILL_ITEM);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must be assigned before the super call, because the superclass's onCreateView calls
        // findContainerView, which uses this inflater.
        this.inflater = inflater;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void findView(View rootView, Bundle savedInstanceState) {
        mTipsIv = (ImageView) rootView.findViewById(R.id.sensor_collect_iv);
        mWalkTypeTv = (TextView) rootView.findViewById(R.id.sensor_collect_walk_tv);
        mElevatorTypeTv = (TextView) rootView.findViewById(R.id.sensor_collect_elevator_tv);
        mCloseTv = (TextView) rootView.findViewById(R.id.sensor_collect_close_tv);

    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        // A missing key reads as true, so a fresh install always sees the consent prompt first.
        boolean isFirstUpload = SPUtils.instance().getBoolean("key_sensor_upload_first_tips", true);
        if (isFirstUpload) {
            mTipsIv.setImageResource(R.drawable.sensor_collect_first_bg);
            mWalkTypeTv.setText("立即参与，一起改善");
            mElevatorTypeTv.setText("不关心，不再出现");

            // Accepting records that the prompt was seen, enables uploads and switches this same
            // sheet to the stairs/elevator question without closing it.
            mWalkTypeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SPUtils.instance().putBoolean("key_sensor_upload_first_tips", false);
                    SPUtils.instance().putBoolean("key_sensor_upload_enable", true);
                    showCollectView();
                    Tracker.getInstance().click(new NodeClick("Click_CN_allow_sensor_collect"));
                }
            });
            // Declining records that the prompt was seen, disables uploads and closes the sheet.
            mElevatorTypeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SPUtils.instance().putBoolean("key_sensor_upload_first_tips", false);
                    SPUtils.instance().putBoolean("key_sensor_upload_enable", false);
                    Tracker.getInstance().click(new NodeClick("Click_CN_not_allow_sensor_collect"));
                    setResult(Activity.RESULT_OK, null);
                    popBackStack();
                }
            });
            // The close button stays hidden during the consent prompt, so the user must pick one
            // of the two options or leave through the blank area or back.
            mCloseTv.setVisibility(View.GONE);
        } else {
            showCollectView();
        }

        mCloseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK, null);
                popBackStack();
            }
        });

        // Replaces the base class's blank-area listener so that closing this way also sets the
        // result.
        mBlankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK, null);
                popBackStack();
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        setResult(Activity.RESULT_OK, null);
        return super.onBackPressed();
    }

    @Override
    public Boolean handleOnKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here after setting the result; other keys go to the superclass.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            setResult(Activity.RESULT_OK, null);
            return true;
        }

        return super.handleOnKeyDown(keyCode, event);
    }

    @Override
    public Boolean handleBackMenu() {
        setResult(Activity.RESULT_OK, null);
        return true;
    }

    @Override
    public void onDestroyView() {
        setResult(Activity.RESULT_OK, null);
        super.onDestroyView();
    }

    @Override
    protected View findContainerView() {
        // Supplies the content view directly, so the 0 from getContainerLayoutId is never
        // inflated.
        return inflater.inflate(R.layout.fragment_sensor_collect_layout, null);
    }

    @Override
    protected int getContainerLayoutId() {
        return 0;
    }

    /**
     * Rewrites the consent view in place: new image, new labels, a visible "none of these" button,
     * and listeners that replace those set for the consent prompt.
     */
    private void showCollectView() {
        mTipsIv.setImageResource(R.drawable.sensor_collect_tips_bg);
        mTipsIv.requestLayout();
        mWalkTypeTv.setText("爬楼梯");
        mElevatorTypeTv.setText("乘电梯");
        mCloseTv.setVisibility(View.VISIBLE);
        mCloseTv.setText("都不是");
        mWalkTypeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SensorService.class);
                intent.putExtra("isSave", true);
                intent.putExtra("needSaveCount", true);
                // floorCount is sent as the string "0", and type is "1" for stairs and "2" for
                // elevator.
                intent.putExtra("floorCount", String.valueOf(0));
                intent.putExtra("type", "1");
                // Waybill number and address are added only when a waybill was passed in;
                // otherwise the service receives just the type and flags.
                if (mWayBillItem != null) {
                    intent.putExtra("waybillNo", mWayBillItem.getWaybillNo());
                    intent.putExtra("address", mWayBillItem.getReceiveAddress());
                }
                getActivity().startService(intent);
                Tracker.getInstance().click(new NodeClick("Click_CN_sensor_collect_stairs"));
                setResult(Activity.RESULT_OK, null);
                popBackStack();
            }
        });
        mElevatorTypeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SensorService.class);
                intent.putExtra("isSave", true);
                intent.putExtra("needSaveCount", true);
                intent.putExtra("floorCount", String.valueOf(0));
                intent.putExtra("type", "2");
                if (mWayBillItem != null) {
                    intent.putExtra("waybillNo", mWayBillItem.getWaybillNo());
                    intent.putExtra("address", mWayBillItem.getReceiveAddress());
                }
                getActivity().startService(intent);
                Tracker.getInstance().click(new NodeClick("Click_CN_sensor_collect_elevator"));
                setResult(Activity.RESULT_OK, null);
                popBackStack();
            }
        });
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_sensor_collect";
    }
}
