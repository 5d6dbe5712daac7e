/*
 * Sends one feedback request per waybill, one after another, through MtopImpl. The request id
 * "what" acts as a cursor: the item index is what minus WHAT_BATCH_SIGN. Each result updates the
 * waybill's local status according to mType, adds the receiver mobile of each updated item to
 * mNumbers, and reports WHAT_BATCH_SIGN_EACH to the wrapped listener. It then sends the next item,
 * or reports WHAT_BATCH_SIGN after the last one. An error is passed on as WHAT_BATCH_SIGN and does
 * not send the next item; next() or retry() go on from there. The constructor registers with
 * UmbraManager and onDestory unregisters.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.sign;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.ntms.app.zpb.adapter.manager.SendDataManager;
import com.milavan.ntms.app.zpb.mtop.request.DoFedbackRequest;
import com.milavan.ntms.app.zpb.mtop.response.DoFedbackResponse;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.ntms.app.zpb.utils.GPSUtils;
import com.milavan.umbra.common.bridge.helper.UmbraAsynStub;
import com.milavan.umbra.common.bridge.helper.UmbraManager;
import com.milavan.umbra.common.bridge.listener.IUmbraListener;
import com.milavan.umbra.common.bridge.pool.AsynEventException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BatchSignHelper extends UmbraAsynStub implements IUmbraListener<DoFedbackRequest, DoFedbackResponse> {

    /**
     * Also the base id: item i is sent with WHAT_BATCH_SIGN + i.
     */
    public static final int WHAT_BATCH_SIGN = 0x03001001;
    public static final int WHAT_BATCH_SIGN_EACH = 0x03001002;

    /**
     * The id of the request in flight; minus WHAT_BATCH_SIGN it gives the index of that request's
     * item.
     */
    public int mWhat = WHAT_BATCH_SIGN;

    private int mType;
    private List<WayBillItem> mItems;
    /**
     * Comma-separated receiver mobiles of the items whose local status update returned a positive
     * id.
     */
    public StringBuilder mNumbers;

    /**
     * Per instance, so each helper keeps the locations of its own latest batchSign call.
     */
    protected AMapLocation locationSucc;
    protected AMapLocation locationFail;

    private static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public DoFedbackRequest lastDoFedbackRequest;
    public DoFedbackResponse lastDoFedbackResponse;

    private String mUmbraKey;
    private Context ctx;

    public BatchSignHelper(IUmbraListener utl, Context ctx) {
        super(utl);
        mUmbraKey = UmbraManager.register(this);
        this.ctx = ctx;
    }

    @Override
    public String getUmbraKey() {
        return mUmbraKey;
    }

    /**
     * Resets the cursor and the mobile list, then sends item 0, so items must not be empty.
     */
    public void batchSign(AMapLocation succ, AMapLocation fail, List<WayBillItem> items, int type) {
        locationSucc = succ;
        locationFail = fail;
        mItems = items;
        mWhat = WHAT_BATCH_SIGN;
        mType = type;

        mNumbers = new StringBuilder();
        onExecute(mWhat);
    }

    private void onExecute(int what) {
        // The id both picks the item and goes out with the request, so the result can be matched
        // back to that item.
        MtopImpl.requestMtop(what, getDoFedbackRequest(locationSucc, locationFail, mItems.get(what - WHAT_BATCH_SIGN)), this);
    }

    /**
     * Moves the cursor on by one and sends that item. With 3 items and mWhat at base+1, it sends
     * index 2 and returns true; the next call reaches index 3 and returns false, leaving mWhat at
     * base+3.
     */
    public boolean next() {
        if (mItems == null || mItems.size() == 0)
            return false;
        mWhat++;
        if (mWhat - WHAT_BATCH_SIGN < mItems.size()) {
            retry(getDoFedbackRequest(locationSucc, locationFail, mItems.get(mWhat - WHAT_BATCH_SIGN)));
            return true;
        }
        return false;
    }

    /**
     * Sends under the current mWhat, so the result is applied to the same item; loading is
     * reported with that id.
     */
    public void retry(DoFedbackRequest requst) {
        IUmbraListener umbraListener = getUmbraListener();
        if (umbraListener != null) {
            umbraListener.onLoading(requst, mWhat);
        }

        MtopImpl.requestMtop(mWhat, requst, this);
    }

    @Override
    public void onLoading(DoFedbackRequest doFedbackRequst, int what) {
        // Only the first item's loading is passed on, so the listener sees a single loading for
        // the whole batch.
        if (what - WHAT_BATCH_SIGN == 0) {
            IUmbraListener umbraListener = getUmbraListener();
            if (umbraListener != null) {
                umbraListener.onLoading(doFedbackRequst, WHAT_BATCH_SIGN);
            }
        }
    }

    @Override
    public void onError(DoFedbackRequest doFedbackRequst, int what, String msg, AsynEventException e) {
        IUmbraListener umbraListener = getUmbraListener();
        if (umbraListener != null) {
            umbraListener.beforeHandlerMessage(doFedbackRequst, what);
            // The real id goes to beforeHandlerMessage, but the error itself is always reported as
            // WHAT_BATCH_SIGN.
            umbraListener.onError(doFedbackRequst, WHAT_BATCH_SIGN, msg, e);
        }
    }

    @Override
    public void onHandlerResult(DoFedbackRequest doFedbackRequst, int what, DoFedbackResponse doFedbackResponse) {
        this.lastDoFedbackRequest = doFedbackRequst;
        this.lastDoFedbackResponse = doFedbackResponse;

        int position = what - WHAT_BATCH_SIGN;
        if (position < mItems.size()) {
            WayBillItem item = mItems.get(position);

            int retId = 0;
            // 10001 uses the detain update and 10002 the rejection update, both with the request's
            // exception reason; 10003 uses the sign update. Any other type leaves retId at 0, so
            // nothing is recorded.
            switch (mType) {
                case 10001:
                    retId = SendDataManager.updateWaybillStatusFromDetain(ctx,
                            item, doFedbackRequst.getExceptionReasonValue());
                    break;
                case 10002:
                    retId = SendDataManager.updateWaybillStatusFromRejection(ctx,
                            item, doFedbackRequst.getExceptionReasonValue());
                    break;
                case 10003:
                    retId = SendDataManager.updateWaybillStatusFromSign(ctx, item, "");
                    break;
            }

            // A positive retId means the local update took effect; only then is the mobile added
            // and the overall status saved with the success location.
            if (retId > 0) {
                if (mNumbers.length() > 0)
                    mNumbers.append(",");
                mNumbers.append(item.getReceiverMobile());
                SendDataManager.updateAllWayBillDataStatu(retId,
                        item,
                        locationSucc);
            }

            IUmbraListener umbraListener = getUmbraListener();
            if (umbraListener != null)
                umbraListener.onHandlerResult(doFedbackRequst, WHAT_BATCH_SIGN_EACH, doFedbackResponse);
        }

        // With 3 items, the result for position 2 gives 3 >= 3 and finishes the batch, while the
        // result for position 0 sends base+1.
        if (position + 1 >= mItems.size()) {
            CNLog.d("batch finish");
            IUmbraListener umbraListener = getUmbraListener();
            if (umbraListener != null) {
                umbraListener.onHandlerResult(doFedbackRequst, WHAT_BATCH_SIGN, doFedbackResponse);
            }
        } else {
            // The pre-increment keeps the cursor equal to the id of the request being sent.
            onExecute(++mWhat);
        }
    }

    @Override
    public void beforeHandlerMessage(DoFedbackRequest doFedbackRequst, int what) {
        // Passed on only for the last item, so the listener is prepared once per batch.
        if (what - WHAT_BATCH_SIGN + 1 == mItems.size()) {
            IUmbraListener umbraListener = getUmbraListener();
            if (umbraListener != null) {
                umbraListener.beforeHandlerMessage(doFedbackRequst, what);
            }
        }
    }

    public void onDestory() {
        UmbraManager.unRegister(mUmbraKey);
        ctx = null;
    }

    /**
     * Sets the sign time to now and the postman to the logged-in user. GIS data comes from the
     * success location and the GIS error fields from the failure location, and the recipience,
     * back and rec types are fixed values.
     */
    public DoFedbackRequest getDoFedbackRequest(AMapLocation succ, AMapLocation fail, WayBillItem item) {
        DoFedbackRequest doFedbackRequest = new DoFedbackRequest(PermissionManager.PermissionDef.PAGE_SEND.getCode());
        doFedbackRequest.setWaybillNo(item.getWaybillNo());
        doFedbackRequest.setSignTime(format.format(new Date()));
        doFedbackRequest.setPostmanId(UserManager.getUserInfo().getUserId());
        doFedbackRequest.setGis(GPSUtils.getGis(succ));
        doFedbackRequest.setExtendMap(GPSUtils.getExtendMap(succ));
        doFedbackRequest.setGisErrorCode(GPSUtils.getGisErrorCode(fail));
        doFedbackRequest.setGisErrorInfo(GPSUtils.getGisErrorInfo(fail));
        doFedbackRequest.setRecipienceType(1);
        doFedbackRequest.setBackType(410);
        doFedbackRequest.setRecType("1");
        return doFedbackRequest;
    }
}
