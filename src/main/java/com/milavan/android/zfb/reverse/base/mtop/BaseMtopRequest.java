/*
 * Base for request objects whose public fields form the Mtop request data. The API name, version
 * and ecode and session flags come from the subclass's MtopApi annotation, and the target project
 * from its MtopProject annotation. At construction, init also copies the current ZFB distribution
 * center id and session from UserManager. A request therefore holds the user state from when it
 * was created, not from when it is sent.
 */
package com.milavan.android.zfb.reverse.base.mtop;

import com.milavan.android.zfb.mtop.MtopProject;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.permission.EnumProduct;
import com.milavan.middleware.mtop.MtopApi;

import mtopsdk.mtop.domain.IMTOPDataObject;

public abstract class BaseMtopRequest implements IMTOPDataObject {

    // 接口名
    public String API_NAME;

    // 版本号
    public String VERSION;

    // 是否需要ecode登录态
    public boolean NEED_ECODE;

    // 是否需要session
    public boolean NEED_SESSION;

    // 会话id
    public String session = null;

    // 权限码
    public String permissionCode = null;

    // 配送中心id
    public long distCenterId = 0L;

    /**
     * The flags default to false and stay false when the subclass has no MtopApi annotation. init
     * runs before the permission code argument is assigned, so init sees permissionCode as null.
     */
    public BaseMtopRequest(String permissionCode) {
        NEED_ECODE = false;
        NEED_SESSION = false;
        BaseMtopRequest.this.init();
        BaseMtopRequest.this.permissionCode = permissionCode;
    }

    protected void init() {
        MtopApi api = BaseMtopRequest.this.getApi();
        if (api != null) {
            API_NAME = api.api();
            VERSION = api.VERSION();
            NEED_ECODE = api.NEED_ECODE();
            NEED_SESSION = api.NEED_SESSION();
        }
        /** 当前权限码 */
        BaseMtopRequest.this.permissionCode = BaseMtopRequest.this.permissionCode;
        /* 当前配送中心id */
        if (UserManager.getDistCenter(EnumProduct.ZFB.getValue()) != null) {
            // distCenterId stays 0 when UserManager has no distribution center for the ZFB
            // product.
            BaseMtopRequest.this.setDistCenterId(UserManager.getDistCenter(EnumProduct.ZFB.getValue()).getId());
        }
        /** 当前用户会话 */
        BaseMtopRequest.this.setSession(UserManager.getSession());
    }

    /**
     * Looked up on the runtime class on every call; returns null when the annotation is absent.
     */
    public MtopApi getApi() {
        return getClass().getAnnotation(MtopApi.class);
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getSession() {
        return session;
    }

    public void setPermissionCode(String permissionCode) {
        this.permissionCode = permissionCode;
    }

    public String getPermissionCode() {
        return permissionCode;
    }

    public void setDistCenterId(long distCenterId) {
        this.distCenterId = distCenterId;
    }

    public long getDistCenterId() {
        return distCenterId;
    }

    public String getScmProject() {
        MtopProject project = getClass().getAnnotation(MtopProject.class);
        return project != null ? project.project() : null;
    }

}
