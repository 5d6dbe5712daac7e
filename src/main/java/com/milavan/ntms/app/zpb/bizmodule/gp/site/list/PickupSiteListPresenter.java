/*
 * Loads, orders and deletes pickup sites for the list fragment. The constructor reads the last
 * known location, registers for one location update, and reads the optional create data and
 * default sites from the fragment's arguments. requestList fetches the postman's sites, sorts them
 * by distance when a location is known, puts the default sites first, and passes the result to the
 * view. Callbacks check for a null fragment or view, because onViewDetach and destroyPresenter
 * clear those references while requests may still be running.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.site.list;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.analytics.helper.TrackSignWorkFlow;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.dialog.common.DialogCommonBuilder;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.hybrid.weex.TMSWeexFragment;
import com.milavan.middleware.common.utils.Dlog;
import com.milavan.middleware.common.utils.ListUtils;
import com.milavan.ntms.app.zpb.ZPBRouterManager;
import com.milavan.ntms.app.zpb.bizmodule.gp.site.model.IDataSource;
import com.milavan.ntms.app.zpb.bizmodule.gp.site.model.PickupSiteDataModel;
import com.milavan.ntms.app.zpb.bizmodule.gp.site.model.data.PickupSiteDataBean;
import com.milavan.ntms.app.zpb.bizmodule.gp.site.model.mtop.PickupSiteCreateMtop;
import com.milavan.ntms.app.zpb.bizmodule.gp.site.model.mtop.PickupSiteDeleteMtop;
import com.milavan.ntms.app.zpb.bizmodule.gp.site.model.mtop.PickupSiteListMtop;
import com.milavan.wireless.sdk.map.LocationManager;
import com.milavan.wireless.sdk.map.location.MapUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

public class PickupSiteListPresenter implements PickupSiteListContract.IPresenter {

    PickupSiteListFragment fragment;
    IDataSource model;
    PickupSiteListContract.IView mvpView;
    ArrayList<PickupSiteDataBean> defaultPickupSiteDataBeanList;
    PickupSiteCreateMtop.Request req;
    /**
     * Stays at zero until a location arrives, and sortByDistance skips sorting while either
     * coordinate is not positive.
     */
    private double mCurrentLatitude = 0.0;
    private double mCurrentLongitude = 0.0;

    public PickupSiteListPresenter(PickupSiteListFragment fragment) {
        this.fragment = fragment;


        // Seeds the coordinates from the last cached fix, so sorting can work before a new
        // location arrives.
        AMapLocation aMapLocation = LocationManager.getInstance().getLastLocation();
        if (aMapLocation != null) {
            mCurrentLatitude = aMapLocation.getLatitude();
            mCurrentLongitude = aMapLocation.getLongitude();
        }

        LocationManager.getInstance().registerLocationListener(Config.sContext, new LocationManager.onLocationListener() {
            @Override
            public void onLocationChanged(boolean success, AMapLocation amapLocation) {
                // The listener removes itself on its first callback, so it updates the coordinates
                // at most once. A list response that arrives first is sorted with whatever
                // coordinates are already set.
                LocationManager.getInstance().unRegisterLocationListener(this);
                if (amapLocation != null) {
                    Dlog.d("PickupSiteList", " amapLocation --> " + amapLocation.getLatitude() + " , " + amapLocation.getLongitude());
                    mCurrentLatitude = amapLocation.getLatitude();
                    mCurrentLongitude = amapLocation.getLongitude();
                }
            }
        });

        // The data source is obtained here rather than passed in.
        model = PickupSiteDataModel.getSf();
        Bundle arguments = fragment.getArguments();
        if (arguments != null) {
            if (arguments.containsKey("key_create_data")) {
                req = arguments.getParcelable("key_create_data");
            }
            if (arguments.containsKey(PickupSiteListFragment.KEY_DEFAULT_PICKUP_SITE)) {
                defaultPickupSiteDataBeanList = arguments.getParcelableArrayList(PickupSiteListFragment.KEY_DEFAULT_PICKUP_SITE);
            }
        }
    }

    @Override
    public void onRestore() {


    }

    @Override
    public void onViewAttach(PickupSiteListContract.IView pickupSiteListView) {
        this.mvpView = pickupSiteListView;
        pickupSiteListView.setPresenter(this);
        pickupSiteListView.onViewCreated();
    }

    @Override
    public void onViewDetach() {
        mvpView.onViewDestroyed();
        mvpView = null;
    }

    @Override
    public void destroyPresenter() {
        fragment = null;
    }

    @Override
    public void onStartPresenter() {
        requestList();
    }

    /**
     * Needs a non-null fragment at the call, because showBusy is called on it before the request
     * starts. The callbacks themselves check for null.
     */
    public void requestList() {
        PickupSiteListMtop.Request request = new PickupSiteListMtop.Request();
        request.type = String.valueOf(4);
        request.postmanId = UserManager.getUserId();
        // The site id is filled only when the user has a distribution center for the station
        // product, and otherwise it is left unset.
        if (UserManager.getDistCenter(ZPBRouterManager.PRODUCT_STATION.getId()) != null) {

            request.siteId = UserManager.getDistCenter(ZPBRouterManager.PRODUCT_STATION.getId()).getId();
        }
        fragment.showBusy(true);
        model.getPickupSiteList(request, new Subscriber<PickupSiteListMtop.Response>() {
            @Override
            public void onCompleted() {
                if (fragment != null) {
                    fragment.showBusy(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (fragment != null) {
                    fragment.showBusy(false);
                    fragment.showErrorInfoFromMtop(e);
                }
            }

            @Override
            public void onNext(PickupSiteListMtop.Response response) {

                CNLog.d(response);
                if (mvpView != null) {
                    // Sorting works in place on the response list, and the default sites are then
                    // placed ahead of it.
                    List<PickupSiteDataBean> pickupSiteDataBeans = sortByDistance(response.data.result);
                    List<PickupSiteDataBean> pickupSiteDataBeans1 = mergePickupSiteList(defaultPickupSiteDataBeanList, pickupSiteDataBeans);
                    mvpView.showList(pickupSiteDataBeans1);
                    Map<String, String> params = new HashMap<>();
                    // The tracked count covers only the fetched sites, not the default sites added
                    // to the list.
                    params.put("pickup_site_count", String.valueOf(ListUtils.getSize(response.data.result)));
                    TrackSignWorkFlow.track(6, params);
                }
            }
        });
    }

    /**
     * Returns a new list with the defaults first and the fetched sites after them, without
     * removing duplicates. If either input is null it is skipped, so two nulls give an empty list.
     */
    private List<PickupSiteDataBean> mergePickupSiteList(List<PickupSiteDataBean> defaultPickupSiteDataBeanList, List<PickupSiteDataBean> pickupSiteDataBeans) {

        List<PickupSiteDataBean> beans = new ArrayList<>();
        if (defaultPickupSiteDataBeanList != null) {
            beans.addAll(defaultPickupSiteDataBeanList);
        }
        if (pickupSiteDataBeans != null) {
            beans.addAll(pickupSiteDataBeans);
        }
        return beans;
    }

    /**
     * 根据距离排序
     */
    private List<PickupSiteDataBean> sortByDistance(List<PickupSiteDataBean> result) {
        // Sorting happens only when both coordinates are positive, and otherwise the list keeps
        // the server's order.
        if (mCurrentLatitude > 0 && mCurrentLongitude > 0) {
            double distance;
            for (PickupSiteDataBean pickupSiteData : result) {
                // A site whose gis text is missing or cannot be parsed keeps -1, so it sorts ahead
                // of every site with a real distance.
                distance = -1;
                try {
                    String gis = pickupSiteData.pointGis;
                    String[] geoPoint = gis.split(",");
                    // The two parts of gis are passed in the same positions as the current
                    // longitude and then the current latitude.
                    distance = MapUtil.calcDistance(Double.parseDouble(geoPoint[0]), Double.parseDouble(geoPoint[1]), mCurrentLongitude, mCurrentLatitude);
                } catch (Exception e) {
                }

                // The cast to long truncates the fractional part of the distance before it is
                // stored on the bean.
                pickupSiteData.distance = (long)distance;
            }

            class HumanComparetor implements Comparator<PickupSiteDataBean> {

                public int compare(PickupSiteDataBean a, PickupSiteDataBean b) {
                    // Sorts in ascending order of distance. Distances 1200, -1 and 300 come out as
                    // -1, 300, 1200.
                    return (int) (a.distance - b.distance);
                }
            }
            Collections.sort(result,new HumanComparetor());
            return result;
        }
        return result;

    }


    @Override
    public void onSiteSelected(PickupSiteDataBean pickupSiteDataBean) {
        // Selecting a site returns it only when the page was opened with create data, and
        // otherwise the tap does nothing.
        if (req == null) {

            return;
        }
        // Passes the selected site back as the result and then leaves this page.
        fragment.setResult(Activity.RESULT_OK, pickupSiteDataBean);
        fragment.popBackStack();
    }

    @Override
    public void onSave() {

    }

    @Override
    public void toAddNew() {
        // Adding a site opens a Weex page, and onStart reloads this list when the fragment starts
        // again.
        TMSWeexFragment tmsWeexFragment = new TMSWeexFragment.WeexFragmentBuilder("/zpb/wxPagePickupSiteManage").build();
        fragment.showFragment(tmsWeexFragment, true, true);
    }

    @Override
    public void toClosePage() {
        fragment.onBackPressed();
    }

    @Override
    public void deletePickupSite(PickupSiteDataBean bean) {
        DialogCommonBuilder dialogCommonBuilder = DialogCommonBuilder.create(fragment.getContext()).setTitle("确认删除").setContent("是否确定要删除代收点").setClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Every button closes the dialog, but only the positive button sends the delete
                // request.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    requestDelete(bean);
                }
            }
        });
        dialogCommonBuilder.show();

    }

    /**
     * 删除请求
     */
    public void requestDelete(PickupSiteDataBean bean) {
        // This local request hides the create-data field of the same name for the rest of this
        // method.
        PickupSiteDeleteMtop.Request req = new PickupSiteDeleteMtop.Request();
        // The bean id must be numeric text, or parseLong throws before the busy indicator is
        // shown.
        req.id = Long.parseLong(bean.id);
        fragment.showBusy(true);
        model.deletePickupSite(req, new Subscriber<PickupSiteDeleteMtop.Response>() {
            @Override
            public void onCompleted() {
                if (fragment != null) {
                    fragment.showBusy(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (fragment != null) {
                    fragment.showBusy(false);
                    fragment.showErrorInfoFromMtop(e);
                }
            }

            @Override
            public void onNext(PickupSiteDeleteMtop.Response o) {
                CNLog.d(req);
                if (fragment != null) {
                    fragment.showInfoToast("删除成功");
                    // After a successful delete, the whole list is fetched again instead of
                    // removing the row locally.
                    requestList();
                }
            }
        });

    }
}
