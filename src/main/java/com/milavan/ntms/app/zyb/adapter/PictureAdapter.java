/*
 * Shows a RecyclerView grid of picture cells, optionally followed by one trailing add cell, with
 * the total capped at maxPicCount cells. Each PictureItem carries either a remote imgUrl, loaded
 * through Universal Image Loader with the adapter's DisplayImageOptions, or a local Bitmap.
 * Tapping the add cell calls OnItemClickListener.selectPicture, and tapping a picture calls
 * showPicture. The corner button reports through OnItemButtonClickListener. addPicture and
 * deletePictureItem change the list and send row notifications that match the new getItemCount, so
 * callers should change pictures through them rather than through the list that getPictureList
 * returns.
 */
package com.milavan.ntms.app.zyb.adapter;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.ntms.app.zyb.R;
import com.milavan.wireless.sdk.uikit.shortcut.IShortcutKey;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.ViewHolder> {

    public int maxPicCount = 3;//最大图片数，默认为3个

    /**
     * One picture slot: a Bitmap for a locally picked image, two file paths, an object name and a
     * remote URL. When both imgUrl and bitmap are set, onBindViewHolder shows imgUrl.
     */
    public static class PictureItem implements Parcelable {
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
            // The Parcel constructor reads these fields back by position, so adding or reordering
            // a field here without the same change there would put values into the wrong fields.
            dest.writeParcelable(this.bitmap, flags);
            dest.writeString(this.uploadFilePath);
            dest.writeString(this.originFilePath);
            dest.writeString(this.objectName);
            dest.writeString(this.imgUrl);
        }

        /**
         * Reads bitmap, uploadFilePath, originFilePath, objectName and imgUrl in exactly the order
         * writeToParcel wrote them.
         */
        protected PictureItem(Parcel in) {
            this.bitmap = in.readParcelable(Bitmap.class.getClassLoader());
            this.uploadFilePath = in.readString();
            this.originFilePath = in.readString();
            this.objectName = in.readString();
            this.imgUrl = in.readString();
        }

        public static final Creator<PictureItem> CREATOR = new Creator<PictureItem>() {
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

    /**
     * The adapter's own list: picture i is at adapter position i, and the add cell, when shown,
     * comes after the last picture.
     */
    private ArrayList<PictureItem> mData;

    private OnItemButtonClickListener itemButtonClickListener;

    public int getItemLayoutId() {
        return R.layout.layout_item_picture_select;
    }

    public OnItemButtonClickListener getItemButtonClickListener() {
        return itemButtonClickListener;
    }

    public void setItemButtonClickListener(OnItemButtonClickListener itemButtonClickListener) {
        this.itemButtonClickListener = itemButtonClickListener;
    }

    public interface OnItemButtonClickListener {
        void onClick(View view, int position, Object item);
    }

    /**
     * Non-static, so each holder reads the adapter's listeners, mData, mImageSize and enableAdd
     * directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        View btn_right_top;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_image);
            btn_right_top = itemView.findViewById(R.id.btn_right_top);
            if (btn_right_top != null) {
                // The button listener is checked only when the holder is built, so a listener set
                // after holders exist is never attached to those holders' buttons.
                if (itemButtonClickListener != null) {
                    btn_right_top.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemButtonClickListener == null) return;
                            // The position is read at click time, so the reported item follows any
                            // moves or removals made after binding.
                            int position = ViewHolder.this.getLayoutPosition();
                            itemButtonClickListener.onClick(v, position, mData.get(position));
                        }
                    });
                }
                // The button is shown by default; onBindViewHolder hides it again when the holder
                // is used for the add cell.
                btn_right_top.setVisibility(View.VISIBLE);
            }
            // The cast needs the image view's parent to be a FrameLayout. The params are changed
            // in place to an mImageSize square before the first layout pass, so no setLayoutParams
            // call is needed.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            params.width = mImageSize;
            params.height = mImageSize;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getLayoutPosition();
                    // This uses the same test as onBindViewHolder: the last cell acts as the add
                    // cell only while there is room for another picture; otherwise it is a picture
                    // cell.
                    if (enableAdd && isAddPicturePosition(pos)) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.selectPicture();
                        }
                    } else {
                        if (mOnItemClickListener != null) {
                            // The bitmap passed on is null for items that were built only with an
                            // imgUrl.
                            mOnItemClickListener.showPicture(pos, mData.get(pos).bitmap);
                        }
                    }
                }
            });
        }

        public void setRigitTopBtnVisiblity(boolean visible) {
            if (btn_right_top == null) return;
            btn_right_top.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private OnItemClickListener mOnItemClickListener;
    private int mImageSize;
    private boolean enableAdd;

    DisplayImageOptions dop;

    /**
     * The given list is copied, so later changes to the caller's list do not reach the adapter,
     * and null gives an empty list. The default options cache loaded URL images in memory and on
     * disk.
     */
    public PictureAdapter(int imageSize, ArrayList<PictureItem> data, boolean enableAdd) {
        if (data == null) {
            mData = new ArrayList<>();
        } else {
            mData = new ArrayList<>(data);
        }
        this.enableAdd = enableAdd;
        mImageSize = imageSize;
        dop = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnLoading(R.drawable.icon_loading)// 图片在加载（需load的）的过程中显示的drawable对象
                .build();
    }

    public PictureAdapter(int imageSize, ArrayList<PictureItem> data) {
        this(imageSize, data, true);
    }

    /**
     * maxPicCount is assigned after the delegated constructor has run, replacing the default of 3.
     */
    public PictureAdapter(int imageSize, ArrayList<PictureItem> data, int maxPicCount, boolean enableAdd) {
        this(imageSize, data, enableAdd);
        this.maxPicCount = maxPicCount;
    }

    public PictureAdapter(int imageSize, ArrayList<PictureItem> data, int maxPicCount) {
        this(imageSize, data, true);
        this.maxPicCount = maxPicCount;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // Inflating with a null parent means the root's XML layout_width and layout_height are not
        // applied as layout params.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(getItemLayoutId(), null);
        return new ViewHolder(v);
    }

    /**
     * Used both as the add-cell icon and as the fallback for a picture item that has no URL and no
     * usable bitmap. A subclass may return a different drawable.
     */
    public int getCamBgResId(){
        return R.drawable.icon_take_photo2;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        if (enableAdd && isAddPicturePosition(position)) {
            viewHolder.setRigitTopBtnVisiblity(false);
            // The cell background is cleared only when the default icon is in use, so a subclass
            // that overrides getCamBgResId keeps the layout's background.
            if (R.drawable.icon_take_photo2 == getCamBgResId()){
                viewHolder.itemView.setBackgroundDrawable(null);
            }
            viewHolder.imageView.setImageResource(getCamBgResId());
            viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // The shortcut is turned on for the add cell and turned off for picture cells, so a
            // recycled holder does not keep the setting from its previous cell.
            if (viewHolder.itemView instanceof IShortcutKey){
                IShortcutKey shortcutKey = (IShortcutKey) viewHolder.itemView;
                shortcutKey.setShortcutEnable(true);
                shortcutKey.setShortcutKeyCode(132);
            }
        } else {
            PictureItem obj = mData.get(position);
            viewHolder.setRigitTopBtnVisiblity(true);
            // For example, an imgUrl of "...?id=7" is loaded as "...?id=7&CDN=true".
            if (!TextUtils.isEmpty(obj.imgUrl)) {
                String url = obj.imgUrl;
                String image_url = obj.imgUrl + "&CDN=true";
                LogUtil.d("image_url:" + image_url);
                ImageLoader.getInstance().displayImage(image_url, viewHolder.imageView, dop);
            } else if (obj.bitmap != null && !obj.bitmap.isRecycled()) {
                if (obj.bitmap != null) {
                    viewHolder.imageView.setImageBitmap(obj.bitmap);
                    viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            } else {
                viewHolder.imageView.setImageResource(getCamBgResId());
                viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
            if (viewHolder.itemView instanceof IShortcutKey){
                IShortcutKey shortcutKey = (IShortcutKey) viewHolder.itemView;
                shortcutKey.setShortcutEnable(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Count is pictures plus one add cell, capped at maxPicCount. With a max of 3 and add
        // enabled: 1 picture gives 2 cells, 2 pictures give 3, and 3 pictures give min(3, 4) = 3,
        // so the add cell disappears once the list is full.
        return Math.min(maxPicCount, mData.size() + (enableAdd ? 1 : 0));
    }

    private boolean isLastOne(int position) {
        return getItemCount() == position + 1;
    }

    private boolean isAddPicturePosition(int position) {
        // Does not check enableAdd; the callers do. With a max of 3 and 2 pictures, position 2 is
        // the add cell. With 3 pictures, position 2 is the third picture.
        return isLastOne(position) && (maxPicCount - mData.size() >= 1);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mOnItemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void selectPicture();

        void showPicture(int pos, Bitmap bitmap);
    }

    public DisplayImageOptions getDop() {
        return dop;
    }

    public void setDop(DisplayImageOptions dop) {
        this.dop = dop;
    }

    public int getBitmapCount() {
        return mData.size();
    }

    public int getMaxPictureCount() {
        return this.maxPicCount;
    }

    /**
     * Returns the live list; adding or removing through it sends no change notifications.
     */
    public ArrayList<PictureItem> getPictureList() {
        return mData;
    }

    public boolean deletePictureItem(PictureItem pictureItem) {
        // The lookup uses equals, which PictureItem does not override, so only the same instance
        // is found.
        if (mData.contains(pictureItem)) {
            int postion = mData.indexOf(pictureItem);
            // This is computed before the removal. If the add cell was hidden because the list was
            // at the cap, removing one picture brings it back, so an insert at the new end is also
            // sent. For example, with a max of 3 and 3 pictures: a remove at the picture's
            // position, then an insert at position 2 for the add cell.
            boolean wasFull = enableAdd && mData.size() == maxPicCount;
            boolean remove = mData.remove(pictureItem);
            if (remove) {
                notifyItemRemoved(postion);
                if (wasFull) {
                    notifyItemInserted(mData.size());
                }
            }
            return remove;
        }
        return false;
    }

    public void addPicture(PictureItem pictureItem) {
        // Items without a bitmap are ignored here, so items that have only a URL can enter only
        // through the constructor.
        if (pictureItem != null && pictureItem.bitmap != null) {
            // The count is taken before adding so it can be compared with the count afterwards.
            int oldCount = getItemCount();
            mData.add(pictureItem);
            // When the cell count grows, the new picture's row is an insert (with the add cell it
            // takes the add cell's slot and the add cell shifts down). When the count stays the
            // same: with a max of 3 and the add cell, the third picture replaces the add cell at
            // position 2, so that row is only changed; a picture beyond the cap has no cell.
            int pos = mData.size() - 1;
            if (getItemCount() > oldCount) {
                notifyItemInserted(pos);
            } else if (pos < getItemCount()) {
                notifyItemChanged(pos);
            }
        }

    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // Clearing the image here and on detach leaves the holder with no drawable, which is what
        // onViewAttachedToWindow checks before rebinding.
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
        int position = holder.getAdapterPosition();
        // Only a holder whose image was cleared is rebound, and only while it still has an adapter
        // position; NO_POSITION means its item has been removed.
        if (holder.imageView.getDrawable() == null && position != RecyclerView.NO_POSITION) {
            onBindViewHolder(holder, position);
        }
    }


}
