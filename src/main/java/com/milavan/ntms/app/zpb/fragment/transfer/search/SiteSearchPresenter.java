/*
 * Loads the site list for the search screen and forwards the user's pick. requestData first shows
 * any per-user cached list, and sends a network request only when none is found. A single
 * registered callback turns the reply into a list, stores it as JSON under the same cache key and
 * appends it to the view. setIView and setFragment must be called before requestData, and
 * onDestroy unregisters the callback.
 */
package com.milavan.ntms.app.zpb.fragment.transfer.search;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.ntms.app.zpb.XZPBManager;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.slistbase.SimpleListFragment;
import com.milavan.ntms.app.zpb.fragment.transfer.model.BaseBean;
import com.milavan.ntms.app.zpb.mtop.request.GetDestinationSitesRequest;
import com.milavan.ntms.app.zpb.mtop.request.GetTransferSiteNextRdcRequest;
import com.milavan.ntms.app.zpb.mtop.response.GetDestinationSitesResponse;
import com.milavan.ntms.app.zpb.mtop.response.GetTransferSiteNextRdcResponse;
import com.milavan.umbra.common.bridge.helper.UmbraManager;
import com.milavan.umbra.common.bridge.listener.IUmbraListener;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.wireless.sdk.database.HistoryCacheModel;

import java.util.ArrayList;
import java.util.List;

public class SiteSearchPresenter implements SiteSearchContract.IPresenter {

    /**
     * These codes go out with each request and come back as what in onHandlerResult, which uses
     * them to choose the response class to cast to.
     */
    private final static int WHAT_TYPE_NEXT_SITE = 0x1001;
    private final static int WHAT_TYPE_DEST_SITE = 0x1002;

    /**
     * Filled only from the cache. A network reply goes to the view and the cache but not here, so
     * the next requestData finds it through the cache.
     */
    private List<BaseBean> mListBean = new ArrayList<>();

    SiteSearchContract.IView mView;
    private SimpleListFragment.SimpleListFragmentOnSelectListener mListener;
    SiteSearchFragment mFragment;

    IUmbraListener mtopCallback;
    String umbraListenerKey;

    public SiteSearchPresenter(SimpleListFragment.SimpleListFragmentOnSelectListener listener) {
        this.mListener = listener;
    }

    @Override
    public void requestData(int type) {
        BaseRequest request;
        int requestType;

        initMtopCallback();

        // Example: type 1 reads key "NEXT_SITE_ALL_NAME" plus the user id and, with no usable
        // cache, sends a GetTransferSiteNextRdcRequest tagged 0x1001. Any type other than 1 or 2
        // returns without reading the cache or sending anything.
        if (SiteSearchFragment.TYPE_NEXT_SITE == type) {
            request = new GetTransferSiteNextRdcRequest();
            readHistoryCacheList("NEXT_SITE_ALL_NAME");
            requestType = WHAT_TYPE_NEXT_SITE;
        } else if (SiteSearchFragment.TYPE_DEST_SITE == type) {
            request = new GetDestinationSitesRequest();
            readHistoryCacheList("DEST_SITE_ALL_NAME");
            requestType = WHAT_TYPE_DEST_SITE;
        } else {
            return;
        }

        // only hit the network when there is no cached list
        if ((mListBean == null || 0 == mListBean.size()) && request != null) {
            request.permissionCode = PermissionManager.PermissionDef.PAGE_TRANSFER.getCode();
            mFragment.showBusy(true);
            MtopImpl.requestMtop(requestType, request, mtopCallback);
        }
    }

    protected synchronized void readHistoryCacheList(final String key) {
        if (key != null) {
            // Keys include the user id, so each user has a separate list. Exactly one entry with
            // non-empty text counts as a cache hit; zero or several entries leave mListBean
            // unchanged.
            List<HistoryCacheModel> entities = XZPBManager.readEntities(key + UserManager.getUserId());
            if (entities != null && entities.size() == 1 && entities.get(0) != null && !TextUtils.isEmpty(entities.get(0).getHisotyCache())) {
                // Stored JSON is parsed back into BaseBean objects, keeping only the properties
                // that map onto value and text.
                mListBean = JSON.parseArray(entities.get(0).getHisotyCache(), BaseBean.class);
                if (mListBean != null && mListBean.size() > 0) {
                    mView.addList(mListBean);
                }
            }
        }
    }

    private void initMtopCallback() {
        // Creating the callback once keeps one UmbraManager registration per presenter; onDestroy
        // clears it, so a later call registers afresh.
        if (mtopCallback != null) {
            return;
        }
        mtopCallback = new IUmbraListener() {
            @Override
            public String getUmbraKey() {
                CNLog.d("aaaaaaaaa");
                return umbraListenerKey;
            }

            @Override
            public void beforeHandlerMessage(Object target, int what) {
                CNLog.d("aaaaaaaaa");
            }

            @Override
            public void onLoading(Object target, int what) {
                CNLog.d("aaaaaaaaa");
                mFragment.showBusy(true);
            }

            @Override
            public void onError(Object target, int what, String errorMsg, AsynEventException e) {
                CNLog.d("aaaaaaaaa");
                // On error only the busy state is cleared; the list and the cache stay as they
                // were.
                mFragment.showBusy(false);
            }

            @Override
            public void onHandlerResult(Object target, int what, Object object) {
                // Busy is cleared before parsing, so it goes off even if the cast or getData below
                // throws.
                mFragment.showBusy(false);
                try {
                    switch (what) {
                        case WHAT_TYPE_NEXT_SITE:
                            GetTransferSiteNextRdcResponse mResponse = (GetTransferSiteNextRdcResponse) object;
                            List result = (List) mResponse.getData().getResult();
                            if (result != null) {
                                // The cache is written before the view is updated, under the same
                                // key that readHistoryCacheList uses for this type.
                                XZPBManager.insert("NEXT_SITE_ALL_NAME" + UserManager.getUserId(), JSON.toJSONString(result));
                                mView.addList(result);
                            }
                            break;

                        case WHAT_TYPE_DEST_SITE:
                            GetDestinationSitesResponse destinationSitesResponse = (GetDestinationSitesResponse) object;
                            List listNextSite = (List) destinationSitesResponse.getData().getResult();
                            if (listNextSite != null) {
                                XZPBManager.insert("DEST_SITE_ALL_NAME" + UserManager.getUserId(), JSON.toJSONString(listNextSite));
                                mView.addList(listNextSite);
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        umbraListenerKey = UmbraManager.register(mtopCallback);
    }

    @Override
    public void setIView(SiteSearchContract.IView view) {
        mView = view;
    }

    @Override
    public void setFragment(SiteSearchFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onDestroy() {
        mView = null;
        UmbraManager.unRegister(umbraListenerKey);
        mtopCallback = null;
    }

    @Override
    public void onSelect(BaseBean b) {
        // The keyboard closes first, then the listener receives the choice, then this screen pops.
        // A page restored after the process ended has no listener; the pick then only closes it.
        mFragment.closeSoftInput();
        if (mListener != null) {
            mListener.onSelect(b);
        }
        mFragment.popBackStack();
    }
}
