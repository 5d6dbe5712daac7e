/*
 * Binds one child waybill row in a dispatch list. The constructor inflates the row layout and
 * finds its views; invalidate then fills them from a WayBillItem and rebuilds the tag strip and
 * the countdown area from scratch. The flags set through the chained setters are read only inside
 * invalidate, so they must be set before it runs to affect that bind. Some optional tags are added
 * only while the strip has fewer than three children, and the rest are always appended. The
 * countdown measures a two-hour window from the item's receipt time and switches to a count-up
 * timer once that window has passed.
 */
package com.milavan.ntms.app.zpb.fragment.helper;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.utils.ScreenUtils;
import com.milavan.middleware.common.utils.TimeUtil;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.activity.DetailActivity;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.ntms.app.zpb.utils.FormatUtil;
import com.milavan.ntms.app.zpb.widget.DigitalTimer;
import com.milavan.ntms.app.zpb.widget.countdownview.CountdownView;
import com.milavan.ntms.app.zpb.widget.countdownview.DynamicConfig;
import com.milavan.umbra.adapter.helper.ItemHolder;

import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * A single instance listens for clicks on both the row and the selector icon, and onClick tells
 * the two apart by identity.
 */
public class ItemChildHolder implements View.OnClickListener {
    public View root;
    public ImageView mIconView;
    public WayBillItem mItem;
    private LinearLayout countdownLay;
    protected TextView childName;
    /**
     * Defaults to 1, but the constructor always overwrites it; it is passed unchanged to the
     * detail screen.
     */
    private int industryType = 1;
    private LayoutInflater inflater;
    private LinearLayout userPortraitParentView;
    /**
     * Controls whether the selector icon is shown; read only when invalidate runs.
     */
    private boolean selectEnable = true;
    /**
     * Applied through root.setEnabled on each bind.
     */
    private boolean clickEnable = true;
    /**
     * When false, the booking label and its time text are never added to the strip.
     */
    private boolean showTime = false;
    /**
     * Holds the TextView created by the latest bind that showed a booking time; each such bind
     * replaces it with a new view.
     */
    protected TextView bookTimeView;

    public ItemChildHolder(LayoutInflater layoutInflater, ViewGroup parent, int industryType) {
        this.inflater = layoutInflater;
        this.industryType = industryType;
        root = layoutInflater.inflate(R.layout.appzpb_dispatch_child_item, parent, false);
        root.setOnClickListener(this);
        userPortraitParentView = (LinearLayout) ItemHolder.findElementById(root,
                R.id.ll_user_portrait);
        countdownLay = (LinearLayout) ItemHolder.findElementById(root,
                R.id.count_down_lay);
        mIconView = (ImageView) ItemHolder.findElementById(root,
                R.id.appzpb_sub_item_selector_icon);
        // Tagging both views with the holder lets code that has only a view get back to its holder
        // and item.
        root.setTag(this);
        mIconView.setTag(this);
        childName = (TextView) ItemHolder.findElementById(root,
                R.id.appzpb_dispatch_child_title);
        mIconView.setOnClickListener(this);
    }

    /**
     * Clicks do nothing until this has run, because onClick ignores them while mItem is null.
     */
    public void invalidate(WayBillItem data) {
        mItem = data;
        mIconView.setSelected(mItem.isSelected());
        // This runs after the constructor's setOnClickListener, which made the icon clickable, so
        // the per-item value wins; items that disallow cancel get a non-clickable icon.
        mIconView.setClickable(mItem.isAllowCancel());
        String bindWaybillNo = data.getWaybillNo();
        if (bindWaybillNo == null) {
            bindWaybillNo = "无";
        } else {
            // Keeps the last six characters: "1234567890" gives index 4 and "567890", while a
            // shorter value such as "ABC" gives max(0, -3) = 0 and is kept whole.
            int end6Index = Math.max(0, bindWaybillNo.length() - 6);
            bindWaybillNo = bindWaybillNo.substring(end6Index);
        }
        childName.setText(String.valueOf(childName.getContext().getString(R.string.dispatch_child_order_end6_no_suffix) + bindWaybillNo));
        if (isSelectEnable()) {
            mIconView.setVisibility(View.VISIBLE);
            root.setPadding(0, root.getPaddingTop(), root.getPaddingRight(), root.getPaddingBottom());
        } else {
            mIconView.setVisibility(View.GONE);
            // With the icon gone, a fixed left inset of R.dimen.space1 takes its place; the
            // visible branch resets the left padding to 0.
            int padding = XCommonManager.getContext().getResources().getDimensionPixelSize(R.dimen.space1);
            root.setPadding(padding, root.getPaddingTop(), root.getPaddingRight(), root.getPaddingBottom());
        }

        root.setEnabled(clickEnable);
        showUserPortraitViews(data);
        showCountdown(data);
    }


