/*
 * RecyclerView adapter for menu labels. Each row shows its label, a bracketed 1-based index, a
 * background color chosen by position and, for views implementing IShortcutKey, a shortcut key
 * code derived from the position. Taps report the row's layout position to an OnItemClickListener
 * set by the caller.
 */
package com.milavan.android.zfb.widget;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.widget.shortcut.IShortcutKey;
import com.milavan.middleware.common.XCommonManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 交接的菜单按钮Adapter
 */
public class TransitionMenuAdapter extends RecyclerView.Adapter <TransitionMenuAdapter.ViewHolder>{

    /**
     * Never null, because the constructor replaces a null list with an empty one. A non-null list
     * is kept by reference, not copied.
     */
    private List <String>mData;
    /**
     * Colors for the first ten positions. Position 10 and beyond reuse the first entry.
     */
    private static final String[] itemBackgroundColor = new String[]{"#F57C00", "#46AE4B", "#996954", "#00ACC1", "#F57C00", "#996954", "#46AE4B", "#00ACC1", "#996954", "#46AE4B"};
    public OnItemClickListener mOnItemClickListener;

    public TransitionMenuAdapter(List <String>data) {
        if (data == null) {
            mData = new ArrayList <>();
        } else {
            mData = data;
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates with the context from XCommonManager rather than the parent's context, and
        // attaches later through the RecyclerView (false).
        View view = LayoutInflater.from(XCommonManager.getContext())
                .inflate(R.layout.apk_zfb_layout_transition_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        String data = mData.get(position);
        holder.content.setText(data);
        // Position 0 is labeled "[1]" and position 9 is labeled "[10]".
        holder.index.setText("[" + String.valueOf(position + 1) + "]");

        // The row background must be a GradientDrawable, or this cast throws. For example,
        // position 3 gets "#00ACC1" and position 12 falls back to "#F57C00".
        GradientDrawable myGrad = (GradientDrawable) holder.backgroundLayout.getBackground();
        if (position < itemBackgroundColor.length) {
            myGrad.setColor(Color.parseColor(itemBackgroundColor[position]));
        } else {
            myGrad.setColor(Color.parseColor(itemBackgroundColor[0]));
        }

        // Only item views that implement IShortcutKey get a key code; other views are skipped.
        if (holder.itemView instanceof IShortcutKey) {
            ((IShortcutKey)holder.itemView).setShortcutKeyCode(getShortcutKeyCode(position));

        }
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView content;
        TextView index;
        LinearLayout backgroundLayout;

        public ViewHolder(View view) {
            super(view);
            content = (TextView) view.findViewById(R.id.tv_content);
            index = (TextView) view.findViewById(R.id.tv_index);
            backgroundLayout = (LinearLayout) view.findViewById(R.id.grid_item_background);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // getLayoutPosition gives the row's current on-screen position, which
                        // matches the "[n]" label minus one.
                        mOnItemClickListener.onClick(getLayoutPosition());
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Offsets the position by 8, so position 0 gives 8 and position 2 gives 10.
     */
    private int getShortcutKeyCode(int position) {
        return 8 + position;
    }
}
