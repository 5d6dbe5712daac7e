/*
 * Lets the user confirm or reject an authorization named by the token query parameter of a scanned
 * URL. On create it reads the token, shows a loading dialog and sends a check request, and only a
 * successful check sets isNeedCancel. Confirming sends a confirm request; on success it clears the
 * flag and closes. Every close goes through finish, which sends a cancel request while the flag is
 * set. So leaving after a successful check without confirming cancels the authorization.
 */
package com.milavan.bgx.login.scan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.milavan.bgx.login.R;
import com.milavan.bgx.login.scan.api.CancelAuthRequest;
import com.milavan.bgx.login.scan.api.ComfirmAuthRequest;
import com.milavan.bgx.login.scan.api.ScanQRCheckRequest;
import com.milavan.bgx.protocol.Action;
import com.milavan.bgx.protocol.ITopService;
import com.milavan.bgx.ware.ServiceFactory;
import com.milavan.sdk.top.TopException;
import com.milavan.ui.BaseActivity;
import com.milavan.ui.CustomDialog;
import com.ut.device.UTDevice;

/**
 * 启动该页
 * action(Context,String) 扫描二维码后获取的的扫描结果处理
 * 作用:授权操作的特殊处理,若退出时未进行确认操作,则自动取消授权,
 */
public class ScanAuthActivity extends BaseActivity implements View.OnClickListener{

    private static final String KEY_SCAN_URL = "KEY_SCAN_URL";//传入该activity的参数
    public static final String TAG = "ScanAuthActivity";

    /**
     * Obtained from ServiceFactory at construction; the check, confirm and cancel requests all go
     * through its sendAsync.
     */
    ITopService service = ServiceFactory.getService(ITopService.class);

    private String url=null;
    /**
     * Stays null if parsing fails or the parameter is absent, which stops confirm and cancel
     * requests.
     */
    String token=null;//授权码

    /**
     * Set only by a successful check, and cleared by a failed check, a confirm success or
     * doCancel, so each check leads to at most one cancel.
     */
    private boolean isNeedCancel = false;//是否需要取消授权,当前退出时未进行任何操作,从页面退出时默认取消授权

    /**
     * 启动该页面
     * @param context
     * @param scanUrl 扫码结果
     */
    public static void action(Context context,String scanUrl){
        log("doAuth is called.");
        if(context==null||TextUtils.isEmpty(scanUrl)){
            return;
        }

        Intent intent = new Intent(context,ScanAuthActivity.class);
        
        if(!TextUtils.isEmpty(scanUrl)){
            intent.putExtra(KEY_SCAN_URL,scanUrl);
        }
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_auth);

        url = getIntent().getStringExtra(KEY_SCAN_URL);
        // With an empty URL the buttons get no listeners and no check runs; the flag stays false,
        // so leaving sends no cancel.
        if(TextUtils.isEmpty(url)){
            Toast.makeText(this,"扫描结果为空！",Toast.LENGTH_SHORT).show();
            return;
        }


        findViewById(R.id.btAuth).setOnClickListener(this);
        findViewById(R.id.btCancel).setOnClickListener(this);

        checkUrl();
    }

    private void checkUrl(){

        try {
            Uri uri = Uri.parse(url) ;
            token = uri.getQueryParameter("token");
        }catch (Exception e){
            //异常，token不存在
            log(Log.getStackTraceString(e));
        }
        // Without a token there is no check request and no loading dialog, and the flag stays
        // false.
        if(TextUtils.isEmpty(token)){
            return;
        }

        //弹起loading
        try {
            showProgressDialog("加载中...");
        }catch (Exception e){
            Log.e(TAG,Log.getStackTraceString(e));
        }
        //由token检查当前token是否过期
        ScanQRCheckRequest request = new ScanQRCheckRequest(UTDevice.getUtdid(this),token);
        service.sendAsync(request, new Action<Boolean>() {
            @Override
            public void onAction(Boolean data) {
                isNeedCancel = true;
                dismissProgressDialog();
            }

            @Override
            public void onFail(String code, String msg) {
                // A failed check leaves nothing to cancel; the error dialog's button then closes
                // the screen.
                isNeedCancel = false;
                try {
                    dismissProgressDialog();
                }catch (Exception e){
                    Log.e(TAG,Log.getStackTraceString(e));
                }
                showErrorDialog(msg);//弹框显示异常
            }
        });
    }


    /**
     * 进行确认操作
     */
    private void confirmAction(){
        if(TextUtils.isEmpty(url)){
            showErrorDialog("扫码结果为空");
            return ;
        }

        if(TextUtils.isEmpty(token)){
            Toast.makeText(this,"参数错误",Toast.LENGTH_SHORT).show();
            showErrorDialog("参数错误,Token为空");
            return ;
        }

        ComfirmAuthRequest request = new ComfirmAuthRequest(UTDevice.getUtdid(this),token);
        service.sendAsync(request, new Action<Boolean>() {
            @Override
            public void onAction(Boolean data) {
                //成功
                isNeedCancel = false;
                // The flag is cleared first so this finish does not cancel the authorization just
                // confirmed.
                finish();
            }

            @Override
            public void onFail(String code, String msg) {
                // A failed confirm keeps the flag set, so closing through the dialog still sends a
                // cancel.
                showErrorDialog(msg);
            }
        });


    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.btAuth){
            confirmAction();
        }else if(view.getId()==R.id.btCancel){
            finish();
        }
    }


    @Override
    public void finish() {
        // The cancel button, the dialog button and confirm success all close through this
        // override.
        if(isNeedCancel) {
            doCancel();
        }
        super.finish();
    }

    private static void  log(String value){
        Log.e(TAG, value);
    }


    /**
     * 执行取消操作,如果当前正在处于需要取消的状态
     */
    private synchronized void doCancel(){
        // The flag is checked again and cleared before sending, so repeated finish calls send one
        // cancel; synchronized stops two threads from both passing the check.
        if(!isNeedCancel ){
            return;
        }
        if(TextUtils.isEmpty(token)){
            return ;
        }
        isNeedCancel = false;

        // The outcome is only logged, since the screen is already closing.
        service.sendAsync(new CancelAuthRequest(UTDevice.getUtdid(this),token), new Action<Boolean>() {
            @Override
            public void onAction(Boolean data) {
                //只打印，不显示
                log("cancel auth success");
            }

            @Override
            public void onFail(String code, String msg) {
                log("cancel auth error");
            }
        });
    }


    protected void handleLoginException(Throwable e) {
        if (e instanceof TopException) {
            showErrorDialog(((TopException) e).topError.sub_msg);
        }
    }

    private void showErrorDialog(String errMsg) {
        // No dialog is built once the activity is finishing, e.g. when a request fails after the
        // user has left.
        if(isFinishing()){
            return ;
        }

        try {
            new CustomDialog.Builder(this)
                    .setMessage(errMsg)
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog cannot be cancelled, so this button is its only way out;
                            // it goes through finish, so a pending cancel is still sent.
                            finish();
                        }
                    }).create().show();
        }catch (Exception e){
            Log.e(TAG,Log.getStackTraceString(e));
        }

    }
}