    /**
     * Rebuilds the strip on every bind, since a reused holder would otherwise pile up old tags.
     * Tags are appended in a fixed order. The waybill-type tag, the intercept tag and the booking
     * pair are added only while fewer than three children exist; the other tags ignore the count.
     */
    private void showUserPortraitViews(WayBillItem data) {
        userPortraitParentView.removeAllViews();
        boolean hasReceivableLabel = data.getAmountReceivable() > 0 || data.getRefundAmount() > 0;
        if (hasReceivableLabel) {
            TextView yingshou = (TextView) inflater.inflate(
                    R.layout.item_dipatching_user_portrait_tag, userPortraitParentView, false);
            // Shows the receivable amount when it is positive and falls back to the refund amount
            // otherwise, so receivable 0 and refund 15 shows the refund value.
            yingshou.setText("￥"
                    + (data.getAmountReceivable() > 0 ? data.getAmountReceivable()
                            : data.getRefundAmount()));
            userPortraitParentView.addView(yingshou);
        }
        if (data.isTypeNeedShow("2")) {
            TextView cuiTV = (TextView) inflater
                    .inflate(R.layout.item_dipatching_user_portrait_tag, userPortraitParentView,
                            false);
            cuiTV.setText(R.string.user_portrait_cui);
            cuiTV.setSelected(true);
            userPortraitParentView.addView(cuiTV);
        }
        if (data.isTypeNeedShow("3")) {
            TextView cuiTV = (TextView) inflater
                    .inflate(R.layout.item_dipatching_user_portrait_tag, userPortraitParentView,
                            false);
            cuiTV.setText(R.string.user_portrait_chao);
            cuiTV.setSelected(true);
            userPortraitParentView.addView(cuiTV);
        }
        // getWillTypeNameId returns 0 for unmapped types, so this check skips them.
        int resId = getWillTypeNameId(data.getWaybillType());
        if (resId > 0) {
            if (userPortraitParentView.getChildCount() < 3) {
                TextView view = (TextView) inflater
                        .inflate(R.layout.item_dipatching_user_portrait_tag,
                                userPortraitParentView, false);
                view.setText(resId);
                userPortraitParentView.addView(view);
            }
        }
        if (userPortraitParentView
                .getChildCount() < 3) {
            // The tag view is inflated whenever there is room but added only when an intercept
            // state applies; an intercept flag of 2 takes priority over isIntercepting.
            TextView tagTv = (TextView) inflater
                    .inflate(R.layout.item_dipatching_user_portrait_tag,
                            userPortraitParentView, false);
            if (data.getInterceptFlag() == 2) {
                tagTv.setText("已拦截");
                tagTv.setSelected(true);
                userPortraitParentView.addView(tagTv);
            } else if (data.isIntercepting()) {
                if (data.isSubIntercepting()) {
                    tagTv.setText("部分拦截件");
                } else {
                    tagTv.setText("拦截件");
                }
                tagTv.setSelected(true);
                userPortraitParentView.addView(tagTv);
            }

        }

        // The booking label and the time text are added together, so this step can take the strip
        // past three children.
        if (userPortraitParentView.getChildCount() < 3 && showTime) {
            long[] result = FormatUtil.formatBookDate(data.getCustomerPreDate(), data.getCustomerPreTime());
            // Only a two-element result is used, and its second element is read as epoch
            // milliseconds for the displayed time.
            if (result != null && result.length == 2) {
                TextView view = (TextView) inflater
                        .inflate(R.layout.item_dipatching_user_portrait_tag,
                                userPortraitParentView, false);
                view.setText(R.string.send_item_book);
                view.setSelected(false);
                userPortraitParentView.addView(view);

                Context context = userPortraitParentView.getContext();
                bookTimeView = new TextView(context);
                bookTimeView.setTextSize(16);
                bookTimeView.setTextColor(Color.BLACK);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(result[1]);
                DecimalFormat format = new DecimalFormat("00");
                // The day is unpadded while hour and minute are padded to two digits: day 7 at
                // 9:05 becomes "7日09:05前".
                bookTimeView.setText(String.format("%s日%s:%s前", calendar.get(Calendar.DAY_OF_MONTH), format.format(calendar.get(Calendar.HOUR_OF_DAY)),
                        format.format(calendar.get(Calendar.MINUTE))));
                bookTimeView.setEllipsize(TextUtils.TruncateAt.END);
                bookTimeView.setLines(1);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The 4 dp left margin is converted to pixels for the device's density.
                params.setMargins(ScreenUtils.dpToPxInt(context, 4), 0, 0, 0);
                userPortraitParentView.addView(bookTimeView, params);
            }
        }
        // From here on, tags are appended without checking the three-child limit.
        if (data.isShowCompensationMark()) {
            TextView view = (TextView) inflater
                    .inflate(R.layout.item_dipatching_user_portrait_tag,
                            userPortraitParentView, false);
            view.setText(R.string.user_portrait_compensation);
            view.setSelected(true);
            userPortraitParentView.addView(view);
        }
        if (data.isTypeNeedShow("9")) {
            ImageView ivOcean = (ImageView) inflater
                    .inflate(R.layout.item_dipatching_user_portrait_tag_iv, userPortraitParentView, false);
            ivOcean.setImageResource(R.drawable.icon_sea_food);
            userPortraitParentView.addView(ivOcean);
        }
        if (data.isTypeNeedShow("11")) {
            ImageView ivOcean = (ImageView) inflater
                    .inflate(R.layout.item_dipatching_user_portrait_tag_iv, userPortraitParentView, false);
            ivOcean.setImageResource(R.drawable.icon_hema);
            userPortraitParentView.addView(ivOcean);
        }
        if (data.isTypeNeedShow("12")) {
            TextView possibleOutOTTv = (TextView) inflater
                    .inflate(R.layout.item_dipatching_user_portrait_tag,
                            userPortraitParentView, false);
            possibleOutOTTv.setText(R.string.user_portrait_maybe_out_ot_stock);
            possibleOutOTTv.setSelected(true);
            userPortraitParentView.addView(possibleOutOTTv);
        }
    }


