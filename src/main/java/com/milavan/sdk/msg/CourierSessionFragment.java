/*
 * Views are built in code rather than from a layout. The queried conversations are kept in a list
 * that runs parallel to the adapter's rows, so a clicked position indexes both. Both are rebuilt
 * from the IM engine's conversation store when the page starts and on each local broadcast of a
 * received conversation. The receiver is registered only between onStart and onStop, so a
 * conversation stored while the page is stopped is picked up by the reload in the next onStart.
 */
package com.milavan.sdk.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.milavan.sdk.msg.utils.MessageRouteUtils;
import com.milavan.wireless.im.IMServiceEngine;
import com.milavan.wireless.im.conversation.Conversation;
import com.milavan.wireless.im.conversation.orm.ConversationStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The courier's conversation list: the signed-in user's stored conversations (pinned first, then
 * latest), one row each with title, unread count and summary, refreshed when new conversations
 * are stored. A row opens the conversation's link. The argument IS_SHOW_HEAD (default true) shows
 * the page's own title above the list.
 */
public class CourierSessionFragment extends Fragment {

    /**
     * Argument key read in onCreateView; getBoolean defaults to true, so a missing bundle or a
     * missing key keeps the head and only an explicit false hides it.
     */
    public static final String IS_SHOW_HEAD = "IS_SHOW_HEAD";

    /**
     * After each reload this has the same size and order as the adapter's rows, which is what lets
     * the click handler use the row position as an index here.
     */
    private final List<Conversation> conversations = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /**
     * Ignores the intent's extras and rereads the whole store on every broadcast it is registered
     * for.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reload();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        Bundle args = getArguments();
        if (args == null || args.getBoolean(IS_SHOW_HEAD, true)) {
            TextView head = new TextView(context);
            head.setText("消息");
            root.addView(head);
        }
        ListView list = new ListView(context);
        // The adapter holds only row text and starts empty; it is filled by reload in onStart,
        // which runs after onCreateView has created it.
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Valid because reload adds exactly one row per conversation in the same order.
                String link = conversations.get(position).getLink();
                if (!TextUtils.isEmpty(link)) {
                    MessageRouteUtils.openUrl(getActivity(), link);
                }
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is undone in onStop, so the receiver never reloads into the adapter while
        // the page is stopped; the reload right after covers whatever was stored meanwhile.
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(receiver, new IntentFilter(IMServiceEngine.ACTION_CONVERSATION_RECEIVE));
        reload();
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        super.onStop();
    }

    /**
     * Rebuilds both lists from scratch rather than merging; when the engine has no store, the page
     * shows an empty list.
     */
    private void reload() {
        ConversationStore store = IMServiceEngine.getInstance().getConversationStore();
        conversations.clear();
        if (store != null) {
            conversations.addAll(store.queryAll());
        }
        List<String> rows = new ArrayList<>();
        for (Conversation c : conversations) {
            // Example: title "Ops", 3 unread and summary "hi" give "Ops (3)\nhi"; a null title
            // starts the row empty, and a zero unread count adds nothing.
            StringBuilder row = new StringBuilder(c.getTitle() == null ? "" : c.getTitle());
            if (c.getUnReadCount() > 0) {
                row.append(" (").append(c.getUnReadCount()).append(')');
            }
            if (!TextUtils.isEmpty(c.getSummary())) {
                row.append('\n').append(c.getSummary());
            }
            rows.add(row.toString());
        }
        // Clearing before addAll keeps the adapter aligned with conversations; ArrayAdapter
        // notifies the ListView on each change by default.
        adapter.clear();
        adapter.addAll(rows);
    }
}
