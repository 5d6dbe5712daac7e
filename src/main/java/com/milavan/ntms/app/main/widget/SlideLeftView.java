/*
 * Builds the side-drawer panel of the main screen: it inflates one layout into itself, caches its
 * rows, and hides or shows them by login type, permissions and config flags. Every tappable row
 * uses this view as its click listener, and onClick hands the tapped View to one ISlideLeftView
 * callback, which decides what to do. init must run findView before intiOnclick and refreshName,
 * because both read fields that findView assigns. Later updates come from outside through
 * setRandData, setPostmanTaskCount, refreshViews, setGpsBindStatus and setAliAuthStatus. The last
 * RankData is kept so that refreshViews can apply it again.
 */
package com.milavan.ntms.app.main.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.config.AppConfig;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.entity.user.UserInfo;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.ntms.app.main.R;
import com.milavan.ntms.app.main.XMainManager;
import com.milavan.ntms.app.main.bizmodel.gpsbind.GpsBindManager;
import com.milavan.ntms.app.main.mtop.result.RankData;
import com.milavan.umbra.UmbraApplication;

/**
 * person center view
 *
 */
@UTPages(name = "Page_TMS_LeftSide")
public class SlideLeftView extends LinearLayout implements View.OnClickListener {
    /**
     * Gets every click from this panel; it is null until setiSlideLeftView is called and is set
     * back to null by onDestory, so clicks are ignored before and after.
     */
    private ISlideLeftView iSlideLeftView;
    private Context mContext;
    private View contentView;               //当前左上角资源
    private TextView tv_username;           //登陆用户姓名
    private TextView tv_rank_desc;          //荣耀排名文案
    private TextView tv_rank_num;           //荣耀排名
    private TextView tv_rank_titlename;     //荣耀头文字
    private TextView tv_nextlevel;          //离升级还差
    private TextView tv_address;
    private TextView tv_gps_bind;
    private LinearLayout ll_assign;         //任务分配
    private LinearLayout ll_qr;             //授权二维码
    private LinearLayout ll_company;        //加盟商二维码
    private LinearLayout ll_xx;             //消息栏
    private LinearLayout ll_yyxz;           //应用下载
    private LinearLayout ll_tcdl;           //班次代录
    private LinearLayout main_ll_aliauth;
    private TextView main_ll_aliauth_view;
    private LinearLayout ll_yykg;           //语音开关
    private LinearLayout ll_gmdxb;          //群发短信
    private LinearLayout ll_rwzx;           //任务中心
    private LinearLayout ll_jfzx;
    private View rl_zyb_top_detail;         //资源宝top
    private View rl_zpb_top_detail;         //资产宝top
    private TextView zpb_tv_username;       //登陆用户姓名
    private LinearLayout main_ll_user_info; //用户简介
    private TextView ll_qb_tv;
    private LinearLayout ll_gps_bind; //gps设备

    /**
     * Last non-null rank data passed to setRandData; refreshViews applies it again for Zpb users.
     */
    private RankData data;

    private TextView mCNAuthView; //菜鸟认证

    private LinearLayout ll_qb;

    /**
     * The UTPages annotation on the runtime class, read by reflection in init.
     */
    private UTPages mUTAnnotation;

    public SlideLeftView(Context context) {
        super(context);
        init(context);
    }

    public SlideLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SlideLeftView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void init(Context context) {
        mContext = context;
        // With this as the root and attachToRoot implied, inflate adds the layout to this view and
        // returns this, so contentView is the panel itself.
        contentView = LayoutInflater.from(context).inflate(R.layout.appmain_user_centerv2, this);
        findView();
        intiOnclick();
        // The right-hand content area also forwards its clicks to the callback, like the rows
        // wired in intiOnclick.
        findViewById(R.id.main_right_content).setOnClickListener(this);
        refreshName();
        mUTAnnotation = getClass().getAnnotation(UTPages.class);
    }

    private void refreshName() {
        // Zpb users only get a name; the address and version labels are filled only for the other
        // header.
        if (UserManager.isZpb()) {
            String name = "";
            if (UserManager.getUserInfo() != null) {
                // Shows an empty name when there is no user info, and the fallback label when the
                // user exists but has no name.
                name = UserManager.getUserInfo().getName() != null ?
                        UserManager.getUserInfo().getName() :
                        "小件员";
            }
            zpb_tv_username.setText(name);
        } else {
            if (UserManager.getUserInfo() != null) {
                tv_username.setText(UserManager.getUserInfo().getName());
            }
            tv_address.setText(UserManager.getSelectDistCenter().getName());
            TextView version = (TextView) findViewById(R.id.main_tv_version);
            version.setText("Version:" + UmbraApplication.getInstance().getVersionName());
        }
    }

