/*
 * Renders a driver's trunk transport tasks as cards. Each card has a header (origin and
 * destination cities, a code button and a time line) and a body that lists the task's stop points
 * as a timeline. At most one card is expanded at a time: tapping a card clears cshow on every
 * task, sets it on the tapped one and refreshes the list, and invalidateItemView fills the body
 * only when cshow is set. The body reuses existing stop rows, trims extra ones and inflates
 * missing ones; each stop row's colours and action button depend on its arrival and finished state
 * and on whether the previous stop had finished. Tapping a stop's action button passes the stop
 * index and the card holder to the OnTrunkClickListener, and tapping the code icon opens
 * AssociateCodeFragment in the hosting fragment.
 */
package com.milavan.ntms.app.zyb.adapter.trans;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.middleware.common.base.MFragment;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.fragment.AssociateCodeFragment;
import com.milavan.ntms.app.zyb.model.transport.DriverTaskVO;
import com.milavan.ntms.app.zyb.model.transport.StopPointVO;
import com.milavan.umbra.adapter.NUmbraAdapter;
import com.milavan.umbra.adapter.helper.ItemHolder;
import com.milavan.umbra.common.util.Duo;

import java.util.List;

public class TrunkTransportAdapter extends NUmbraAdapter<DriverTaskVO> {

    /**
     * One listener is shared by every header's code view. The view's tag holds the task's
     * loadOrderCode, set in invalidateItemHeader, and nothing opens when the adapter was built
     * without a fragment.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String loadOrderCode = (String) v.getTag();
            if (mFragment != null)
                mFragment.showFragment(AssociateCodeFragment.newInstance(loadOrderCode), true, true);
        }
    };
    /**
     * Host used to open AssociateCodeFragment; null when the one-argument constructor is used.
     */
    private MFragment mFragment;
    /**
     * Receives taps on stop action buttons; taps are ignored while it is unset.
     */
    private OnTrunkClickListener mOnTrunkClickListener;

    public void setOnTrunkClickListener(OnTrunkClickListener onTrunkClickListener) {
        this.mOnTrunkClickListener = onTrunkClickListener;
    }

    public TrunkTransportAdapter(Context context) {
        super(context);
    }

    public TrunkTransportAdapter(Context context, MFragment fragment) {
        super(context);
        mFragment = fragment;
    }

    @Override
    protected int getLayoutId(ItemHolder holder) {
        return R.layout.appzyb_trunk_transport_group;
    }

