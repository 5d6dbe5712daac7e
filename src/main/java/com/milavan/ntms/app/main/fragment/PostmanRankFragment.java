/*
 * Shows a monthly ranking of postmen: a list of rank rows, a bar with the current user's own rank,
 * and a flipper of short text phrases with dot indicators. Loading starts with the current month
 * (loadData), and picking a month in the header's date picker repeats it. Each time,
 * doDimensionRequest sends a request tagged WHAT_GET_DATA with this fragment as callback.
 * beforeHandlerMessage, onHandlerResult and onError then drive the busy indicator, and updateItems
 * rebuilds the screen. A single Handler runs the phrase carousel: auto messages every three
 * seconds, with swipes sending previous and next messages that restart that timer.
 */
package com.milavan.ntms.app.main.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.milavan.middleware.common.base.HeaderFragment;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.ntms.app.main.R;
import com.milavan.ntms.app.main.mtop.request.DimensionRankingRequest;
import com.milavan.ntms.app.main.mtop.response.DimensionRankingResponse;
import com.milavan.ntms.app.main.mtop.result.Dimension;
import com.milavan.ntms.app.main.mtop.result.DimensionData;
import com.milavan.ntms.app.main.widget.dialog.DatePickerDialogFragment;
import com.milavan.umbra.adapter.helper.ItemHolder;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.umbra.common.util.DensityUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PostmanRankFragment extends HeaderFragment {

    private View rl_myrate;
    private RecyclerView mRecyclerView;
    private TextView rankRate;
    private TextView rateScore;
    private View ll_say;

    /**
     * Tag passed with the request and matched in beforeHandlerMessage, onHandlerResult and onError
     * so only this request's callbacks are handled here; other tags go to the superclass.
     */
    private static final int WHAT_GET_DATA = 262145;

    /**
     * The same list object is handed to RankItemAdapter, so updateItems refills it in place and
     * then notifies the adapter instead of creating a new adapter.
     */
    private List<Dimension> dimensions = new ArrayList<>();
    private RankItemAdapter rankItemAdapter;

    private ViewFlipper viewFlipper;
    private LinearLayout ll_dot; // 圆点
    /**
     * downX holds the X coordinate when the finger goes down on the flipper.
     */
    private float downX;
    /**
     * upX holds the X coordinate when the finger is lifted. It is compared with downX to find the
     * swipe direction.
     */
    private float upX;
    // 定义自动轮播消息
    private static final int AUTO = 1;
    // 手动上一个轮播消息
    private static final int PREVIOUS = 2;
    // 手动下一个轮播消息
    private static final int NEXT = 3;

    /**
     * Year-month pattern for the first request; the date picker callback builds the same shape by
     * hand.
     */
    private static DateFormat df = new SimpleDateFormat("yyyy-MM");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View titleView = initDefaultHeader(inflater, container);
        // The content layout is attached to the header's root layout, while the header view is
        // what gets returned as the fragment's view.
        inflater.inflate(R.layout.fragment_postman_rank, mRootLayout);
        return titleView;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        rl_myrate = view.findViewById(R.id.rl_myrate);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        rankRate = (TextView) view.findViewById(R.id.rankRate);
        rateScore = (TextView) view.findViewById(R.id.rateScore);
        ll_say = view.findViewById(R.id.ll_say);
        viewFlipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);
        ll_dot = (LinearLayout) view.findViewById(R.id.ll_dot);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setText(R.string.postman_rank_title);
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so one is added to show the month number a user
        // expects.
        mTitleHolder.mRightView.setText(getString(R.string.postman_rank_by_month, (cal.get(Calendar.MONTH) + 1) + ""));
        mTitleHolder.mRightView.setVisibility(View.VISIBLE);
        mTitleHolder.mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialogFragment datePickerDialogFragment = new DatePickerDialogFragment();
                datePickerDialogFragment.setOnDatePickerListener(new DatePickerDialogFragment.OnDatePickerListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear from the picker is also zero-based; the title shows it plus
                        // one.
                        mTitleHolder.mRightView.setText(getString(R.string.postman_rank_by_month, (monthOfYear + 1) + ""));
                        String m = (monthOfYear + 1) + "";
                        // Pads single-digit months so the string matches yyyy-MM: monthOfYear 2
                        // gives "03", while monthOfYear 10 gives "11" with no padding.
                        if (monthOfYear < 9) {
                            m = "0" + m;
                        }
                        doDimensionRequest(year + "-" + m);
                    }
                });
                datePickerDialogFragment.show(PostmanRankFragment.this.getFragmentManager(), "");
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rankItemAdapter = new RankItemAdapter(dimensions);
        mRecyclerView.setAdapter(rankItemAdapter);
    }

    @Override
    protected void loadData(View view, Bundle savedInstanceState) {
        super.loadData(view, savedInstanceState);
        doDimensionRequest(df.format(new Date()));
    }

    private void doDimensionRequest(String date) {
        // The response comes back through the callback methods below, not as a return value.
        DimensionRankingRequest.getRankData(WHAT_GET_DATA, date, this);
    }

    @Override
    public void beforeHandlerMessage(Object asynService, int what) {
        switch (what){
            case WHAT_GET_DATA:
                showBusy(true);
                break;
            default:super.beforeHandlerMessage(asynService, what);
        }
    }

    @Override
    public void onHandlerResult(Object asynService, int what, Object obj) {
        switch (what){
            case WHAT_GET_DATA:
                showBusy(false);
                // A null or unexpected result object is ignored, leaving the previous list on
                // screen; only the busy state is cleared.
                if( obj != null && obj instanceof DimensionRankingResponse){
                    DimensionRankingResponse response = (DimensionRankingResponse) obj;
                    if(response.getData() != null && response.getData().getData() != null){
                        updateItems(response.getData().getData());
                    }
                }
                break;
            default:super.onHandlerResult(asynService, what, obj);
        }
    }

    private void updateItems(DimensionData data) {
        // Removes any carousel messages still queued from the last load before the flipper
        // children they act on are removed, so a new load starts one clean loop.
        mHandler.removeCallbacksAndMessages(null);
        viewFlipper.removeAllViews();
        ll_dot.removeAllViews();
        dimensions.clear();
        Dimension meDimension = null;
        List<Dimension> dimensionList = data.getDimensionList();
        if(dimensionList != null && dimensionList.size() > 0){
            dimensions.addAll(dimensionList);
            for (Dimension dimension : dimensionList) {
                // Finds the entry whose postman id matches the signed-in user; if more than one
                // matches, the last one wins.
                if(dimension.getPostmanId() == UserManager.getUserId()){
                    meDimension = dimension;
                }
            }
        }
        rankItemAdapter.notifyDataSetChanged();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
        // Each row counts as 40dp, minus 1dp overall. Above ten rows the height is capped at ten
        // rows and nested scrolling is turned on, so the list scrolls inside its own box. At
        // density 2, three rows give 80*3-2 = 238px.
        if(rankItemAdapter.getItemCount() > 10) {
            layoutParams.height = DensityUtil.dip2px(getContext(), 40) * 10 - DensityUtil.dip2px(getContext(), 1);
            mRecyclerView.setNestedScrollingEnabled(true);
        }else {
            // With no rows, 40*0 minus 1dp would be negative, so Math.max clamps the height to 0.
            layoutParams.height = Math.max(0, DensityUtil.dip2px(getContext(), 40) * rankItemAdapter.getItemCount() - DensityUtil.dip2px(getContext(), 1));
            mRecyclerView.setNestedScrollingEnabled(false);
        }
        mRecyclerView.setLayoutParams(layoutParams);
        if(meDimension != null){
            // The personal rank bar appears only for ranks 11 and above; ranks 1 through 10 and a
            // missing entry hide it.
            if(meDimension.getRateRanking() < 11){
                rl_myrate.setVisibility(View.GONE);
            }else {
                rankRate.setText(meDimension.getRateRanking() + "");
                rateScore.setText(meDimension.getRateScore());
                rl_myrate.setVisibility(View.VISIBLE);
            }
        }else {
            rl_myrate.setVisibility(View.GONE);
        }

        List<String> rateContentTop = data.getRateContentTop();
        if(rateContentTop != null && rateContentTop.size() > 0){
            int size = rateContentTop.size();
            int padding_size = DensityUtil.dip2px(getContext(), 5);
            int padding_value = DensityUtil.dip2px(getContext(), 1.5f);
            // At most the first three phrases are used. Each adds one text view to the flipper and
            // one dot, so dot index i always matches flipper child i.
            for (int i = 0; i < size && i <= 2; i++) {
                TextView textView = new TextView(getContext());
                textView.setLayoutParams(new LinearLayout.LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setText(rateContentTop.get(i));
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(16);
                viewFlipper.addView(textView);

                View imageView = new View(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(padding_size, padding_size);
                params.setMargins(padding_value, padding_value, padding_value, padding_value);
                imageView.setLayoutParams(params);
                // The first dot starts focused because the flipper shows its first child after
                // being rebuilt.
                if (i == 0) {
                    imageView.setBackgroundResource(R.drawable.dot_focused);
                } else {
                    imageView.setBackgroundResource(R.drawable.dot_normal);
                }
                ll_dot.addView(imageView);
            }
            ll_say.setVisibility(View.VISIBLE);
            // Touch handling and the first three-second timer are set up only when there are
            // phrases to flip.
            setEvent();
            sendMes();
        }else {
            mHandler.removeCallbacksAndMessages(null);
            ll_say.setVisibility(View.GONE);
        }
    }

    public void sendMes() {
        // One auto message is queued per call; the handler queues the next one after each flip,
        // which keeps the loop going.
        Message msg = new Message();
        msg.what = AUTO;
        mHandler.sendMessageDelayed(msg, 3000);
    }

    private void setEvent() {
        viewFlipper.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        upX = event.getX();
                        // A finger moving right shows the previous phrase, a finger moving left
                        // shows the next, and a tap with no horizontal movement does nothing.
                        if (upX > downX) {
                            mHandler.sendEmptyMessage(PREVIOUS);
                        } else if (downX == upX) {
                        } else {
                            mHandler.sendEmptyMessage(NEXT);
                        }
                        break;
                }
                // Returning true consumes the down event, which the view system needs in order to
                // keep sending this listener the matching up event.
                return true;
            }
        });
    }

    /**
     * AUTO flips forward and schedules itself again. PREVIOUS and NEXT first remove the pending
     * AUTO so the three-second wait restarts from the swipe rather than stacking a second loop.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AUTO:
                    showNext();
                    // 发消息循环
                    sendMes();
                    break;
                case PREVIOUS:
                    mHandler.removeMessages(AUTO);
                    showPre();
                    sendMes();
                    break;
                case NEXT:
                    mHandler.removeMessages(AUTO);
                    showNext();
                    sendMes();
                    break;
            }
        }
    };

    private void showNext() {
        // ViewFlipper wraps from the last child back to the first, so the dot loop below always
        // finds a focused index.
        viewFlipper.showNext();// 向左划显示下一页
        // After the flip, the dot at the displayed child's index gets the focused drawable and
        // every other dot gets the normal one.
        int cuId = viewFlipper.getDisplayedChild();
        for (int i = 0; i < ll_dot.getChildCount(); i++) {
            if (cuId == i) {
                ll_dot.getChildAt(i).setBackgroundResource(R.drawable.dot_focused);
            } else {
                ll_dot.getChildAt(i).setBackgroundResource(R.drawable.dot_normal);
            }
        }
    }

    private void showPre() {
        // Wraps from the first child to the last, then updates the dots the same way as showNext.
        viewFlipper.showPrevious();// 向右划显示上一页
        int cuId = viewFlipper.getDisplayedChild();
        for (int i = 0; i < ll_dot.getChildCount(); i++) {
            if (cuId == i) {
                ll_dot.getChildAt(i).setBackgroundResource(R.drawable.dot_focused);
            } else {
                ll_dot.getChildAt(i).setBackgroundResource(R.drawable.dot_normal);
            }
        }
    }

    @Override
    public void onError(Object asynService, int what, String code, AsynEventException asynEventException) {
        switch (what){
            case WHAT_GET_DATA:
                showBusy(false);
                // Server-side errors carry their own message, and a blank one falls back to the
                // generic network error text; any other exception shows its own message.
                if (asynEventException instanceof MtopMgr.MtopException) {
                    String msg = ((MtopMgr.MtopException) asynEventException).getErrorMsg();
                    if (StringUtils.isBlank(msg)) {
                        showInfoToast(R.string.err_network);
                    } else {
                        showInfoToast(msg);
                    }
                }else {
                    showInfoToast(asynEventException.getMessage());
                }
                break;
        }
    }

    /**
     * Binds Dimension entries to rank rows, reading from the list it was given, so changes made by
     * updateItems show after notifyDataSetChanged.
     */
    private class RankItemAdapter extends RecyclerView.Adapter<ViewHolder>{

        private List<Dimension> dimensions;

        public RankItemAdapter(List<Dimension> dimensions) {
            this.dimensions = dimensions;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.layout_postman_rank_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Dimension dimension = dimensions.get(position);
            holder.rankRate.setText(dimension.getRateRanking() + "");
            // Ranks 1 to 3 put the rank view in the selected state, letting the row layout style
            // the top three differently.
            holder.rankRate.setSelected(dimension.getRateRanking()<4);
            holder.postmanName.setText(dimension.getPostmanName());
            // The score text is parsed as a float and shown with two decimals, so "4.5" becomes
            // "4.50"; it must be numeric text.
            holder.rateScore.setText(String.format("%.2f", Float.valueOf(dimension.getRateScore())));
        }

        @Override
        public int getItemCount() {
            return dimensions.size();
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder{

        private TextView rankRate;
        private TextView postmanName;
        private TextView rateScore;

        public ViewHolder(View itemView) {
            super(itemView);
            // Looks up the row's three text views once per holder so binding only sets text.
            rankRate = (TextView) ItemHolder.findElementById(itemView, R.id.rankRate);
            postmanName = (TextView) ItemHolder.findElementById(itemView, R.id.postmanName);
            rateScore = (TextView) ItemHolder.findElementById(itemView, R.id.rateScore);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears queued carousel messages so no flip runs against views that are gone.
        if( mHandler != null ){
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
