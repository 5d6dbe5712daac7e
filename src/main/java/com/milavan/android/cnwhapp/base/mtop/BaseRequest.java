package com.milavan.android.cnwhapp.base.mtop;

import com.milavan.middleware.common.entity.user.DistCenter;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.permission.Permission;
import com.milavan.middleware.common.permission.Product;
import com.milavan.middleware.mtop.BaseMtopRequest;

/**
 * Common fields of the requests a work page sends: the permission code of the page, the product
 * it belongs to, the distribution centre (site) chosen for that product and the user's session.
 */
public class BaseRequest extends BaseMtopRequest {

    // 会话id
    public String session;

    // 权限码
    public String permissionCode;

    // 产品类型
    public long productType;

    // 当前分拨中心/站点id
    public long distCenterId;

    public BaseRequest(String permissionCode) {
        this.session = UserManager.getSession();
        this.permissionCode = permissionCode;
        DistCenter distCenter = UserManager.getSelectDistCenter();
        if (distCenter != null) {
            this.distCenterId = distCenter.getId();
        }
    }

    /**
     * The page's code and product value; the centre is the one chosen for that product.
     */
    public BaseRequest(String permissionCode, long productType) {
        this(permissionCode);
        this.productType = productType;
        DistCenter distCenter = UserManager.getDistCenter((int) productType);
        if (distCenter != null) {
            this.distCenterId = distCenter.getId();
        }
    }

    public BaseRequest(String permissionCode, Product product) {
        this(permissionCode, product == null ? 0L : (long) product.getValue());
    }

    public BaseRequest(Permission permission) {
        this(permission == null ? null : permission.getCode(),
                permission == null ? null : permission.getProduct());
    }

    public long getDistCenterId() {
        return distCenterId;
    }

    public void setDistCenterId(long distCenterId) {
        this.distCenterId = distCenterId;
    }
}