    @Override
    protected void onFinishCreateView(final ItemHolder holder) {

        super.onFinishCreateView(holder);
        // The listener is attached once per created card view and reads holder.getData() at tap
        // time, so it follows whichever task the recycled card currently shows.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<DriverTaskVO> driverTaskVOList = getData();
                // Every card is collapsed first, so after the tap at most one task has cshow set.
                for (DriverTaskVO driverTaskVO : driverTaskVOList) {
                    driverTaskVO.cshow = false;
                }
                DriverTaskVO driverTaskVO = (DriverTaskVO)holder.getData();
                // If the card holds no task, the flags are cleared but no refresh is requested.
                if (driverTaskVO != null) {
                    driverTaskVO.cshow = true;
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Searches only the child views currently attached to mView and matches by taskCode. A task
     * whose card is not attached yields null even though it is in the data, and children whose tag
     * is not an ItemHolder are skipped.
     */
    public ItemHolder findDriverTaskVOHolder(String taskCode) {
        int childCount = mView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = mView.getChildAt(i);

            if (childAt.getTag() != null && childAt.getTag() instanceof ItemHolder) {
                ItemHolder holder = (ItemHolder) childAt.getTag();
                DriverTaskVO driverTaskVO = (DriverTaskVO) holder.getData();
                if (driverTaskVO.taskCode.equals(taskCode)) {
                    return holder;
                }
            }

        }
        return null;
    }

    /**
     * Linear search over the full data list by taskCode. It returns the first match, or null when
     * the list is null, empty or has no match.
     */
    public DriverTaskVO findDriverTaskVO(String taskCode) {
        List<DriverTaskVO> driverTaskVOList = getData();
        if (driverTaskVOList != null) {
            int size = driverTaskVOList.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    DriverTaskVO driverTaskVO = driverTaskVOList.get(i);
                    if (driverTaskVO.taskCode.equals(taskCode)) {
                        return driverTaskVO;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The header is filled first and then the stop-point body, so both reflect the task the holder
     * currently carries.
     */
    @Override
    public void invalidateItemView(ItemHolder holder) {
        invalidateItemHeader(holder);
        ViewGroup stopPoints = getStopPointsViewParent(holder);
        invalidateStopPointsView(holder, stopPoints);
    }

    /**
     * Container holding one child row per stop point of the card.
     */
    protected ViewGroup getStopPointsViewParent(ItemHolder holder) {
        return (ViewGroup) holder.findViewById(R.id.ll_transport_group_body);
    }

    private void invalidateStopPointsView(ItemHolder holder, ViewGroup stopPoints) {
        DriverTaskVO item = (DriverTaskVO) holder.getData();
        List<StopPointVO> stopPointVOList = item.stopPointList;
        // A collapsed card (cshow false) or a task without stops gets an empty body.
        if (stopPointVOList == null || stopPointVOList.size() == 0 || !item.cshow) {
            stopPoints.removeAllViews();
            return;
        }
        final int size = stopPointVOList.size();
        // Drops trailing rows that the task no longer needs; e.g. 5 existing rows for 3 stops
        // removes rows 5 and 4, leaving 3 to reuse.
        while (size < stopPoints.getChildCount()) {
            stopPoints.removeViewAt(stopPoints.getChildCount() - 1);
        }
        int childCount = stopPoints.getChildCount();
        // True when any stop has status 100 or more, the same test invalidateChildItem uses for an
        // arrived stop; it changes how the first unfinished stop is drawn.
        boolean isArrived = false;

        for (StopPointVO sv : stopPointVOList) {
            if (sv.status >= 100) {
                isArrived = true;
                break;
            }
        }

        // Carries the previous stop's finished flag from row to row; each invalidateChildItem call
        // returns the value for the next row.
        boolean preFinish = false;

        // Reused rows are bound again in order. Their Duo tags and listeners set at inflation
        // still match, because each row stays at the same index in this card's container.
        for (int index = 0; index < childCount; ++index) {
            View child = stopPoints.getChildAt(index);
            ItemHolder viewHolder = (ItemHolder) child.getTag();
            preFinish = invalidateChildItem(item.stopPointList.get(index), viewHolder, index, size, preFinish, isArrived);
        }
        // Adds rows for stops beyond the reused ones; e.g. 2 existing rows and 4 stops inflate
        // rows at index 2 and 3.
        while (childCount < size) {
            ItemHolder viewHolder = new ItemHolder();
            View child = viewHolder.makeHolder(stopPoints.getContext(), R.layout.appzyb_trunk_transport_item, stopPoints);
            child.setTag(viewHolder);
            stopPoints.addView(child);
            View action = viewHolder.findViewById(R.id.appzyb_transport_action);
            // The tag pairs the row index with the card holder, so the listener can tell which
            // stop of which task was tapped.
            action.setTag(new Duo<Integer, ItemHolder>(childCount, holder));
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTrunkClickListener == null)
                        return;
                    Duo<Integer, ItemHolder> target = (Duo<Integer, ItemHolder>) v.getTag();
                    mOnTrunkClickListener.onTrunkClickListener(target);
                }
            });
            // preFinish continues from the reused rows, so the chain of finished flags runs across
            // all stops in order.
            preFinish = invalidateChildItem(item.stopPointList.get(childCount), viewHolder, childCount, size, preFinish, isArrived);
            ++childCount;
        }
    }


