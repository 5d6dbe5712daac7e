/*
 * Searches users by keyword, lists the matches with the keyword highlighted in name and phone, and
 * opens a contact detail page or the dialer from a row. doSearch sends one request for the first
 * page of up to 100 matches. onHandlerResult copies the returned beans into mResultList and the
 * adapter, then switches between the list and the empty text. ResultListAdapter is an inner class
 * so its rows can read mSearchKey for highlighting and history and can call toUserDetail. History
 * entries are written under the same name that getHistoryCacheDbName returns.
 */
package com.milavan.ntms.app.zpb.fragment.search;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.hybrid.weex.WeexPageManager;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.XZPBManager;
import com.milavan.ntms.app.zpb.mtop.request.UserSearchRequest;
import com.milavan.ntms.app.zpb.mtop.response.UserSearchResponse;
import com.milavan.umbra.activity.ActivityStack;

import java.util.ArrayList;
import java.util.List;

public class UserSearchFragment extends SearchSimpleFragment {

    private static final String USER_SEARCH_HISTORY_DBNAME = "user_search_history_dbname";
    private List<UserSearchResponse.DataBean.DataListBean> mResultList = new ArrayList<>();
    private TextView mEmptyTV;
    private ListView mResultView;
    private UserSearchFragment.ResultListAdapter mAdapter;

