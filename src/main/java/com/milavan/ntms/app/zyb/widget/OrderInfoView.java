/*
 * Compound order card that shows an order number, a status label with a level-driven status image,
 * and one row per package (waybill) or per SKU inflated into mPackageView. setAppearance decides
 * whether the card is editable: only BUTTON_STATUS forwards card clicks to the button listener,
 * gives rows a click listener and reason tags, and lets SKU rows edit a reject count.
 * setPackageList builds the rows from skuList when isQzc is true and from waybillList otherwise,
 * reading mAppearance at that moment, so the list setters and setAppearance must run before it.
 * setSelectPackages, setSelectSkus and setAllPackageSelecte then only restyle rows that already
 * exist, and they depend on each row's view tag holding the SkuItem or WaybillItem it was built
 * from.
 */
package com.milavan.ntms.app.zyb.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavan.middleware.common.cache.ReasonCache;
import com.milavan.middleware.common.utils.ScreenUtils;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.mtop.result.OrderItem;
import com.milavan.ntms.app.zyb.mtop.result.SkuItem;
import com.milavan.ntms.app.zyb.mtop.result.WaybillItem;
import com.milavan.ntms.app.zyb.widget.flexlayout.FlexLayout;
import com.milavan.ntms.app.zyb.widget.flexlayout.TagAdapter;
import com.milavan.ntms.app.zyb.widget.flexlayout.TagFlexLayout;
import com.milavan.umbra.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class OrderInfoView extends RelativeLayout {

    /**
     * Holds one inflated layout_waybill_info row per item; every method that walks its children
     * assumes each child came from setPackageList.
     */
    public LinearLayout mPackageView;
    private TextView mOrderView;
    private TextView mStatusTextView;
    private ImageView mStatusImageView;
    /**
     * Stays null until the first setAppearance call, so the card starts out non-editable.
     */
    private Appearance mAppearance;
    private View.OnClickListener mButtonClickListener;
    private OnTagSelectedChangeListener onTagSelectedChangeListener;
    private List<WaybillItem> waybillList;

    /**
     * Each constant carries a level that setAppearance passes to the status ImageView's
     * setImageLevel, which picks the image shown for that status.
     */
    public enum Appearance{
        REJECT_ALL_STATUS(5),
        REJECT_PART_STATUS(15),
        RECEIVE_ALL_STATUS(25),
        BUTTON_STATUS (35);

        Appearance(int level){
            this.level = level;
        }

        int level;
    }

    public OrderInfoView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public OrderInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public OrderInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_order_info_view, this);
        mOrderView = (TextView)findViewById(R.id.tv_order_number);
        mStatusTextView = (TextView)findViewById(R.id.tv_order_status);
        mStatusImageView = (ImageView)findViewById(R.id.iv_order_status);
        mPackageView = (LinearLayout)findViewById(R.id.ll_package_container);
        // The appearance is checked when the click happens rather than when the listener is set,
        // so a later setAppearance switches forwarding on or off without registering again.
        findViewById(R.id.fl_info_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Appearance.BUTTON_STATUS == mAppearance
                        && mButtonClickListener != null){
                    mButtonClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * A null appearance returns before anything changes; a null statusText keeps the label's
     * current text while the style still changes.
     */
    public void setAppearance(Appearance appearance, String statusText){
        if(appearance == null){
            return;
        }

        mStatusImageView.setImageLevel(appearance.level);

        if(statusText != null){
            mStatusTextView.setText(statusText);
        }
        if(appearance == Appearance.BUTTON_STATUS){
            mStatusTextView.setTextColor(getResources().getColor(R.color.textcolornew6));
            int padding = DensityUtil.dip2px(getContext(), 2);
            mStatusTextView.setPadding(0, padding, 0, padding);
            // In button style the label gets a fixed 72dp width with 2dp vertical padding; other
            // styles wrap the text and add 4dp horizontal padding.
            mStatusTextView.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.dip2px(getContext(), 72), RelativeLayout.LayoutParams.WRAP_CONTENT));
            // Row enablement is toggled only on a real switch into or out of button style, which
            // is why mAppearance is assigned only at the end of the method, after these
            // comparisons with the old value.
            if(Appearance.BUTTON_STATUS != mAppearance){
                //原来不是button状态，要处理点击事件
                setEnable(true);
            }
        }else{
            mStatusTextView.setTextColor(Color.WHITE);
            int verticalPadding = DensityUtil.dip2px(getContext(), 2);
            int horizontalPadding = DensityUtil.dip2px(getContext(), 4);
            mStatusTextView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            mStatusTextView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            if(Appearance.BUTTON_STATUS == mAppearance){
                //原来是button状态，要处理点击事件
                setEnable(false);
            }
        }
        mAppearance = appearance;
    }

    /**
     * Enables or disables the rl_reject_detail view inside each row that exists now; rows built
     * later take their enabled state from setPackageList instead.
     */
    private void setEnable(boolean enable){
        int subCount = mPackageView.getChildCount();
        for(int  index = 0; index < subCount; index++){
            mPackageView.getChildAt(index).findViewById(R.id.rl_reject_detail).setEnabled(enable);
        }
    }

    public void setOrderNumber(String orderNumber){
        mOrderView.setText(StringUtils.getFormatOrderNumber("", orderNumber));
    }

    public void setWaybillList(List<WaybillItem> waybillList){
        this.waybillList = waybillList;
    }

    private List<SkuItem> skuList;
    public void setSkuList(List<SkuItem> skuList) {
        this.skuList = skuList;
    }

    private boolean isQzc;
    /**
     * Forwards allPackageSelected as false and orderItem as null, so reason tags stay visible in
     * edit mode.
     */
    public void setPackageList(boolean isQzc, ArrayList<ReasonCache.IReason> tagList){
        setPackageList(isQzc, tagList, false, null);
    }
    public void setPackageList(boolean isQzc, ArrayList<ReasonCache.IReason> tagList, boolean allPackageSelected, OrderItem orderItem){
        // Kept so that setAllPackageSelecte knows whether row tags are SkuItem or WaybillItem
        // objects.
        this.isQzc = isQzc;

        if (isQzc) {
            // When the selected list is null or empty, the rows already present are left
            // untouched, because removeAllViews runs only inside this check.
            if (skuList != null && skuList.size() > 0) {
                mPackageView.removeAllViews();
                // Editability is fixed when the rows are built; a later setAppearance toggles only
                // rl_reject_detail and leaves the row listeners and tags as they are.
                boolean editEnable = Appearance.BUTTON_STATUS == mAppearance;
                LayoutInflater layoutInflater = LayoutInflater.from(getContext());

                for (int index = 0; index < skuList.size(); index++) {
                    SkuItem skuItem = skuList.get(index);
                    // Inflated with no parent, so the row's size comes from the layout params
                    // given to addView at the end of the loop.
                    View itemView = layoutInflater.inflate(R.layout.layout_waybill_info, null);
                    TextView checkView = (TextView)itemView.findViewById(R.id.reject_package_checkview);
                    RejectCountView rejectCountView = itemView.findViewById(R.id.reject_count_view);
                    // Gives each row's count edit view its own id, taken from the row's hash code
                    // plus its index, in place of the same id inflated into every row.
                    rejectCountView.getCountEtView().setId(itemView.hashCode() + index);
                    rejectCountView.setOnClickListener(null);
                    rejectCountView.setMaxCount(skuItem.getItemNum());
                    rejectCountView.setCountEditViewVisible(editEnable);
                    // Turns a rejected count into a signed count; for example itemNum 5 and count
                    // "2" store signNum 3, and the text must parse as an integer.
                    rejectCountView.setOnCountChangeListener(new RejectCountView.OnCountChangeListener() {
                        @Override
                        public void onChange(String count) {
                            skuItem.setSignNum(skuItem.getItemNum() - Integer.valueOf(count));
                        }
                    });
                    // The SkuItem tag is what setSelectSkus and setAllPackageSelecte cast back to
                    // find each row's item.
                    itemView.setTag(skuItem);
                    checkView.setText(StringUtils.getFormatOrderNumber(skuItem.getItemName(), null));
                    if (editEnable) {
                        // Every row in edit mode shares onSelectChangeListener, which hands the
                        // clicked row to the package listener.
                        itemView.setOnClickListener(onSelectChangeListener);
                        checkView.setSelected(false);

                        if (tagList != null && tagList.size() > 0) {
                            final TagFlexLayout tagFlexLayout = (TagFlexLayout) itemView.findViewById(R.id.tag_layout);
                            // Builds one layout_reject_tag text view per reason, in tagList order,
                            // so a tag position equals an index into tagList.
                            TagAdapter tagAdapter = new TagAdapter<ReasonCache.IReason>(tagList) {
                                @Override
                                public View getView(FlexLayout parent, int position, ReasonCache.IReason reason) {
                                    TextView textView = (TextView) layoutInflater.inflate(R.layout.layout_reject_tag, tagFlexLayout, false);
                                    textView.setText(reason.getReasonText());
                                    return textView;
                                }
                            };
                            tagFlexLayout.setAdapter(tagAdapter);

                            final View finalItemView = itemView;
                            tagFlexLayout.setOnSelectListener(new TagFlexLayout.OnSelectListener() {
                                @Override
                                public void onSelected(Set<Integer> selectedPositionSet) {
                                    // Only the first position in the set is forwarded, together
                                    // with the row view, so the listener can find the row's item
                                    // through its tag.
                                    if (onTagSelectedChangeListener != null) {
                                        for (Integer selectedPosition : selectedPositionSet) {
                                            onTagSelectedChangeListener.onTagSelectChanged(finalItemView, selectedPosition);
                                            break;//标签是单选的，一次只会有一个
                                        }
                                    }
                                }
                            });
                            // Starts each new row with reason position 0 selected.
                            tagAdapter.setSelectedList(0);

                            // When every package is already selected the reason tags are hidden.
                            tagFlexLayout.setVisibility(allPackageSelected ? View.GONE: View.VISIBLE);
                        }
                    } else {
                        // In read-only mode the rejected quantity is itemNum minus signNum; for
                        // example 5 items with 3 signed show "2", and the row is marked selected
                        // only when that difference is positive.
                        rejectCountView.setRejectNum(skuItem.getItemNum() - skuItem.getSignNum() + "");
                        if (skuItem.getSignNum() < skuItem.getItemNum()) {
                            //拒收掉的
                            checkView.setSelected(true);
                            itemView.setSelected(true);
                            rejectCountView.setVisibility(VISIBLE);
                            TextView rejectReasonTv = (TextView) itemView.findViewById(R.id.reject_cause_view);
                            if (!TextUtils.isEmpty(skuItem.getRefuseCause())) {
                                rejectReasonTv.setText(skuItem.getRefuseCause());
                                rejectReasonTv.setVisibility(View.VISIBLE);
                            } else {
                                rejectReasonTv.setVisibility(View.GONE);
                            }
                        } else {
                            //没拒收
                            checkView.setSelected(false);
                            itemView.setSelected(false);
                            rejectCountView.setVisibility(INVISIBLE);
                        }
                    }
                    // Both the row and its check text follow editability, so read-only rows keep
                    // their selected look but ignore touches.
                    itemView.setEnabled(editEnable);
                    checkView.setEnabled(editEnable);
                    mPackageView.addView(itemView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                }
            }
        } else {
            //运单流程
            if (waybillList != null && waybillList.size() > 0) {
                mPackageView.removeAllViews();
                ScreenUtils.dpToPxInt(getContext(), 63f);
                boolean editEnable = Appearance.BUTTON_STATUS == mAppearance;
                LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                // Waybill rows use the same row layout but hide the reject count, since packages
                // are rejected whole rather than by quantity.
                for (WaybillItem waybillItem : waybillList) {
                    View itemView = layoutInflater.inflate(R.layout.layout_waybill_info, null);
                    RejectCountView rejectCountView = itemView.findViewById(R.id.reject_count_view);
                    rejectCountView.setVisibility(View.GONE);
                    TextView checkView = itemView.findViewById(R.id.reject_package_checkview);
                    itemView.setTag(waybillItem);
                    // The check view's tag points back to its row, so code that holds only the
                    // check view can reach the row and through it the WaybillItem.
                    checkView.setTag(itemView);
                    checkView.setText(StringUtils.getFormatOrderNumber("包裹号", waybillItem.getWaybillCode()));

                    if (OrderItem.isPlusOrder(orderItem)) {
                        // Only vasStatus "1" gets the coloured plus icon; any other value, null
                        // included, gets the grey one.
                        boolean canExchange = !TextUtils.isEmpty(waybillItem.vasStatus) && "1".equals(waybillItem.vasStatus);
                        int drawableRightResId = canExchange ? R.drawable.icon_plus_txt : R.drawable.icon_plus_txt_gray;
                        // Sets every compound drawable: the layout's check mark on the left and
                        // the plus icon on the right.
                        checkView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_check_state, 0, drawableRightResId, 0);
                    }

                    if (editEnable) {
                        checkView.setSelected(false);
                        itemView.setOnClickListener(onSelectChangeListener);

                        if (tagList != null && tagList.size() > 0) {
                            final TagFlexLayout tagFlexLayout = (TagFlexLayout)itemView.findViewById(R.id.tag_layout);
                            TagAdapter tagAdapter = new TagAdapter<ReasonCache.IReason>(tagList) {
                                @Override
                                public View getView(FlexLayout parent, int position, ReasonCache.IReason reason) {
                                    TextView textView = (TextView) layoutInflater.inflate(R.layout.layout_reject_tag, tagFlexLayout, false);
                                    textView.setText(reason.getReasonText());
                                    return textView;
                                }
                            };
                            tagFlexLayout.setAdapter(tagAdapter);

                            final View finalItemView = itemView;
                            tagFlexLayout.setOnSelectListener(new TagFlexLayout.OnSelectListener() {
                                @Override
                                public void onSelected(Set<Integer> selectedPositionSet) {
                                    if (onTagSelectedChangeListener != null) {
                                        for (Integer selectedPosition : selectedPositionSet) {
                                            onTagSelectedChangeListener.onTagSelectChanged(finalItemView, selectedPosition);
                                            break;//标签是单选的，一次只会有一个
                                        }
                                    }
                                }
                            });
                            tagAdapter.setSelectedList(0);

                            tagFlexLayout.setVisibility(allPackageSelected ? View.GONE: View.VISIBLE);
                        }
                    } else {
                        // Only waybill status 700 marks a read-only row as selected and shows its
                        // refuse cause when that cause is not empty.
                        if(700 == waybillItem.getWaybillStatus()){
                            checkView.setSelected(true);
                            itemView.setSelected(true);
                            TextView rejectReasonTv = itemView.findViewById(R.id.reject_cause_view);
                            if(!TextUtils.isEmpty(waybillItem.getRefuseCause())){
                                rejectReasonTv.setText(waybillItem.getRefuseCause());
                                rejectReasonTv.setVisibility(View.VISIBLE);
                            }else{
                                rejectReasonTv.setVisibility(View.GONE);
                            }
                        } else {
                            checkView.setSelected(false);
                            itemView.setSelected(false);
                        }
                    }
                    itemView.setEnabled(editEnable);
                    checkView.setEnabled(editEnable);
                    mPackageView.addView(itemView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                }
            }
        }
    }

    public void setSelectPackages(List<WaybillItem> waybillList){
        setSelectPackages(waybillList, false);
    }

    /**
     * Matches rows to the given list by waybill code, ignoring case; with lockUnSelectedTag a
     * matched package counts as selected only if it carries a refuse cause.
     */
    public void setSelectPackages(List<WaybillItem> waybillList, boolean lockUnSelectedTag){
        int subCount = mPackageView.getChildCount();

        for(int i = 0; i < subCount; i++){
            RelativeLayout subView = (RelativeLayout)mPackageView.getChildAt(i);
            TagFlexLayout tagFlexLayout = (TagFlexLayout) subView.findViewById(R.id.tag_layout);

            // Rows must come from the waybill path, since the tag is cast to WaybillItem.
            WaybillItem item = (WaybillItem) subView.getTag();

            boolean selected = false;
            for(WaybillItem waybill : waybillList){
                if(waybill.getWaybillCode().equalsIgnoreCase(item.getWaybillCode())){
                    selected = true;
                    if(lockUnSelectedTag){
                        selected = !TextUtils.isEmpty(waybill.getRefuseCause());
                    }
                    break;
                }
            }
            if (selected) {
                subView.setSelected(true);
                tagFlexLayout.setVisibility(View.VISIBLE);
                TagAdapter tagAdapter = tagFlexLayout.getAdapter();
                // The restored tag position comes from the row's own item, not from the matched
                // entry in waybillList.
                tagAdapter.setSelectedList(item.getSelectTagPosition());
            } else {
                subView.setSelected(false);
                tagFlexLayout.setVisibility(View.GONE);
            }
            // Runs after the branch above, so in the end the tag visibility depends only on
            // lockUnSelectedTag: hidden when it is true, visible otherwise.
            tagFlexLayout.setVisibility(lockUnSelectedTag ? View.GONE : View.VISIBLE);
        }
    }

    public void setSelectSkus(List<SkuItem> itemSkuList){
        setSelectSkus(itemSkuList, false);
    }

    /**
     * Same matching as setSelectPackages but by SKU item id, and it also shows the reject count
     * for selected rows.
     */
    public void setSelectSkus(List<SkuItem> itemSkuList, boolean lockUnSelectedTag){
        int subCount = mPackageView.getChildCount();

        for(int i = 0; i < subCount; i++){
            RelativeLayout subView = (RelativeLayout)mPackageView.getChildAt(i);
            TextView checkView = (TextView)subView.findViewById(R.id.reject_package_checkview);
            RejectCountView rejectCountView = (RejectCountView) subView.findViewById(R.id.reject_count_view);
            TagFlexLayout tagFlexLayout = (TagFlexLayout) subView.findViewById(R.id.tag_layout);

            SkuItem item = (SkuItem) subView.getTag();

            boolean selected = false;
            for(SkuItem waybill : itemSkuList){
                if(waybill.getItemId().equalsIgnoreCase(item.getItemId())){
                    selected = true;
                    if(lockUnSelectedTag){
                        selected = !TextUtils.isEmpty(waybill.getRefuseCause());
                    }
                    break;
                }
            }
            if (selected) {
                subView.setSelected(true);
                checkView.setSelected(true);
                tagFlexLayout.setVisibility(View.VISIBLE);
                TagAdapter tagAdapter = tagFlexLayout.getAdapter();
                tagAdapter.setSelectedList(item.getSelectTagPosition());
                // Shows the rejected quantity as itemNum minus signNum from the row's own SkuItem;
                // for example 4 and 1 give "3".
                rejectCountView.setRejectEditNum(item.getItemNum() - item.getSignNum() + "");
                rejectCountView.setVisibility(View.VISIBLE);
            } else {
                subView.setSelected(false);
                checkView.setSelected(false);
                tagFlexLayout.setVisibility(View.GONE);
                rejectCountView.setVisibility(INVISIBLE);
            }
            // As in setSelectPackages, this last call decides tag visibility from
            // lockUnSelectedTag alone.
            tagFlexLayout.setVisibility(lockUnSelectedTag ? View.GONE : View.VISIBLE);
        }
    }

    public void setButtonClickListener(OnClickListener listener){
        mButtonClickListener = listener;
    }

    private OnPackageSelectedChangeListener onPackageSelectedChangeListener;

    public void setOnPackageSelectedChangeListener(OnPackageSelectedChangeListener listener) {
        onPackageSelectedChangeListener = listener;
    }

    /**
     * Shared by every editable row; passes the clicked row view on, whose tag holds its SkuItem or
     * WaybillItem.
     */
    private View.OnClickListener onSelectChangeListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onPackageSelectedChangeListener != null) {
                onPackageSelectedChangeListener.onSelectChanged(v);
            }
        }
    };

    public interface OnPackageSelectedChangeListener{
        void onSelectChanged(View v);
    }

    public interface OnPackageCheckedChangeListener{
        void onCheckedChanged(View v, ViewGroup parent, boolean isChecked);
        void onCheckedChanged(View v, WaybillItem wi, boolean isChecked);
    }

    public interface OnTagSelectedChangeListener{
        void onTagSelectChanged(View v, int tagPosition);
    }

    public void setOnTagSelectedChangeListener(OnTagSelectedChangeListener listener) {
        onTagSelectedChangeListener = listener;
    }

    /**
     * 设置所有包裹或者商品的选中状态
     */
    public void setAllPackageSelecte(boolean selected) {
        setAllPackageSelecte(selected, false);
    }

    /**
     * allPackageSelected hides the reason tags of selected rows and skips restoring their saved
     * tag positions.
     */
    public void setAllPackageSelecte(boolean selected, boolean allPackageSelected) {
        int subCount = mPackageView.getChildCount();
        for (int i = 0; i < subCount; i++) {
            View childView = mPackageView.getChildAt(i);
            // Children that are not RelativeLayout are skipped, so only inflated rows are touched.
            if (childView instanceof RelativeLayout) {
                RelativeLayout childRelativeLayout = (RelativeLayout) childView;
                TextView checkView = (TextView) childRelativeLayout.findViewById(R.id.reject_package_checkview);
                TagFlexLayout tagFlexLayout = (TagFlexLayout) childRelativeLayout.findViewById(R.id.tag_layout);
                if (selected) {
                    tagFlexLayout.setVisibility(VISIBLE);
                    checkView.setSelected(true);
                    childRelativeLayout.setSelected(true);
                    if (isQzc) {
                        RejectCountView rejectCountView = (RejectCountView) childRelativeLayout.findViewById(R.id.reject_count_view);
                        SkuItem tempSkuItem = (SkuItem) childView.getTag();
                        rejectCountView.setVisibility(VISIBLE);
                        // Selecting a SKU row this way sets its reject count to the full item
                        // quantity; for example itemNum 6 shows "6".
                        rejectCountView.setRejectEditNum(tempSkuItem.getItemNum() + "");
                        tagFlexLayout.setVisibility(allPackageSelected ? View.GONE : View.VISIBLE);
                        if (!allPackageSelected && tagFlexLayout.getAdapter() != null) {
                            TagAdapter tagAdapter = tagFlexLayout.getAdapter();
                            tagAdapter.setSelectedList(tempSkuItem.getSelectTagPosition());
                        }
                    } else {
                        WaybillItem waybillItem = (WaybillItem) childView.getTag();
                        tagFlexLayout.setVisibility(allPackageSelected ? View.GONE : View.VISIBLE);
                        if (!allPackageSelected && tagFlexLayout.getAdapter() != null) {
                            TagAdapter tagAdapter = tagFlexLayout.getAdapter();
                            tagAdapter.setSelectedList(waybillItem.getSelectTagPosition());
                        }
                    }
                } else {
                    checkView.setSelected(false);
                    childRelativeLayout.setSelected(false);
                    // Deselecting hides the tags; for SKU rows it also hides the count and resets
                    // it to "1", and any tag adapter goes back to position 0.
                    tagFlexLayout.setVisibility(GONE);
                    if (isQzc) {
                        RejectCountView rejectCountView = (RejectCountView) childRelativeLayout.findViewById(R.id.reject_count_view);
                        rejectCountView.setVisibility(INVISIBLE);
                        rejectCountView.setRejectEditNum("1");
                    }
                    TagAdapter tagAdapter = tagFlexLayout.getAdapter();
                    if (tagAdapter != null) {
                        tagAdapter.setSelectedList(0);
                    }
                }
            }
        }
    }

    /**
     * Returns whatever text setAppearance last set, or the layout's initial text if no status text
     * was ever given.
     */
    public CharSequence getStatusText(){
        return mStatusTextView.getText();
    }
}
