/*
 * Collects a description, a quantity and an expiry date for goods being put on shelf, and hands
 * them back to the caller as a result bundle. newInstance stores the candidate GoodsInfo list in
 * the arguments, onCreate reads it back, and initView wires the views before initData seeds a
 * count of 1 and a date 15 days ahead. With more than one candidate, focusing the description
 * field or tapping the arrow opens a drop-down list whose item clicks record the chosen goods and
 * fill in the description. The date picker rewrites the expiry date and the remaining-day count,
 * and the confirm button checks all three inputs before setting the result and going back.
 */
package com.milavan.android.zfb.reverse.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.security.biometrics.face.auth.util.DisplayUtil;
import com.milavan.android.zfb.R;
import com.milavan.android.zfb.base.BaseNewFragment;
import com.milavan.android.zfb.reverse.mtop.response.GoodsInfo;
import com.milavan.middleware.common.utils.TimeUtils;
import com.milavan.umbra.adapter.helper.RVItemHolder;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.uikit.recycleview.RecycleViewHelper;

import java.util.ArrayList;
import java.util.Calendar;

public class BackwardUpShelfEditFragment extends BaseNewFragment {

    /**
     * Shared by newInstance, which writes the list, and onCreate, which reads it back.
     */
    private static final String KEY_GOODS_INFO_LIST = "goods_info_list";

