/*
 * Drives the pickup-site screen in create mode or update mode, chosen once from the fragment's
 * arguments. It validates the form and builds a create or update request from three sources: the
 * view's fields, the user's session data, and any location picked on the map. It sends the request
 * through PickupSiteDataModel and closes the screen on success. A picked location is held in
 * tmpGisInfo and takes precedence over the seed or stored one. Field text is copied into a
 * DataHoldler on save and written back on restore and on start, so edits survive view recreation
 * while the retained fragment keeps this presenter.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.site.edit;

import android.os.Bundle;
import android.text.TextUtils;

import com.milavan.android.log.CNLog;
import com.milavan.android.sms.utils.RegexUtils;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.ntms.app.zpb.ZPBRouterManager;
import com.milavan.ntms.app.zpb.bizmodule.gp.site.map.PickupSiteMapSelectFragment;
import com.milavan.ntms.app.zpb.bizmodule.gp.site.model.IDataSource;
import com.milavan.ntms.app.zpb.bizmodule.gp.site.model.PickupSiteDataModel;
import com.milavan.ntms.app.zpb.bizmodule.gp.site.model.data.ImageData;
import com.milavan.ntms.app.zpb.bizmodule.gp.site.model.data.PickupSiteDataBean;
import com.milavan.ntms.app.zpb.bizmodule.gp.site.model.mtop.PickupSiteCreateMtop;
import com.milavan.ntms.app.zpb.bizmodule.gp.site.model.mtop.PickupSiteUpdateMtop;
import com.milavan.ntms.app.zyb.adapter.PictureAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class PickupSiteManagePrsenter implements PickupSiteManageContract.IPresenter {
    PickupSiteManageContract.IView mvpView;
    //下面是数据变量
    List<String> imgUrls = new ArrayList<>();
    PickupSiteManageFragment fragment;

    IDataSource dataSource;
    /**
     * Seed request from the arguments in create mode; it supplies postmanArea, type and the
     * initial pointGis.
     */
    PickupSiteCreateMtop.Request request;
    boolean createMode;
    /**
     * Site being edited in update mode; null in create mode.
     */
    PickupSiteDataBean dataBean;
    /**
     * Location picked on the map in this session. It is null until one arrives; once set, it
     * overrides the seed or stored location.
     */
    String tmpGisInfo;

    public PickupSiteManagePrsenter(PickupSiteManageFragment fragment) {
        this.fragment = fragment;
        dataSource = PickupSiteDataModel.getSf();
        Bundle bundle = fragment.getArguments();

        if (bundle != null) {
            // Create data is checked first, so a bundle holding both keys is treated as create
            // mode.
            if (bundle.containsKey(PickupSiteManageFragment.KEY_CREATE_DATA)) {
                //create mode
                request = bundle.getParcelable(PickupSiteManageFragment.KEY_CREATE_DATA);
                createMode = true;
            } else if (bundle.containsKey(PickupSiteManageFragment.KEY_VIEW_DATA)) {
                //view data update
                dataBean = bundle.getParcelable(PickupSiteManageFragment.KEY_VIEW_DATA);
                CNLog.d(dataBean);
                createMode = false;
            }
        }
    }

    @Override
    public void destroyPresenter() {
        //release data
        fragment = null;
        dataSource = null;
    }

    @Override
    public void onViewAttach(PickupSiteManageContract.IView view) {
        this.mvpView = view;
        this.mvpView.setPresenter(this);

        // Rebuilds the fragment's picture list from the stored pictures. mappingUrl becomes the
        // display URL and url becomes the object name, which isImageChanged later maps back.
        if (dataBean != null && dataBean.pointPicture != null) {
            imgUrls.clear();

            fragment.mPictureItemList = new ArrayList<>();
            for (ImageData d : dataBean.pointPicture) {
                PictureAdapter.PictureItem i = new PictureAdapter.PictureItem();
                i.setImgUrl(d.mappingUrl);
                i.setObjectName(d.url);
                fragment.mPictureItemList.add(i);
                imgUrls.add(d.url);
            }
        }
    }

    @Override
    public void onViewDetach() {
        this.mvpView = null;
    }

    @Override
    public void onStartPresenter() {
        // In update mode the stored site is shown on every start. The bad-location toast is
        // skipped once a new location has been picked.
        if (!createMode) {
            //check gps info
            if (!checkGpsFormat(dataBean)) {
                if (tmpGisInfo == null && fragment != null) {
                    fragment.showInfoToast("代收点位置数据不正确请重新确认");
                }
            }
            mvpView.setViewData(dataBean);
        }
        if (tmpGisInfo != null) {
            mvpView.setLocationInfo(tmpGisInfo);
        }
        // Restore runs after setViewData, so the user's saved edits replace the stored values.
        onRestore();
    }

    /**
     * Returns false only when pointGis parses as two numbers and one of them falls outside its
     * range. Null data, a null location, a wrong part count or a parse failure all count as valid.
     * The order is longitude,latitude: "116.4,39.9" passes, while "39.9,116.4" fails because
     * latitude 116.4 exceeds 54.
     */
    public static boolean checkGpsFormat(PickupSiteDataBean data) {
        if (data == null) {
            return true;
        }

        if (data.pointGis == null) {
            return true;
        }
        try {
            String[] gpsData = data.pointGis.split(",");
            if (gpsData == null || gpsData.length != 2) {
                return true;
            }

            double latitude, longitude;
            latitude = Double.parseDouble(gpsData[1]);
            longitude = Double.parseDouble(gpsData[0]);

            if (latitude < 3 || latitude > 54) {
                return false;
            }

            if (longitude < 73 || longitude > 136) {
                return false;
            }
        } catch (Throwable e) {
            CNLog.e("PickupSiteManagePrsenter", e);
            return true;
        }
        return true;
    }

    @Override
    public void onSave() {
        //save to local
        if (dataHoldler == null) {
            // The holder is created even when no view is attached, so a later restore has one to
            // read.
            dataHoldler = new DataHoldler();
        }

        if (mvpView == null) {
            return;
        }

        dataHoldler.name = mvpView.getName();
        dataHoldler.contact = mvpView.getContactName();
        dataHoldler.phone1 = mvpView.getPhoneOne();
        dataHoldler.phone2 = mvpView.getPhoneTwo();
        dataHoldler.remark = mvpView.getRemark();
    }

    @Override
    public void onRestore() {
        if (dataHoldler == null) {
            return;
        }


        if (mvpView == null) {
            return;
        }

        mvpView.getEtName().setText(dataHoldler.name);
        mvpView.getEtContact().setText(dataHoldler.contact);
        mvpView.getEtPhoneOne().setText(dataHoldler.phone1);
        mvpView.getEtPhoneTwo().setText(dataHoldler.phone2);
        mvpView.getEtRemark().setText(dataHoldler.remark);
    }

    @Override
    public void handleComplete() {
        // checkViewData shows its own toast on failure, so nothing more is done here.
        if (!checkViewData()) {
            return;
        }

        if (createMode) {
            handleCreate();
        } else {
            handleUpdate();
        }

    }

    public void handleCreate() {
        //packaging data
        PickupSiteCreateMtop.Request request = new PickupSiteCreateMtop.Request();
        request.setPermissionCode(PermissionManager.PermissionDef.PAGE_SEND.getCode());

        // Area, type and the seed location come from the create request in the arguments.
        // collectViewInfo may then replace pointGis with a picked location.
        request.postmanArea = this.request.postmanArea;
        request.type = this.request.type;
        request.pointGis = this.request.pointGis;
        request.cpCode = UserManager.getUserInfo().getCpCode();
        // siteId stays unset when the user has no distribution center for PRODUCT_STATION.
        if (UserManager.getDistCenter(ZPBRouterManager.PRODUCT_STATION.getId()) != null) {
            request.siteId = UserManager.getDistCenter(ZPBRouterManager.PRODUCT_STATION.getId()).getId();
        }
        request.postmanId = UserManager.getUserId();

        //match data fields
        collectViewInfo(request);

        //request server
        requestCreate(request);
    }

    public void handleUpdate() {
        //packaging update data
        PickupSiteUpdateMtop.Request request = new PickupSiteUpdateMtop.Request();
        request.setPermissionCode(PermissionManager.PermissionDef.PAGE_SEND.getCode());
        // The update request is passed where a create request is expected, so its type extends it.
        // Its pointGis stays null unless a location was picked.
        collectViewInfo(request);

        //match image datas
        List<PictureAdapter.PictureItem> items = fragment.getEditedImageUrl();

        List<ImageData> imageDatas = new ArrayList<>();
        // isImageChanged fills imageDatas as an out-parameter with both kept and new pictures, and
        // that list is sent with the request.
        boolean imageChanged = isImageChanged(items, imageDatas);

        // With no image or field change, the screen closes without a server call.
        if ((!imageChanged) && (!isDataChanged(request))) {
            //nothing changed
            fragment.popBackStack();
            return;
        }

        //set very important data
        request.id = dataBean.id;
        request.cpCode = UserManager.getUserInfo().getCpCode();

        if (UserManager.getDistCenter(ZPBRouterManager.PRODUCT_STATION.getId()) != null) {
            request.siteId = UserManager.getDistCenter(ZPBRouterManager.PRODUCT_STATION.getId()).getId();
        }

        request.postmanId = UserManager.getUserId();
        request.type = String.valueOf(dataBean.type);
        request.postmanArea = dataBean.postmanArea;
        request.pointAddress = dataBean.pointAddress;


        //request server
        requestUpdate(imageChanged, imageDatas, request);
    }

    /**
     * Items with an image URL are stored pictures, kept as mappingUrl plus object name; items with
     * only an upload path are new files. Returns true when any new file exists or the count
     * differs from the original. Three stored pictures with one deleted give two entries against
     * three, so true; an untouched set of three gives false.
     */
    public boolean isImageChanged(List<PictureAdapter.PictureItem> items, List<ImageData> out) {
        boolean newImg = false;
        for (int i = 0; i < items.size(); i++) {
            PictureAdapter.PictureItem item = items.get(i);
            if (!TextUtils.isEmpty(item.getImgUrl())) {
                ImageData imageData = new ImageData();
                imageData.mappingUrl = item.getImgUrl();
                imageData.url = item.getObjectName();
                //get unchanged object
                out.add(imageData);
            } else if (!TextUtils.isEmpty(item.getUploadFilePath())) {
                ImageData imageData = new ImageData();
                imageData.url = item.getUploadFilePath();

                out.add(imageData);
                newImg = true;
            }
        }
        int oldPicSize = (dataBean.pointPicture == null) ? 0 : dataBean.pointPicture.size();

        return newImg || ((!newImg) && (oldPicSize != out.size()));
    }

    /**
     * Fields that are null in the request are skipped. pointGis is null there unless a location
     * was picked, so only a picked location can count as a location change. pointName is compared
     * directly because validation requires it.
     */
    public boolean isDataChanged(PickupSiteCreateMtop.Request request) {
        if (!request.pointName.equals(dataBean.pointName)) {
            return true;
        }

        if (request.pointLinkMan != null) {
            if (!request.pointLinkMan.equals(dataBean.pointLinkMan)) {
                return true;
            }
        }

        if (request.pointLinkPhone != null) {
            if (!request.pointLinkPhone.equals(dataBean.pointLinkPhone)) {
                return true;
            }
        }

        if (request.remark != null) {
            if (!request.remark.equals(dataBean.remark)) {
                return true;
            }
        }

        if (request.pointGis != null) {
            if (!request.pointGis.equals(dataBean.pointGis)) {
                return true;
            }
        }
        return false;
    }

    public void collectViewInfo(PickupSiteCreateMtop.Request request) {
        request.pointName = mvpView.getName();
        request.pointLinkMan = mvpView.getContactName();
        // Phones are joined as "first,second" with an empty side kept: first "A" and an empty
        // second give "A,", and both empty give null.
        String phoneOne = TextUtils.isEmpty(mvpView.getPhoneOne()) ? "" : mvpView.getPhoneOne();
        String phoneTwo = TextUtils.isEmpty(mvpView.getPhoneTwo()) ? "" : mvpView.getPhoneTwo();
        request.pointLinkPhone = (TextUtils.isEmpty(phoneOne) && TextUtils.isEmpty(phoneTwo)) ?
                null : phoneOne + "," + phoneTwo;
        request.remark = mvpView.getRemark();
        // pointGis is overridden only when a location was picked, leaving any seed location the
        // caller set.
        if (tmpGisInfo != null) {
            request.pointGis = tmpGisInfo;
        }
    }

    public boolean checkViewData() {
        if (TextUtils.isEmpty(mvpView.getName())) {
            fragment.showInfoToast("请输入代收点名称");
            return false;
        }

        // Phone numbers are optional, but each one given must pass RegexUtils.checkPhoneNumber.
        if (!TextUtils.isEmpty(mvpView.getPhoneOne())) {
            if (!RegexUtils.checkPhoneNumber(mvpView.getPhoneOne())) {
                fragment.showInfoToast("请输入手机号码1格式有误");
                return false;
            }
        }

        if (!TextUtils.isEmpty(mvpView.getPhoneTwo())) {
            if (!RegexUtils.checkPhoneNumber(mvpView.getPhoneTwo())) {
                fragment.showInfoToast("请输入手机号码2格式有误");
                return false;
            }
        }

        // A location is required: either a picked one, or the seed location in create mode or the
        // stored one in update mode.
        if (createMode) {
            if ((tmpGisInfo == null) && (TextUtils.isEmpty(request.pointGis))) {
                fragment.showInfoToast("请确认代收点位置");
                return false;
            }
        } else {
            if ((tmpGisInfo == null) && (TextUtils.isEmpty(dataBean.pointGis))) {
                fragment.showInfoToast("请确认代收点位置");
                return false;
            }
        }

        return true;
    }

    public void requestCreate(PickupSiteCreateMtop.Request request) {
        // The busy state is cleared in onCompleted or onError.
        this.fragment.showBusy(true);

        // Only locally chosen image paths are sent; getImageUrl gives null when there are none.
        PickupSiteDataModel.getSf().addPickupSite(fragment.getImageUrl(), request, new Subscriber<PickupSiteCreateMtop.Response>() {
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
            public void onNext(PickupSiteCreateMtop.Response response) {
                CNLog.d(response);
                // The screen closes only when the server returns a non-empty site id.
                if (fragment != null && response != null && response.data != null && !TextUtils.isEmpty(response.data.id)) {
                    fragment.showInfoToast("创建成功");
                    fragment.popBackStack();
                }
            }
        });
    }

    public void requestUpdate(boolean isImageChanged, List<ImageData> imgUrls, PickupSiteUpdateMtop.Request request) {
        this.fragment.showBusy(true);

        PickupSiteDataModel.getSf().updatePickupSite(isImageChanged, imgUrls, request, new Subscriber<PickupSiteUpdateMtop.Response>() {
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
            public void onNext(PickupSiteUpdateMtop.Response response) {
                CNLog.d(response);
                // Unlike create, any non-null data counts as success here.
                if (fragment != null && response != null && response.data != null) {
                    fragment.showInfoToast("更新成功");
                    fragment.popBackStack();
                }
            }
        });
    }

    @Override
    public void toMapView() {
        // The map screen needs a site name, so it is checked first.
        if (TextUtils.isEmpty(mvpView.getName())) {
            if (this.fragment != null) {
                fragment.showInfoToast("请输入代收点名称");
            }
            return;
        }

        PickupSiteDataBean dataBean = new PickupSiteDataBean();


        dataBean.pointName = mvpView.getName();

        // Create mode passes only a picked location, which may be null; update mode falls back to
        // the stored one.
        if (createMode) {
            dataBean.pointGis = tmpGisInfo;
        } else {
            dataBean.pointGis = (tmpGisInfo != null) ? tmpGisInfo : this.dataBean.pointGis;
        }

        PickupSiteMapSelectFragment destFragment = PickupSiteMapSelectFragment.newInstance(dataBean);
        // The result returns through the fragment's onFragmentResult and reaches
        // onLocationUpdated.
        this.fragment.showFragmentForResult(destFragment, true, true, PickupSiteManageFragment.REQUEST_MAP);
    }

    @Override
    public void onLocationUpdated(String gis) {
        // A null location is ignored, so an earlier pick is kept.
        if (gis == null) {
            return;
        }
        tmpGisInfo = gis;
    }

    /**
     * Holds the five text fields between onSave and onRestore, kept across view recreation by the
     * retained presenter.
     */
    private static class DataHoldler {
        public String name;
        public String contact;
        public String phone1;
        public String phone2;
        public String remark;
    }

    DataHoldler dataHoldler;
}
