/*
 * Turns gallery picks and camera shots into small JPEG files ready for upload, and removes them
 * again afterwards. The pick and capture helpers launch system intents. Capture first reserves a
 * target file in the album directory under external storage. The asynchronous helpers then decode
 * or rescale the image off the main thread, quality-compress it to about 200 KB into the album's
 * upload subfolder, and report through OnCreateBitmapListener on the main thread. Upload file
 * names are the source name plus a dot and a waybill number (or the default postfix), so
 * getOriginalName and deleteUploadImageFile can map an upload file back to its original in the
 * album directory.
 */
package com.milavan.middleware.common.upload;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.R;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.wireless.sdk.uikit.CNToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 选择图片相关功能帮助类
 *
 */
public class PickPictureHelper {

    /**相册文件夹**/
    public static final String ALBUM_DIR = "/zpb/image/";

    /**
     * Extension given to camera files named by createImageFile.
     */
    private static final String PICTURE_FILE_SUFFIXES = ".jpg";

    /**
     * Prefix of camera file names; with the timestamp and extension a name looks like
     * ZPB_20240101_120000.jpg.
     */
    private static final String TAKE_PICTURE_FILE_SUFFIXES = "ZPB_";

    /**
     * Appended after a dot to upload file names when no waybill number is given, e.g. "photo.jpg"
     * becomes "photo.jpg.zpb".
     */
    public static final String TAKE_PICTURE_FILE_POSTFIX = "zpb";

    /**压缩后图片大小,200kb**/
    private static final long MAX_UPLOAD_IMAGE_SIZE = 200l * 1024l;

    /**限制图片宽度，1000**/
    private static final int LIMITED_WIDTH = 1000;

    /**限制图片高度，1000**/
    private static final int LIMITED_HEIGHT = 1000;

    /** 判断图片路径是否合法
     *  拍照的整张图片存放在ALBUM_DIR目录下，而上传的图片文件是放在ALBUM_DIR/upload下
     *  所以需要判断此次要上传的图片是否符合规则，即路径名前缀不能是ALBUM_DIR
     *
     * @param filePath
     * @return
     */
    public static boolean isPictureValid(final String filePath){
        // Blank paths are rejected before any directory is touched.
        if(StringUtils.isBlank(filePath)){
            return false;
        }

        // getAlbumDir creates the directory as a side effect; when it cannot be created there is
        // nothing to compare against, so every non-blank path passes.
        File albumDir = getAlbumDir();
        if(albumDir == null){
            return true;
        }

        //ALBUM_DIR为用户打开应用选择图片的默认存放目录,此目录的图片无法直接上传
        return (!filePath.startsWith(albumDir.getAbsolutePath()));
    }

