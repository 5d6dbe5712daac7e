/*
 * Shows a waybill's receiver details and its tracking history as a vertical timeline, with photos
 * for each step. setData is called from initView once the views are found. It fills the four
 * header text views, then adds one inflated row per track entry to mTrackLayout, starting from the
 * last list element. Each row's text is HTML built by getText and rendered through Html.fromHtml.
 * When an entry carries picture URLs, setReviewImage gives the row a grid and starts one download
 * per URL. Each finished bitmap comes back through onHandlerResult, tagged with the row position
 * and URL, and is put into the matching grid item before the grid is refreshed.
 */
package com.milavan.ntms.app.zpb.fragment.track;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavan.android.log.CNLog;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.adapter.send.SendDetailImageAdapter;
import com.milavan.ntms.app.zpb.mtop.response.WaybillTrackResponse;
import com.milavan.umbra.adapter.helper.ItemHolder;
import com.milavan.umbra.common.bridge.helper.UmbraAsynStub;
import com.milavan.umbra.common.bridge.listener.IUmbraListener;
import com.milavan.umbra.common.util.Duo;
import com.milavan.wireless.sdk.upload.dss.download.DssDownloader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Subscriber;

public class BasicInfoFragment extends XTrackFragment {

    /**
     * 图片下载完成后通知界面刷新的消息标识
     */
    private static final int WHAT_LOAD_IMAGE = 0x3001;

    /**
     * Opens an orange font tag and a square bracket; together with COLOR_SUFFIX it wraps each
     * value inserted by getText, so a value "W" renders as an orange "[W]".
     */
    private static final String COLOR_PREFIX = "<font color=\"#FF6300\">[";

    private static final String COLOR_SUFFIX = "]</font>";

    /**
     * Container for the timeline, set in findView; each track row is appended as a child, and
     * download results find their row again by child position.
     */
    private LinearLayout mTrackLayout;
    private TextView orderNoTV;
    private TextView orderType;
    private TextView addressTV;
    private TextView nameTV;

