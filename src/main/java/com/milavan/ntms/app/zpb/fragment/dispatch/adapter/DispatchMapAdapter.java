/*
 * Backs a dispatch list where each row is either a group title or a waybill group, and exactly one
 * group row at a time is shown in its expanded form instead of its compact form. A tap on a
 * compact row stores its position in mSelectIdx and refreshes the list. The refresh makes that row
 * bind its expanded panel: name, address, tag chips, action buttons, and a list of child waybill
 * views that scrolls inside the row. Every button handler recovers its row from the view tag set
 * during binding. It then passes fixed request codes, the group or its selected waybills to the
 * registered OnDispatchingItemClickListener. Without a listener, taps only change the selection or
 * log events.
 */
package com.milavan.ntms.app.zpb.fragment.dispatch.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.milavan.middleware.common.base.PermissionFragment;
import com.milavan.middleware.common.config.UTUtils;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.utils.ScreenUtils;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.fragment.dispatch.sign.batch.BatchDetainFragment;
import com.milavan.ntms.app.zpb.fragment.dispatch.sign.batch.BatchSignFragment;
import com.milavan.ntms.app.zpb.fragment.helper.ItemChildHolder;
import com.milavan.ntms.app.zpb.model.WayItemGroup;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.umbra.adapter.NUmbraAdapter;
import com.milavan.umbra.adapter.helper.ItemHolder;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Each list element is a WayItemGroup, and getItemViewType decides whether it is a title row or a
 * waybill group row.
 */
public class DispatchMapAdapter extends NUmbraAdapter<WayItemGroup> {
    /**
     * These two view type values must stay within the count returned by getViewTypeCount. They
     * also drive getLayoutId and invalidateItemView.
     */
    private static final int ITEM_TYPE_TITLE      = 0;
    private static final int ITEM_TYPE_ITEM       = 1;

    private static SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");

    private Context             context;
    private PermissionFragment  fragment;

    /**
     * Holds the list position of the single expanded group row. It is clamped in
     * invalidateItemView when the data shrinks.
     */
    private int                 mSelectIdx = 0;
    /**
     * Holds the holder that last showed the expanded panel. onFinishCreateView replaces it when
     * that row is recreated at the same position.
     */
    private ItemHolder          mItemHolder;
    /**
     * Used only so the inner ScrollView of an expanded row can stop this ListView from taking its
     * drag gestures.
     */
    private ListView            mListView;
    /**
     * Loaded once here and shared by every child-waybill container built in invalidateItemEX.
     */
    private Drawable            mDivider;
    protected UTPages          mUTAnnotation;
    private OnDispatchingItemClickListener     onDispatchingItemClickListener;
    /**
     * Passed to each ItemChildHolder created for the expanded panel.
     */
    private int industryType = 1;

    public DispatchMapAdapter(PermissionFragment fragment, ListView listView, UTPages annotation, Context context, int industryType) {
        super(context);
        this.fragment = fragment;
        this.context = context;
        mListView = listView;
        mUTAnnotation = annotation;
        this.industryType = industryType;

        mDivider = context.getResources().getDrawable(R.drawable.v_divider);

    }

    @Override
    protected int getLayoutId(ItemHolder holder) {
        // Any view type other than the title type gets the content layout. That content layout
        // holds both the compact view and the expanded view of a group row.
        return holder.mItemType != ITEM_TYPE_TITLE ? R.layout.appzpb_dispatch_item_content
            : R.layout.appzpb_dispatch_item_title;
    }

