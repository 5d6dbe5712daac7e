/*
 * Lets the user pick one postman from a list given in the arguments, showing each name in a
 * RecyclerView with dividers and setting the activity title from the arguments. Tapping a row
 * posts the chosen Postman on EventBus, sets it as the OK result and goes back; the back label
 * only pops the back stack. Postman is a Parcelable id and name pair that also serves as a
 * ReasonCache.IReason, and convertPostmanList builds such lists from an id-to-name map.
 */
package com.milavan.ntms.app.zpb.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.cache.ReasonCache;
import com.milavan.ntms.app.zpb.R;
import com.milavan.umbra.adapter.helper.RVItemHolder;
import com.milavan.wireless.sdk.uikit.recycleview.DividerItemDecoration;
import com.milavan.wireless.sdk.uikit.recycleview.RecycleViewHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PostmanSelectFragment extends MFragment {

    private static final String KEY_DATAS = "key_datas";
    private static final String KEY_TITLE = "key_title";

    public static PostmanSelectFragment newInstance(String title, ArrayList<Postman> postmens) {

        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_DATAS, postmens);
        args.putString(KEY_TITLE, title);

        PostmanSelectFragment fragment = new PostmanSelectFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * initView fills this helper, so findView must have created it before then.
     */
    RecycleViewHelperImpl impl;
    private TextView tv_back;
    private Handler mHandler;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_postman_select, container, false);
        return view;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);

        impl = new RecycleViewHelperImpl(getActivity());
        impl.init((RecyclerView) view.findViewById(R.id.appzpb_postman_content));

        tv_back = (TextView) view.findViewById(R.id.appzpb_postman_back);

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        changeStatusColor(getResources().getColor(R.color.C0));

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackStack();
            }
        });
        Bundle args = getArguments();
        // With no arguments the back label still works, but the list stays empty and the title
        // unchanged.
        if (args == null) {
            return;
        }
        getActivity().setTitle(args.getString(KEY_TITLE));
        ArrayList<Postman> list = args.getParcelableArrayList(KEY_DATAS);
        impl.addAll(list);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh main-thread handler exists only between onResume and onPause; onPause removes
        // every pending callback and message before dropping it, so nothing queued on it runs
        // while paused.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    private class RecycleViewHelperImpl extends RecycleViewHelper<Postman> {

        public RecycleViewHelperImpl(Activity activity) {
            super(activity);
        }

        @Override
        protected RecyclerView.ItemDecoration getDivider() {
            RecyclerView.ItemDecoration decoration = new DividerItemDecoration(mActivity, 1).setDivider(R.drawable.v_divider_e3);
            return decoration;
        }

        @Override
        public int onBindViewId(int viewType) {
            return R.layout.appmain_area_selector_item;
        }

        @Override
        public void onBindView(RVItemHolder holder, int position) {
            Postman item = (Postman) holder.getData();
            holder.setText(R.id.appmain_area_item_name, item.name);
        }

        @Override
        public void onItemClick(ViewGroup parent, View view, int position, long id) {
            RVItemHolder holder = (RVItemHolder) view.getTag();
            if (holder == null) {
                return;
            }
            // Rows without a holder tag or without data are ignored.
            if (holder.getData() == null) {
                return;
            }
            final Postman item = (Postman) holder.getData();
            // The item goes out both on EventBus and as the result, so either a subscriber or the
            // caller's result handling can receive it; doBack then closes the screen.
            EventBus.getDefault().post(item);
            setResult(Activity.RESULT_OK, item);
            doBack();
        }

        private void clear() {
            mBaseAdapter.clear();
        }

        /**
         * Returns this so calls can be chained.
         */
        private RecycleViewHelperImpl addAll(List<Postman> datas) {
            mBaseAdapter.addAll(datas);
            return this;
        }
    }

    public static class Postman implements ReasonCache.IReason {

        public String id;
        public String name;

        public Postman(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public Postman() {
        }

        /**
         * Each entry becomes one Postman with the Long key written as a decimal string, so key 42
         * gives id "42" and the entry's value as name; order follows the map's entry iteration. A
         * null or empty map gives an empty list, never null.
         */
        public static ArrayList<Postman> convertPostmanList(Map<Long, String> map) {
            ArrayList<Postman> postmans = new ArrayList<>();
            if (map == null || map.size() <= 0) {
                return postmans;
            }
            Set<Map.Entry<Long, String>> set = map.entrySet();
            Iterator<Map.Entry<Long, String>> it = set.iterator();
            while (it.hasNext()) {
                Map.Entry<Long, String> entry = it.next();
                postmans.add(new Postman(String.valueOf(entry.getKey()), entry.getValue()));
            }

            return postmans;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fields are written id then name; the Parcel constructor must read them in the same
            // order or the two values swap.
            dest.writeString(this.id);
            dest.writeString(this.name);
        }

        protected Postman(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
        }

        /**
         * CREATOR is what lets getParcelableArrayList rebuild Postman lists from the arguments.
         */
        public static final Parcelable.Creator<Postman> CREATOR = new Parcelable.Creator<Postman>() {
            @Override
            public Postman createFromParcel(Parcel source) {
                return new Postman(source);
            }

            @Override
            public Postman[] newArray(int size) {
                return new Postman[size];
            }
        };

        /**
         * As a reason entry the name is the text and the id the code; enable always reports false.
         */
        @Override
        public String getReasonText() {
            return this.name;
        }

        @Override
        public String getReasonCode() {
            return this.id;
        }

        @Override
        public boolean enable() {
            return false;
        }

    }
}