    /**
     * Builds a countdown style with size-15 digits and suffixes in the given colour, so both share
     * one colour per state.
     */
    private DynamicConfig getDynamicConfig (int colorFormat) {
        DynamicConfig.Builder dynamicConfigBuilder = new DynamicConfig.Builder();
        dynamicConfigBuilder.setTimeTextSize(15);
        dynamicConfigBuilder.setSuffixTextSize(15);
        dynamicConfigBuilder.setTimeTextColor(colorFormat);
        dynamicConfigBuilder.setSuffixTextColor(colorFormat);
        return dynamicConfigBuilder.build();
    }

    /**
     * Clears the area first, so an item with no fresh tag, or with a receipt time of 0, shows no
     * countdown at all.
     */
    private void showCountdown(WayBillItem item) {
        countdownLay.removeAllViews();
        if (item.hasFreshTag()) {
            long bookStart = item.getReceiptTime();
            if (bookStart != 0) {
                // With attachToRoot true, inflate returns countdownLay itself, so the lookups on
                // itemView search the whole container.
                View itemView = inflater.inflate(R.layout.appzpb_sea_food_item, countdownLay, true);
                // Remaining time of a two-hour window, measured against server time: a receipt 100
                // minutes ago leaves 7,200,000 − 6,000,000 = 1,200,000 ms (20 minutes), which
                // lands in the orange branch.
                long duration = 2 * 60 * 60 * 1000 + bookStart - TimeUtil.getServerTimeStamp();
                changeCountdownStyle(duration, itemView);
            }

        }
    }