    /**
     * The header shows "from — to", leaving a missing city blank; e.g. only fromCity "A" gives "A
     * — ".
     */
    protected void invalidateItemHeader(ItemHolder holder) {
        ViewGroup header = (ViewGroup) holder.findViewById(R.id.ll_transport_group_header);
        View qrcode = header.findViewById(R.id.appzyb_trunk_barcode);
        TextView poi = (TextView) header.findViewById(R.id.appzyb_transport_head_poi);
        TextView time = (TextView) header.findViewById(R.id.appzyb_transport_head_time);

        DriverTaskVO item = (DriverTaskVO) holder.getData();
        String fc = "";
        String tc = "";
        if (!TextUtils.isEmpty(item.fromCity)) {
            fc = item.fromCity;
        }
        if (!TextUtils.isEmpty(item.toCity)) {
            tc = item.toCity;
        }

        String s = fc + " — " + tc;
        poi.setText(s);
        // The code view carries loadOrderCode as its tag, for the shared onClickListener to read.
        qrcode.setTag(item.loadOrderCode);
        qrcode.setOnClickListener(onClickListener);
        // Without a planned traffic time, the time line shows the load order code instead.
        if (!TextUtils.isEmpty(item.planTrafficTime)) {
            String duration = mContext.getString(R.string.appzyb_trunk_transport_plantime, item.planTrafficTime);
            time.setText(duration);
        } else {
            time.setText(item.loadOrderCode);
        }
    }

