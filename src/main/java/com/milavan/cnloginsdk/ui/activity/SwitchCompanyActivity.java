/*
 * Shows the companies the logged-in account belongs to and lets the user switch into one. The list
 * comes from the full info cached in CNSessionManager, or from CNSDKConfig.internalCnFullInfo when
 * nothing is cached. initListView filters it by CNSDKConfig.getFilter(), preselects the first
 * entry and sizes the list to fit its rows. Tapping an item updates mEmployeeId, which the switch
 * button sends through internalSwitchCompany before full info is fetched again. Results go out
 * through CNSDKConfig's login success and failure callbacks, while closing the progress dialog and
 * finishing the activity are posted as messages to mMsgHandler.
 */
package com.milavan.cnloginsdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.milavan.cnloginsdk.R;
import com.milavan.cnloginsdk.broadcast.CNLoginAction;
import com.milavan.cnloginsdk.config.CNSDKConfig;
import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.cnloginsdk.network.callback.CNCommonCallBack;
import com.milavan.cnloginsdk.network.callback.CustomItemView;
import com.milavan.cnloginsdk.network.responseData.CnCompanyInfo;
import com.milavan.cnloginsdk.network.responseData.CnFullInfo;
import com.milavan.cnloginsdk.network.responseData.CnLoginInfo;
import com.milavan.cnloginsdk.ui.adapter.SwitchCompanyAdapter;
import com.milavan.cnloginsdk.ui.widget.CNTitleBar;
import com.milavan.cnloginsdk.utils.ToastUtil;
import com.taobao.login4android.Login;
import com.taobao.login4android.login.LoginController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mtopsdk.common.util.TBSdkLog;

public class SwitchCompanyActivity extends BaseActivity implements CustomItemView{
    private static final String TAG = "CnLoginSDK.SwitchCompanyActivity";
    protected SwitchCompanyAdapter mListAdapter;
    protected ListView listView;
    protected TextView switchBtn;
    /**
     * Employee id of the chosen company; null until initListView preselects the first entry, and
     * the switch button refuses to proceed while it is null or 0.
     */
    protected Long mEmployeeId;


    /**
     * Working copy of the session's company list, cleared and refilled on each load and filtered
     * in place before being handed to the adapter.
     */
    protected List<CnCompanyInfo> mCnCompanyInfos = new ArrayList<>();