    @Override
    protected void onFinishCreateView(ItemHolder holder) {
        // Until a group row has been created, nothing is selected by this method. The first
        // group-type holder to arrive therefore becomes the expanded one by default, and title
        // rows are skipped.
        if (mItemHolder == null && holder.mItemType == ITEM_TYPE_ITEM) {
            //默认显示第一个可操作区
            mItemHolder = holder;
            mSelectIdx = holder.mPostion;
        }
        // If a new holder arrives for the position of the remembered holder, the reference moves
        // to it. This keeps it pointing at live views.
        if (mItemHolder != null && mItemHolder.mPostion == holder.mPostion) {
            //重建了
            mItemHolder = holder;
        }

        final View.OnClickListener emptyClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing:
            }
        };
        //点击事件直接消费掉，避免穿透到listView
        holder.getConvertView().setOnClickListener(emptyClick);
        holder.setOnClickListener(R.id.appzpb_dispatch_item_ex, emptyClick);

        holder.setOnClickListener(R.id.appzpb_dispatch_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set in invalidateItemView on every bind, so it reflects the row
                // currently shown in this recycled view. A missing tag means the view has not been
                // bound, and the tap is ignored.
                ItemHolder holder = (ItemHolder) v.getTag();
                if (holder == null)
                    return;
                //显示EX控件，刷新列表
                mSelectIdx = holder.mPostion;
                // The notifyDataSetChanged call re-binds all rows. The old expanded row collapses
                // and this one expands, because invalidateItemView compares each position with
                // mSelectIdx.
                notifyDataSetChanged();
            }
        });

        final View.OnClickListener actionClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ItemHolder holder = (ItemHolder) v.getTag();
                if (holder == null)
                    return;
                int id = v.getId();
                final WayItemGroup group = (WayItemGroup) holder.getData();

                // One listener serves detain, reject and sign. It tells them apart by view id, and
                // it relies on invalidateItemEX having tagged each of the three buttons with the
                // row holder.
                if (id == R.id.appzpb_dispatch_item_ex_detain) {
                    //滞留
                    if (getOnDispatchingItemClickListener() != null) {
                        // Detain always sends request code 400 and a fixed type argument of 4097,
                        // whatever the group's waybill type.
                        getOnDispatchingItemClickListener().onClickDetain(400, BatchDetainFragment.class.getName(), group, 4097);
                    }
                } else if (id == R.id.appzpb_dispatch_item_ex_reject) {
                    //拒收
                    switch (group.mWaybillType) {
                        case 1:
                        case 3:
                            //普通、换货
                            if (getOnDispatchingItemClickListener() != null) {
                                getOnDispatchingItemClickListener().onClickDetain(420, BatchDetainFragment.class.getName(), group, group.mWaybillType);
                            }
                            break;
                        case 2:
                            //退货
                            if (getOnDispatchingItemClickListener() != null) {
                                getOnDispatchingItemClickListener().onClickDetain(520, BatchDetainFragment.class.getName(), group, group.mWaybillType);
                            }
                            break;
                    }

                } else if (id == R.id.appzpb_dispatch_item_ex_sign) {
                    //签收
                    UTUtils.controlEvent(mUTAnnotation, "sign_click");
                    // For sign, type 1 sends the whole group with request code 410. Types 2 and 3
                    // send only the waybills marked selected, and that list can be empty. Other
                    // types send nothing.
                    switch (group.mWaybillType) {
                        case 1:
                            //普通 直接走签收流程
                            if (getOnDispatchingItemClickListener() != null) {
                                getOnDispatchingItemClickListener().onClickSign(410, BatchSignFragment.class.getName(), group, group.mWaybillType);
                            }
                            break;
                        case 2:
                        case 3:
                            //退货、换货 只签收选中的运单
                            ArrayList<WayBillItem> items = findSelectedWayBills(group);
                            if (getOnDispatchingItemClickListener() != null) {
                                getOnDispatchingItemClickListener().onClickSign(items);
                            }
                            break;
                    }
                }
            }

        };

        holder.setOnClickListener(R.id.appzpb_dispatch_item_ex_detain, actionClick);
        holder.setOnClickListener(R.id.appzpb_dispatch_item_ex_reject, actionClick);
        holder.setOnClickListener(R.id.appzpb_dispatch_item_ex_sign, actionClick);

        holder.setOnClickListener(R.id.appzpb_dispatch_item_call, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UTUtils.controlEvent(mUTAnnotation, "call_click");

                ItemHolder holder = (ItemHolder) v.getTag();
                if (holder == null)
                    return;
                WayItemGroup group = (WayItemGroup) holder.getData();
                //call
                group.called = true;
                if (getOnDispatchingItemClickListener() != null) {
                    // Only the group's first waybill is passed on for the phone call.
                    getOnDispatchingItemClickListener().onClickPhone(group.mItems.get(0));
                }
            }
        });
    }

    public int getIndustryType() {
        return industryType;
    }

    /**
     * Builds a new list of the group's waybills whose isSelected is true, in their original order.
     * The group's own list is left unchanged.
     */
    protected ArrayList<WayBillItem> findSelectedWayBills(WayItemGroup group) {
        Iterator<WayBillItem> iterator = group.mItems.iterator();
        ArrayList<WayBillItem> items = new ArrayList<WayBillItem>();

        while (iterator.hasNext()) {
            WayBillItem wayBillItem = iterator.next();
            if (wayBillItem.isSelected())
                items.add(wayBillItem);
        }
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        WayItemGroup data = getItem(position);
        // A row counts as a title only when mTitle is non-empty. A null or empty title makes it a
        // group row.
        return !TextUtils.isEmpty(data.mTitle) ? ITEM_TYPE_TITLE : ITEM_TYPE_ITEM;
    }

    @Override
    protected void invalidateItemView(ItemHolder holder) {
        switch (holder.mItemType) {
            case ITEM_TYPE_TITLE:
                invalidateTitle(holder);
                break;
            case ITEM_TYPE_ITEM:
                // After the data shrinks, a stale index is pulled back to the last position. For
                // example, with 5 rows and mSelectIdx 6 the index becomes 4. The last row may then
                // be a title, and in that case no group row expands.
                if (mSelectIdx >= getCount()) {
                    mSelectIdx = getCount() - 1;//防止selectIdx越界
                }
                final View mItemView = holder.findViewById(R.id.appzpb_dispatch_item);
                final View mItemViewEX = holder.findViewById(R.id.appzpb_dispatch_item_ex);
                // The tag is refreshed on every bind because list views are recycled. The row
                // click listener reads it to find which position was tapped.
                mItemView.setTag(holder);
                // Exactly one position shows the expanded panel. Every other group row hides the
                // panel and shows the compact view.
                if (holder.mPostion != mSelectIdx) {
                    mItemView.setVisibility(View.VISIBLE);
                    mItemViewEX.setVisibility(View.GONE);
                    invalidateItem(holder);
                } else {
                    mItemView.setVisibility(View.GONE);
                    mItemViewEX.setVisibility(View.VISIBLE);
                    invalidateItemEX(holder);
                    // The expanded row's holder is remembered here, because this bind is the point
                    // where it becomes current.
                    mItemHolder = holder;
                }
                break;
        }
    }

    private void invalidateTitle(ItemHolder holder) {
        WayItemGroup group = (WayItemGroup) holder.getData();
        // The title text is shown as the title followed by mCount in parentheses, for example
        // "Zone A(12)".
        holder.setText(R.id.appzpb_dispatch_title_name, group.mTitle + "(" + group.mCount
            + ")");
    }

    /**
     * Binds the compact row. Its name carries the number of waybills in the group, and the tag
     * with code "1" controls the shamsign label.
     */
    private void invalidateItem(ItemHolder holder) {
        WayItemGroup group = (WayItemGroup) holder.getData();
        //地址
        holder.setText(R.id.appzpb_dispatch_item_name, group.mName + "(" + group.mItems.size()
            + ")");
        holder.setText(R.id.appzpb_dispatch_item_address, group.mAddress);
        //用户画像标签
        showUserPortraitViews(holder, group, false);
        //皮包
        TextView shamSign = (TextView) holder.findViewById(R.id.appzpb_dispatch_item_shamsign);
        if(group.isTypeNeedShow("1")){
            shamSign.setVisibility(View.VISIBLE);
        } else {
            shamSign.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the tag chips from scratch on every bind, so chips from a recycled row never
     * accumulate. The chip order is: waybill type, then (compact view only) amount, tag "2" and
     * tag "3", then interception.
     */
    private void showUserPortraitViews(ItemHolder holder, WayItemGroup group, boolean isEx) {
        LinearLayout container = (LinearLayout) holder.findViewById(R.id.ll_user_portrait);
        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);

        // A result of 0 means no type chip. getWillTypeNameId returns 0 for every type other than
        // 2 and 3.
        int willTypeNameId = getWillTypeNameId(group.mWaybillType);
        //业务类型
        if (willTypeNameId > 0) {
            TextView willTypeNameTv = (TextView) inflater.inflate(R.layout
                .item_dipatching_user_portrait_tag, container, false);
            willTypeNameTv.setText(willTypeNameId);
            container.addView(willTypeNameTv);
        }

        //是否是vip
        boolean showVip = group.isTypeNeedShow("5");

        // The amount chip and the tag "2" and "3" chips appear only in the compact view. Both
        // views show the VIP marker, each using its own view id.
        if (!isEx) {
            BigDecimal codBigDecimal = group.getMoney();
            if (codBigDecimal != null) {
                double cashOnDelivery = codBigDecimal.doubleValue();
                // The amount chip appears only for a positive amount. A null, zero or negative
                // value adds nothing. The text is the full-width yuan sign followed by the
                // BigDecimal's plain string, such as "￥25.50".
                if (cashOnDelivery > 0) {
                    TextView codTv = (TextView) inflater.inflate(R.layout.item_dipatching_user_portrait_tag,
                        container, false);
                    codTv.setText("\uffe5" + codBigDecimal.toString());
                    container.addView(codTv);
                }
            }

            boolean isCui = group.isTypeNeedShow("2");
            if (isCui) {
                TextView cuiTv = (TextView) inflater.inflate(R.layout.item_dipatching_user_portrait_tag,
                    container, false);
                cuiTv.setText(R.string.user_portrait_cui);
                // Selected state is set on the tag "2", tag "3" and interception chips but not on
                // the type or amount chips. This lets the chip layout style the two groups
                // differently.
                cuiTv.setSelected(true);
                container.addView(cuiTv);
            }
            boolean isChao = group.isTypeNeedShow("3");
            if (isChao) {
                TextView chaoTv = (TextView) inflater.inflate(R.layout.item_dipatching_user_portrait_tag,
                    container, false);
                chaoTv.setText(R.string.user_portrait_chao);
                chaoTv.setSelected(true);
                container.addView(chaoTv);
            }

            View vipSign = holder.findViewById(R.id.appzpb_dispatch_item_vip);
            if (vipSign != null) {
                if (showVip) {
                    vipSign.setVisibility(View.VISIBLE);
                } else {
                    vipSign.setVisibility(View.GONE);
                }
            }

        } else {
            View vipSign = holder.findViewById(R.id.appzpb_dispatch_item_ex_vip);
            if (vipSign != null) {
                if (showVip) {
                    vipSign.setVisibility(View.VISIBLE);
                } else {
                    vipSign.setVisibility(View.GONE);
                }
            }

        }
        //拦截
        if (group.getInterceptFlag() == 1) {
            TextView takeChildTv = (TextView) inflater.inflate(R.layout
                .item_dipatching_user_portrait_tag, container, false);
            takeChildTv.setText(R.string.send_item_intercept_id);
            takeChildTv.setSelected(true);
            container.addView(takeChildTv);
        }
    }

    /**
     * Maps waybill type to a string resource id. It returns 0 as the "no label" value, which
     * showUserPortraitViews checks for with a greater-than-zero test.
     */
    private int getWillTypeNameId(int waybillType) {
        int willTypeNameId;
        switch (waybillType){
            case 2:
                //退货
                willTypeNameId = R.string.send_item_return_id;
                break;
            case 3:
                //换货
                willTypeNameId = R.string.send_item_replace_id;
                break;
            default:
                willTypeNameId = 0;
                break;
        }

        return willTypeNameId;
    }

    private void invalidateItemEX(ItemHolder holder) {
        WayItemGroup group = (WayItemGroup) holder.getData();
        //地址
        holder.setText(R.id.appzpb_dispatch_item_name_ex, group.mName);
        holder.setText(R.id.appzpb_dispatch_item_address_ex, group.mAddress);
        // The call button, the detain, reject and sign buttons are all tagged with this holder.
        // The click listeners set in onFinishCreateView need these tags to find the group.
        holder.setTag(R.id.appzpb_dispatch_item_call, holder);
        //滞留、拒收
        TextView detain = (TextView) holder.findViewById(R.id.appzpb_dispatch_item_ex_detain);
        detain.setTag(holder);
        TextView reject = (TextView) holder.findViewById(R.id.appzpb_dispatch_item_ex_reject);
        reject.setTag(holder);
        //签收
        TextView sign = (TextView) holder.findViewById(R.id.appzpb_dispatch_item_ex_sign);
        sign.setTag(holder);

        //用户画像标签
        showUserPortraitViews(holder, group, true);

        detain.setText(R.string.send_detail_detained);
        // Button labels depend on waybill type. Type 2 gets callback rejection and callback sign,
        // type 1 gets the plain labels, and type 3 gets plain rejection with replace sign. Other
        // types keep whatever text the views already had.
        switch (group.mWaybillType) {
            case 2:
                //退货
                reject.setText(R.string.send_detail_callback_rejection);
                sign.setText(R.string.send_detail_callback_sign);
                break;
            case 1:
                reject.setText(R.string.send_detail_rejection);
                sign.setText(R.string.send_detail_sign);
                break;
            case 3:
                //换货
                reject.setText(R.string.send_detail_rejection);
                sign.setText(R.string.send_detail_replace_sign);
                break;
        }

        //皮包
        TextView shamSignEx = (TextView) holder.findViewById(R.id.appzpb_dispatch_item_shamsign_ex);
        if(group.isTypeNeedShow("1")){
            shamSignEx.setVisibility(View.VISIBLE);
        } else {
            shamSignEx.setVisibility(View.GONE);
        }

        ViewGroup itemsLayout = (ViewGroup) holder.findViewById(R.id.appzpb_dispatch_items);

        // A fresh vertical container with middle dividers is built on each bind. The previous one
        // is reached only through the itemsLayout tag.
        LinearLayout myitemRoot = new LinearLayout(context);
        myitemRoot.setOrientation(LinearLayout.VERTICAL);
        myitemRoot.setShowDividers(2/*Middle line*/);
        myitemRoot.setDividerDrawable(mDivider);

        List<WayBillItem> items = group.mItems;
        final List<View> children;

        // Reuse works as a chain of tags. itemsLayout's tag is the last container, the container's
        // tag is the list of child root views, and each child root's tag is read as its
        // ItemChildHolder. The old container is emptied first, because a view can be added to only
        // one parent.
        LinearLayout oldRoot = itemsLayout.getTag() != null ? (LinearLayout) itemsLayout.getTag() : null;
        if (oldRoot != null) {
            oldRoot.removeAllViews();
        }

        //复用上次创建的子View
        if (oldRoot != null && oldRoot.getTag() != null) {
            children = (List<View>) oldRoot.getTag();
        } else {
            children = new ArrayList<View>();
        }
        itemsLayout.removeAllViews();

        int maxHeight = 0;
        int showHeight = 0;
        int len = items.size();
        int oldLen = children.size();
        for (int i = 0; i < len; i++) {
            ItemChildHolder childHolder = null;
            // Child views are reused by index. When this group has more waybills than the cached
            // list, new holders are created and appended. When it has fewer, the extra cached
            // views simply stay unused.
            if (i < oldLen) {
                childHolder = (ItemChildHolder) children.get(i).getTag();
            }
            if (childHolder == null) {
                childHolder = new ItemChildHolder(mInflater, myitemRoot, getIndustryType()) {
                    @Override
                    protected void onItemClick(View v, WayBillItem model) {
                        if (getOnDispatchingItemClickListener() != null) {
                            getOnDispatchingItemClickListener().onClickDetail(model);
                        }
                    }
                };
                children.add(childHolder.root);
            }

            myitemRoot.addView(childHolder.root);
            childHolder.invalidate(items.get(i));
            // A child that has not been measured reports 0. In that case 40dp is assumed, so the
            // height budget never ignores a row.
            int h = childHolder.root.getMeasuredHeight();
            if (h == 0) {
                h = ScreenUtils.dpToPxInt(context, 40);
            }
            maxHeight += h;
            // The visible height is the sum of the first two children. For example, three
            // unmeasured children give a maxHeight of 120dp and a showHeight of 80dp, so the
            // scrolling branch is taken with an 80dp viewport. With two or fewer children the
            // totals are equal, and the container is added directly.
            if (i < 2) {
                showHeight += h;
            }
        }
        // The child list is stored on the new container, so the next bind of this row view can
        // find and reuse these children.
        myitemRoot.setTag(children);

        //判断是否需要滚动
        if (maxHeight > showHeight) {
            //自己的滚动控件
            ScrollView svO = new ScrollView(context) {
                @Override
                public boolean onInterceptTouchEvent(MotionEvent ev) {
                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // On touch down the ScrollView asks the ListView not to intercept, so
                            // vertical drags scroll the child waybills instead of the outer list.
                            // The request is released here only on cancel.
                            mListView.requestDisallowInterceptTouchEvent(true);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            mListView.requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                    return super.onInterceptTouchEvent(ev);
                }
            };
            // The ScrollView's height is fixed to showHeight, so only about two child rows are
            // visible at once.
            FrameLayout.LayoutParams paramsO = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, showHeight);
            itemsLayout.addView(svO, paramsO);
            svO.addView(myitemRoot, new LinearLayout.LayoutParams(paramsO));
        } else {
            itemsLayout.addView(myitemRoot);
        }
        // This tag is what the next invalidateItemEX call reads as oldRoot.
        itemsLayout.setTag(myitemRoot);
    }

    public void setOnDispatchingItemClickListener(OnDispatchingItemClickListener onDispatchingItemClickListener) {
        this.onDispatchingItemClickListener = onDispatchingItemClickListener;
    }

    public OnDispatchingItemClickListener getOnDispatchingItemClickListener() {
        return onDispatchingItemClickListener;
    }

    @Override
    public int getViewTypeCount() {
        // This must match the two type values returned by getItemViewType.
        return 2;
    }

    /**
     * The host screen implements this to receive the detail, phone, detain and sign actions. For
     * detain and sign it also receives the request code and the fragment class name chosen by this
     * adapter.
     */
    public interface OnDispatchingItemClickListener {
        void onClickDetail(WayBillItem wayBillItem);
        void onClickPhone(WayBillItem wayBillItem);
        void onClickDetain(int requestCode, String targetFragmentName, WayItemGroup wayItemGroup, int waybillType);
        void onClickSign(int requestCode, String targetFragmentName, WayItemGroup wayItemGroup, int waybillType);
        void onClickSign(List<WayBillItem> wayBillItemList);
    }

}
