/*
 * Shows up to three image thumbnails for a send detail screen and defines the Parcelable image
 * item they are built from. getCount trims the list to MAX_COUNT while getRealCount still reports
 * the full size, so a caller can tell that more images exist. bindView draws each
 * BrowserNetImageItem's bitmap, or a default picture when it has none. It also enables a shortcut
 * key on image views that support one.
 */
package com.milavan.ntms.app.zpb.adapter.send;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import com.milavan.middleware.common.frame.FrameAdapter;
import com.milavan.ntms.app.zpb.R;
import com.milavan.wireless.sdk.uikit.shortcut.IShortcutKey;

public class SendDetailImageAdapter extends FrameAdapter {



    public static class BrowserNetImageItem implements Parcelable {
        public Bitmap bitmap;
        String originFilePath;

        public BrowserNetImageItem(Bitmap bitmap, String path) {
            this.bitmap = bitmap;
            this.originFilePath = path;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getOriginFilePath() {
            return originFilePath;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The field order here must match the Parcel constructor below, which reads the bitmap
            // first and then the path.
            dest.writeParcelable(this.bitmap, flags);
            dest.writeString(this.originFilePath);
        }

        protected BrowserNetImageItem(Parcel in) {
            this.bitmap = in.readParcelable(Bitmap.class.getClassLoader());
            this.originFilePath = in.readString();
        }

        public static final Creator<BrowserNetImageItem> CREATOR = new Creator<BrowserNetImageItem>() {
            @Override
            public BrowserNetImageItem createFromParcel(Parcel source) {
                return new BrowserNetImageItem(source);
            }

            @Override
            public BrowserNetImageItem[] newArray(int size) {
                return new BrowserNetImageItem[size];
            }
        };
    }

    public SendDetailImageAdapter(Context context) {
        super(context);
    }

    /**
     * Example: with five items, getCount returns 3 and getRealCount returns 5; with two items,
     * both return 2.
     */
    private static int MAX_COUNT = 3;

    @Override
    protected int getResId(int position, Object object) {
        return R.layout.item_senddetail_picitem;
    }

    @Override
    public int getCount() {
        if(super.getCount() > MAX_COUNT){
            return MAX_COUNT;
        }else{
            return super.getCount();
        }
    }

    public int getRealCount(){
        return super.getCount();
    }

    @Override
    protected BaseViewHolder createHolder(int position, View convertView, Object object) {
        ImageViewHolder holderView = new ImageViewHolder();
        holderView.ImageView = (ImageView)convertView.findViewById(R.id.iv_image);
        return holderView;
    }

    @Override
    protected boolean bindView(int position, BaseViewHolder holder, Object object) {
        if(object instanceof BrowserNetImageItem){
            BrowserNetImageItem item=(BrowserNetImageItem)object;
            ImageViewHolder h = (ImageViewHolder)holder;
            if(item.bitmap==null){
                h.ImageView.setImageResource(R.drawable.icon_senddetail_default_image);
            }else{
                h.ImageView.setImageBitmap(item.bitmap);
            }
            if(h.ImageView instanceof IShortcutKey){
                IShortcutKey shortcutKey = (IShortcutKey)h.ImageView;
                shortcutKey.setShortcutEnable(true);
                // This fixed key code is set on every bound image view that implements
                // IShortcutKey.
                shortcutKey.setShortcutKeyCode(132);
            }
        }
        // Returns true for every row, including objects that are not a BrowserNetImageItem and so
        // were left unbound.
        return true;
    }


    /**
     * Non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class ImageViewHolder extends BaseViewHolder{
        ImageView ImageView;
    }
}
