/*
 * Binds the caller's list of titles to menu rows, each showing a one-based index and the title.
 * Each holder sets up both listeners once, when it is created, and reads the position only at the
 * moment of the tap or press. A click goes to the adapter's OnItemClickListener; a long press
 * starts a system drag whose clip carries the title text.
 */
package com.milavan.android.zfb.widget;

import android.content.ClipData;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.fragment.HomeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The home menu's tiles: one numbered title per function. A tap reports the tile's position; while
 * the home page allows it (HomeFragment.sCanDrag), a long press drags the title out so it can be
 * dropped on the often-used strip.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {

    private final List<String> mData;
    private OnItemClickListener mOnItemClickListener;

    public MenuAdapter(List<String> data) {
        // A null list becomes an empty one. A given list is kept, not copied, so changes to it
        // show once the adapter is notified.
        mData = data == null ? new ArrayList<String>() : data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.apk_zfb_item_home_menu, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Position 0 shows as "[1]".
        holder.index.setText("[" + (position + 1) + "]");
        holder.content.setText(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView index;
        TextView content;

        ViewHolder(View view) {
            super(view);
            index = (TextView) view.findViewById(R.id.tv_index);
            content = (TextView) view.findViewById(R.id.tv_content);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // getLayoutPosition is the position as laid out now, which can differ from
                        // the adapter position while an update is pending.
                        mOnItemClickListener.onClick(getLayoutPosition());
                    }
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!HomeFragment.sCanDrag) {
                        // Returning false leaves the long press unconsumed, so no drag starts.
                        return false;
                    }
                    String title = mData.get(getLayoutPosition());
                    // The clip is plain text labelled "title" holding the row's title. The drag's
                    // result is returned, so a drag that fails to start also leaves the press
                    // unconsumed.
                    return v.startDrag(ClipData.newPlainText("title", title), new View.DragShadowBuilder(v), null, 0);
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }
}
