/*
 * Tests three list widgets under Robolectric: a checkable expandable RecyclerView adapter, the
 * expandable sticky-headers list view, and XRecyclerView's load-more. Small adapters and holders
 * built on plain TextView and CheckedTextView rows feed each widget, and show() attaches the
 * widget as an activity's content so it gets laid out. The tests then drive taps, group toggles,
 * section collapse and scroll-state calls. They read back check states, row counts, the adapter
 * positions that clicks report, and how often more data was requested.
 */
package com.milavan.wireless.sdk.uikit;

import android.app.Application;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import com.milavan.wireless.sdk.uikit.expandablestickylist.ExpandableStickyListHeadersListView;
import com.milavan.wireless.sdk.uikit.expandablestickylist.StickyListHeadersAdapter;
import com.milavan.wireless.sdk.uikit.recyclerviewexpandable.models.ExpandableGroup;
import com.milavan.wireless.sdk.uikit.recyclerviewexpandable.viewholders.GroupViewHolder;
import com.milavan.wireless.sdk.uikit.recyclerviewexpandcheckable.CheckableChildRecyclerViewAdapter;
import com.milavan.wireless.sdk.uikit.recyclerviewexpandcheckable.listeners.OnCheckChildClickListener;
import com.milavan.wireless.sdk.uikit.recyclerviewexpandcheckable.models.CheckedExpandableGroup;
import com.milavan.wireless.sdk.uikit.recyclerviewexpandcheckable.models.MultiCheckExpandableGroup;
import com.milavan.wireless.sdk.uikit.recyclerviewexpandcheckable.viewholders.CheckableChildViewHolder;
import com.milavan.wireless.sdk.uikit.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The list widgets' rules: check groups, collapsible sections and deletable rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UikitListsTest {

    /**
     * Builds a set-up activity, makes the view its full-screen content and idles the main looper
     * so pending layout has run before the caller asserts.
     */
    private static FragmentActivity show(View view) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static class GroupHolder extends GroupViewHolder {
        GroupHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The row view is itself the checkable, so the adapter's check state shows on the row; the
     * cast holds because onCreateCheckChildViewHolder always creates a CheckedTextView.
     */
    static class ChildHolder extends CheckableChildViewHolder {
        ChildHolder(View itemView) {
            super(itemView);
        }

        @Override
        public Checkable getCheckable() {
            return (CheckedTextView) itemView;
        }
    }

    /**
     * Supplies only view creation and binding. The base adapter's flat positions put each group
     * row first, followed by that group's children while it is expanded.
     */
    static class CheckAdapter extends CheckableChildRecyclerViewAdapter<GroupHolder, ChildHolder> {
        CheckAdapter(List<MultiCheckExpandableGroup> groups) {
            super(groups);
        }

        @Override
        public GroupHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
            return new GroupHolder(new TextView(parent.getContext()));
        }

        @Override
        public void onBindGroupViewHolder(GroupHolder holder, int flatPosition, ExpandableGroup group) {
            ((TextView) holder.itemView).setText(group.getTitle());
        }

        @Override
        public ChildHolder onCreateCheckChildViewHolder(ViewGroup parent, int viewType) {
            return new ChildHolder(new CheckedTextView(parent.getContext()));
        }

        /**
         * childIndex is the position inside the group, not the flat adapter position, so it
         * indexes the group's own item list directly.
         */
        @Override
        public void onBindCheckChildViewHolder(ChildHolder holder, int flatPosition, CheckedExpandableGroup group,
                                               int childIndex) {
            ((TextView) holder.itemView).setText(String.valueOf(group.getItems().get(childIndex)));
        }
    }

    @Test
    public void tappingChildrenChecksThemInTheirOwnGroupOnly() {
        // Group A has two children and group B has one, so the two groups can be told apart in the
        // tap log and in check states.
        MultiCheckExpandableGroup first = new MultiCheckExpandableGroup("A", Arrays.asList("a1", "a2"));
        MultiCheckExpandableGroup second = new MultiCheckExpandableGroup("B", Arrays.asList("b1"));
        CheckAdapter adapter = new CheckAdapter(Arrays.asList(first, second));
        final List<String> taps = new ArrayList<>();
        adapter.setChildClickListener(new OnCheckChildClickListener() {
            @Override
            public void onCheckChildCLick(View v, boolean checked, CheckedExpandableGroup group, int childIndex) {
                taps.add(group.getTitle() + childIndex + "=" + checked);
            }
        });
        RecyclerView recyclerView = new RecyclerView(Robolectric.buildActivity(FragmentActivity.class).get());
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(adapter);
        show(recyclerView);

        // Groups start collapsed: two group rows; expanding A adds its two children after it.
        assertEquals(2, adapter.getItemCount());
        // The test expects true when group 0 goes from collapsed to expanded.
        assertTrue(adapter.toggleGroup(0));
        ShadowLooper.idleMainLooper();
        // Measuring and laying out at a fixed 480x800 makes the recycler bind the newly inserted
        // child rows, so a holder exists for position 2.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);
        // The flat rows are now A, a1, a2 and B, which makes four.
        assertEquals(4, adapter.getItemCount());

        // Row 2 is A's second child; a tap checks it, a second tap clears it.
        recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(first.isChildChecked(1));
        assertFalse(first.isChildChecked(0));
        assertFalse(second.isChildChecked(0));
        recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertFalse(first.isChildChecked(1));
        // Both taps report group A with child index 1, first checked and then cleared.
        assertEquals("[A1=true, A1=false]", taps.toString());

        // Arguments are checked state, group index and child index: this checks B's only child
        // without any tap, and no tap is logged for it.
        adapter.checkChild(true, 1, 0);
        assertTrue(second.isChildChecked(0));
        // checkedAll checks every child of every group, and clearChoices unchecks them all again.
        adapter.checkedAll();
        assertTrue(first.isChildChecked(0) && first.isChildChecked(1));
        adapter.clearChoices();
        assertFalse(first.isChildChecked(0) || second.isChildChecked(0));
    }

    /**
     * Three items sectioned by first letter; the header and item views are built anew on each call
     * rather than reusing convertView.
     */
    static class SectionAdapter extends BaseAdapter implements StickyListHeadersAdapter {
        final List<String> items = Arrays.asList("a1", "a2", "b1");

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = new TextView(parent.getContext());
            view.setText(items.get(position));
            return view;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            TextView view = new TextView(parent.getContext());
            view.setText("header" + getHeaderId(position));
            return view;
        }

        @Override
        public long getHeaderId(int position) {
            // a1 and a2 get header id 0 and b1 gets 1, so the items form two sections of two and
            // one.
            return items.get(position).startsWith("a") ? 0 : 1;
        }
    }

    @Test
    public void collapsedSectionKeepsItsHeaderAndItemClicksReportAdapterPositions() {
        Context context = Robolectric.buildActivity(FragmentActivity.class).get();
        // The widget wraps an inner ListView at child 0, whose adapter counts header rows as well
        // as items.
        ExpandableStickyListHeadersListView list = new ExpandableStickyListHeadersListView(context);
        list.setAdapter(new SectionAdapter());
        final List<Integer> clicked = new ArrayList<>();
        list.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                clicked.add(position);
            }
        });
        show(list);

        // Rows: header0, a1, a2, header1, b1.
        assertEquals(5, ((ListView) list.getChildAt(0)).getAdapter().getCount());
        // Collapsing takes a header id, here 0; it hides that section's items but keeps its header
        // row.
        list.collapse(0);
        assertTrue(list.isHeaderCollapsed(0));
        // Rows: header0, header1, b1; the click on b1's row reports adapter position 2.
        assertEquals(3, ((ListView) list.getChildAt(0)).getAdapter().getCount());
        ((ListView) list.getChildAt(0)).performItemClick(null, 2, 2);
        // Expanding restores the two a-items, bringing the row count back to five.
        list.expand(0);
        assertFalse(list.isHeaderCollapsed(0));
        assertEquals(5, ((ListView) list.getChildAt(0)).getAdapter().getCount());
        ((ListView) list.getChildAt(0)).performItemClick(null, 1, 1);
        // Clicks report adapter positions, not list rows: row 2 while collapsed is b1, position 2,
        // and row 1 once expanded is a1, position 0.
        assertEquals("[2, 0]", clicked.toString());
    }

    @Test
    public void xRecyclerViewAsksForMoreOncePerRoundUntilNoMore() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        XRecyclerView list = new XRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // With pull-to-refresh off, only the load-more path is driven, so onRefresh can stay
        // empty.
        list.setPullRefreshEnabled(false);
        // A one-element array lets the anonymous listener increment the count.
        final int[] loads = {0};
        list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        });
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(position == 0 ? "a" : "b");
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        };
        list.setAdapter(adapter);
        show(list);

        // The refresh header takes adapter position 0, so the first item sits at 1.
        assertEquals("a", ((TextView) list.findViewHolderForAdapterPosition(1).itemView).getText().toString());
        // Two idle notifications in a row should give a single onLoadMore, because a round already
        // in progress does not ask again.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(1, loads[0]);
        // Completing the round lets the next idle notification request more, so the count reaches
        // 2.
        list.loadMoreComplete();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(2, loads[0]);
        // After setNoMore(true), a further idle notification must not ask for more; the count
        // stays at 2.
        list.setNoMore(true);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(2, loads[0]);
    }
}
