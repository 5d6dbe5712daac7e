package com.milavan.sdk.msg;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The courier's IM sessions. The argument "IS_SHOW_HEAD" (default true) shows the page's own
 * title row; hosts with a title of their own pass false. The sessions come from the IM server,
 * which is not reached here, so the list shows that there are none.
 */
public class CourierSessionFragment extends Fragment {

    public static final String IS_SHOW_HEAD = "IS_SHOW_HEAD";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        boolean showHead = getArguments() == null || getArguments().getBoolean(IS_SHOW_HEAD, true);
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        if (showHead) {
            TextView head = new TextView(inflater.getContext());
            head.setText("消息");
            head.setGravity(Gravity.CENTER);
            head.setTextSize(18);
            root.addView(head, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        TextView empty = new TextView(inflater.getContext());
        empty.setText("暂无消息");
        empty.setGravity(Gravity.CENTER);
        root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }
}
