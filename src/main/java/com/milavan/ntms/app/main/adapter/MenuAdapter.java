/*
 * Lays out permission menu entries in a two-column grid on top of RecycleViewHelper. setData adds
 * the items and records two special positions: the last item becomes an edit tile, and index 0
 * becomes a full-width header when the first item matches PAGE_MOBILE. These two indices decide
 * each position's layout, its span size, and whether it is bound from data. Ordinary tiles show a
 * title, an optional progress bar with a "progress/count" label and a red reminder dot.
 */
package com.milavan.ntms.app.main.adapter;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.PermissionManager.PermissionDef;
import com.milavan.ntms.app.main.R;
import com.milavan.umbra.adapter.helper.RVItemHolder;
import com.milavan.wireless.sdk.uikit.recycleview.RecycleViewHelper;
import com.milavan.wireless.sdk.uikit.shortcut.IShortcutKey;

import java.util.List;

/**
 *文件描述：首页适配器
 */
public class MenuAdapter extends RecycleViewHelper<PermissionDef> {

    /**
     * -1 when there is no header. Compared in onBindViewId, the span lookup and onBindView.
     */
    private int mMobileIdx;
    private int mEditIdx;

    public MenuAdapter(Activity context) {
        super(context);
    }


    public MenuAdapter setData( List<PermissionDef> items) {
        mBaseAdapter.addAll(items);
        // Taken after the items are added, so the adapter's last position becomes the edit tile.
        // The realtime red point is then set on the data now in place.
        mEditIdx = mBaseAdapter.getItemCount() -1;
        setShowRedPoint(PermissionDef.PAGE_REALTIME,true);

        // An empty item list, or a first item that does not match PAGE_MOBILE, leaves no header.
        if(items.size()>0&&items.get(0).matchPermission(PermissionDef.PAGE_MOBILE.getCode())){
            mMobileIdx =0;
        }else{
            mMobileIdx =-1;
        }
        return this;
    }

    @Override
    public int onBindViewId(int index) {
        int viewid;
        // The edit check comes first. With a single PAGE_MOBILE item both indices are 0, so it
        // gets the edit layout but still spans two columns.
        if (index == mEditIdx) {
            viewid = R.layout.layout_menu_item_edit;
        } else if(index ==mMobileIdx){
            viewid = R.layout.layout_home_header;
        } else {
            viewid = R.layout.layout_menu_item;
        }
        return viewid;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Two columns; only the header position returns span 2 and fills a full row.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 2);
        layoutManager.setSpanSizeLookup(mSpanSizeLookupListener);
        return layoutManager;
    }

    private GridLayoutManager.SpanSizeLookup mSpanSizeLookupListener = new GridLayoutManager.SpanSizeLookup() {

        @Override
        public int getSpanSize(int position) {
            if(mMobileIdx==position)
                return 2;
            return 1;
        }
    };

    @Override
    public void onBindView(RVItemHolder holder, int position) {

        // The edit and header positions skip data binding but still receive a shortcut key below.
        if (position != mEditIdx && position != mMobileIdx) {
            PermissionDef menuItem = (PermissionDef) holder.getData();
            ProgressBar bar = (ProgressBar) holder.findViewById(R.id.appmain_menu_bar);
            // With no count, only the progress number is shown, blank at 0. Example: count 10 and
            // progress 3 gives a bar at 3 of 10 and the label "3/10"; both 0 gives a blank label.
            if (menuItem.getCount() == null) {
                bar.setVisibility(View.GONE);
                if (menuItem.getProgress() == 0) {
                    holder.setText(R.id.appmain_menu_tv_index, "");
                } else {
                    holder.setText(R.id.appmain_menu_tv_index, String.valueOf(menuItem.getProgress()));
                }
            } else {
                bar.setVisibility(View.VISIBLE);
                bar.setMax(menuItem.getCount());
                bar.setProgress(menuItem.getProgress());
                if (menuItem.getProgress() == 0&&menuItem.getCount()==0) {
                    holder.setText(R.id.appmain_menu_tv_index, "");
                } else {
                    holder.setText(R.id.appmain_menu_tv_index, menuItem.getProgress() + "/" + menuItem.getCount());
                }
            }

            View redPointView = holder.findViewById(R.id.appmain_menu_tv_reminder);
            redPointView.setVisibility(menuItem.isShowRemind() ? View.VISIBLE : View.GONE);

            // The red point is hidden again when progress is 0, even if the reminder flag is set.
            if(menuItem.isShowRemind()&&menuItem.getProgress()==0){
                CNLog.d("setRedPointGone");
                redPointView.setVisibility(View.GONE);

            }
            holder.setText(R.id.appmain_menu_tv_content, menuItem.getTitle());

            // Applied after the label text is set, so isShowCount only controls the label's
            // visibility, not its content.
            if(!PermissionManager.isShowCount(menuItem)){
                View indexView = holder.findViewById(R.id.appmain_menu_tv_index);
                if(indexView!=null)
                    indexView.setVisibility(View.GONE);
            }
        }
        if (holder.itemView instanceof IShortcutKey) {
            ((IShortcutKey) holder.itemView).setShortcutKeyCode(getShortcutKeyCode(position));
        }
    }


    public void notifyDataChanged(){
        if(mBaseAdapter!=null){
            mBaseAdapter.notifyDataSetChanged();
        }
    }

    public void setShowRedPoint(PermissionDef permissionDef,boolean showRedPoint) {
        // The flag is set on the argument itself, and indexOf looks up that same object to refresh
        // its position with it as payload. If the flag already has the requested value, nothing is
        // changed and no refresh is sent.
        List<PermissionDef> items = mBaseAdapter.getData();
        PermissionDef tmp=null;
        for (PermissionDef di : items) {
            if (di.getCode() == permissionDef.getCode()) {
                if(showRedPoint== permissionDef.isShowRemind()){
                    continue;
                }
                permissionDef.setShowRemind(showRedPoint);
                tmp=permissionDef;
            }
        }
        if(tmp==null) return;
        mBaseAdapter.notifyItemChanged(items.indexOf(tmp),tmp);
    }
    private int getShortcutKeyCode(int position){
        return position + KeyEvent.KEYCODE_1;
    }

    @Override
    public int getItemType(int position) {
        // Returns the position itself, so no two positions share a view type value.
        return position;
    }

}
