/*
 * Builds and parses the Intent that opens the photo pager. The setters fill in the title, the edit
 * flag and the path list, and build() encodes them as query parameters of an ACTION_VIEW data URI,
 * with the list serialized as a JSON array string. The static parse methods read the same
 * parameters back from any Intent's data URI. They fall back to "", false or an empty list when
 * the URI or the parameter is absent.
 */
package com.milavan.y2.android.y2library.component.photoview;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.milavan.y2.android.y2library.utils.LogUtil;

import java.util.Collections;
import java.util.List;

/**
 * 图片列表界面参数封装类
 */
public class PhotoViewIntentBuilder {

    private static final String TAG = "PhotoViewIntentBuilder";

    private static final String KEY_TITLE = "title";

    private static final String KEY_EDITABLE = "editable";

    private static final String KEY_PHOTO_LIST = "photoPath";

    private String title;

    private boolean editable;

    private List<String> photoList;

    /**
     * The defaults give an untitled, read-only screen with no photos.
     */
    public PhotoViewIntentBuilder() {
        title = "";
        editable = false;
        photoList = null;
    }

    public PhotoViewIntentBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public PhotoViewIntentBuilder setEditable(boolean editable) {
        this.editable = editable;
        return this;
    }

    public PhotoViewIntentBuilder setPhotoList(List<String> photoList) {
        this.photoList = photoList;
        return this;
    }

    public Intent build() {
        Uri.Builder uriBuilder = new Uri.Builder();

        // No component is set on the Intent, so it is resolved only through this scheme, authority
        // and path.
        uriBuilder.scheme("ace56driver");
        uriBuilder.authority("router");
        uriBuilder.path("photoView");

        uriBuilder.appendQueryParameter(KEY_TITLE, title);
        uriBuilder.appendQueryParameter(KEY_EDITABLE, String.valueOf(editable));
        // A null list becomes an empty parameter, which parsePhotoList reads back as an empty
        // list.
        uriBuilder.appendQueryParameter(KEY_PHOTO_LIST, photoList == null ? "" : JSON.toJSONString(photoList));

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uriBuilder.build());

        return intent;
    }

    public static String parseTitle(Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            return "";
        }

        String title = data.getQueryParameter(KEY_TITLE);
        return title == null ? "" : title;
    }

    public static boolean parseEditable(Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            return false;
        }

        // A missing parameter gives false, and Android also reads the values "false" and "0" as
        // false.
        return data.getBooleanQueryParameter(KEY_EDITABLE, false);
    }

    public static List<String> parsePhotoList(Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            return Collections.emptyList();
        }
        String photoListStr = data.getQueryParameter(KEY_PHOTO_LIST);
        if (TextUtils.isEmpty(photoListStr)) {
            return Collections.emptyList();
        }
        List<String> photoList = JSONArray.parseArray(photoListStr, String.class);
        LogUtil.d(TAG, "parsePhotoList, photoList: " + JSON.toJSONString(photoList));
        return photoList;
    }
}
