/*
 * Shows a QR code whose content depends on the login mode. In the Config.isZfb branch it comes
 * from a remote mtop call keyed by a distribution center id. In the XLoginMoudle.isV2 branch it is
 * the session user's id from the account service. Otherwise it is the locally stored CnUserInfo id
 * or, failing that, a remote user-info request. onCreate builds the QRPresenter from the "content"
 * argument, and onCreateView attaches a QRView before any start call. Each source that yields a
 * value replaces the content through setContent and calls start again, so the code is redrawn
 * whenever a newer value arrives.
 */
package com.milavan.ntms.app.main.bizmodel.qrcode;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.milavan.android.login.CNUserInfoStore;
import com.milavan.android.login.XLoginMoudle;
import com.milavan.bgx.protocol.Action;
import com.milavan.bgx.protocol.IAccountService;
import com.milavan.bgx.ware.ServiceContainer;
import com.milavan.loginsdk.network.response.CnUserInfo;
import com.milavan.middleware.common.base.HeaderFragment;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.entity.user.DistCenter;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.permission.EnumProduct;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.sdk.user.entity.User;

@Route(path = "/zpb_main/qrcode")
public class QRFragment extends HeaderFragment {

  /**
   * Created in onCreate, so it exists before onCreateView hands it the view and picks the content
   * source.
   */
  private QRContract.IPresenter mPresenter;

  /**
   * Stores the content under the "content" key, which onCreate reads back as the presenter's
   * initial QR content.
   */
  public static QRFragment createInstance(String content) {
    Bundle bundle = new Bundle();
    bundle.putString("content", content);
    QRFragment fragment = new QRFragment();

    fragment.setArguments(bundle);
    return fragment;
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getArguments();
    String qrcontent = null;
    // Without arguments, for a fragment not built by createInstance, the presenter starts with
    // null content.
    if (bundle != null) {
      qrcontent = bundle.getString("content");
    }
    LogUtil.d("qrcontent:" + qrcontent);
    mPresenter = new QRPresenter(this, qrcontent);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View rootView = initDefaultHeader(inflater, container);

    QRContract.IView iView = new QRView(inflater, mRootLayout);

    iView.setSearchViewHolder(mTitleHolder);
    // This must come before any start call, because start draws through the presenter's view.
    mPresenter.setIView(iView);

    if (Config.isZfb()) {
      ZfbQrcodeRequest zfbQrcodeRequest = new ZfbQrcodeRequest();
      // Prefers the selected distribution center and falls back to the one for the ZFB product; if
      // both are null, rdcId keeps its default of 0 and the request is still sent.
      DistCenter distCenter = UserManager.getSelectDistCenter();
      if (distCenter == null) {
        distCenter = UserManager.getDistCenter(EnumProduct.ZFB.getValue());
      }
      if (distCenter != null) {
        zfbQrcodeRequest.rdcId = distCenter.getId();
      }

      MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(zfbQrcodeRequest),
          new MtopMgr.MtopTransformer(),
          new MtopMgr.MtopSubscriber<ZfbQrcodeResponse>() {

            @Override
            protected void onResult(ZfbQrcodeResponse result, Object tag) {
              // Only a non-empty result is shown, and only while the fragment is still added,
              // since the reply arrives asynchronously; otherwise start is never called in this
              // branch and no code is drawn.
              if (result != null && result.data != null) {
                String content = result.data.result;
                if (!TextUtils.isEmpty(content) && QRFragment.this.isAdded()) {
                  mPresenter.setContent(content);
                  mPresenter.start();
                }
              }
            }

            // A failed request is only printed, so nothing is drawn in this branch.
            @Override
            protected void onError(Throwable error, Object tag) {
              error.printStackTrace();
            }
          });
    } else if(XLoginMoudle.isV2()){
      //-- v2  以后不再requestUserInfo,不使用xloginsdk获取用户信息
      IAccountService accountService = ServiceContainer.getInstance().getService(
              IAccountService.class);
      // When the account service or its session user or user id is missing, start is never called
      // and no code is drawn.
      if (accountService != null) {
        final User user = accountService.getUserWithType("type_session_person");
        if (user != null && user.getUserId() != null) {
          // Any exception from logging or drawing is logged instead of escaping onCreateView.
          try {
            String uid = user.getUserId();

            // Logs the previous content as origin and the user id that replaces it as target.
            CNUserInfoStore.log( "start#sdk-local (origin,target) = " + mPresenter.fetchContent()+","+uid);
            mPresenter.setContent(uid);
            mPresenter.start();

          } catch (Exception ex) {
            LogUtil.e(Log.getStackTraceString(ex));
          }
        }
      }
    } else {
      //--v1
      CnUserInfo info = CNUserInfoStore.getUserInfo();
      // A cached user id is used directly; the long is turned into text, so 12345 becomes "12345".
      if (info != null) {
        long uid = info.getCnUserId();

        CNUserInfoStore.log( "start#sdk-local (origin,target) = " + mPresenter.fetchContent()+","+uid);
        mPresenter.setContent(uid + "");
        mPresenter.start();
      } else {
        // Without cached info, the argument content is drawn at once and replaced only if the
        // remote request returns a user.
        CNUserInfoStore.log( "start#basic (target) = " + mPresenter.fetchContent());
        mPresenter.start();

        CNUserInfoStore.requestUserInfo(new Action<CnUserInfo>() {
          @Override
          public void onAction(CnUserInfo data) {
            // isAdded guards against the callback arriving after the fragment is detached; onFail
            // does nothing, so the content drawn earlier stays.
            if(data != null && QRFragment.this.isAdded()){
              long uid = data.getCnUserId();
              CNUserInfoStore.log( "start#sdk-remote (origin,target) = " + mPresenter.fetchContent()+","+uid);
              mPresenter.setContent(uid + "");
              mPresenter.start();
            }
          }
          @Override
          public void onFail(String errorCode, String errorMsg) {

          }
        });
      }
    }

    return rootView;
  }

  @Override
  public String getTrackerPageName() {
    // Page name reported for tracking.
    return "Page_CN_qrcode";
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onStart() {
    super.onStart();
  }
}
