/*
 * Shows an upgrade prompt dialog whose buttons start a download of a new APK through the shared
 * ApkDownloader and mirror its progress on the button itself. The caller sets content, URL, force
 * mode and downgrade mode through the setters and then shows the dialog; onCreate sizes the
 * window, and initView picks one of two button rows by the force flag. Before any download, a
 * click checks install permission, then storage permission, asks for whichever is missing and
 * stops there. Listener callbacks post their view changes to a main-looper handler and give the
 * button back when the download ends or fails.
 */
package com.milavan.sdk.config.center.biz.uploader;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milavan.sdk.config.center.R;

import java.lang.ref.WeakReference;

public class ApkDownloadDialog extends Dialog {

    /**
     * Text for tv_content; it is applied in initView and again by any later setContent call.
     */
    private String mContent = "";

    private TextView tv_content;

    /**
     * Read only when a button is tapped, so setDownloadUrl may be called before or after the
     * dialog is shown; a null or empty URL makes the tap do nothing once the permission checks
     * pass.
     */
    private String mDownloadUrl;

    /**
     * Decides the button row in initView, which runs once from onCreate, so it has to be set
     * before the dialog is first shown to take effect.
     */
    private boolean mForce = false;

    private TextView tv_ignore;

    private TextView tv_upgrade;

    private TextView tv_force_upgrade;

    private LinearLayout lly_upgrade;

    private LinearLayout lly_force_upgrade;

    /**
     * Passed through to ApkDownloader.update; when true, a finished download opens the URL with
     * ACTION_VIEW instead of installing the file.
     */
    private boolean downgradeInstall = false;

    private Intent mServiceIntent;

    private Activity mActivity;

    /**
     * Holds a strong reference to the listener that ApkDownloader keeps only through a
     * WeakReference; without this field the listener could be collected mid-download and progress
     * would stop reaching the button.
     */
    private ApkDownloader.ApkDownloadListener mDownloadListener;