    private void intiOnclick() {
        ll_qr.setOnClickListener(this);
        ll_company.setOnClickListener(this);
        ll_assign.setOnClickListener(this);
        ll_xx.setOnClickListener(this);
        ll_yyxz.setOnClickListener(this);
        ll_yykg.setOnClickListener(this);
        ll_tcdl.setOnClickListener(this);
        tv_nextlevel.setOnClickListener(this);
        ll_gmdxb.setOnClickListener(this);
        ll_rwzx.setOnClickListener(this);
        ll_jfzx.setOnClickListener(this);
        main_ll_aliauth.setOnClickListener(this);

        main_ll_user_info.setOnClickListener(this);
    }

    /****************************************
     * 描述：  初始化上部控件
     ****************************************/
    private void findView() {
        /**一行**/
        //任务分配
        ll_assign = (LinearLayout) contentView.findViewById(R.id.ll_assign);

        //授权二维码
        ll_qr = (LinearLayout) contentView.findViewById(R.id.ll_qrcode);

        //加盟商二维码
        ll_company = (LinearLayout) contentView.findViewById(R.id.ll_company);

        // All three start hidden; refreshAssignFunctionsView, called later in findView, decides
        // which ones to show.
        ll_assign.setVisibility(View.GONE);
        ll_company.setVisibility(View.GONE);
        ll_qr.setVisibility(View.GONE);

        //资产宝：
        rl_zpb_top_detail = contentView.findViewById(R.id.rl_zpb_top_detail);
        //资源宝
        rl_zyb_top_detail = contentView.findViewById(R.id.rl_zyb_top_detail);

        //根据登录用户显示当前是什么宝
        if (UserManager.isZpb()) {
            rl_zpb_top_detail.setVisibility(View.VISIBLE);
            rl_zyb_top_detail.setVisibility(View.GONE);
        } else {
            rl_zpb_top_detail.setVisibility(View.GONE);
            rl_zyb_top_detail.setVisibility(View.VISIBLE);
        }

        /**二行**/
        //荣耀头文字
        tv_rank_titlename = (TextView) contentView.findViewById(R.id.main_tv_rank_titlename);

        //荣耀排名文字
        tv_rank_desc = (TextView) contentView.findViewById(R.id.main_tv_rank_desc);

        //离升级还差
        tv_nextlevel = (TextView) contentView.findViewById(R.id.main_tv_nextlevel);

        //荣耀排名
        tv_rank_num = (TextView) contentView.findViewById(R.id.main_tv_rank_num);

        ll_xx = (LinearLayout) contentView.findViewById(R.id.main_ll_xx);//消息cell

        ll_yyxz = (LinearLayout) contentView.findViewById(R.id.main_ll_yyxz);//应用下载

        ll_yykg = (LinearLayout) contentView.findViewById(R.id.main_ll_yykg);//语音开关

        ll_gmdxb = (LinearLayout) contentView.findViewById(R.id.main_ll_gmdxb);

        ll_rwzx = (LinearLayout) contentView.findViewById(R.id.main_ll_rwzx); //任务中心

        // Assigns the badge field declared further down, which setPostmanTaskCount uses.
        tv_rwzx = (TextView) contentView.findViewById(R.id.main_tv_rwzx);  //未完成任务数

        ll_jfzx = (LinearLayout) contentView.findViewById(R.id.main_ll_jfzx);

        // PDA集成功能
        View pdaView = contentView.findViewById(R.id.main_ll_pda);
        pdaView.setOnClickListener(this);
        View pdaSwitchView = pdaView.findViewById(R.id.main_iv_pda);
        // Each switch icon's selected state copies its AppConfig flag when the panel is built;
        // nothing here updates it after a click.
        pdaSwitchView.setSelected(AppConfig.getInstance().openPDA());

        // 语音开关
        View voiceView = ll_yykg.findViewById(R.id.main_iv_yykg);
        voiceView.setSelected(AppConfig.getInstance().openVoice());

        // 扫码动效开关
        View scanAnimantionView = contentView.findViewById(R.id.main_ll_scan_anim);
        scanAnimantionView.setOnClickListener(this);
        View scanSwitchView = scanAnimantionView.findViewById(R.id.main_iv_scan_anim);
        scanSwitchView.setSelected(AppConfig.getInstance().openScanAnim());

        // 入仓电子围栏功能
        View fenceView = contentView.findViewById(R.id.main_ll_scan_fence);
        // The fence row is hidden at build time, although its switch state and click forwarding
        // are still set up.
        fenceView.setVisibility(View.GONE);
        fenceView.setOnClickListener(this);
        View fenceSwitchView = fenceView.findViewById(R.id.main_iv_scan_fence);
        fenceSwitchView.setSelected(AppConfig.getInstance().openFence());

        ll_tcdl = (LinearLayout) contentView.findViewById(R.id.main_ll_tcdl); //班次代录

        // The group SMS row is shown only when the user holds the PAGE_SMS_SEND_GROUP permission.
        if (PermissionManager.checkPermission(PermissionManager.PermissionDef.PAGE_SMS_SEND_GROUP)) {
            ll_gmdxb.setVisibility(View.VISIBLE);
        } else {
            ll_gmdxb.setVisibility(View.GONE);
        }
        //资产宝名字
        zpb_tv_username = (TextView) contentView.findViewById(R.id.main_zpb_tv_username);

        //资源宝名字
        tv_username = (TextView) contentView.findViewById(R.id.main_tv_username);

        tv_address = (TextView) contentView.findViewById(R.id.main_tv_address);

        //菜鸟认证状态
        View cnauth = findViewById(R.id.main_ll_cnauth);
        cnauth.setOnClickListener(this);
        mCNAuthView = (TextView) cnauth.findViewById(R.id.main_ll_cnauth_view);
        // Same expression as refreshAuth, so the label starts right before any refresh call.
        mCNAuthView.setText(XMainManager.getInstance().isCNAuth ? R.string.main_cnauth_statu_finished : R.string.main_cnauth_statu_no);

        refreshAssignFunctionsView();

        //应用下载
        TextView yyxz_tv = (TextView) contentView.findViewById(R.id.main_ll_yyxz_content);
        // Shows the installed version name, for example "应用下载(2.1.0)", or empty parentheses if
        // getVersion fails.
        yyxz_tv.setText("应用下载(" + getVersion() + ")");

        // GPS设备绑定
        ll_gps_bind = (LinearLayout) contentView.findViewById(R.id.main_ll_gps_bind);
        ll_gps_bind.setOnClickListener(this);
        tv_gps_bind = (TextView) contentView.findViewById(R.id.main_ll_gps_bind_tv);

        // The GPS row is always shown; setGpsBindStatus later replaces this plain label with the
        // bind state.
        ll_gps_bind.setVisibility(View.VISIBLE);
        ll_gps_bind.setOnClickListener(this);
        tv_gps_bind.setText("GPS设备绑定");

        ll_qb = (LinearLayout) contentView.findViewById(R.id.main_ll_qb);
        ll_qb.setOnClickListener(this);
        ll_qb_tv = (TextView) contentView.findViewById(R.id.main_ll_qb_tv);
        ll_qb_tv.setOnClickListener(this);


        // Assigned last, yet intiOnclick still finds them set, because init calls it after
        // findView returns.
        main_ll_aliauth = (LinearLayout) contentView.findViewById(R.id.main_ll_aliauth);
        main_ll_aliauth_view = (TextView) contentView.findViewById(R.id.main_ll_aliauth_view);
        main_ll_user_info = (LinearLayout) contentView.findViewById(R.id.main_ll_user_info);
    }

