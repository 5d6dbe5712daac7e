package com.milavan.android.zfb.manager;

import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.WareHouseListRequest;
import com.milavan.android.zfb.mtop.response.WareHouseListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The handover warehouses of the logged-in user: the list loaded from the server and the one
 * chosen to work in. The first warehouse is chosen when the list arrives and none is chosen yet,
 * or when the chosen one is no longer in the list.
 */
public class LoginManager {

    /** The handover page permission (PermissionManager.Permission.PAGE_SUBTRANSITION). */
    private static final String HANDOVER_PERMISSION_CODE = "item_handover";

    private static List<WareHouseListResponse.WareHouse> sWareHouseList;

    private static WareHouseListResponse.WareHouse sSelectWareHouse;

    private static boolean sRequesting;

    public static List<WareHouseListResponse.WareHouse> getWareHouseList() {
        return sWareHouseList;
    }

    public static WareHouseListResponse.WareHouse getSelectWareHouse() {
        return sSelectWareHouse;
    }

    public static void setSelectWareHouse(WareHouseListResponse.WareHouse wareHouse) {
        sSelectWareHouse = wareHouse;
    }

    /**
     * Forgets the list and the choice, as when the user or the permissions change.
     */
    public static void clear() {
        sWareHouseList = null;
        sSelectWareHouse = null;
    }

    /**
     * Loads the warehouse list under the handover permission; a request already under way is not
     * repeated.
     */
    public static synchronized void requestWarehouse() {
        if (sRequesting) {
            return;
        }
        sRequesting = true;
        WareHouseListRequest request = new WareHouseListRequest();
        MtopMgr.fillRequest(request, HANDOVER_PERMISSION_CODE);
        MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe<WareHouseListRequest, WareHouseListResponse>(request),
                new MtopMgr.MtopTransformer<WareHouseListResponse>(),
                new MtopMgr.MtopSubscriber<WareHouseListResponse>(WareHouseListResponse.class) {
                    @Override
                    protected void onResult(WareHouseListResponse response) {
                        sRequesting = false;
                        List<WareHouseListResponse.WareHouse> list = response == null || response.getData() == null
                                ? null : response.getData().getResult();
                        setWareHouseList(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        sRequesting = false;
                    }
                });
    }

    static void setWareHouseList(List<WareHouseListResponse.WareHouse> list) {
        sWareHouseList = list == null ? new ArrayList<WareHouseListResponse.WareHouse>() : list;
        if (sSelectWareHouse != null) {
            for (WareHouseListResponse.WareHouse wareHouse : sWareHouseList) {
                if (wareHouse != null && wareHouse.getShipperCode() != null
                        && wareHouse.getShipperCode().equals(sSelectWareHouse.getShipperCode())) {
                    sSelectWareHouse = wareHouse;
                    return;
                }
            }
        }
        sSelectWareHouse = sWareHouseList.isEmpty() ? null : sWareHouseList.get(0);
    }
}
