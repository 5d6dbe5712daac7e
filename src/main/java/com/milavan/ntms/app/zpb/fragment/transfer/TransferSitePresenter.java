/*
 * Loads and shows one of three pick lists: next sites, destination sites or transfer reasons.
 * setFragment and setIView must be called before requestData, which uses both right away. For the
 * two site types, requestData first puts the user's cached history under a 常用站点 header into
 * mListBean and then sends the request. The response handler appends a 全部站点 header and the full
 * list, and caches that list. Reasons are shown straight from the response. Each presenter
 * registers one callback with UmbraManager, and the what code routes every response to its branch.
 */
package com.milavan.ntms.app.zpb.fragment.transfer;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.common.entity.user.UserData;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.ntms.app.zpb.XZPBManager;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.slistbase.SimpleListFragment;
import com.milavan.ntms.app.zpb.fragment.transfer.model.BaseBean;
import com.milavan.ntms.app.zpb.fragment.transfer.search.SiteSearchFragment;
import com.milavan.ntms.app.zpb.mtop.request.GetDestinationSitesRequest;
import com.milavan.ntms.app.zpb.mtop.request.GetDicReasonListRequest;
import com.milavan.ntms.app.zpb.mtop.request.GetTransferSiteNextRdcRequest;
import com.milavan.ntms.app.zpb.mtop.response.GetDestinationSitesResponse;
import com.milavan.ntms.app.zpb.mtop.response.GetDicReasonListResponse;
import com.milavan.ntms.app.zpb.mtop.response.GetTransferSiteNextRdcResponse;
import com.milavan.umbra.common.bridge.helper.UmbraManager;
import com.milavan.umbra.common.bridge.listener.IUmbraListener;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.wireless.sdk.database.HistoryCacheModel;

import java.util.ArrayList;
import java.util.List;

public class TransferSitePresenter implements TransferSiteListContract.IPresenter {

    TransferSiteListFragment mFragment;
    /**
     * Request codes sent with each request and returned as what, which picks the response cast in
     * onHandlerResult.
     */
    private static final int WHAT_TYPE_NEXT_SITE = 0x1001;
    private static final int WHAT_TYPE_DEST_SITE = 0x1002;
    private static final int WHAT_TYPE_REASON = 0x1003;
    private SimpleListFragment.SimpleListFragmentOnSelectListener mListener;
    TransferSiteListContract.IView mView;
    IUmbraListener mtopCallback;
    private int mType;

    /**
     * Key returned by UmbraManager.register; getUmbraKey returns it and onDestroy unregisters with
     * it.
     */
    String umbraListenerKey;

    /**
     * Rows shown for the site types: an optional history header and its entries, then the
     * all-sites header and its entries. Cleared on each requestData.
     */
    private List<BaseBean> mListBean = new ArrayList<>();

    /**
     * Self reference used by the anonymous search listeners in toSearch, so a search pick goes
     * through onSelect.
     */
    private TransferSitePresenter presenter = this;

    public TransferSitePresenter(SimpleListFragment.SimpleListFragmentOnSelectListener listener) {
        mListener = listener;
    }

    @Override
    public void requestData(int type) {
        // Clearing first means a repeat call does not stack the rows twice. An unknown type sends
        // nothing and leaves mType as it was.
        mListBean.clear();
        BaseRequest req = null;
        int what = 0;
        initMtopCallback();
        if (TransferSiteListFragment.TYPE_NEXT_SITE == type) {
            this.mType = type;
            mView.setTitle("选择下一站");
            updateHistoryCacheList(TransferSiteListFragment.NEXT_SITE_HISTORY_NAME);
            req = new GetTransferSiteNextRdcRequest();
            what = WHAT_TYPE_NEXT_SITE;
        } else if (TransferSiteListFragment.TYPE_DEST_SITE == type) {
            this.mType = type;
            mView.setTitle("选择目的站");
            updateHistoryCacheList(TransferSiteListFragment.DEST_SITE_HISTORY_NAME);
            req = new GetDestinationSitesRequest();
            what = WHAT_TYPE_DEST_SITE;
        } else if (TransferSiteListFragment.TYPE_REASON == type) {
            this.mType = type;
            mView.hideSearch();
            mView.setTitle("选择中转出站原因");
            req = new GetDicReasonListRequest();
            what = WHAT_TYPE_REASON;

            ((GetDicReasonListRequest) req).setCode("TRANSFER_SITE_REASON");
            UserData userData = UserManager.getUserData();
            if (userData != null && userData.getUserInfo() != null) {
                ((GetDicReasonListRequest) req).setCpCode(userData.getUserInfo().getCpCode());
            }
        }

        if (req != null) {
            // Every request carries the transfer page permission code. The busy state shown here
            // is cleared in onHandlerResult or onError.
            req.permissionCode = PermissionManager.PermissionDef.PAGE_TRANSFER.getCode();
            mFragment.showBusy(true);
            MtopImpl.requestMtop(what, req, mtopCallback);

        }
    }

