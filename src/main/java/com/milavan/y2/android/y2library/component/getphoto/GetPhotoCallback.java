package com.milavan.y2.android.y2library.component.getphoto;

/**
 * Called at most once per request, only after RESULT_OK.
 */
public interface GetPhotoCallback {
    /**
     * 拍照或者选择图片结束后的回调
     *
     * @param photoPath 拍照或选择得到的图片路径
     */
    void onGetPhoto(String photoPath);
}
