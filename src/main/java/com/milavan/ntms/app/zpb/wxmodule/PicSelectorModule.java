/*
 * Exposes Weex JS methods for waybill pictures and payment. showSelectorDialog shows a
 * camera/gallery dialog and remembers the waybill number, the list of existing pictures and the JS
 * callback. The dialog's clicks come back here and add a view-less PicFragment, which starts the
 * camera, gallery or payment screen and receives the outcome in onActivityResult. Picked or taken
 * images are processed asynchronously by PickPictureHelper and reported to
 * MyOnCreateBitmapListener, which returns a file URL to JS. Other methods show a delivery-time
 * picker, open a gallery for given URLs and upload images.
 */
package com.milavan.ntms.app.zpb.wxmodule;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.Window;

import com.alibaba.android.arouter.launcher.ARouter;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.upload.PickPictureHelper;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.ZPBRouterManager;
import com.milavan.ntms.app.zpb.adapter.PictureAdapter;
import com.milavan.ntms.app.zpb.fragment.PictureGalleryFragment;
import com.milavan.ntms.app.zpb.fragment.dispatch.sign.f2fpay.F2fAlipayFragment;
import com.milavan.ntms.app.zpb.mtop.biz.UploadBiz;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.uikit.DeliverTimePopHelper;
import com.milavan.wireless.sdk.uikit.dialog.TakePictureDialogFragment;
import com.milavan.wireless.sdk.uikit.pickerview.NOptionsPopupWindow;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.List;

public class PicSelectorModule extends WXModule implements TakePictureDialogFragment.OnTakePictureClickListener {
    /**
     * Set by showSelectorDialog and used by the later camera or gallery click; a click before any
     * showSelectorDialog passes nulls to PicFragment.
     */
    private PicFragment.MyOnCreateBitmapListener mOnCreateBitmapListener;
    private String wayBillNum;
    private List<String> list;