    /**
     * Message codes handled by mMsgHandler: close the progress dialog, or finish the activity.
     */
    protected static final int DISMISSDIALOG = 100;
    protected static final int FINISHACTIVITY = 200;
    protected CNTitleBar cnTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so it already exists if creation reaches initDatas,
        // which posts to it; messages are dropped once getActivity() returns null.
        mMsgHandler = new MsgHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                if (getActivity() == null)
                    return;
                switch (msg.what) {
                    case DISMISSDIALOG:
                        dismissProgressDialog();
                        break;
                    case FINISHACTIVITY:
                        finish();
                        break;
                }
            }
        };
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.cnloginsdk_activity_switchcompany;
    }

    @Override
    public void getView(int position, View convertView, ViewGroup parent) {

    }

    @Override
    protected void initViews() {
        super.initViews();
        listView = (ListView) findViewById(R.id.cnloginsdk_switchcompany_list);
        switchBtn = (TextView) findViewById(R.id.cnloginsdk_switchcompany_switchbtn);
        cnTitleBar = (CNTitleBar) findViewById(R.id.cnloginsdk_switchcompany_titleBar);
        // Loading starts only after the views are looked up, since initListView and setListener
        // use listView, switchBtn and cnTitleBar.
        initDatas();
    }

    @Override
    protected void initDatas() {
        // The progress dialog opened here is closed by a DISMISSDIALOG message on every branch,
        // including a failed fetch.
        showProgress("加载中...");
        CnFullInfo cnFullInfo = CNSessionManager.getInstance().getCnFullInfo();
        if (cnFullInfo != null) {
            initListView(cnFullInfo);
            mMsgHandler.sendEmptyMessage(DISMISSDIALOG);
        } else {
            // With no cached info it is fetched; success builds the list through runOnUiThread
            // since that touches views, and failure logs the code and toasts the message.
            CNSDKConfig.internalCnFullInfo(getApplicationContext(), new CNCommonCallBack<CnFullInfo>() {
                @Override
                public void onSuccess(final CnFullInfo cnFullInfo) {
                    mMsgHandler.sendEmptyMessage(DISMISSDIALOG);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initListView(cnFullInfo);
                        }
                    });

                }

                @Override
                public void onFailure(int code, String msg) {
                    mMsgHandler.sendEmptyMessage(DISMISSDIALOG);
                    TBSdkLog.e(TAG,"errorCode =="+code+":"+"errorMessage"+msg);
                    ToastUtil.Show2UI(SwitchCompanyActivity.this, msg);
                }
            });
        }
        // Listeners are attached right away, even while the fetch is pending; the item-click
        // handler looks up the adapter from the ListView at click time.
        setListener();
    }

    /**
     * The argument only gates a null check; the company list itself is read from
     * CNSessionManager's current full info.
     */
    protected void initListView(CnFullInfo cnFullInfo) {
        if (cnFullInfo == null) {
            return;
        }
        List<CnCompanyInfo> tempCnCompanyInfos = CNSessionManager.getInstance().getCnFullInfo().getCnCompanyInfos();
        if (tempCnCompanyInfos != null) {
            // Clearing before the refill keeps a repeated call from duplicating entries.
            mCnCompanyInfos.clear();
            mCnCompanyInfos.addAll(tempCnCompanyInfos);
        }
        if (mCnCompanyInfos != null && mCnCompanyInfos.size() != 0) {
            /**
             * 处理被过滤的情况
             */
            if (CNSDKConfig.getFilter() != null && CNSDKConfig.getFilter().length != 0) { // 设置了过滤列表
                // Removes each company whose cpCode equals any filter entry; e.g. filter {"A"}
                // with companies A and B leaves only B.
                Iterator<CnCompanyInfo> iterator = mCnCompanyInfos.iterator();
                while (iterator.hasNext()) {
                    CnCompanyInfo cnCompanyInfo = iterator.next();
                    String[] filter = CNSDKConfig.getFilter();
                    for (int i = 0; i < filter.length; i++) {
                        if (filter[i].equals(cnCompanyInfo.getCpCode())) {
                            iterator.remove();
                        }
                    }
                }
            }
                /*
                处理过滤后的列表为空的情况
             */
            if (mCnCompanyInfos.size() == 0) {
                TBSdkLog.d(TAG, "进入到服务队逻辑");
                CNSDKConfig.loginSuccessCallback();
                finish();
                return;
            }
            if (mCnCompanyInfos.size() > 0) {
                // Preselects the first remaining company's employee id so the switch button can
                // proceed without a tap.
                mEmployeeId = mCnCompanyInfos.get(0).getEmployeeId();
            }

            mListAdapter = new SwitchCompanyAdapter(getApplicationContext(), mCnCompanyInfos,this);
            listView.setAdapter(mListAdapter);
            // Measures each row with unspecified specs (0,0) and sets the ListView height to the
            // row total plus dividers, so every row is laid out at once; e.g. 3 rows of 120px with
            // a 2px divider give 360 + 2*2 = 364px.
            int totalHeight = 0;
            for (int i = 0; i < mListAdapter.getCount(); i++) {
                View listItem = mListAdapter.getView(i, null, listView);
                if (listItem != null) {
                    try {
                        listItem.measure(0,0);
                        totalHeight += listItem.getMeasuredHeight();
                    } catch (Exception e) {
                        TBSdkLog.e(TAG,e.getMessage());
                    }
                }
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + (listView.getDividerHeight() * (mListAdapter.getCount() - 1));
            listView.setLayoutParams(params);
        } else {
            // Reached when the session has no company list or an empty one.
            ToastUtil.Show2UI(this, "请求数据为空");
        }
    }

    /**
     * 添加监听事件
     */
    private void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single selection: clears every item's flag, records the tapped company's
                // employee id, marks that item and redraws the list.
                for (int i = 0; i < parent.getCount(); i++) {
                    ((SwitchCompanyAdapter) parent.getAdapter()).getItem(i).setSelected(false);
                }
                if (mCnCompanyInfos != null) {
                    mEmployeeId = mCnCompanyInfos.get(position).getEmployeeId();
                }
                ((SwitchCompanyAdapter) parent.getAdapter()).getItem(position).setSelected(true);
                ((SwitchCompanyAdapter) parent.getAdapter()).notifyDataSetChanged();
            }
        });
        switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing or zero id means no company has been chosen yet, so only a toast is
                // shown.
                if (mEmployeeId == null || mEmployeeId.longValue() == 0L) {
                    Toast.makeText(getApplicationContext(), "请选择要切换的企业", Toast.LENGTH_SHORT).show();
                } else {
                    switchCompany();
                }
            }
        });

        cnTitleBar.setOnBackLisstener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports cancellation with code 186011; this listener does not finish the
                // activity itself.
                CNSDKConfig.loginFailureCallback(186011, "取消登录");
            }
        });
    }

    /**
     * 切换公司
     */
    protected void switchCompany() {
        // Two steps: internalSwitchCompany with mEmployeeId, then a new internalCnFullInfo fetch.
        // Full success fires the SDK success callback, sends a local broadcast whose action is the
        // CN_NOTIFY_SWITCH_COMPANY name, and posts FINISHACTIVITY.
        showProgress("正在切换企业...");
        CNSDKConfig.internalSwitchCompany(getApplicationContext(), mEmployeeId, new CNCommonCallBack<CnLoginInfo>() {
            @Override
            public void onSuccess(CnLoginInfo cnLoginInfo) {
                /*
                切换成功后，重新拿
                 */
                CNSDKConfig.internalCnFullInfo(SwitchCompanyActivity.this.getApplicationContext(), new CNCommonCallBack<CnFullInfo>() {
                    @Override
                    public void onSuccess(CnFullInfo cnFullInfo) {
                        mMsgHandler.sendEmptyMessage(DISMISSDIALOG);
                        CNSDKConfig.loginSuccessCallback();
                        Intent intent = new Intent(CNLoginAction.CN_NOTIFY_SWITCH_COMPANY.name());
                        LocalBroadcastManager.getInstance(SwitchCompanyActivity.this.getApplicationContext()).sendBroadcast(intent);
                        mMsgHandler.sendEmptyMessage(FINISHACTIVITY);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        mMsgHandler.sendEmptyMessage(DISMISSDIALOG);
                        /*
                        失败后，清除登录信息
                         */
                        LoginController.getInstance().clearLoginInfo(Login.getUserId());
                        CNSDKConfig.loginFailureCallback(code, msg);
                    }
                });

            }

            @Override
            public void onFailure(int code, String msg) {
                mMsgHandler.sendEmptyMessage(DISMISSDIALOG);
                /*
                切换失败后，清除登录信息
                 */
                LoginController.getInstance().clearLoginInfo(Login.getUserId());

                ToastUtil.Show2UI(SwitchCompanyActivity.this, msg);
                CNSDKConfig.loginFailureCallback(code, msg);
            }
        });
    }

    /**
     * Returns the field itself, not a copy.
     */
    public List<CnCompanyInfo> getCnCompanyInfos() {
        return mCnCompanyInfos;
    }

    /**
     * Redraws rows after outside changes to the company list; does nothing before initListView
     * creates the adapter.
     */
    protected void notifyData() {
        if (mListAdapter != null)
            mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then cancellation is reported with code 186011.
        super.onBackPressed();
        CNSDKConfig.loginFailureCallback(186011, "取消登录");
    }
}
