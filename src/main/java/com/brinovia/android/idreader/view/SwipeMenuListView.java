/*
 * Wraps whatever adapter is set so that every row becomes a RowLayout: the adapter's own view
 * stretched by weight, followed by a hidden strip of TextViews built from a fresh SwipeMenu that
 * the creator fills for that row. Touch handling records where a press starts. On release,
 * horizontal travel beyond the system touch slop counts as a swipe on the row under the original
 * press: leftward shows the strip, rightward hides it, and the event is consumed. Menu taps go to
 * the listener, whose return value decides whether the strip stays open.
 */
package com.brinovia.android.idreader.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose rows reveal a menu (made by the {@link SwipeMenuCreator}) when swiped to the
 * left, and hide it when swiped back. A tap on a menu item reaches the
 * {@link OnMenuItemClickListener} with the row position and the item index, and closes the menu
 * unless the listener returns true.
 */
public class SwipeMenuListView extends ListView {

    /**
     * menu is the instance built for that particular row, not one shared between rows.
     */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /**
     * X of the last ACTION_DOWN, compared with the ACTION_UP X to get the swipe distance.
     */
    private float mDownX;
    /**
     * Row under the last press, or INVALID_POSITION when the press hit no row; a swipe only
     * affects the row under the press.
     */
    private int mDownPosition = INVALID_POSITION;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * MenuAdapter reads mMenuCreator on every getView, so invalidateViews makes rows already on
     * screen rebuild with the new creator.
     */
    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
        if (getAdapter() != null) {
            invalidateViews();
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        // The adapter is wrapped so that getView returns RowLayouts; getAdapter therefore returns
        // the wrapper, not the adapter passed in.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                // pointToPosition gives INVALID_POSITION when the press lands outside every row.
                mDownPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                break;
            case MotionEvent.ACTION_UP:
                // Only horizontal travel counts. Example: down at x=300 and up at x=120 gives
                // dx=-180; with a slop of 16 px its magnitude exceeds the slop and it is negative,
                // so the menu opens.
                float dx = ev.getX() - mDownX;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (mDownPosition != INVALID_POSITION && Math.abs(dx) > slop) {
                    // getChildAt takes an index among visible children, so the adapter position is
                    // offset by the first visible position; a null child fails the instanceof
                    // check and falls through.
                    View row = getChildAt(mDownPosition - getFirstVisiblePosition());
                    if (row instanceof RowLayout) {
                        ((RowLayout) row).showMenu(dx < 0);
                        // Returning without calling super keeps ListView from also handling this
                        // release, for example as an item click.
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        // Down, move and short releases still reach ListView, so scrolling and clicks work as
        // usual.
        return super.onTouchEvent(ev);
    }

    /** A row: the adapter's view with the menu beside it, hidden until swiped. */
    private class RowLayout extends LinearLayout {
        private final LinearLayout menuView;

        RowLayout(Context context, View content, final SwipeMenu menu, final int position) {
            super(context);
            setOrientation(HORIZONTAL);
            // Zero width with weight 1 lets the content take whatever width the menu strip leaves.
            addView(content, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            menuView = new LinearLayout(context);
            // GONE rather than INVISIBLE, so a closed menu takes no width and the content fills
            // the row.
            menuView.setVisibility(GONE);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView title = new TextView(context);
                title.setGravity(Gravity.CENTER);
                title.setText(item.getTitle());
                // The size is read as sp, so it follows the user's font scale.
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                title.setTextColor(item.getTitleColor());
                title.setBackground(item.getBackground());
                // Copied into a final local so that each click listener captures its own index.
                final int index = i;
                title.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener, keepOpen is false, so a tap just closes the strip.
                        boolean keepOpen = mOnMenuItemClickListener != null
                                && mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
                        if (!keepOpen) {
                            showMenu(false);
                        }
                    }
                });
                menuView.addView(title, new LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            }
            addView(menuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        void showMenu(boolean show) {
            // A menu with no items never becomes visible, so swiping such a row changes nothing.
            menuView.setVisibility(show && menuView.getChildCount() > 0 ? VISIBLE : GONE);
        }
    }

    /** Wraps each row of the given adapter with its swipe menu. */
    private class MenuAdapter implements ListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Passes null instead of convertView: a recycled view here would be a RowLayout, not
            // the wrapped adapter's own view, so the content is built fresh each time.
            View content = mAdapter.getView(position, null, parent);
            // A new SwipeMenu is made on each call, so the creator runs every time a row is
            // displayed; without a creator the menu stays empty and the row never opens.
            SwipeMenu menu = new SwipeMenu(getContext());
            if (mMenuCreator != null) {
                mMenuCreator.create(menu);
            }
            return new RowLayout(getContext(), content, menu, position);
        }

        @Override public boolean areAllItemsEnabled() { return mAdapter.areAllItemsEnabled(); }
        @Override public boolean isEnabled(int position) { return mAdapter.isEnabled(position); }
        @Override public void registerDataSetObserver(DataSetObserver observer) { mAdapter.registerDataSetObserver(observer); }
        @Override public void unregisterDataSetObserver(DataSetObserver observer) { mAdapter.unregisterDataSetObserver(observer); }
        @Override public int getCount() { return mAdapter.getCount(); }
        @Override public Object getItem(int position) { return mAdapter.getItem(position); }
        @Override public long getItemId(int position) { return mAdapter.getItemId(position); }
        @Override public boolean hasStableIds() { return mAdapter.hasStableIds(); }
        /**
         * One view type, because every row is a RowLayout; the wrapped adapter's view types are
         * not passed on.
         */
        @Override public int getItemViewType(int position) { return 0; }
        @Override public int getViewTypeCount() { return 1; }
        @Override public boolean isEmpty() { return mAdapter.isEmpty(); }
    }
}