    /**
     * 预计送达时间 底部弹窗
     *
     * @param callback 选择回调
     */
    @JSMethod
    public void showSelectTimeDialog(final JSCallback callback) {
        // The picker reports the chosen time as a timestamp; only that value is sent to JS, and
        // isToday is dropped.
        DeliverTimePopHelper timePopHelper = new DeliverTimePopHelper(0, 0);
        NOptionsPopupWindow pvOptions = timePopHelper.build((Activity) mWXSDKInstance.getContext());

        timePopHelper.setITimeSelectedListener(new DeliverTimePopHelper.ITimePopSelectedListener() {
            @Override
            public void onTimeOptionSelect(long timestamp, boolean isToday) {
                callback.invoke(timestamp);
            }
        });
        Window win = ((Activity) mWXSDKInstance.getContext()).getWindow();//获取activity的窗口对象
        // Anchored to the decor view so the picker appears at the bottom of the whole window.
        pvOptions.showAtLocation(win.getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 图片选择框
     *
     * @param title    图片选择框标题
     * @param callback 选择回调
     */
    @JSMethod
    public void showSelectorDialog(String title, String wayBillNum, List<String> list, final JSCallback callback) {
        mOnCreateBitmapListener = new PicFragment.MyOnCreateBitmapListener(list, callback);
        this.wayBillNum = wayBillNum;
        this.list = list;
        FragmentActivity activity = (FragmentActivity) mWXSDKInstance.getContext();
        // A dialog still showing under the same tag is dismissed first, so only one is on screen.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("TakePictureDialogFragment");
        if (fragment != null) {
            ((TakePictureDialogFragment)fragment).dismiss();
        }
        TakePictureDialogFragment takePictureDialogFragment = TakePictureDialogFragment.newInstance(title);
        // Registers this module as the listener, so the camera, gallery and cancel clicks arrive
        // in the methods below.
        takePictureDialogFragment.setOnTakePictureClickListener(this);
        takePictureDialogFragment.show(activity.getSupportFragmentManager(), "TakePictureDialogFragment");
    }

    @JSMethod
    public void openAliPayPage(List<WayBillItem> wayBillItems, final JSCallback callback) {
        FragmentActivity activity = (FragmentActivity) mWXSDKInstance.getContext();
        // Any earlier PicFragment is removed so that the tag lookup finds just the new one.
        PicFragment fragment = (PicFragment) activity.getSupportFragmentManager().findFragmentByTag(PicFragment.TAG);
        if (fragment != null) {
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
        PicFragment picFragment = PicFragment.newInstance(PicFragment.REQUEST_CODE_F2FALIPAY, wayBillItems, callback);
        // Added without a container, so the fragment has no view; it exists only to start
        // activities and receive their results.
        activity.getSupportFragmentManager().beginTransaction().add(picFragment, PicFragment.TAG).commit();
    }

    @Override
    public void onClickCamera() {
        FragmentActivity activity = (FragmentActivity) mWXSDKInstance.getContext();
        PicFragment fragment = (PicFragment) activity.getSupportFragmentManager().findFragmentByTag(PicFragment.TAG);
        if (fragment != null) {
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
        // Passes the state stored by showSelectorDialog, so the result reaches the callback JS
        // gave with that dialog.
        PicFragment picFragment = PicFragment.newInstance(PicFragment.TAKE_IMAGE_REQUEST, wayBillNum, list, mOnCreateBitmapListener);
        activity.getSupportFragmentManager().beginTransaction().add(picFragment, PicFragment.TAG).commit();
    }

    @Override
    public void onClickGallery() {
        FragmentActivity activity = (FragmentActivity) mWXSDKInstance.getContext();
        PicFragment fragment = (PicFragment) activity.getSupportFragmentManager().findFragmentByTag(PicFragment.TAG);
        if (fragment != null) {
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
        PicFragment picFragment = PicFragment.newInstance(PicFragment.PICK_IMAGE_REQUEST, wayBillNum, list, mOnCreateBitmapListener);
        activity.getSupportFragmentManager().beginTransaction().add(picFragment, PicFragment.TAG).commit();
    }

    /**
     * Cancel does nothing; the JS callback is simply never invoked.
     */
    @Override
    public void onClickCancel() {

    }

    @JSMethod
    public void showPic(List<String> list,final int index, JSCallback callback) {
        FragmentActivity activity = (FragmentActivity) mWXSDKInstance.getContext();
        if (activity != null) {
            final ArrayList<PictureAdapter.PictureItem> mPictures = new ArrayList<>();
            // Each URL becomes a picture item with only its URL set.
            for (final String url : list) {
                mPictures.add(new PictureAdapter.PictureItem(null, url,null));
            }
            Bundle arguments = new Bundle();
            // The target screen reads the fragment class and its arguments from these keys; the
            // same layout is read by ShellActivity.
            arguments.putSerializable("key_fragment_class", PictureGalleryFragment.class);
            Bundle items = new Bundle();
            items.putParcelableArrayList("key_data", mPictures);
            // The index chooses which picture the gallery opens on.
            items.putInt("key_index", index);
            arguments.putBundle("key_fragment_args", items);
            ARouter.getInstance().
                    build("/zpb_home/default/activity")
                    .with(arguments).navigation(activity);
        }
    }

    @JSMethod
    public void uploadImage(List<String> list, String waybillNo, JSCallback callback) {
        // A null or empty list returns at once, with no toast.
        if (null == list || list.size() == 0 ) {
            return;
        }

        // Uploads against the distribution center of the station product and the current user id.
        boolean uploadResult = UploadBiz.uploadReceiveImages(list, waybillNo, UserManager.getDistCenter(ZPBRouterManager.PRODUCT_STATION.getId()).getId(), UserManager.getUserInfo().getUserId(),
                PermissionManager.PermissionDef.PAGE_SEND.getCode(), 460);

        if (!uploadResult) {
            // A failed upload only shows a short toast; JS is not told.
            CNToast.showShort(Config.sContext, R.string.picture_upload_fail);
        }
    }

    /**
     * View-less helper fragment that starts the camera, gallery or payment screen in onCreate and
     * handles the outcome in onActivityResult. Its callback and listener are set only through
     * newInstance and are not written to the saved state, so after recreation both are null and
     * results are ignored.
     */
    public static class PicFragment extends MFragment {
        private JSCallback callback;
        private ArrayList<WayBillItem> mWayBillItems = new ArrayList<>();
        public static final int PICK_IMAGE_REQUEST = 1;
        public static final int TAKE_IMAGE_REQUEST = 2;
        public static final int REQUEST_CODE_F2FALIPAY = 3;
        private String mTakePicturePath;
        private MyOnCreateBitmapListener mOnCreateBitmapListener;
        private String wayBillNum;
        private List<String> list;
        /**
         * Shared tag used by the module to find and replace the current instance.
         */
        public static String TAG = "picfragment";

        /**
         * Payment variant: keeps a copy of the waybill items and the JS callback that receives the
         * payment outcome.
         */
        public static PicFragment newInstance(int TYPE, List<WayBillItem> item, JSCallback callback) {
            PicFragment m = new PicFragment();
            Bundle args = new Bundle();
            args.putInt("TYPE", TYPE);
            m.setWayBillItems(item);
            m.setJSCallback(callback);
            m.setArguments(args);
            return m;
        }

        /**
         * Picture variant: the waybill number and listener are handed to PickPictureHelper when
         * the image arrives.
         */
        public static PicFragment newInstance(int TYPE, String wayBillNum, List<String> list, MyOnCreateBitmapListener onCreateBitmapListener) {
            PicFragment m = new PicFragment();
            Bundle args = new Bundle();
            args.putInt("TYPE", TYPE);
            m.setList(list);
            m.setWayBillNum(wayBillNum);
            m.setmOnCreateBitmapListener(onCreateBitmapListener);
            m.setArguments(args);
            return m;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // On recreation only the photo path is restored, and nothing is launched again.
            if (savedInstanceState != null) {
                mTakePicturePath = savedInstanceState.getString("take_picture_path");
                return;
            }
            int type = getArguments().getInt("TYPE");
            if (type == REQUEST_CODE_F2FALIPAY) {
                Intent intent = new Intent(getContext(), ShellActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_fragment_class", F2fAlipayFragment.class);
                Bundle args = new Bundle();
                args.putParcelableArrayList("key_waybillitems", mWayBillItems);
                args.putBoolean("key_force", false);
                bundle.putBundle("key_fragment_args", args);
                intent.putExtras(bundle);
                // Starts the payment screen hosted by ShellActivity, passing the waybill items
                // with key_force false.
                startActivityForResult(intent, REQUEST_CODE_F2FALIPAY);
            }
            if (type == PICK_IMAGE_REQUEST) {
                if (XCommonManager.getContext() != null) {
                    PickPictureHelper.pickPicture(this, PICK_IMAGE_REQUEST);
                }
            } else if (type == TAKE_IMAGE_REQUEST) {
                if (XCommonManager.getContext() != null) {
                    // The path of the file created for the photo is kept, because the camera may
                    // return no data and the image is then read from this path.
                    mTakePicturePath = PickPictureHelper.takePicture(this, TAKE_IMAGE_REQUEST);
                    if (StringUtils.isBlank(mTakePicturePath)) {
                        // A blank path means the output file could not be created.
                        showInfoToast(R.string.picture_create_file_error);
                    }
                }
            }
        }


        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // Saved so that a fragment recreated while the camera is open can still find the
            // photo.
            outState.putString("take_picture_path", mTakePicturePath);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Neither receiver is present, so there is nowhere to deliver a result.
            if (callback == null && mOnCreateBitmapListener == null) {
                return;
            }
            if (requestCode == REQUEST_CODE_F2FALIPAY && resultCode == Activity.RESULT_OK && data != null) {
                F2fAlipayFragment.F2fAlipayResult result = data.getParcelableExtra("result");
                String payStatus = result.getPayStatus();
                // Only "paySuccess" invokes the callback, with true; any other status sends
                // nothing to JS.
                switch (payStatus) {
                    case "paySuccess":
                        callback.invoke(true);
                        break;
                    default:
                        break;
                }
            } else if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK) {
                //相册
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    // Turns the gallery URI into a file path; a blank path is reported as a load
                    // error.
                    String imagePath = PickPictureHelper.getRealFilePath(getActivity(), uri);

                    if (StringUtils.isBlank(imagePath)) {
                        showInfoToast(R.string.picture_load_picture_error);
                    } else {
                        // Valid pictures are decoded asynchronously, and the result reaches the
                        // listener's onSuccess or onFail.
                        if (PickPictureHelper.isPictureValid(imagePath)) {
                            PickPictureHelper.createBitmapAsyn(getActivity(), wayBillNum, imagePath, mOnCreateBitmapListener);
                        } else {
                            showInfoToast(R.string.picture_path_invalid);
                        }
                    }
                }
            } else if (requestCode == TAKE_IMAGE_REQUEST && resultCode == Activity.RESULT_OK) {
                //拍照
                if (data == null) {
                    //data为空，需要从之前生成图片文件的路径解析
                    if (StringUtils.isBlank(mTakePicturePath)) {
                        // No data and no remembered path leaves no source for the photo.
                        showInfoToast(R.string.picture_load_picture_error);
                    } else {
                        PickPictureHelper.createBitmapAsyn(getActivity(), wayBillNum, mTakePicturePath, mOnCreateBitmapListener);
                    }
                } else {
                    //data不为空，可能是直接把data的uri指向了图片，也可能是data里面包含了一份缩略图
                    Uri uri = data.getData();
                    if (uri == null) {
                        //data不包含直接指向图片的uri，现在检查data中的缩略图
                        Bundle extras = data.getExtras();
                        if (extras == null) {
                            //data中没有缩略图，那么一般情况下原图是存放在之前给这次拍摄所创建文件的路径
                            PickPictureHelper.createBitmapAsyn(getActivity(), wayBillNum, mTakePicturePath, mOnCreateBitmapListener);
                        } else {
                            // The "data" extra holds the camera's thumbnail bitmap.
                            Bitmap bitmap = (Bitmap) extras.get("data");
                            if (bitmap == null) {
                                PickPictureHelper.createBitmapAsyn(getActivity(), wayBillNum, mTakePicturePath, mOnCreateBitmapListener);
                            } else {
                                // A thumbnail has no file of its own, so it is compressed under a
                                // name made from the current time in ms, such as
                                // 1700000000000.png.
                                PickPictureHelper.compressBitmapAsyn(bitmap, wayBillNum, System.currentTimeMillis() + ".png", mOnCreateBitmapListener);
                            }
                        }
                    } else {
                        //data包含了指向图片的uri，读取之
                        String imagePath = PickPictureHelper.getRealFilePath(getActivity(), uri);
                        // This path is used without the blank check applied to gallery picks.
                        PickPictureHelper.createBitmapAsyn(getActivity(), wayBillNum, imagePath, mOnCreateBitmapListener);
                    }
                }
            }
        }

        public void setJSCallback(JSCallback callback) {
            this.callback = callback;
        }

        public void setWayBillItems(List<WayBillItem> items) {
            this.mWayBillItems.clear();
            // Copies the items into the fragment's own list, so later changes to the caller's list
            // do not affect it.
            this.mWayBillItems.addAll(items);
        }

        public void setWayBillNum(String wayBillNum) {
            this.wayBillNum = wayBillNum;
        }

        public void setList(List<String> list) {
            this.list = list;
        }

        public void setmOnCreateBitmapListener(MyOnCreateBitmapListener mOnCreateBitmapListener) {
            this.mOnCreateBitmapListener = mOnCreateBitmapListener;
        }

        /**
         * Sends each created image to JS as a file URL unless that URL is already in the list JS
         * supplied.
         */
        private static class MyOnCreateBitmapListener implements PickPictureHelper.OnCreateBitmapListener {
            private List<String> list;
            private JSCallback callback;

            public MyOnCreateBitmapListener(List<String> list, JSCallback callback) {
                this.list = list;
                this.callback = callback;
            }

            @Override
            public void onBeforeCreate() {
            }

            @Override
            public void onSuccess(Bitmap bitmap, String imagePath, String compressImagePath) {
                if (isPictureRepeat(imagePath)) {
                    CNToast.showShort(Config.sContext, R.string.picture_path_repead);
                    return;
                }
                callback.invoke("file://" + imagePath);
            }

            private boolean isPictureRepeat(String imagePath) {
                return list.contains("file://" + imagePath);
            }

            @Override
            public void onAfterCreate() {

            }

            @Override
            public void onFail(Throwable e) {
                // A failed decode is shown to the user only; JS is not told.
                CNToast.showShort(Config.sContext, R.string.picture_load_picture_error);
            }
        }
    }
}