    /**
     * Called on bind, again from the interval listener when the remaining time drops below 30
     * minutes, and with 0 from the end listener.
     */
    private void changeCountdownStyle(long duration, View itemView) {
        TextView textLab = (TextView) itemView.findViewById(R.id.countdown_lab);
        final CountdownView countDownTimerView = (CountdownView) itemView.findViewById(R.id.item_chronometer);
        final DigitalTimer digitalTimer = (DigitalTimer) itemView.findViewById(R.id.item_digitaltimer);
        // Stopping and resetting first keeps a reused view from running an earlier timer alongside
        // the new one.
        countDownTimerView.stop();
        digitalTimer.reset();
        // view 脱离窗口时停止计时
        countDownTimerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                countDownTimerView.stop();
            }
        });
        digitalTimer.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                digitalTimer.stop();
            }
        });

        int black = Color.parseColor("#333333");
        int orange = Color.parseColor("#FF5E26");
        // State 0 means more than 30 minutes remain and state 1 means 30 minutes or less; it is
        // final so the interval listener can capture it.
        final int countDownState;
        if (duration > 0) {
            if (duration > 30 * 60 * 1000) {
                textLab.setText("剩余");
                textLab.setTextColor(black);
                countDownState = 0;
                DynamicConfig dynamicConfig = getDynamicConfig(black);
                countDownTimerView.dynamicShow(dynamicConfig);
            } else {
                textLab.setText("即将超时");
                textLab.setTextColor(orange);
                countDownState = 1;
                DynamicConfig dynamicConfig = getDynamicConfig(orange);
                countDownTimerView.dynamicShow(dynamicConfig);
            }
            countDownTimerView.setVisibility(View.VISIBLE);
            digitalTimer.setVisibility(View.GONE);
            countDownTimerView.start(duration);
            countDownTimerView.setOnCountdownIntervalListener(1000,
                    new CountdownView.OnCountdownIntervalListener() {
                        @Override
                        public void onInterval(CountdownView cv, long remainTime) {
                            // Only a state 0 view restyles when the 30-minute mark is crossed; the
                            // restyled view is in state 1, so this happens once per countdown.
                            if (countDownState == 0 && remainTime < 30 * 60 * 1000) {
                                changeCountdownStyle(remainTime, itemView);
                            }
                        }
                    });
            countDownTimerView.setOnCountdownEndListener(
                    new CountdownView.OnCountdownEndListener() {
                        @Override
                        public void onEnd(CountdownView cv) {
                            // Passing 0 sends the call into the overtime branch, which starts the
                            // count-up from zero.
                            changeCountdownStyle(0, itemView);
                        }
                    });
        } else if (duration <= 0) {
            textLab.setText("已超时+");
            textLab.setTextColor(orange);
            digitalTimer.setTextColor(orange);
            digitalTimer.setVisibility(View.VISIBLE);
            countDownTimerView.setVisibility(View.GONE);
            // Negating the duration gives the elapsed overtime: −300,000 ms starts the count-up at
            // 300,000 ms, which is five minutes.
            digitalTimer.setCurrentTime(-duration);
            digitalTimer.start();
        }

    }

    /**
     * Maps waybill types 2 and 3 to string resources; any other value returns 0, which the caller
     * treats as no tag.
     */
    private int getWillTypeNameId(int willTypeId) {
        switch (willTypeId) {
            case 2:
                return R.string.send_item_return_id;
            case 3:
                return R.string.send_item_replace_id;
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        if (mItem == null) {
            return;
        }

        // Icon clicks toggle the selection on the data item and mirror it to the view, so the
        // state carries over when invalidate rebinds.
        if (v == mIconView) {
            mItem.setSelected(!mItem.isSelected());
            v.setSelected(mItem.isSelected());
        } else {
            onItemClick(v, mItem);
        }
    }

    public int getIndustryType() {
        return industryType;
    }

    public boolean isSelectEnable() {
        return selectEnable;
    }

    public ItemChildHolder setSelectEnable(boolean selectEnable) {
        this.selectEnable = selectEnable;
        return this;
    }

    public ItemChildHolder setClickEnable(boolean clickEnable) {
        this.clickEnable = clickEnable;
        return this;
    }

    public ItemChildHolder setShowTime(boolean show){
        this.showTime = show;
        return this;
    }

    // override this
    protected void onItemClick(View v, WayBillItem item) {
        // By default, opens the detail screen with this holder's industry type, using the common
        // application context.
        DetailActivity.startDetailActivity(XCommonManager.getContext(), item, getIndustryType());
    }
}