    public static MFragment newInstance(int index, String search) {
        UserSearchFragment fragment = new UserSearchFragment();
        Bundle arg = new Bundle();
        arg.putString("search_key", search);
        arg.putInt("index", index);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        mResultView = (ListView) findElementById(rootView, R.id.fragment_search_result_lv);
        mEmptyTV = (TextView) findElementById(rootView, R.id.fragment_search_empty_tv);

        mAdapter = new UserSearchFragment.ResultListAdapter();
        mResultView.setAdapter(mAdapter);
        mResultView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserSearchResponse.DataBean.DataListBean bean = (UserSearchResponse.DataBean.DataListBean) mAdapter.getItem(position);
                // getItem returns the stored bean, and a null entry makes the tap do nothing.
                if (bean == null) {
                    return;
                }

                // A row tap records history and opens the detail page only when the search key is
                // non-empty; with an empty key the tap does nothing, while the detail arrow in
                // each row still opens the page.
                if (!TextUtils.isEmpty(mSearchKey)) {
                    XZPBManager.insert(USER_SEARCH_HISTORY_DBNAME, mSearchKey);
                    toUserDetail(bean);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void doSearch(String keyword) {
        // A blank keyword sends no request and leaves the current rows as they are.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        UserSearchRequest request = new UserSearchRequest();
        // Only the first page of up to 100 matches is requested; no further pages are fetched
        // here.
        request.setPageSize(String.valueOf(100));
        request.setPage("1");
        request.setSession(UserManager.getSession());
        request.setSearchStr(keyword);
        // The company code is added only when user info is present; otherwise the request goes
        // without it.
        if(UserManager.getUserInfo() != null){
            request.setCpCode(UserManager.getUserInfo().getCpCode());
        }
        // 0x0101 is the request code handed back to onHandlerResult as what.
        MtopImpl.requestMtop(0x0101, request, this);
    }

    @Override
    public void onHandlerResult(Object sender, int what, Object obj) {
        super.onHandlerResult(sender, what, obj);
        // Every result that reaches this fragment is cast to UserSearchResponse, whatever the
        // value of what.
        UserSearchResponse response = (UserSearchResponse) obj;
        // A null response or null data leaves the previous rows and visibility untouched.
        if (!(response == null || response.getData() == null)) {
            List<UserSearchResponse.DataBean.DataListBean> list = response.getData().getData();
            mResultList.clear();
            // The returned list is copied into mResultList, and setList copies it again into the
            // adapter's own list.
            mResultList.addAll(list);
            mAdapter.setList(mResultList);
            mAdapter.notifyDataSetChanged();

            if (mResultList == null || mResultList.size() == 0) {
                mEmptyTV.setVisibility(View.VISIBLE);
                mResultView.setVisibility(View.GONE);
            } else {
                mEmptyTV.setVisibility(View.GONE);
                mResultView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 跳转到用户详情页
     */
    private void toUserDetail(UserSearchResponse.DataBean.DataListBean bean) {
        // The detail page is addressed by appending the bean id as the id query parameter to the
        // weex page url; for id 42 the suffix is "?id=42".
        WeexPageManager.instance().openWeexActivityByUrl(getActivity(), WeexPageManager.instance().getWxPageUrl("/zpb/wxPageContactsDetail") + "?id=" + bean.id);
    }

    /**
     * 拨打电话
     */
    public static void callMobile(String number) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user. The top activity from ActivityStack starts it, because this static method has
        // no fragment or context of its own.
        Uri uri = Uri.parse("tel:" + number);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        ActivityStack.getTopActivity().startActivity(intent);
    }

    @Override
    protected String getHistoryCacheDbName() {
        return USER_SEARCH_HISTORY_DBNAME;
    }

    @Override
    protected boolean useNormalList() {
        return true;
    }

    /**
     * Caches one row's views; only the adapter's getView creates and fills it.
     */
    private class ItemHolder {
        public View rootView;
        public ImageView ivGender;
        public TextView tvName;
        public TextView tvTel;
        public ImageView ivAdmin;
        public ImageView ivTel;
        public ImageView ivToDetail;

    }

    /**
     * Inner rather than static, because rows read mSearchKey and call toUserDetail on the
     * enclosing fragment.
     */
    public class ResultListAdapter extends BaseAdapter {
        private List<UserSearchResponse.DataBean.DataListBean> siteList = new ArrayList<>();

        public ResultListAdapter() {
            siteList = new ArrayList<>();
        }

        public void setList(List<UserSearchResponse.DataBean.DataListBean> list) {
            siteList.clear();
            siteList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return siteList.size();
        }

        @Override
        public Object getItem(int position) {
            return siteList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ItemHolder holder;
            // A new row inflates search_user_listitem and stores its holder in the tag; a recycled
            // row gets its holder back from that tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_user_listitem, null);
                holder = new ItemHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.user_search_name_tv);
                holder.tvTel = (TextView) convertView.findViewById(R.id.user_search_tel_tv);
                holder.ivGender = (ImageView) convertView.findViewById(R.id.user_search_icon_iv);
                holder.ivAdmin = (ImageView) convertView.findViewById(R.id.user_search_admin_iv);
                holder.ivTel = (ImageView) convertView.findViewById(R.id.user_search_tel_iv);
                holder.ivToDetail = (ImageView) convertView.findViewById(R.id.user_search_todetail_iv);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            final UserSearchResponse.DataBean.DataListBean usersResponse = siteList.get(position);
            // A null bean leaves the row showing whatever it showed before, since none of the
            // binding below runs.
            if (usersResponse == null || holder == null) {
                return convertView;
            }

            // gender 0 selects the female icon, and any other value selects the male icon.
            if (usersResponse.gender == 0) {
                holder.ivGender.setImageResource(R.drawable.user_icon_female);
            } else {
                holder.ivGender.setImageResource(R.drawable.user_icon_male);
            }

            // findHighlightWord returns null for empty text, and setText(null) shows empty text.
            // With an empty keyword the name and the phone are shown as plain text.
            holder.tvName.setText(findHighlightWord(usersResponse.realName, mSearchKey));
            holder.tvTel.setText(findHighlightWord(usersResponse.securityMobile, mSearchKey));

            if (usersResponse.isAdmin()) {
                holder.ivAdmin.setVisibility(View.VISIBLE);
            } else {
                holder.ivAdmin.setVisibility(View.GONE);
            }

            // The phone icon is hidden when there is no mobile number, and its click handler
            // checks again before dialing.
            if (TextUtils.isEmpty(usersResponse.securityMobile)) {
                holder.ivTel.setVisibility(View.GONE);
            } else {
                holder.ivTel.setVisibility(View.VISIBLE);
            }

            /**
             * 拨打电话
             */
            holder.ivTel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each bind sets a fresh listener that captures the final bean, so a recycled
                    // row dials the number of the user it now shows.
                    if (!TextUtils.isEmpty(usersResponse.securityMobile)) {
                        callMobile(usersResponse.securityMobile);
                    }
                }
            });

            /**
             * 跳联系人详情页
             */
            holder.ivToDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike a row tap, this arrow opens the detail page even when the search key
                    // is empty; only the history write depends on the key.
                    if (!TextUtils.isEmpty(mSearchKey)) {
                        XZPBManager.insert(USER_SEARCH_HISTORY_DBNAME, mSearchKey);
                    }
                    toUserDetail(usersResponse);
                }
            });

            return convertView;
        }

        /**
         * Returns the text with each non-overlapping occurrence of key coloured with color5, null
         * when wholeStr is empty, and plain text when key is empty. Example: "abab" with key "ab"
         * colours [0,2), then [2,4), and stops when start reaches the length 4. "aaa" with key
         * "aa" colours only [0,2), because the search resumes after the match.
         */
        public SpannableString findHighlightWord(String wholeStr, String key) {

            if (TextUtils.isEmpty(key)) {
                return TextUtils.isEmpty(wholeStr) ? null : new SpannableString(wholeStr);
            }

            if (TextUtils.isEmpty(wholeStr)) {
                return null;
            }
            SpannableString sp = new SpannableString(wholeStr);
            int len = wholeStr.length();
            int start = 0;
            // The colour is read from the application context's resources once per call, before
            // the loop.
            int color = XCommonManager.getContext().getResources().getColor(R.color.color5);
            // highlight every occurrence of key, scanning from the end of the previous match
            do {
                int index = wholeStr.indexOf(key, start);
                if (index < 0) {
                    return sp;
                }
                // start moves past the match, so no character is coloured twice, and the loop
                // always advances because key is non-empty here.
                start = index + key.length();
                sp.setSpan(new ForegroundColorSpan(color), index, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } while (start < len && start >= 0);

            return sp;
        }
    }
}