    /**
     * Binds one stop row and returns whether this stop is finished; the caller passes that value
     * as preFinish for the next stop.
     */
    private boolean invalidateChildItem(StopPointVO stopPoint, ItemHolder holder, int index, int totalSize, boolean preFinish, boolean isArrived) {
        TextView city = (TextView) holder.findViewById(R.id.appzyb_transport_city);
        TextView name = (TextView) holder.findViewById(R.id.appzyb_transport_name);
        TextView time1 = (TextView) holder.findViewById(R.id.appzyb_transport_time01);
        TextView time2 = (TextView) holder.findViewById(R.id.appzyb_transport_time02);

        city.setText(stopPoint.city);
        name.setText(stopPoint.stopPointName);

        // A status of 100 or more counts as arrived; finished comes from StopPointVO.finished().
        boolean arrived = (stopPoint.status >= 100);
        boolean finished = stopPoint.finished();

        // Arrived stops show the actual arrival time and other stops the planned one; a missing
        // time is passed to the format string as an empty argument.
        time1.setText(
                arrived ?
                        mContext.getString(R.string.appzyb_arrival_time,
                                TextUtils.isEmpty(stopPoint.arrivedTime) ? "" : stopPoint.arrivedTime)
                        :
                        mContext.getString(R.string.appzyb_plan_arrival_time,
                                TextUtils.isEmpty(stopPoint.planArrivedTime) ? "" : stopPoint.planArrivedTime)
        );
        // Finished stops show the actual ship time and other stops the planned ship time, with the
        // same empty fallback.
        time2.setText(
                finished ?
                        mContext.getString(R.string.appzyb_ship_time,
                                TextUtils.isEmpty(stopPoint.shipTime) ? "" : stopPoint.shipTime)
                        :
                        mContext.getString(R.string.appzyb_plan_ship_time,
                                TextUtils.isEmpty(stopPoint.planShipTime) ? "" : stopPoint.planShipTime)
        );

        ImageView transportTop = (ImageView) holder.findViewById(R.id.appzyb_transport_top);
        ImageView transportCircle = (ImageView) holder.findViewById(R.id.appzyb_transport_circle);
        ImageView transportBottom = (ImageView) holder.findViewById(R.id.appzyb_transport_bottom);
        // The first row hides the top connector, and the last row hides the bottom connector and
        // the ship time line. With a single stop, the first-row branch wins, so that row keeps its
        // bottom connector and ship time.
        if (index == 0) {
            transportTop.setVisibility(View.INVISIBLE);
            transportBottom.setVisibility(View.VISIBLE);
            time2.setVisibility(View.VISIBLE);
        } else if (index == totalSize - 1) {
            transportTop.setVisibility(View.VISIBLE);
            transportBottom.setVisibility(View.INVISIBLE);
            time2.setVisibility(View.GONE);
        } else {
            transportTop.setVisibility(View.VISIBLE);
            transportBottom.setVisibility(View.VISIBLE);
            time2.setVisibility(View.VISIBLE);
        }
        View right = holder.findViewById(R.id.appzyb_transport_right);
        TextView action = (TextView) holder.findViewById(R.id.appzyb_transport_action);
        // Finished rows get a green dot, white text, plain time icons and no action button.
        if (finished) {
            transportCircle.setImageResource(R.drawable.zpb_round_green);
            right.setBackgroundResource(R.drawable.zpb_track_background);
            action.setVisibility(View.GONE);
            city.setTextColor(Color.WHITE);
            name.setTextColor(Color.WHITE);
            time1.setTextColor(Color.WHITE);
            time2.setTextColor(Color.WHITE);
            time1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.appzyb_trunk_time01, 0, 0, 0);
            time2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.appzyb_trunk_time02, 0, 0, 0);
        } else if (arrived) {
            // An arrived last stop is drawn as finished when it has no sign-delivery action or its
            // status is 300. Any other arrived stop is yellow, with its action button labelled by
            // getTypeName.
            if (index == totalSize - 1 && (!stopPoint.hasSignDeliveryAction() || stopPoint.status == 300)) {
                transportCircle.setImageResource(R.drawable.zpb_round_green);
                right.setBackgroundResource(R.drawable.zpb_track_background);
                action.setVisibility(View.GONE);
                city.setTextColor(Color.WHITE);
                name.setTextColor(Color.WHITE);
                time1.setTextColor(Color.WHITE);
                time2.setTextColor(Color.WHITE);
                time1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.appzyb_trunk_time01, 0, 0, 0);
                time2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.appzyb_trunk_time02, 0, 0, 0);
            } else {
                transportCircle.setImageResource(R.drawable.zpb_round_yellow);
                right.setBackgroundResource(R.drawable.zpb_track_background_white);
                action.setText(stopPoint.getTypeName(mContext));
                action.setVisibility(View.VISIBLE);
                city.setTextColor(Color.BLACK);
                name.setTextColor(Color.BLACK);
                time1.setTextColor(Color.BLACK);
                time2.setTextColor(Color.BLACK);
                time1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.appzyb_trunk_time01_selector, 0, 0, 0);
                time2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.appzyb_trunk_time02_selector, 0, 0, 0);
            }
        } else if (!preFinish && (isArrived || index != 0)) {
            action.setVisibility(View.GONE);
            city.setTextColor(Color.WHITE);
            name.setTextColor(Color.WHITE);
            time1.setTextColor(Color.WHITE);
            time2.setTextColor(Color.WHITE);
            time1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.appzyb_trunk_time01, 0, 0, 0);
            time2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.appzyb_trunk_time02, 0, 0, 0);

            transportCircle.setImageResource(R.drawable.zpb_round_a15_white);
            right.setBackgroundResource(R.drawable.zpb_track_background);
        } else {
            action.setText(stopPoint.getTypeName(mContext));
            action.setVisibility(View.VISIBLE);
            city.setTextColor(Color.BLACK);
            name.setTextColor(Color.BLACK);
            time1.setTextColor(Color.BLACK);
            time2.setTextColor(Color.BLACK);
            time1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.appzyb_trunk_time01_selector, 0, 0, 0);
            time2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.appzyb_trunk_time02_selector, 0, 0, 0);

            transportCircle.setImageResource(R.drawable.zpb_round_yellow);
            right.setBackgroundResource(R.drawable.zpb_track_background_white);
        }
        // The value returned is the finished flag alone, not the arrived-last-stop case, so a
        // following row never sees that case as finished.
        return finished;
    }

    /**
     * Callback for stop action taps; target holds the tapped row's index and the card's
     * ItemHolder.
     */
    public interface OnTrunkClickListener {
        public void onTrunkClickListener(Duo<Integer, ItemHolder> target);
    }
}
