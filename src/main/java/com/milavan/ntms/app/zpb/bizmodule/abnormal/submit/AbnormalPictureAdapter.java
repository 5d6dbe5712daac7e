/*
 * Shows picture thumbnails in a RecyclerView, optionally followed by one add tile, with at most
 * maxPicCount rows in total. Rows are bound from a private copy of the picture list. Items with an
 * imgUrl are fetched asynchronously through the image loader, items with a bitmap are drawn
 * directly, and every thumbnail is redrawn as a rounded square sized from the parent width. Row
 * taps go to OnItemClickListener and the top-right button goes to OnItemButtonClickListener.
 * addPicture and deletePictureItem change the list and send the matching row notifications,
 * including the add tile appearing and disappearing.
 */
package com.milavan.ntms.app.zpb.bizmodule.abnormal.submit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.utils.ScreenUtils;
import com.milavan.ntms.app.zpb.R;
import com.milavan.wireless.sdk.uikit.shortcut.IShortcutKey;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class AbnormalPictureAdapter extends RecyclerView.Adapter<AbnormalPictureAdapter.ViewHolder> {

    /**
     * Private copy of the list given to the constructor. addPicture and deletePictureItem change
     * it and notify the view, while getPictureList hands out this same instance.
     */
    private ArrayList<PictureItem> mData;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Load options for thumbnail URLs: memory and disk caching, with a loading icon while a load
     * runs. The options are read at bind time, so setDop affects only loads started afterwards.
     */
    DisplayImageOptions dop;
    /**
     * Upper bound on rows, add tile included: 3 by default, replaced by the constructors that take
     * a count.
     */
    public int maxPicCount = 3;
    /**
     * When false, no add tile is shown, isAddPicturePosition is never consulted, and addPicture
     * always inserts a new row.
     */
    private boolean enableAdd;
    /**
     * Side length in pixels of each image view: the parent width minus 14dp. The rounded thumbnail
     * drawn into it is a further 15dp smaller.
     */
    private int mImageSize;
    /**
     * Read when a ViewHolder is built, so it must be set before rows are created for the top-right
     * button to get a click handler. Holders that already have a handler call whatever listener is
     * current at tap time.
     */
    private OnItemButtonClickListener itemButtonClickListener;

    public interface OnItemButtonClickListener {
        /**
         * Receives the clicked button, the row's layout position and the PictureItem at that
         * position.
         */
        void onClick(View view, int positon, Object object);
    }

    /**
     * selectPicture fires for the add tile. showPicture fires for a picture row with its position
     * and bitmap, which can be null for an item that only has an imgUrl.
     */
    public interface OnItemClickListener {
        public void showPicture(int position, Bitmap picture);
        public void selectPicture();
    }

    /**
     * Keeps the add tile enabled and the default maximum of 3.
     */
    public AbnormalPictureAdapter(Context context, int parentWidth, ArrayList<PictureItem> data) {
        this(parentWidth, data, true);
        this.mContext = context;
    }

    public AbnormalPictureAdapter(Context context, int parentWidth, ArrayList<PictureItem> data, int maxPicCount) {
        this(parentWidth, data, true);
        this.mContext = context;
        this.maxPicCount = maxPicCount;
    }

    public AbnormalPictureAdapter(Context context, int parentWidth, ArrayList<PictureItem> data, int maxPicCount, boolean enableAdd) {
        this(parentWidth, data, enableAdd);
        this.mContext = context;
        this.maxPicCount = maxPicCount;
    }

    /**
     * A null list is treated as empty, and the list is copied, so later changes to the caller's
     * list do not reach the adapter.
     */
    public AbnormalPictureAdapter(int parentWidth, ArrayList<PictureItem> data, boolean enableAdd) {
        if (data == null) {
            data = new ArrayList<>();
        }
        mData = new ArrayList<>(data);
        this.enableAdd = enableAdd;
        this.mImageSize = parentWidth - ScreenUtils.dpToPxInt(mContext, 14.0F);
        dop = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .showImageOnLoading(R.drawable.icon_loading)
                .build();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), null);
        return new ViewHolder(view);
    }

    /**
     * These are overridable hooks for the row layout and the add-tile icon. The layout must
     * contain iv_image_abnormal inside a RelativeLayout, because ViewHolder casts its layout
     * params, and it may contain btn_right_top.
     */
    public int getItemLayoutId() {
        return R.layout.layout_item_picture_select_abnormal;
    }

    public int getCamBgResId(){
        return R.drawable.icon_take_photo_abnormal;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Clearing the tag first makes any load still running for this holder's previous row drop
        // its result, because onLoadingComplete applies a bitmap only while its URL still matches
        // the tag.
        holder.imageView.setTag(null);
        // Add tile: the delete button is hidden, the camera icon sits over the tile background,
        // and F2 is bound as its shortcut key when the row view supports shortcuts.
        if (enableAdd && isAddPicturePosition(position)) {
            holder.setRigitTopBtnVisiblity(false);
            // Only the default icon clears the row background; an overriding icon keeps the
            // background from the layout.
            if (getCamBgResId() == R.drawable.icon_take_photo_abnormal){
                holder.itemView.setBackgroundDrawable(null);
            }
            holder.imageView.setBackgroundResource(R.drawable.icon_take_photo_abnormal_bg);
            holder.imageView.setImageResource(getCamBgResId());
            if (holder.itemView instanceof IShortcutKey) {
                IShortcutKey shortcutItemView = (IShortcutKey) holder.itemView;
                shortcutItemView.setShortcutEnable(true);
                shortcutItemView.setShortcutKeyCode(KeyEvent.KEYCODE_F2);
            }
        } else {
            PictureItem pictureItem = mData.get(position);

            holder.setRigitTopBtnVisiblity(true);

            if (!TextUtils.isEmpty(pictureItem.imgUrl)) {
                String url = pictureItem.imgUrl;
                // The URL with &CDN=true appended is both the load key and the tag that marks
                // which load this holder is waiting for.
                final String image_url = pictureItem.imgUrl + "&CDN=true";

                CNLog.d("image_url:" + image_url);
                holder.imageView.setTag(image_url);
                // loadImage is not bound to a view. The result is rounded and set on the captured
                // holder when loading completes, unless the holder has been rebound since. Failed
                // or cancelled loads leave the image view as it was.
                ImageLoader.getInstance().loadImage(image_url,dop, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // Drop the result if the holder was rebound to another row or item while
                        // the load ran.
                        if (!image_url.equals(holder.imageView.getTag())) {
                            return;
                        }
                        holder.imageView.setImageBitmap(getRoundRectBitmap(bitmap,
                                mContext.getResources().getDimensionPixelSize(R.dimen.dialog_cornerx),
                                mImageSize - ScreenUtils.dpToPxInt(mContext, 15.0F)));
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            } else if (pictureItem.bitmap == null || pictureItem.bitmap.isRecycled()) {
                // With no URL and no usable bitmap (missing or recycled), the camera icon is shown
                // as a placeholder.
                holder.imageView.setBackgroundResource(R.drawable.icon_take_photo_abnormal_bg);
                holder.imageView.setImageResource(getCamBgResId());
            } else {
                if(pictureItem.bitmap!=null){
                    // A local bitmap is rounded into a new bitmap on every bind.
                    holder.imageView.setImageBitmap(getRoundRectBitmap(pictureItem.bitmap, mContext.getResources().getDimensionPixelSize(R.dimen.dialog_cornerx), mImageSize - ScreenUtils.dpToPxInt(mContext, 15.0F)));
                }
            }
            // Picture rows switch the shortcut off, because a recycled holder may have been the
            // add tile before.
            if (holder.itemView instanceof IShortcutKey) {
                ((IShortcutKey)holder.itemView).setShortcutEnable(false);
            }
        }
    }


    @Override
    public int getItemCount() {
        // Pictures plus the add tile, capped at the maximum. With max 3 and 2 pictures this gives
        // min(3, 3) = 3 rows, the last being the add tile. With 3 pictures it gives min(3, 4) = 3,
        // so the add tile disappears.
        return Math.min(maxPicCount, mData.size()+(enableAdd?1:0));
    }

    private boolean isLastOne(int position) {
        return getItemCount() == position + 1;
    }

    /**
     * The add tile is the last row, and only while fewer than maxPicCount pictures exist. With 3
     * of 3 pictures, row 2 is isLastOne, but 3 - 3 = 0 makes it the third picture.
     */
    private boolean isAddPicturePosition(int position) {
        return isLastOne(position) && (maxPicCount - mData.size() >= 1);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        View btn_right_top;

        /**
         * Clicks read getLayoutPosition at tap time, so they follow the row after inserts and
         * removals.
         */
        public ViewHolder(final View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_image_abnormal);
            btn_right_top = itemView.findViewById(R.id.btn_right_top);
            // The top-right button is made visible here, and onBindViewHolder hides it again on
            // the add tile.
            if (btn_right_top != null) {
                if (itemButtonClickListener != null) {
                    btn_right_top.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (itemButtonClickListener == null) {
                                return;
                            }
                            int position = getLayoutPosition();
                            itemButtonClickListener.onClick(v, position, mData.get(position));
                        }
                    });
                }
                btn_right_top.setVisibility(View.VISIBLE);
            }

            // The image view is sized to an mImageSize square; the cast requires its parent to be
            // a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            params.width = mImageSize;
            params.height = mImageSize;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getLayoutPosition();
                    if (enableAdd && isAddPicturePosition(position)) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.selectPicture();
                        }
                    } else {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.showPicture(position, mData.get(position).bitmap);
                        }
                    }
                }
            });
        }

        /**
         * GONE rather than INVISIBLE, so the hidden button takes no space in the row.
         */
        public void setRigitTopBtnVisiblity(boolean visiblity) {
            if (this.btn_right_top == null) {
                return;
            }
            this.btn_right_top.setVisibility(visiblity ? View.VISIBLE : View.GONE);
        }
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public DisplayImageOptions getDop() {
        return dop;
    }

    public void setDop(DisplayImageOptions dop) {
        this.dop = dop;
    }

    /**
     * Counts pictures only, never the add tile.
     */
    public int getBitmapCount(){
        return mData.size();
    }

    public int getMaxPictureCount() {
        return maxPicCount;
    }

    /**
     * Returns the live internal list. Changing it directly skips row notifications, so rows can
     * stay stale until a later notify.
     */
    public ArrayList<PictureItem> getPictureList() {
        return mData;
    }

    /**
     * Removes an item found by equals and returns false if it is absent. If the list was full with
     * adding enabled, the add tile was hidden, so it is announced again after the removal. For
     * example, with max 3 and 3 pictures, removing the second notifies removal of row 1, then
     * insertion of row 2.
     */
    public boolean deletePictureItem(PictureItem pictureItem) {
        if (!mData.contains(pictureItem)) {
            return false;
        }

        boolean wasFull = enableAdd && mData.size() == maxPicCount;
        int index = mData.indexOf(pictureItem);
        boolean result = mData.remove(pictureItem);
        if (result) {
            notifyItemRemoved(index);
            if (wasFull) {
                notifyItemInserted(mData.size());
            }
        }
        return result;
    }

    /**
     * Items without a bitmap are ignored. While room remains, the new picture is inserted before
     * the add tile. With max 3 and 2 pictures, the third picture takes over the add tile's row 2,
     * so that row is reported as changed rather than inserted.
     */
    public void addPicture(PictureItem pictureItem) {
        if (pictureItem == null || pictureItem.bitmap == null) {
            return;
        }
        mData.add(pictureItem);
        if (mData.size() < maxPicCount || !enableAdd) {
            notifyItemInserted(mData.size() - 1);
        } else {
            notifyItemChanged(mData.size() - 1);
        }
    }

    /**
     * One picture: an in-memory bitmap and/or a remote imgUrl, plus two file paths and an object
     * name. writeToParcel writes the bitmap, both paths and objectName in that order, and the
     * Parcel constructor must read them back in the same order.
     */
    public static class PictureItem implements Parcelable{
        Bitmap bitmap;
        String uploadFilePath;
        String originFilePath;
        String objectName;
        String imgUrl;

        public PictureItem() {
        }

        public PictureItem(Bitmap bitmap, String uploadFilePath, String originFilePath) {
            this.bitmap = bitmap;
            this.uploadFilePath = uploadFilePath;
            this.originFilePath = originFilePath;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public String getUploadFilePath() {
            return uploadFilePath;
        }

        public void setUploadFilePath(String uploadFilePath) {
            this.uploadFilePath = uploadFilePath;
        }

        public String getOriginFilePath() {
            return originFilePath;
        }

        public void setOriginFilePath(String originFilePath) {
            this.originFilePath = originFilePath;
        }

        public String getObjectName() {
            return objectName;
        }

        public void setObjectName(String objectName) {
            this.objectName = objectName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.bitmap, flags);
            dest.writeString(this.uploadFilePath);
            dest.writeString(this.originFilePath);
            dest.writeString(this.objectName);
        }

        protected PictureItem(Parcel in) {
            this.bitmap = in.readParcelable(Bitmap.class.getClassLoader());
            this.uploadFilePath = in.readString();
            this.originFilePath = in.readString();
            this.objectName = in.readString();
        }

        /**
         * Rebuilds items when the picture and gallery fragments read them from their argument
         * Bundles.
         */
        public static final Parcelable.Creator<PictureItem> CREATOR = new Parcelable.Creator<PictureItem>() {
            @Override
            public PictureItem createFromParcel(Parcel source) {
                return new PictureItem(source);
            }

            @Override
            public PictureItem[] newArray(int size) {
                return new PictureItem[size];
            }
        };
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // Dropping the drawable on recycle and detach releases the bitmap reference;
        // onViewAttachedToWindow uses the empty drawable as its signal to rebind.
        holder.imageView.setImageDrawable(null);
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.imageView.setImageDrawable(null);
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Rebinds only when the image was cleared and the holder still maps to an adapter
        // position, so a row detached and reattached loads its picture again.
        int position = holder.getAdapterPosition();
        if (holder.imageView.getDrawable() == null && position != RecyclerView.NO_POSITION) {
            onBindViewHolder(holder, position);
        }
    }

    public OnItemButtonClickListener getItemButtonClickListener() {
        return itemButtonClickListener;
    }

    public void setItemButtonClickListener(OnItemButtonClickListener itemButtonClickListener) {
        this.itemButtonClickListener = itemButtonClickListener;
    }

    // Draws the bitmap scaled into a size x size square with rounded corners.
    private Bitmap getRoundRectBitmap(Bitmap bitmap, int radius, int size){
        // The output is always a size x size ARGB_8888 bitmap, so its corners can stay
        // transparent.
        Bitmap output = Bitmap.createBitmap(size,
                size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Rect src = new Rect(0, 0, bitmap.getWidth(),bitmap.getHeight());
        final RectF dst = new RectF(0, 0, size,size);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        paint.setXfermode(null);
        // The rounded rectangle is drawn first as a mask, and with SRC_IN the bitmap keeps only
        // pixels where the mask is opaque. The whole source is mapped onto the square, so
        // non-square images are stretched rather than cropped.
        canvas.drawRoundRect(dst,radius,radius,paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap,src,dst,paint);
        return output;
    }
}