    /**
     * The Activity is kept for the permission checks and requests, and as the Context the
     * downloader uses to start the installer.
     */
    public ApkDownloadDialog(Activity activity){
        super(activity,R.style.CustomDialog);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_download);
        setWidthAndHeight();
        initView();
    }

    /**
     * Sizes the window from the default display, 80% of its width and a third of its height: a
     * 1080 x 1920 display gives 864 x 640. Multiplying by 8 before dividing by 10 keeps integer
     * precision. The transparent drawable removes the default window background behind the layout.
     */
    private void setWidthAndHeight() {
        WindowManager m = ((WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE));
        int width = m.getDefaultDisplay().getWidth();
        int height = m.getDefaultDisplay().getHeight();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = width * 8/10;
        p.height = height/3;
        getWindow().setAttributes(p);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void initView(){
        tv_content = (TextView) findViewById(R.id.tv_content);

        lly_force_upgrade = (LinearLayout) findViewById(R.id.lly_force_upgrade);
        lly_upgrade = (LinearLayout) findViewById(R.id.lly_upgrade);
        // Force mode shows only the single upgrade button with no way to ignore; normal mode shows
        // the upgrade and ignore buttons.
        if(mForce){
            lly_force_upgrade.setVisibility(View.VISIBLE);
            lly_upgrade.setVisibility(View.GONE);

            tv_force_upgrade = (TextView) findViewById(R.id.tv_force_upgrade);

            tv_force_upgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mActivity == null){
                        return;
                    }
                    // Install permission is checked before storage; each missing one is requested
                    // and the tap ends, so the download starts only on a later tap after the user
                    // grants it.
                    if(!checkInstallApkPermission(mActivity)){
                        requestInstallApkPermission(mActivity);
                        Toast.makeText(mActivity,"请授予安装应用权限", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(!checkExternalStoragePermission(mActivity)){
                        requestExternalStoragePermission(mActivity);
                        Toast.makeText(mActivity,"请授予应用存储权限", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // update returns false without starting anything while a download is already
                    // running, so repeated taps cannot start a second one.
                    if(!TextUtils.isEmpty(mDownloadUrl)){
                        ApkDownloader.getInstance().update(mActivity, mDownloadUrl, downgradeInstall, new WeakReference<ApkDownloader.ApkDownloadListener>(mDownloadListener = new ApkDownloader.ApkDownloadListener() {
                            @Override
                            public void onDownloadProgress(final int progress) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Shows the percentage and disables the button while bytes
                                        // arrive; a progress of 42 puts 42% into the label.
                                        tv_force_upgrade.setText("升级中("+progress+"%)");
                                        tv_force_upgrade.setTextColor(mActivity.getResources().getColor(R.color.black_diable));
                                        tv_force_upgrade.setEnabled(false);
                                    }
                                });
                            }

                            @Override
                            public void onDownloadStart() {

                            }

                            @Override
                            public void onDownloadPause() {
                                // a failed or cancelled download gives the button back, so the upgrade can be tried again
                                onDownloadFinish();
                            }

                            @Override
                            public void onDownloadFinish() {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Restores the idle label, white text and clickability,
                                        // which lets the user try the upgrade again.
                                        tv_force_upgrade.setText("立即升级");
                                        tv_force_upgrade.setTextColor(Color.WHITE);
                                        tv_force_upgrade.setEnabled(true);
                                    }
                                });
                            }
                        }));
                    }
                }
            });
        }else {
            lly_force_upgrade.setVisibility(View.GONE);
            lly_upgrade.setVisibility(View.VISIBLE);

            tv_upgrade = (TextView) findViewById(R.id.tv_upgrade);
            tv_ignore = (TextView) findViewById(R.id.tv_ignore);

            tv_upgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mActivity == null){
                        return;
                    }
                    // Same order as the force button: install permission first, then storage,
                    // ending the tap at the first one missing.
                    if(!checkInstallApkPermission(mActivity)){
                        requestInstallApkPermission(mActivity);
                        Toast.makeText(mActivity,"请授予安装应用权限", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(!checkExternalStoragePermission(mActivity)){
                        requestExternalStoragePermission(mActivity);
                        Toast.makeText(mActivity,"请授予应用存储权限", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Same download flow as the force button, with progress and reset shown on
                    // tv_upgrade.
                    if(!TextUtils.isEmpty(mDownloadUrl)){
                        ApkDownloader.getInstance().update(mActivity, mDownloadUrl, downgradeInstall, new WeakReference<ApkDownloader.ApkDownloadListener>(mDownloadListener = new ApkDownloader.ApkDownloadListener() {
                            @Override
                            public void onDownloadProgress(final int progress) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        tv_upgrade.setText("升级中("+progress+"%)");
                                        tv_upgrade.setTextColor(mActivity.getResources().getColor(R.color.black_diable));
                                        tv_upgrade.setEnabled(false);
                                    }
                                });
                            }

                            @Override
                            public void onDownloadStart() {

                            }

                            @Override
                            public void onDownloadPause() {
                                // a failed or cancelled download gives the button back, so the upgrade can be tried again
                                onDownloadFinish();
                            }

                            @Override
                            public void onDownloadFinish() {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        tv_upgrade.setText("立即升级");
                                        tv_upgrade.setTextColor(Color.WHITE);
                                        tv_upgrade.setEnabled(true);
                                    }
                                });
                            }
                        }));
                    }
                }
            });

            tv_ignore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        // Stops any running download before closing; cancel does nothing when no
                        // download is loading.
                        ApkDownloader.getInstance().cancel();
                        ApkDownloadDialog.this.dismiss();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
        // Applies text that setContent stored before the views existed.
        tv_content.setText(mContent);

    }

    /**
     * Returns this for chaining; if the view exists already it is updated at once, otherwise
     * initView applies the text.
     */
    public ApkDownloadDialog setContent(String content){
        mContent = content;
        if(tv_content != null){
            tv_content.setText(mContent);
        }
        return this;
    }

    public void setDownloadUrl(String url){
        mDownloadUrl = url;
    }

    /**
     * Force mode also makes the dialog non-cancelable, so back presses do not close it; passing
     * false leaves the cancelable setting as it was.
     */
    public ApkDownloadDialog setForce(boolean force){
        mForce = force;
        if(mForce){
            setCancelable(false);
        }
        return this;
    }

    public void setDowngradeInstall(boolean enable){
        downgradeInstall = enable;
    }

    /**
     * Listener callbacks post through this main-looper handler so the views are touched on the UI
     * thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Storage is a runtime grant only from Android 6.0 (M), so earlier versions report it granted;
     * from M on, read and write must both be granted.
     */
    private static boolean checkExternalStoragePermission(Context activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return  true;
        }

        // A null context is treated as granted.
        if (activity == null) {
            return true;
        }

        return
                ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) ==  PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==  PackageManager.PERMISSION_GRANTED;

    }


    private static void requestExternalStoragePermission(Activity activity) {
        // Asks for both storage permissions in one request with request code 0.
        ActivityCompat.requestPermissions(activity, new String[]{  Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE }, 0);
    }

    /**
     * Apps targeting below Android 8.0 (O) need no unknown-sources grant and pass; from O on,
     * canRequestPackageInstalls decides. Any exception is treated as granted.
     */
    private static boolean checkInstallApkPermission(Context context) {
        try{
            boolean result = true;
            if(context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.O){
                return true;
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                if(!context.getPackageManager().canRequestPackageInstalls()){
                    result = false;
                }
            }
            return result;
        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }

    private static void requestInstallApkPermission(Activity activity) {
        try{
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // Opens the system settings screen that lets this package install apps, with
                // request code 1; on versions before O nothing is opened.
                activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:"+activity.getPackageName())), 1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