    /**
     * A null list is stored as is; onCreate then replaces it with an empty list.
     */
    public static BackwardUpShelfEditFragment newInstance(ArrayList<GoodsInfo> list) {

        BackwardUpShelfEditFragment backwardUpShelfEditFragment=new BackwardUpShelfEditFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEY_GOODS_INFO_LIST, list);
        backwardUpShelfEditFragment.setArguments(bundle);
        return backwardUpShelfEditFragment;
    }

    private View mDescPanel;

    private EditText mGoodsDescEditText;

    private EditText mGoodsCountEditText;
    private TextView mGoodsValidDateTextView;
    private TextView mGoodsLeftDayCountTextView;
    private Button mConfirmButton;
    private ImageView mGoodsDescArrowImageView;
    private PopupWindow mGoodsListPopup;

    /**
     * Starts empty so the size checks in initView still work when the fragment has no arguments
     * bundle.
     */
    private ArrayList<GoodsInfo> mGoodsInfos = new ArrayList<>();
    private RecyclerViewHelperImpl mRecyclerViewHelper;

    private String mGoodsDesc;

    /**
     * Shown as 1 by initData; the confirm handler overwrites it with the parsed field, or 0 if
     * parsing fails.
     */
    private int mGoodsCount=1;

    /**
     * Machine-format expiry date put in the result; mGoodsValidDateToShow holds the same instant
     * in display format.
     */
    private String mGoodsValidDate;

    private String mGoodsValidDateToShow;

    private DatePickerDialog mDatePickerDialog;

    /**
     * Default remaining days, matching the 15-day offset that showDatePickerDialog preselects.
     */
    private int mGoodsLeftDays=15;

    /**
     * Set only by a click in the popup list, so with a single candidate it stays null and no
     * goods_id is put in the result.
     */
    private GoodsInfo mSelectedGoodsInfo;

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_fragment_backward_upshelf_edit_goods;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Falls back to an empty list when the key is absent, so later size() calls need no
            // null check.
            mGoodsInfos = bundle.getParcelableArrayList(KEY_GOODS_INFO_LIST);
            if (mGoodsInfos == null) {
                mGoodsInfos = new ArrayList<GoodsInfo>();
            }
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        this.setTitle("上架商品");
        this.setNormalLightMode();
        mDescPanel=rootView.findViewById(R.id.descPanel);
        mGoodsDescEditText= (EditText) rootView.findViewById(R.id.goodsDescEditText);
        // Opens the list only when there is more than one candidate and it is not already showing,
        // so repeated focus changes do not show it twice.
        mGoodsDescEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (mGoodsInfos.size() > 1) {
                        if (mGoodsListPopup != null && mGoodsListPopup.isShowing()) {
                            return;
                        }
                        showGoodsInfoListPopup(mDescPanel);
                    }
                }
            }
        });
        mGoodsDescArrowImageView= (ImageView) rootView.findViewById(R.id.arrowImageView);
        mGoodsCountEditText= (EditText) rootView.findViewById(R.id.goodsCountEditText);
        mGoodsValidDateTextView= (TextView) rootView.findViewById(R.id.goodsValidDateTextView);
        mGoodsLeftDayCountTextView= (TextView) rootView.findViewById(R.id.leftDayCountTextView);
        // The arrow is hidden unless there are several candidates; exactly one candidate prefills
        // the description, and zero leaves the field blank.
        mGoodsDescArrowImageView.setVisibility(View.GONE);
        if (mGoodsInfos.size() > 1) {
            mGoodsDescArrowImageView.setVisibility(View.VISIBLE);
        } else if (mGoodsInfos.size() == 1) {
            if (mGoodsInfos.get(0) != null) {
                mGoodsDescEditText.setText(mGoodsInfos.get(0).itemName);
            }
        }
        mGoodsDescArrowImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGoodsInfoListPopup(mDescPanel);
            }
        });
        View validDatePanel = rootView.findViewById(R.id.validDatePanel);
        validDatePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerDialog();
            }
        });
        mConfirmButton= (Button) rootView.findViewById(R.id.confirm_button);
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Parse failures such as "abc" leave mGoodsCount at 0, so they fall through to the
                // "greater than 0" check. The checks run in order: description, then date, then
                // count. The first one that fails shows a toast and stops.
                mGoodsDesc = mGoodsDescEditText.getText().toString().trim();
                final String goodsCount = mGoodsCountEditText.getText().toString().trim();
                mGoodsCount = 0;
                try {
                    mGoodsCount = Integer.parseInt(goodsCount);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(mGoodsDesc)) {
                    CNToast.show(getContext(), "商品描述不能为空", Toast.LENGTH_SHORT);
                    return;
                }
                if (TextUtils.isEmpty(mGoodsValidDate)) {
                    CNToast.show(getContext(), "效期不能为空", Toast.LENGTH_SHORT);
                    return;
                }
                if (mGoodsCount <= 0) {
                    CNToast.show(getContext(), "商品数量必须大于0", Toast.LENGTH_SHORT);
                    return;
                }

                // Keys read by the caller: description, count, machine-format date, and goods_id
                // only when a list item was picked.
                Bundle bundle = new Bundle();
                bundle.putString("goods_desc", mGoodsDesc);
                bundle.putInt("goods_count", mGoodsCount);
                bundle.putString("goods_valid_date", mGoodsValidDate);
                if (mSelectedGoodsInfo != null) {
                    bundle.putString("goods_id", mSelectedGoodsInfo.id);
                }
                // The result is set before doBack so it is in place when the fragment leaves.
                setResult(Activity.RESULT_OK, bundle);
                doBack();
            }
        });
        // Runs after every view lookup because it writes into the count, days and date views.
        initData();
    }

    private void initData() {
        mGoodsCountEditText.setText(String.valueOf(mGoodsCount));
        mGoodsLeftDayCountTextView.setText(String.valueOf(mGoodsLeftDays));
        Calendar calendar=Calendar.getInstance();
        // With the default of 15, picking no date yields today's date plus 15 days at the current
        // time of day.
        calendar.add(Calendar.DATE,mGoodsLeftDays);
        // One instant is formatted twice: once for display and once for the result bundle.
        mGoodsValidDateToShow=TimeUtils.DATE_FORMAT_DATE.format(calendar.getTimeInMillis());
        mGoodsValidDate=TimeUtils.DATE_FORMATTER_yyyyMMddHHmmSS.format(calendar.getTimeInMillis());
        mGoodsValidDateTextView.setText(TimeUtils.DATE_FORMAT_DATE.format(calendar.getTimeInMillis()));
    }

    /**
     * Does nothing if the popup was never created or is already hidden.
     */
    private void cancelPopupWindow() {
        if (mGoodsListPopup != null) {
            if (mGoodsListPopup.isShowing()) {
                mGoodsListPopup.dismiss();
            }
        }
    }

    private void showGoodsInfoListPopup(View anchorView) {
        // The popup and its list helper are built once, on first use, and reused afterwards; only
        // the list contents are refreshed on each show.
        if (mGoodsListPopup == null) {
            mGoodsListPopup = new PopupWindow(getContext());
            View popupView = LayoutInflater.from(getContext()).inflate(
                    R.layout.apk_zfb_backward_goods_desc_list, null);
            RecyclerView recyclerView = (RecyclerView) popupView.findViewById(R.id.recyclerView);
            mRecyclerViewHelper = new RecyclerViewHelperImpl(this.getActivity());
            mRecyclerViewHelper.init(recyclerView);

            // 设置Popwindow的宽和高
            mGoodsListPopup
                    .setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mGoodsListPopup
                    .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mGoodsListPopup.setBackgroundDrawable(new ColorDrawable(
                    getResources().getColor(R.color.white)));
            mGoodsListPopup.setContentView(popupView);
            // Together with the background drawable set above, lets a touch outside the popup
            // dismiss it.
            mGoodsListPopup.setOutsideTouchable(true);

        }
        if (mGoodsListPopup.isShowing()) {
            return;
        }
        // Clearing before addAll keeps rows from piling up when the popup is opened again.
        mRecyclerViewHelper.getBaseAdapter().clear();
        mRecyclerViewHelper.getBaseAdapter().addAll(mGoodsInfos);
        // Zero dp offsets place the list directly below the anchor, aligned with its left edge.
        int xOffset = DisplayUtil.dip2px(getContext(), 0);
        int yOffset = DisplayUtil.dip2px(getContext(), 0);
        mGoodsListPopup.showAsDropDown(anchorView, xOffset, yOffset);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog and popup from outliving their window.
        cancelDatePickerDialog();
        cancelPopupWindow();
    }

    private void cancelDatePickerDialog() {
        if (mDatePickerDialog != null) {
            if (mDatePickerDialog.isShowing()) {
                mDatePickerDialog.dismiss();
            }
        }
    }

    /**
     * Each call builds a new dialog that opens on today plus 15 days, whatever date was picked
     * before, and replaces the stored reference that onDestroy dismisses.
     */
    public void showDatePickerDialog() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 15);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        mDatePickerDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year,
                            int month, int day) {
                        Calendar calendar = Calendar.getInstance();
                        long now = calendar.getTimeInMillis();
                        // Only the date fields change, so the chosen day keeps the current time of
                        // day, and the month is zero-based as the picker supplies it.
                        calendar.set(year, month, day);
                        mGoodsValidDateToShow= TimeUtils.DATE_FORMAT_DATE.format(calendar.getTime());
                        mGoodsValidDate=TimeUtils.DATE_FORMATTER_yyyyMMddHHmmSS.format(calendar.getTime());
                        long deltaTime=calendar.getTimeInMillis()-now;
                        // 24*3600*1000 is 86,400,000 ms and fits in an int; the division
                        // truncates. Picking a date 3 days ahead gives 259,200,000 / 86,400,000 =
                        // 3. Today gives 0, and a past date gives a negative count.
                        mGoodsLeftDays= (int) (deltaTime/(24*3600*1000));
                        mGoodsValidDateTextView.setText(mGoodsValidDateToShow);
                        mGoodsLeftDayCountTextView.setText(""+mGoodsLeftDays);
                    }

                }, year, month, day);
        mDatePickerDialog.show();
    }

    /**
     * A null item or an empty name leaves the current text unchanged.
     */
    private void updateGoodsDescEditText(GoodsInfo goodsInfo) {
        if (goodsInfo != null && !TextUtils.isEmpty(goodsInfo.itemName)) {
            mGoodsDescEditText.setText(goodsInfo.itemName);
        }
    }

    /**
     * Drives the popup's RecyclerView, binding each GoodsInfo to a single text row and handling
     * taps as selections.
     */
    private class RecyclerViewHelperImpl extends RecycleViewHelper<GoodsInfo> {

        public RecyclerViewHelperImpl(Activity activity) {
            super(activity);
        }

        @Override
        public int onBindViewId(int viewType) {
            return R.layout.apk_zfb_item_backward_text;
        }

        @Override
        public void onBindView(RVItemHolder holder, int position) {
            // Rows whose data is null stay unbound instead of failing on itemName.
            GoodsInfo goodsInfo = (GoodsInfo) holder.getData();
            if (goodsInfo == null) {
                return;
            }
            holder.setText(R.id.backward_item_text, goodsInfo.itemName);
            holder.setTextColor(R.id.backward_item_text, BackwardUpShelfEditFragment.this.getResources().getColor(R.color.C1));
        }

        @Override
        public void onItemClick(ViewGroup parent, View view, int position,
                long id) {
            super.onItemClick(parent, view, position, id);
            // The selection is recorded only when the row carries its holder as a tag; the popup
            // is dismissed either way.
            RVItemHolder holder = (RVItemHolder) view.getTag();
            if (holder != null) {
                mSelectedGoodsInfo = (GoodsInfo) holder.getData();
                updateGoodsDescEditText(mSelectedGoodsInfo);
            }
            cancelPopupWindow();
        }
    }

}