    @Override
    protected boolean useNewUI() {
        return true;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_basicinfo, container, false);
        return rootView;
    }

    @Override
    public void setData(WaybillTrackResponse.DataBean data) {
        // After the base call this reads mData rather than the argument, and stops when there is
        // no data or no result; the header is filled before the rows are added.
        super.setData(data);
        if (mData == null) {
            return;
        }
        if (mData.getResult() == null) {
            return;
        }
        WaybillTrackResponse.DataBean.Result result = mData.getResult();
        setBasicInfo(result.getWaybillMasterInfo());
        setTrackInfo(result.getDataList());
    }

    private static String escape(String value) {
        // Encodes HTML special characters so a field value cannot add markup to the string later
        // given to Html.fromHtml; null stays null.
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * 过滤数据生成 点 行里显示的内容
     */
    private String getText(WaybillTrackResponse.DataBean.Result.DataListBean data) {
        // Builds a row's HTML: the operator time, two line breaks, then phrases chosen by route
        // type and operator action. Example: type 1 with wareHouseName "W", remark "R" and every
        // other field empty gives the time, "<br/><br/>", the current-location phrase with an
        // orange "[W]", then the remark label with an orange "[R]".
        StringBuilder sb = new StringBuilder();
        sb.append(data.getOperatorTime()).append("<br/>").append("<br/>");
        final int type = data.getRouteType();
        final int action = data.getOperatorAcion();
        // The previous stop is added for every route type except 3; for type 3 only actions 200,
        // 210, 300, 820 and 800 get it, and then with a trailing comma.
        if (!TextUtils.isEmpty(data.preRouteName)) {
            if (type == 3) {
                if (action == 200 || action == 210 || action == 300 || action == 820 || action == 800) {
                    String thisString = String.format("包裹的上一站是" + COLOR_PREFIX + "%s" + COLOR_SUFFIX + ",", escape(data.preRouteName));
                    sb.append(thisString);
                }
            } else {
                String thisString = String.format("包裹的上一站是" + COLOR_PREFIX + "%s" + COLOR_SUFFIX, escape(data.preRouteName));
                sb.append(thisString);
            }
        }
        if (!TextUtils.isEmpty(data.nodeName)) {
            String thisString = String.format("包裹在" + COLOR_PREFIX + "%s" + COLOR_SUFFIX, escape(data.nodeName));
            sb.append(thisString);
        }
        // At most one of these branches runs. Types 1, 2 and 4 each have their own branch. Type 3
        // uses its branch only when the action is not 8000 through 8400 in steps of 100. Anything
        // else, including type 3 with those actions, falls to the final else.
        if (type == 1) {
            if (!TextUtils.isEmpty(data.wareHouseName)) {
                String thisString = String.format("目前包裹在" + COLOR_PREFIX + "%s" + COLOR_SUFFIX, escape(data.wareHouseName));
                sb.append(thisString);
            }

            // actionContent is appended as a plain phrase, without the colored brackets, right
            // after the location phrase.
            if (!TextUtils.isEmpty(data.actionContent)) {
                sb.append(data.actionContent);
            }
            if (!TextUtils.isEmpty(data.contactPhone)) {

                sb.append(String.format("，联系电话" + COLOR_PREFIX + "%s" + COLOR_SUFFIX, escape(data.contactPhone)));
            }
            if (!TextUtils.isEmpty(data.remark)) {
                sb.append(String.format("，备注" + COLOR_PREFIX + "%s" + COLOR_SUFFIX, escape(data.remark)));
            }
        } else if (type == 2) {
            if (!TextUtils.isEmpty(data.distributeName)) {
                String thisString = String.format("包裹在" + COLOR_PREFIX + "%s" + COLOR_SUFFIX, escape(data.distributeName));
                sb.append(thisString);
            }
            if (!TextUtils.isEmpty(data.actionContent)) {
                sb.append(data.actionContent);
            }
            // For type 2, action 210 adds the carrier and actions 190 and 200 add the end station;
            // any other action adds neither.
            if (action == 210) {
                if (!TextUtils.isEmpty(data.carrierName)) {
                    String thisString = String.format("，承运商设置为" + COLOR_PREFIX + "%s" + COLOR_SUFFIX, escape(data.carrierName));
                    sb.append(thisString);
                }
            } else if (action == 190 || action == 200) {
                if (!TextUtils.isEmpty(data.routeEndNodeName)) {
                    String thisString = String.format("，站点设置为" + COLOR_PREFIX + "%s" + COLOR_SUFFIX, escape(data.routeEndNodeName));
                    sb.append(thisString);
                }
            }
            if (!TextUtils.isEmpty(data.contactPhone)) {
                String thisString = String.format("，联系电话" + COLOR_PREFIX + "%s" + COLOR_SUFFIX, escape(data.contactPhone));
                sb.append(thisString);
            }
            // The remark's label depends on the action: 230 labels it as a reason and then adds
            // the destination station if one is known, 210 labels it as a reason, and any other
            // action labels it as a remark.
            if (!TextUtils.isEmpty(data.remark)) {
                if (action == 230) {
                    String thisString = String.format("，原因" + COLOR_PREFIX + "%s" + COLOR_SUFFIX, escape(data.remark));
                    sb.append(thisString);
                    if (!TextUtils.isEmpty(data.endRouteNodeName)) {
                        thisString = String.format("，目的站点为" + COLOR_PREFIX + "%s" + COLOR_SUFFIX, escape(data.endRouteNodeName));
                        sb.append(thisString);
                    }
                } else if (action == 210) {
                    String thisString = String.format("，原因" + COLOR_PREFIX + "%s" + COLOR_SUFFIX, escape(data.remark));
                    sb.append(thisString);
                } else {
                    String thisString = String.format("，备注" + COLOR_PREFIX + "%s" + COLOR_SUFFIX, escape(data.remark));
                    sb.append(thisString);
                }
            }
        } else if (type == 3 && action != 8000 && action != 8100 && action != 8200 && action != 8300 && action != 8400) {
            if (!TextUtils.isEmpty(data.siteName)) {
                String thisString = String.format("包裹在" + COLOR_PREFIX + "%s" + COLOR_SUFFIX, escape(data.siteName));
                sb.append(thisString);
            }
            // Both postManId and postManName must be non-empty, but the text shows
            // postManEmployeeNo followed by postManName, and only for the listed actions.
            if (!TextUtils.isEmpty(data.postManId) && !TextUtils.isEmpty(data.postManName)) {
                if (action == 300 || action == 400 || action == 410 || action == 420 || action == 510 || action == 520 || action == 440 || action == 450 ||
                        action == 590 || action == 610 || action == 405) {
                    String thisString = String.format("由" + COLOR_PREFIX + "%s%s" + COLOR_SUFFIX, escape(data.postManEmployeeNo), escape(data.postManName));
                    sb.append(thisString);
                }
            }
            if (!TextUtils.isEmpty(data.actionContent)) {
                sb.append(data.actionContent);
            }
            if (!TextUtils.isEmpty(data.carrierName)) {
                String thisString = String.format("，承运商设置为" + COLOR_PREFIX + "%s" + COLOR_SUFFIX, escape(data.carrierName));
                sb.append(thisString);
            }
            // The phone is shown for this action list; 405 is not in it and gets its phone from
            // the block below, so a 405 row still shows the phone once.
            if (!TextUtils.isEmpty(data.contactPhone)) {
                if (action == 300 || action == 400 || action == 410 || action == 420 || action == 510 || action == 520 || action == 440 || action == 450 ||
                        action == 590 || action == 610) {
                    String thisString = String.format("，联系电话" + COLOR_PREFIX + "%s" + COLOR_SUFFIX, escape(data.contactPhone));
                    sb.append(thisString);
                }
            }
            if (action == 405) {
                if (!TextUtils.isEmpty(data.contactPhone)) {
                    String thisString = String.format("，联系电话" + COLOR_PREFIX + "%s" + COLOR_SUFFIX, escape(data.contactPhone));
                    sb.append(thisString);
                }
                if (!TextUtils.isEmpty(data.extFeatures)) {
                    // extFeatures is parsed as a JSON object; if parsing fails or the pointName
                    // key is missing, the exception is logged and only the pickup-point phrase is
                    // left out.
                    String pointName = null;
                    try {
                        JSONObject object = new JSONObject(data.extFeatures);
                        pointName = object.getString("pointName");
                    } catch (Throwable e) {
                        CNLog.e("BasicInfoFragment", e);
                    }
                    if (!TextUtils.isEmpty(pointName)) {
                        String thisString = String.format("，代收点" + COLOR_PREFIX + "%s" + COLOR_SUFFIX, escape(pointName));
                        sb.append(thisString);
                    }
                }
            }
            // Reason and remark hide different action sets: action 300 hides the reason but still
            // shows the remark.
            if (!TextUtils.isEmpty(data.reason)) {
                if (action != 200 && action != 210 && action != 300 && action != 800 && action != 810 && action != 820) {
                    String thisString = String.format("，原因" + COLOR_PREFIX + "%s" + COLOR_SUFFIX, escape(data.reason));
                    sb.append(thisString);
                }
            }
            if (!TextUtils.isEmpty(data.remark)) {
                if (action != 200 && action != 210 && action != 800 && action != 810 && action != 820) {
                    String thisString = String.format("，备注" + COLOR_PREFIX + "%s" + COLOR_SUFFIX, escape(data.remark));
                    sb.append(thisString);
                }
            }
        } else if (type == 4) {
            // Type 4 always writes actionContent, or nothing when it is null, and adds the reason
            // only for action 1400.
            sb.append(data.actionContent == null ? "" : data.actionContent);
            if (!TextUtils.isEmpty(data.reason) && action == 1400) {
                String thisString = String.format("，原因" + COLOR_PREFIX + "%s" + COLOR_SUFFIX, escape(data.reason));
                sb.append(thisString);
            }
            if (!TextUtils.isEmpty(data.contactPhone)) {
                String thisString = String.format("，联系电话" + COLOR_PREFIX + "%s" + COLOR_SUFFIX, escape(data.contactPhone));
                sb.append(thisString);
            }
            if (!TextUtils.isEmpty(data.remark)) {
                String thisString = String.format("，备注" + COLOR_PREFIX + "%s" + COLOR_SUFFIX, escape(data.remark));
                sb.append(thisString);
            }
        } else {
            sb.append(data.actionContent == null ? "" : data.actionContent);
            if (!TextUtils.isEmpty(data.contactPhone)) {
                String thisString = String.format("，联系电话" + COLOR_PREFIX + "%s" + COLOR_SUFFIX, escape(data.contactPhone));
                sb.append(thisString);
            }
            if (!TextUtils.isEmpty(data.remark)) {
                String thisString = String.format("，备注" + COLOR_PREFIX + "%s" + COLOR_SUFFIX, escape(data.remark));
                sb.append(thisString);
            }
        }
        // After whichever branch ran, the next stop is added for actions 15, 20, 50 and 230,
        // whatever the route type.
        if (!TextUtils.isEmpty(data.nextRouteName)) {
            if (action == 15 || action == 20 || action == 50 || action == 230) {
                String thisString = String.format("，包裹的下一站是" + COLOR_PREFIX + "%s" + COLOR_SUFFIX, escape(data.nextRouteName));
                sb.append(thisString);
            }
        }
        return sb.toString();
    }

    /**
     * 从最新一条开始，为每条轨迹生成一行并绑定数据
     */
    private void setTrackInfo(@Nullable List<WaybillTrackResponse.DataBean.Result.DataListBean> data) {
        // A null list adds no rows. Rows are appended in reverse index order, so the last element
        // becomes the top row. With size 3: i=2 hides its top line, colors its bottom C5 and gets
        // the orange ring; i=1 (size-2) gets a C5 top, a C4 bottom and the dark ring; i=0 gets a
        // C4 top and a hidden bottom. A single entry hides both lines.
        if (data == null) {
            return;
        }
        final int size = data.size();
        final int OLD = size - 1;
        for (int i = size - 1; i >= 0; i--) {
            ItemHolder holder = new ItemHolder();
            View v = holder.makeHolder(getActivity(), R.layout.item_track, mTrackLayout);
            mTrackLayout.addView(v);
            View top = holder.findViewById(R.id.appzpb_track_top);
            View bottom = holder.findViewById(R.id.appzpb_track_bottom);
            ImageView circle = (ImageView) holder.findViewById(R.id.zpb_iv_circle);
            TextView timeView = (TextView) holder.findViewById(R.id.zpb_tv_time);
            final WaybillTrackResponse.DataBean.Result.DataListBean dl = data.get(i);
            timeView.setText(Html.fromHtml(getText(dl)));
            // getChildCount() taken right after addView is this row's child position plus one;
            // onHandlerResult subtracts one to find the row when a picture arrives.
            setReviewImage(mTrackLayout.getChildCount(), dl, v);
            if (i == OLD) {
                top.setVisibility(View.INVISIBLE);
                bottom.setBackgroundResource(R.color.C5);
                circle.setImageResource(R.drawable.orange_ring_bg);
            } else {
                top.setVisibility(View.VISIBLE);
                if (i == size - 2) {// 新数据的前一条
                    top.setBackgroundResource(R.color.C5);
                } else {
                    top.setBackgroundResource(R.color.C4);
                }
                bottom.setBackgroundResource(R.color.C4);
                circle.setImageResource(R.drawable.dark_ring_bg);
            }
            if (i == 0) {
                bottom.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setBasicInfo(@Nullable WaybillTrackResponse.DataBean.Result.WaybillMasterInfoBean data) {
        // Name and address are set as given, while package id and waybill type go through format
        // strings with null replaced by "".
        if (data == null) {
            return;
        }
        nameTV.setText(data.getReceiverName());
        addressTV.setText(data.getDetailAddress());
        orderNoTV.setText(getResources().getString(R.string.dispatch_child_order_id, data.getUpPackageId() == null ? "" : data.getUpPackageId()));
        orderType.setText(getResources().getString(R.string.dispatch_child_order_type, data.getWaybillTypeText() == null ? "" : data.getWaybillTypeText()));
    }

    //work-start  图片下载
    static class TrackImageAdapter extends SendDetailImageAdapter {

        public TrackImageAdapter(Context context) {
            super(context);
        }

        private void loadImage(int idx, String[] urls, IUmbraListener listener) {
            // Starts one download per non-empty URL, each with its own subscriber carrying the row
            // position and that URL, so a result can be matched to its grid item by URL.
            for (String single : urls) {
                if (TextUtils.isEmpty(single)) {
                    continue;
                }
                DssDownloader.downloadPicture(single).subscribe(new ImageDownSubscriber(idx, single, listener));
            }
        }
    }

    /**
     * Receives a downloaded bitmap and forwards it, with a (row position, URL) pair and
     * WHAT_LOAD_IMAGE, to the listener held through UmbraAsynStub; onError and onCompleted do
     * nothing, so a failed picture leaves its grid item without a bitmap.
     */
    private static class ImageDownSubscriber extends Subscriber<DssDownloader.BitmapWrapper> {
        private int mIdx;
        private String mUrls;
        private UmbraAsynStub mStub;

        private ImageDownSubscriber(int idx, String urls, IUmbraListener listener) {
            this.mIdx = idx;
            this.mUrls = urls;
            this.mStub = new UmbraAsynStub(listener);
        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            //ignore
        }

        @Override
        public void onNext(DssDownloader.BitmapWrapper bitmapWrapper) {
            // A null wrapper or a missing stub drops the result, as does a stub that no longer
            // yields a listener.
            if (bitmapWrapper == null || mStub == null) {
                return;
            }
            IUmbraListener listener = mStub.getUmbraListener();
            if (listener != null) {
                Duo<Integer, String> duo = new Duo<>(mIdx, mUrls);
                listener.onHandlerResult(duo, WHAT_LOAD_IMAGE, bitmapWrapper);
            }
        }
    }

    @Override
    public void onHandlerResult(Object caller, int what, Object result) {
        if (what != WHAT_LOAD_IMAGE) {
            super.onHandlerResult(caller, what, result);
            return;
        }
        if (caller == null || result == null) {
            return;
        }
        // The caller is the Duo built in ImageDownSubscriber.onNext: m1 is the row position plus
        // one, and m2 is the single URL.
        final Duo<Integer, String> duo = (Duo<Integer, String>) caller;
        final View mLastView = mTrackLayout.getChildAt(duo.m1 - 1);
        GridView gv = (GridView) mLastView.findViewById(R.id.appzpb_track_pic_imag_grid);
        final String url = duo.m2;
        if (TextUtils.isEmpty(url) || gv == null || gv.getAdapter() == null) {
            return;
        }
        if (gv.getVisibility() != View.VISIBLE) {
            //Gone, Invisible是直接被忽略的, 这里只接收可见的
            return;
        }
        TrackImageAdapter adapter = (TrackImageAdapter) gv.getAdapter();
        List<Object> list = adapter.getList();
        if (list != null && list.size() > 0) {
            // Every item whose origin path equals the URL gets the bitmap, so a URL listed twice
            // in picUrl fills both items.
            for (SendDetailImageAdapter.BrowserNetImageItem item : (List<SendDetailImageAdapter.BrowserNetImageItem>) (List) list) {
                if (url.equals(item.getOriginFilePath())) {
                    item.bitmap = ((DssDownloader.BitmapWrapper) result).bmp;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
    //work-end

    @NonNull
    /**
     * 显示轨迹行中的图片
     */
    private GridView setReviewImage(int idx, WaybillTrackResponse.DataBean.Result.DataListBean data, View mLastView) {
        // Entries without picUrl leave the grid untouched. picUrl is split on commas: "a,b," gives
        // ["a","b"] because split drops trailing empty strings, while "a,,b" keeps an empty middle
        // piece that gets a grid item but no download. Items start with a null bitmap and the URL
        // as origin path, which is what onHandlerResult compares.
        if (TextUtils.isEmpty(data.picUrl)) {
            return null;
        }
        String[] urls = data.picUrl.split("[,]");
        if (urls == null || urls.length <= 0) {
            return null;
        }
        GridView gv = (GridView) mLastView.findViewById(R.id.appzpb_track_pic_imag_grid);
        gv.setVisibility(View.VISIBLE);
        List items = new ArrayList<>();
        for (String one : urls) {
            items.add(new SendDetailImageAdapter.BrowserNetImageItem(null, one));
        }
        TrackImageAdapter adapter = new TrackImageAdapter(getContext());
        adapter.updateItems(items);
        // This fragment is passed as the listener, so every row's picture results arrive at its
        // onHandlerResult.
        adapter.loadImage(idx, urls, this);
        gv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return gv;
    }

    @Override
    protected void findView(View rootView, Bundle savedInstanceState) {
        super.findView(rootView, savedInstanceState);
        // setTrackInfo appends rows to mTrackLayout, so it has to be found here before initView
        // calls setData.
        mTrackLayout = (LinearLayout) rootView.findViewById(R.id.appzpb_track_detail);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        nameTV = (TextView) rootView.findViewById(R.id.zpb_tv_name);
        addressTV = (TextView) rootView.findViewById(R.id.zpb_tv_address);
        orderNoTV = (TextView) rootView.findViewById(R.id.zpb_tv_waybill);
        orderType = (TextView) rootView.findViewById(R.id.zpb_tv_waytype);
        // Renders data that was set before the view existed, now that the header views are found.
        setData(mData);
    }
}