    //当前版本
    public String getVersion() {
        try {
            PackageManager manager = getContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getContext().getPackageName(), 0);
            String version = info.versionName;
            // Concatenating with an empty string turns a null versionName into the text "null"
            // rather than a null return.
            return version + "";
        } catch (Exception e) {
            e.printStackTrace();
            // Any lookup failure gives an empty string, so callers never get null.
            return "";
        }
    }

    /****************************************
     * 描述：  荣耀
     ****************************************/
    public void setRandData(RankData data) {

        // A null argument leaves the stored data and all the labels unchanged.
        if (data == null) {
            return;
        }
        this.data = data;
        //接受荣耀排行头
        if (!TextUtils.isEmpty(data.getRankingTitleName())) {
            tv_rank_titlename.setText(data.getRankingTitleName());
            tv_rank_titlename.setVisibility(View.VISIBLE);
        } else {

            tv_rank_titlename.setVisibility(View.GONE);
        }
        //设置荣耀文案描述
        if (!TextUtils.isEmpty(data.getRankingDescribe())) {
            tv_rank_desc.setText(data.getRankingDescribe());
            tv_rank_desc.setVisibility(View.VISIBLE);

            int rankingNum = data.getRankingNum();
            // A negative rank is shown as its absolute value with the view unselected, and zero or
            // positive as selected. For example, -3 shows "3" unselected and 5 shows "5" selected.
            if (rankingNum < 0) {
                rankingNum = Math.abs(rankingNum);
                tv_rank_num.setSelected(false);
            } else {
                tv_rank_num.setSelected(true);
            }
            //设置荣耀排行
            tv_rank_num.setText(rankingNum + "");
            tv_rank_num.setVisibility(View.VISIBLE);

        } else {
            tv_rank_desc.setVisibility(View.GONE);
            tv_rank_num.setVisibility(View.GONE);
        }

        //设置离升级还差文案
        if (!TextUtils.isEmpty(data.getRankingDescribe())) {
            tv_nextlevel.setText(data.getNextLevel() + " >");
            tv_nextlevel.setVisibility(View.VISIBLE);
        } else {
            tv_nextlevel.setVisibility(View.GONE);
        }
    }

    /****************************************
     * 描述：  未完成任务
     ****************************************/
    public void setPostmanTaskCount(int count) {
        // Zero or a negative count hides the badge; 4 shows "4".
        if (count > 0) {
            tv_rwzx.setVisibility(View.VISIBLE);
            tv_rwzx.setText(String.valueOf(count));
        } else {
            tv_rwzx.setVisibility(View.GONE);
        }

    }

    private TextView tv_rwzx;  //未完成任务数

    /**
     * Re-reads the auth flag, the login-based row visibility and the cached GPS state; rank data
     * is applied again only for Zpb users.
     */
    public void refreshViews() {
        refreshAuth();
        if (UserManager.isZpb()) {
            setRandData(data);
        }
        refreshAssignFunctionsView();
        refreshGPSBind();
    }

    public void refreshAuth() {
        mCNAuthView.setText(XMainManager.getInstance().isCNAuth ? R.string.main_cnauth_statu_finished : R.string.main_cnauth_statu_no);
    }

    public void refreshGPSBind() {
        setGpsBindStatus(GpsBindManager.getCachedBindStatus());
    }

    // 刷新扫码功能
    public void refreshAssignFunctionsView() {
        // 未登录时才显示
        boolean tmp = UserManager.isEmptyUser();
        // The QR and franchise rows are shown only when no user is logged in.
        ll_qr.setVisibility(tmp ? VISIBLE : GONE);
        ll_company.setVisibility(tmp ? VISIBLE : GONE);
        UserInfo userInfo = UserManager.getUserInfo();
        // When there is no user info, the assign row keeps whatever visibility it had before
        // (hidden after findView).
        if (userInfo != null)
            ll_assign.setVisibility(userInfo.canScanAssign() ? VISIBLE : GONE);
    }

    public void setiSlideLeftView(ISlideLeftView iSlideLeftView) {
        this.iSlideLeftView = iSlideLeftView;
    }

    public interface ISlideLeftView {
        public void onItemTextViewCLick(View view);
    }

    @Override
    public void onClick(View view) {
        // Clicks that come in while no callback is registered are dropped.
        if (iSlideLeftView == null) {
            return;
        }
        iSlideLeftView.onItemTextViewCLick(view);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Runs only on layout changes and forces the panel width to the full display width;
        // setLayoutParams requests another layout pass, which ends the repeat because the size no
        // longer changes.
        if (changed) {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = width;
            setLayoutParams(params);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    public void onDestory() {
        iSlideLeftView = null;
    }

    public void setGpsBindStatus(boolean isBind) {
        // For example, true gives "GPS设备绑定(已绑定)" and false gives "GPS设备绑定(未绑定)".
        tv_gps_bind.setText(String.format("GPS设备绑定(%s绑定)", isBind ? "已" : "未"));
    }

    public void setAliAuthStatus(String status) {
        if (main_ll_aliauth == null) {
            return;
        }
        CNLog.d("status " + status);
        // A null status is shown as empty text.
        status = (status == null ? "" : status);
        main_ll_aliauth_view.setText(status);
    }
}