    // 获取常用站点
    protected synchronized void updateHistoryCacheList(final String T_NAME) {
        if (TextUtils.isEmpty(T_NAME)) {
            return;
        }
        // The cache key joins the list name and the user id, so each user has a separate history;
        // for example NEXT_SITE_HISTORY_NAME with user id 42 reads NEXT_SITE_HISTORY_NAME42.
        List<HistoryCacheModel> models = XZPBManager.readEntities(T_NAME + UserManager.getUserId());
        List<BaseBean> list = null;
        if (models != null && models.size() > 0) {
            list = new ArrayList<>();
            for (int i = 0; i < models.size(); i++) {
                HistoryCacheModel cacheModel = models.get(i);
                String contentStr = cacheModel.getHisotyCache();
                // Each cached entry holds JSON for one BaseBean; entries that parse to null are
                // skipped.
                BaseBean tmpBaseBean = JSON.parseObject(contentStr, BaseBean.class);
                if (tmpBaseBean != null) {
                    list.add(tmpBaseBean);
                }
            }
            // The header is added only when the cache has entries. It goes in at index 0 of the
            // just-cleared list; with no entries nothing is shown until the response arrives.
            BaseBean baseBeanDefault = new BaseBean();
            baseBeanDefault.text = "常用站点";
            mListBean.add(0, baseBeanDefault);
            mListBean.addAll(list);
            mView.showList(mListBean);
        }
    }

    private void initMtopCallback() {
        // Registers only once per presenter. onDestroy sets the callback to null, so a later
        // requestData registers a fresh one.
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
            public void onLoading(Object object, int what) {
                CNLog.d("aaaaaaaaa session");
                mFragment.showBusy(true);
            }

            @Override
            public void onError(Object object, int what, String errorCode, AsynEventException exception) {
                CNLog.d("aaaaaaaaa");
                mFragment.showBusy(false);
            }

            @Override
            public void onHandlerResult(Object object, int what, Object obj) {
                mFragment.showBusy(false);
                switch (what) {
                    case WHAT_TYPE_NEXT_SITE: {
                        try {
                            // A null data object or a wrong response type throws here and is
                            // caught, leaving the list as it was, with the busy state already off.
                            List<BaseBean> list = ((GetTransferSiteNextRdcResponse) obj).getData().getResult();
                            if (list != null) {
                                // The full list is cached per user even when empty, but the 全部站点
                                // header is added only when it has rows. For example, 2 history
                                // entries and 5 sites give 1+2+1+5 = 9 rows.
                                XZPBManager.insert(TransferSiteListFragment.NEXT_SITE_ALL_NAME + UserManager.getUserId(), JSON.toJSONString(list));
                                if (list.size() > 0) {
                                    BaseBean baseBeanDefault = new BaseBean();
                                    baseBeanDefault.text = "全部站点";
                                    mListBean.add(baseBeanDefault);
                                }
                                mListBean.addAll(list);
                                mView.showList(mListBean);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case WHAT_TYPE_DEST_SITE:
                        try {
                            List<BaseBean> list = ((GetDestinationSitesResponse) obj).getData().getResult();
                            if (list != null) {
                                XZPBManager.insert(TransferSiteListFragment.DEST_SITE_ALL_NAME + UserManager.getUserId(), JSON.toJSONString(list));
                                if (list.size() > 0) {
                                    BaseBean baseBeanDefault = new BaseBean();
                                    baseBeanDefault.text = "全部站点";
                                    mListBean.add(baseBeanDefault);
                                }
                                mListBean.addAll(list);
                                mView.showList(mListBean);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case WHAT_TYPE_REASON:
                        try {
                            List<BaseBean> list = ((GetDicReasonListResponse) obj).getData().getResult();
                            if (list != null) {
                                // Reasons bypass mListBean and are shown as returned, with no
                                // header and no cache.
                                mView.showList(list);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void beforeHandlerMessage(Object object, int what) {
                CNLog.d("aaaaaaaaa");
            }
        };
        umbraListenerKey = UmbraManager.register(mtopCallback);
    }


    @Override
    public void setIView(TransferSiteListContract.IView iView) {
        this.mView = iView;
    }

    @Override
    public void setFragment(TransferSiteListFragment fragment) {
        this.mFragment = fragment;
    }


    @Override
    public void onDestroy() {
        mView = null;
        // Drops the view and unregisters the callback under its key; mFragment is kept.
        UmbraManager.unRegister(umbraListenerKey);
        mtopCallback = null;
    }

    @Override
    public void onSelect(BaseBean baseBean) {
        // Hands the pick to the caller's listener first, then pops the fragment stack. A page
        // restored after the process ended has no listener; the pick then only closes it.
        if (mListener != null) {
            mListener.onSelect(baseBean);
        }
        mFragment.popBackStack();
    }

    @Override
    public void toSearch() {
        SiteSearchFragment fragment = null;
        if (TransferSiteListFragment.TYPE_NEXT_SITE == mType) {
            // Search picks go through this presenter's onSelect, so they reach mListener and pop
            // the stack just like a list pick. Only the two site types build a search fragment.
            fragment = SiteSearchFragment.newNestSiteInstance(new SimpleListFragment.SimpleListFragmentOnSelectListener<BaseBean>() {
                @Override
                public void onSelect(BaseBean baseBean) {
                    presenter.onSelect(baseBean);
                }
            });
        } else if (TransferSiteListFragment.TYPE_DEST_SITE == mType) {
            fragment = SiteSearchFragment.newDestSiteInstance(new SimpleListFragment.SimpleListFragmentOnSelectListener<BaseBean>() {
                @Override
                public void onSelect(BaseBean baseBean) {
                    presenter.onSelect(baseBean);
                }
            });
        }
        mFragment.showFragment(fragment, true, true);
    }
}