    /**
     * Opens the gallery so the user picks an image; the result comes back to the activity's
     * onActivityResult with reqCode, and its data Uri can be resolved with getRealFilePath.
     */
    public static void pickPicture(final Activity activity, final int reqCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Launching an intent with no matching activity would throw, so the handler count is
        // checked first and a toast is shown instead.
        if (activity.getPackageManager().queryIntentActivities
                (intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.picture_title_select_picture)), reqCode);

        } else {
            CNToast.showObvious(activity, R.drawable.icon_send_infomation, R.string.picture_open_pick_picture_fail);
        }
    }

    /**
     * 从Fragment中选择图片
     * @see #pickPicture(Activity, int)
     * @param fragment
     * @param reqCode
     */
    public static void pickPicture(final Fragment fragment, final int reqCode) {
        // A detached fragment has no activity to launch from, so the call silently does nothing.
        if (fragment != null && fragment.getActivity() != null) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            if (fragment.getContext().getPackageManager().queryIntentActivities
                    (intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                // Started through the fragment rather than its activity so the result is delivered
                // to the fragment's own onActivityResult with reqCode.
                fragment.startActivityForResult(Intent.createChooser(intent, fragment.getString(R.string.picture_title_select_picture)), reqCode);
            }else {
                CNToast.showObvious(fragment.getContext(), R.drawable.icon_send_infomation, R.string.picture_open_pick_picture_fail);
            }
        }
    }

    /**
     * 拍照，返回该照片的存储绝对路径
     * @param activity
     * @param reqCode
     * @return
     */
    public static String takePicture(final Activity activity, final int reqCode) {
        // Returns the absolute path of the file the camera will write to; the caller must keep it,
        // because the full-size image is only found at that path once onActivityResult reports
        // success.
        if (activity == null) {
            return null;
        }
        File imageFile = null;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // Two captures within the same second get the same timestamped name and so the same
            // target file.
            imageFile = createImageFile();
            if(imageFile == null){
                return null; // 如果获取不到存储图片的保存路径接口，则不弹出拍照界面
            }

            // EXTRA_OUTPUT makes the camera write the full image to this file instead of returning
            // only a thumbnail in the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Checked after the output extra is set; when no camera app can handle it, a toast is
        // shown and null is returned, leaving the reserved file unused.
        if (activity.getPackageManager().queryIntentActivities
                (intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            activity.startActivityForResult(intent, reqCode);
            return imageFile.getAbsolutePath();
        } else {
            CNToast.showObvious(activity, R.drawable.icon_send_infomation, R.string.picture_open_take_picture_fail);
        }
        return null;

    }

    /**
     * @see #takePicture(Activity, int)
     * @param fragment
     * @param reqCode
     * @return
     */
    public static String takePicture(final Fragment fragment, final int reqCode) {
        // Same flow as the activity overload, but the result is routed to the fragment's
        // onActivityResult.
        if (fragment == null || fragment.getActivity() == null) {
            return null;
        }
        File imageFile = null;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            imageFile = createImageFile();
            if(imageFile == null){
                return null; // 如果获取不到存储图片的保存路径接口，则不弹出拍照界面
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (fragment.getContext().getPackageManager().queryIntentActivities
                (intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            fragment.startActivityForResult(intent, reqCode);
            return imageFile.getAbsolutePath();
        } else {
            CNToast.showObvious(fragment.getContext(), R.drawable.icon_send_infomation, R.string.picture_open_take_picture_fail);
        }
        return null;
    }

    /**
     * Callback contract for the async helpers, invoked on the main thread: onBeforeCreate when
     * work is subscribed, onSuccess once both the display bitmap and the saved file exist, onFail
     * on any error (possibly with a null cause), and onAfterCreate on completion.
     */
    public interface OnCreateBitmapListener {
        /**
         * 图片开始创建之前
         */
        void onBeforeCreate();

        /**
         * 创建成功
         *
         * @param bitmap           :显示用的图片
         * @param uploadImageFile  :图片存储的地址
         * @param originImageFile  :原始图片地址
         */
        void onSuccess(Bitmap bitmap, String uploadImageFile, String originImageFile);

        /**
         * 创建失败
         * @param e 创建失败的原因
         */
        void onFail(Throwable e);

        void onAfterCreate();
    }

    /**
     * 从文件中获取图片
     * @param context context
     * @param originImageFile :选中图片的路径，压缩后会保存在上传目录下，并返回
     * @param listener   :
     */
    public static void createBitmapAsyn(final Context context, final String waybillNum, final String originImageFile, final OnCreateBitmapListener listener) {
        // Numbered log markers trace which branch the decode-and-save flow took.
        CNLog.d("takepicture: createBitmapAsyn 1");
        // Invalid input is reported synchronously through onFail(null) without starting any
        // background work; a null listener just returns.
        if (context == null || StringUtils.isBlank(originImageFile) || listener == null) {
            if (listener != null) {
                CNLog.d("takepicture: createBitmapAsyn 2");
                listener.onFail(null);
            }
            CNLog.d("takepicture: createBitmapAsyn 3");
            return;
        }

        Observable.create(new Observable.OnSubscribe<Object>() {

            @Override
            public void call(Subscriber<? super Object> subscriber) {
                try {
                    // The decode is downsampled so neither side greatly exceeds 1000 px (see
                    // calculateInSampleSize), which keeps memory bounded for large camera photos.
                    Bitmap bitmap = createBitmap(context, originImageFile);
                    if (bitmap == null) {
                        CNLog.d("takepicture: createBitmapAsyn 4");
                        subscriber.onError(null);
                    } else {
                        CNLog.d("takepicture: createBitmapAsyn 5");
                        // The bitmap is emitted before the file; BitmapSubscriber waits for both,
                        // so onSuccess fires on the second emission.
                        subscriber.onNext(bitmap);
                        // Builds the upload name from the source file name, e.g.
                        // "ZPB_20240101_120000.jpg" with waybill "123" gives
                        // "ZPB_20240101_120000.jpg.123".
                        StringBuilder sb = new StringBuilder(new File(originImageFile).getName());
                        sb.append(".");
                        if (StringUtils.isBlank(waybillNum)) {
                            CNLog.d("takepicture: createBitmapAsyn 6");
                            sb.append(TAKE_PICTURE_FILE_POSTFIX);
                        } else {
                            CNLog.d("takepicture: createBitmapAsyn 7");
                            sb.append(waybillNum);
                        }
                        File file = compressAndSaveImage(bitmap, getUploadDir().getAbsolutePath(), sb.toString());
                        if (file != null) {
                            CNLog.d("takepicture: createBitmapAsyn 8");
                            subscriber.onNext(file);
                        } else {
                            CNLog.d("takepicture: createBitmapAsyn 9");
                            subscriber.onError(null);
                        }
                        CNLog.d("takepicture: createBitmapAsyn 10");
                        subscriber.onCompleted();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }

            }
        }).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                listener.onBeforeCreate();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BitmapSubscriber(listener, originImageFile));
    }

    /**
     * Same pipeline as createBitmapAsyn but starts from an in-memory bitmap; originFileName is
     * used verbatim as the base name, and onSuccess receives null as the original path because the
     * one-argument BitmapSubscriber is used.
     */
    public static void compressBitmapAsyn(final Bitmap srcBitmap, final String waybillNum, final String originFileName, final OnCreateBitmapListener listener) {
        if(srcBitmap == null || listener == null) {
            if(listener != null) {
                listener.onFail(null);
            }
            return;
        }
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // Scales down only, so a bitmap already within 1000x1000 is copied at its original
                // size.
                Bitmap bitmap = compressBitmap(srcBitmap);
                if (bitmap != null) {
                    subscriber.onNext(bitmap);
                    StringBuilder sb = new StringBuilder(originFileName);
                    sb.append(".");
                    if (StringUtils.isBlank(waybillNum)) {
                        sb.append(TAKE_PICTURE_FILE_POSTFIX);
                    } else {
                        sb.append(waybillNum);
                    }
                    File file = compressAndSaveImage(bitmap, getUploadDir().getAbsolutePath(), sb.toString());
                    if (file != null) {
                        subscriber.onNext(file);
                    } else {
                        subscriber.onError(null);
                    }
                    subscriber.onCompleted();
                }else {
                    subscriber.onError(null);
                }
            }
        }).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                listener.onBeforeCreate();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BitmapSubscriber(listener));
    }

    /**
     * Gathers the two emissions of the async pipelines (a Bitmap and a File) and calls onSuccess
     * only when it holds both.
     */
    private static class BitmapSubscriber extends Subscriber<Object> {


        /**
         * Null when built by compressBitmapAsyn; passed through unchanged to onSuccess.
         */
        private String originFilePath;

        private OnCreateBitmapListener listener;
        private Bitmap bitmap;
        private File file;

        public BitmapSubscriber(OnCreateBitmapListener listener) {
            this.listener = listener;
        }

        public BitmapSubscriber(OnCreateBitmapListener listener, String originFilePath) {
            this.listener = listener;
            this.originFilePath = originFilePath;
        }

        @Override
        public void onCompleted() {
            listener.onAfterCreate();
        }

        @Override
        public void onError(Throwable e) {
            listener.onFail(e);
        }

        @Override
        public void onNext(Object o) {
            // The order of arrival does not matter; each type fills its own slot and the last one
            // triggers the check below.
            if (o instanceof Bitmap) {
                bitmap = (Bitmap) o;
            } else if (o instanceof File) {
                file = (File) o;
            }
            if (isSuccess()) {
                listener.onSuccess(bitmap, this.file.getAbsolutePath(), originFilePath);
            }
        }

        /**
         * 图片和文件是否都已收到
         * @return
         */
        private boolean isSuccess() {
            // Both pipelines emit at most one of each, so onSuccess is called at most once per
            // subscription.
            return bitmap != null && file != null ;
        }
    }

    /**
     * 压缩图片并保存到指定目录
     * @param bitmap
     */
    public static File compressAndSaveImage(Bitmap bitmap, String waybillNum){
        // Produces names like "1700000000000.png.123", or "1700000000000.png.zpb" without a
        // waybill number.
        StringBuilder fileNameBuilder = new StringBuilder(System.currentTimeMillis() + ".png");
        fileNameBuilder.append(".");
        if (StringUtils.isBlank(waybillNum)) {
            fileNameBuilder.append(TAKE_PICTURE_FILE_POSTFIX);
        }else {
            fileNameBuilder.append(waybillNum);
        }
        File uploadDir = getUploadDir();
        // Null when the upload directory cannot be created, so callers must handle a missing file.
        if (uploadDir == null) {
            return null;
        }
        return compressAndSaveImage(bitmap, uploadDir.getAbsolutePath(),
                fileNameBuilder.toString());
    }


    /**
     * 压缩图片并保存到指定目录
     * @param bitmap
     */
    public static File saveImage(Bitmap bitmap, String fileName){
        // Produces "<millis>_<fileName>.png" in the upload directory, with no waybill suffix.
        StringBuilder fileNameBuilder = new StringBuilder(System.currentTimeMillis() +"_" +fileName + ".png");
        File uploadDir = getUploadDir();
        if (uploadDir == null) {
            return null;
        }
        return compressAndSaveImage(bitmap, uploadDir.getAbsolutePath(),
                fileNameBuilder.toString());
    }

    /**
     * 从图片路径获取图片
     * @param context
     * @param imagePath
     * @return
     * @throws IOException
     */
    private static Bitmap createBitmap(Context context, String imagePath) throws IOException {
        // Two-pass decode: the first pass with inJustDecodeBounds fills only outWidth and
        // outHeight without allocating pixels, and the second decodes at the computed sample size.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // A bounds decode that cannot read the file leaves -1; EXIF dimension tags are tried
        // instead, and a missing tag gives 1, which leads to sample size 1.
        if (options.outHeight == -1 || options.outWidth == -1) {
            try {
                ExifInterface exif = new ExifInterface(imagePath);
                options.outHeight = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 1);
                options.outWidth = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        options.inSampleSize = calculateInSampleSize(options, LIMITED_WIDTH, LIMITED_HEIGHT);
        options.inJustDecodeBounds = false;
        // Can still return null if the file cannot be decoded, which the caller reports as a
        // failure.
        return BitmapFactory.decodeFile(imagePath, options);
    }

    /**
     * 计算需要输出的Sample大小
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // Computes the factor, used as inSampleSize, by which each side is divided on decode, e.g.
        // 4000x3000 against 1000x1000 gives heightRatio 3 and widthRatio 4, so 4.
        int inSampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;

        // Both ratios are rounded, so a slightly oversized image may keep factor 1: 1400x1000
        // gives round(1.4) = 1 and is decoded at full size.
        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the largest ratio as inSampleSize value
            inSampleSize = heightRatio >= widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    /**返回图片的路径名**/
    public static String getRealFilePath( final Context context, final Uri uri ) {
        // Turns a picker result Uri into a filesystem path; null when the Uri is null, has an
        // unknown scheme, or the provider returns no row or no DATA column.
        if ( null == uri ) {
            return null;
        }
        final String scheme = uri.getScheme();
        String data = null;
        if ( scheme == null ) {
            // Scheme-less and file Uris already carry the path directly.
            data = uri.getPath();
        }else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
            data = uri.getPath();
        }else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
            // Content Uris are resolved by asking the provider for its DATA column, which holds
            // the file path for media store images.
            Cursor cursor = context.getContentResolver().query( uri, new String[]{ MediaStore.Images.ImageColumns.DATA }, null, null, null );
            if ( null != cursor ) {
                if ( cursor.moveToFirst() ) {
                    int index = cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA );
                    if ( index > -1 ) {
                        data = cursor.getString( index );
                    }
                }
                // Closed whether or not a row was found.
                cursor.close();
            }
        }
        return data;
    }

    private static Bitmap compressBitmap(Bitmap srcBitmap) {
        // Uses one uniform factor so the aspect ratio is kept: 2000x1500 gives min(0.5, 0.667) =
        // 0.5, producing 1000x750.
        float originWidth = srcBitmap.getWidth(), originHeight = srcBitmap.getHeight();
        float scaleWidth, scaleHeight;
        // The outer min with 1 stops smaller images from being enlarged.
        scaleWidth = Math.min(1f, Math.min(LIMITED_WIDTH / originWidth, LIMITED_HEIGHT / originHeight));
        scaleHeight = scaleWidth;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(srcBitmap, 0, 0,
                (int)originWidth, (int)originHeight, matrix, true);
    }

    /**
     *
     * @param bitmap 源图片
     * @param dirPath 目录
     * @param fileName 图片文件名
     * @return
     */
    public static File compressAndSaveImage(Bitmap bitmap, String dirPath, String fileName) {
		/* *******************判断图片是否存在被回收*********************** */
        if(bitmap == null || bitmap.isRecycled()) {
            // Null or recycled bitmaps cannot be compressed, so no file is written and null is
            // returned.
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG quality starts at 100 and drops by 10 until the output is at most 200 KB (204800
        // bytes), giving at most 11 attempts down to quality 0.
        int options = 100; // 开始默认质量压缩是100,0~100
		/* ****************把压缩后的数据存放到baos中********************** */
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos); // 质量压缩方法，把压缩后的数据存放到baos中
        // Once quality reaches 0 the loop stops even if the output is still over the limit, and
        // that output is saved anyway.
        while (baos.toByteArray().length > MAX_UPLOAD_IMAGE_SIZE && options > 0) { // 循环判断如果压缩后图片是否大于200kb,大于继续压缩
            baos.reset();		 // 重置baos即让下一次写入的时候覆盖掉原来的数据
            options -= 10; 	// 减10，每次 质量压缩都减10
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos); // 质量压缩到某个范围
        }
        //创建路径
        StringBuilder sb = new StringBuilder(dirPath);
        // Makes sure the file name is appended after a separator whether or not dirPath ends with
        // one.
        if(!dirPath.endsWith(File.separator)) {
            sb.append(File.separator);
        }
        File fid = new File(sb.toString());
        // A plain file occupying the directory path is removed so the directory can be created.
        if(fid.exists() && !fid.isDirectory()) {
            fid.delete();
        }
        // mkdirs also returns false when the directory already exists, so isDirectory tells that
        // case apart from a real failure.
        if(!fid.mkdirs()) {
            if(!fid.isDirectory()) {
                return null;
            }
        }

        //创建文件
        File imageFile = new File(sb.append(fileName).toString());
        // An existing file with the same name is replaced rather than appended to.
        if(imageFile.exists()) {
            imageFile.delete();
        }
        FileOutputStream fos = null;
        try {
            imageFile.createNewFile();
            fos = new FileOutputStream(imageFile);
            fos.write(baos.toByteArray());
        }catch (IOException e) {
            e.printStackTrace();
            // Any write failure yields null, which the async pipelines turn into onFail.
            return null;
        }finally {
            if(fos != null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The whole compressed buffer was written in one call, so the file holds exactly the final
        // compression pass.
        return imageFile;
    }

    /** 创建图片名称**/
    private static File createImageFile() throws IOException {
        // Second-resolution timestamp, so names are unique only across different seconds.
        String timeStamp = new SimpleDateFormat( "yyyyMMdd_HHmmss" ).format( new Date() );
        String imageFileName = TAKE_PICTURE_FILE_SUFFIXES + timeStamp + PICTURE_FILE_SUFFIXES;
        File albumDir = getAlbumDir();
        // Without an album directory no target can be created, so takePicture returns null and
        // never opens the camera.
        if (albumDir == null) {
            return null;
        }
        return new File( albumDir, imageFileName );
    }

    /** 获取相册文件夹路径名 **/
    public static File getAlbumDir() {
        // Builds "<external storage>/zpb/image/" and creates it on each call if absent.
        File storagePath = new File(Environment.getExternalStorageDirectory().getPath() + ALBUM_DIR);
        CNLog.d("storagePath:" + storagePath.getAbsolutePath());
        // A non-directory at this path is deleted; for a missing path delete does nothing and
        // mkdirs below creates it.
        if(!storagePath.isDirectory()) {
            storagePath.delete();
        }
        if(!storagePath.exists() && !storagePath.mkdirs()) {
            return null;
        }
        return storagePath;
    }

    /** 获取图片文件保存地址 **/
    public static File getUploadDir() {
        File baseDir = getAlbumDir();
        if(baseDir == null) {
            return null;
        }
        // Upload files live in the "upload" child of the album directory, separate from the camera
        // originals that deleteUploadImageFile searches.
        File uploadDir = new File(baseDir.getAbsolutePath() + "/upload/");
        if(!uploadDir.isDirectory()) {
            uploadDir.delete();
        }
        // Null if the album directory or this child cannot be created.
        if(!uploadDir.exists() && !uploadDir.mkdirs()) {
            return null;
        }
        return uploadDir;
    }

    /**
     * 根据文件名删除图片文件
     * @param imageName : 文件名
     */
    public static void deleteUploadImageFile(final String imageName) {
        // imageName is treated as a full path to the upload file.
        File file = new File(imageName);
        if (file.exists()) {
            file.delete();
        }
        // Strips the waybill suffix to recover the original name, e.g.
        // "ZPB_20240101_120000.jpg.123" gives "ZPB_20240101_120000.jpg".
        String originName = getOriginalName(file.getName());
        //需要删除的原图
        File albumDir = getAlbumDir();
        if(albumDir == null) {
            return;
        }
        //找到原图删除
        for (File originFile : albumDir.listFiles()) {
            if (originFile.getName().equals(originName)) {
                originFile.delete();
                break;
            }
        }
    }

    /**
     * 获取名字对应的原名字，在原名字后面加单号
     * 12345.jpg 对应 12345
     * @param name
     * @return
     */
    public static String getOriginalName(final String name) {
        // Blank input is returned unchanged rather than null.
        if (StringUtils.isBlank(name)) {
            return name;
        }
        // Only the last dot is cut: "a.jpg.123" gives "a.jpg", and a name without a dot is
        // returned whole.
        int index = name.lastIndexOf(".");
        if (-1 == index) {
            return name;
        }
        return name.substring(0, index);
    }

}
