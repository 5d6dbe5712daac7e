/*
 * Header of a scan screen with a vehicle row and two optional blocks: up to three name/value
 * pairs, and a batch summary. Taps on the vehicle row are forwarded to a
 * ChangeVehicleButtonClickListener if one is set. Each block has a show and hide method. Showing
 * sets VISIBLE and fills the texts; hiding only sets GONE, so the texts stay until the next show
 * call.
 */
package com.milavan.android.zfb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavan.android.zfb.R;

import java.util.List;

public class TransScanHeaderView extends LinearLayout {
    private View mChangeVehicleView;
    private TextView mChangeCarView;
    private TextView vehicalCodeTextView;

    //for 非批量
    private TextView mHeaderInfoTextViewName1;
    private TextView mHeaderInfoTextViewName2;
    private TextView mHeaderInfoTextViewName3;

    private TextView mHeaderInfoTextViewVlue1;
    private TextView mHeaderInfoTextViewVlue2;
    private TextView mHeaderInfoTextViewVlue3;
    private View mHeaderInfoView;

    //for 批量
    private View mHeaderBatchInfoView;
    private TextView mHeaderBatchNumberTextView;
    private TextView mHeaderBatchPackageCountTextView;
    private TextView mHeaderBatchWeightAndVolume;

    /**
     * Optional. While it is null, taps on the vehicle row do nothing.
     */
    private TransScanHeaderView.ChangeVehicleButtonClickListener changeVehicleButtonClickListener;


    public void setChangeVehicleButtonClickListener(ChangeVehicleButtonClickListener
                                                            changeVehicleButtonClickListener) {
        this.changeVehicleButtonClickListener = changeVehicleButtonClickListener;
    }

    public TransScanHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public TransScanHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TransScanHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.apk_zfb_layout_trans_scan_header, this);
        mChangeVehicleView = findViewById(R.id.trans_scan_header_vehicle_view);
        mChangeCarView = (TextView) findViewById(R.id.trans_scan_header_vehicle_change_car);
        vehicalCodeTextView = (TextView) findViewById(R.id.trans_scan_header_vehicle_view_code);
        // The listener field is read at tap time, so a listener set after construction still takes
        // effect.
        mChangeVehicleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeVehicleButtonClickListener != null) {
                    changeVehicleButtonClickListener.onChangeVehicleClick();
                }

            }
        });

        mHeaderInfoView = findViewById(R.id.trans_scan_header_info_view);
        mHeaderInfoTextViewName1 = (TextView) findViewById(R.id.trans_scan_header_info_name1);
        mHeaderInfoTextViewName2 = (TextView) findViewById(R.id.trans_scan_header_info_name2);
        mHeaderInfoTextViewName3 = (TextView) findViewById(R.id.trans_scan_header_info_name3);
        mHeaderInfoTextViewVlue1 = (TextView) findViewById(R.id.trans_scan_header_info_value1);
        mHeaderInfoTextViewVlue2 = (TextView) findViewById(R.id.trans_scan_header_info_value2);
        mHeaderInfoTextViewVlue3 = (TextView) findViewById(R.id.trans_scan_header_info_value3);

        mHeaderBatchInfoView = findViewById(R.id.trans_scan_header_batch_view);

        mHeaderBatchNumberTextView = (TextView) findViewById(R.id.trans_scan_header_batch_number);
        mHeaderBatchPackageCountTextView = (TextView) findViewById(R.id.trans_scan_header_batch_package_count);
        mHeaderBatchWeightAndVolume = (TextView) findViewById(R.id.trans_scan_header_batch_weight_and_volume);


    }

    /**
     * true hides the vehicle row with GONE, so it takes no space; false shows it again.
     */
    public void hideVehicalView(boolean isHide) {
        if (isHide) {
            mChangeVehicleView.setVisibility(View.GONE);
        } else {
            mChangeVehicleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null leaves the current code text unchanged. An empty string still clears it.
     */
    public void setVehicalCodeText(String text) {
        if (text == null) {
            return;
        }
        vehicalCodeTextView.setText(text);
    }

    /**
     * Fills the slots in list order and stops after the third entry. With fewer than three
     * entries, the remaining slots keep their previous text: a list of two fills slots 1 and 2 and
     * leaves slot 3 as it was. infos must not be null.
     */
    public void showHeadInfoView(List<ScanHeaderViewContent> infos) {
        mHeaderInfoView.setVisibility(VISIBLE);
        for (int i = 0; i < infos.size(); i++) {
            ScanHeaderViewContent headerViewContent = infos.get(i);
            if (i == 0) {
                mHeaderInfoTextViewName1.setText(headerViewContent.getName());
                mHeaderInfoTextViewVlue1.setText(headerViewContent.getValue());
            } else if (i == 1) {
                mHeaderInfoTextViewName2.setText(headerViewContent.getName());
                mHeaderInfoTextViewVlue2.setText(headerViewContent.getValue());
            } else if (i == 2) {
                mHeaderInfoTextViewName3.setText(headerViewContent.getName());
                mHeaderInfoTextViewVlue3.setText(headerViewContent.getValue());
            } else {
                break;
            }
        }
    }

    /**
     * Each value is appended to a fixed label prefix by string concatenation. Weight and volume
     * share one TextView and are separated by three spaces.
     */
    public void showBatchHeaderInfoView(ScanBatchContentInfo batchContentInfo) {
        mHeaderBatchInfoView.setVisibility(VISIBLE);
        mHeaderBatchPackageCountTextView.setText("包裹数：" + batchContentInfo.getCount());

        mHeaderBatchNumberTextView.setText("集包号：" + batchContentInfo.getBatchNo());

        mHeaderBatchWeightAndVolume.setText("重量：" + batchContentInfo.getWeight() + "   体积：" + batchContentInfo.getVolume());
    }

    public void hideBatchHeaderInfoView() {
        mHeaderBatchInfoView.setVisibility(View.GONE);
    }

    public void hideHeadInfoView() {
        mHeaderInfoView.setVisibility(View.GONE);
    }

    /**
     * Does nothing if the inflated layout has no change-car text view, since findViewById then
     * returned null.
     */
    public void hideChangeCar() {
        if (mChangeCarView != null) {
            mChangeCarView.setVisibility(View.GONE);
        }
    }

    /**
     * Called when the user taps anywhere on the vehicle row.
     */
    public interface ChangeVehicleButtonClickListener {
        public void onChangeVehicleClick();
    }
}
