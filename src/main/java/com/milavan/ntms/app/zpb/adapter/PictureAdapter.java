/*
 * Shows up to three picture tiles in a RecyclerView. While fewer than three pictures are held, the
 * last tile is an add-picture tile showing a camera icon. The item count is the number of pictures
 * plus one, capped at MAX_PICTURE_COUNT. isAddPicturePosition decides, for each position, whether
 * a holder is bound as the camera tile with a shortcut key or as a stored bitmap. Clicks on a tile
 * go through the listener to either selectPicture or showPicture. addPicture and deletePictureItem
 * change the held list and send the matching insert, remove or change notifications.
 */
package com.milavan.ntms.app.zpb.adapter;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.milavan.ntms.app.zpb.R;
import com.milavan.wireless.sdk.uikit.shortcut.IShortcutKey;

import java.util.ArrayList;

public class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.ViewHolder> {

    /**
     * Limit on tiles shown; getItemCount never exceeds it, and once this many pictures are held
     * the add tile is no longer shown.
     */
    public static final int MAX_PICTURE_COUNT = 3;

    /**
     * Pictures in insertion order, held in a list of this adapter's own, so later changes to the
     * constructor argument's list are not seen.
     */
    private ArrayList<PictureItem> mData;
    /**
     * Applied as both the width and the height of every tile's image view when a holder is
     * created.
     */
    private int mImageSize;
    private OnItemClickListener mOnItemClickListener;

    public PictureAdapter(int imageSize, ArrayList<PictureItem> datas) {
        // A null list starts the adapter empty, so only the add tile is shown.
        if (datas == null) {
            mData = new ArrayList<PictureItem>();
        } else {
            mData = new ArrayList<PictureItem>(datas);
        }
        this.mImageSize = imageSize;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_picture_select, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The camera tile centres its icon and turns on a shortcut key, while picture tiles crop
        // their bitmap to fill the square.
        if (isAddPicturePosition(position)) {

            holder.imageView.setImageResource(R.drawable.icon_camera);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            if (holder.itemView instanceof IShortcutKey) {
                IShortcutKey key = (IShortcutKey) holder.itemView;
                key.setShortcutEnable(true);
                // The add tile is given key code 132 as its shortcut.
                key.setShortcutKeyCode(132);
            }

        } else {

            // Here position is always below mData.size(), because the add tile, when present,
            // takes the index equal to the picture count.
            PictureItem item = mData.get(position);
            holder.imageView.setImageBitmap(item.bitmap);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            if (holder.itemView instanceof IShortcutKey) {
                IShortcutKey key = (IShortcutKey) holder.itemView;
                // Holders are reused between the camera tile and picture tiles, so the shortcut
                // must be turned off explicitly or it stays enabled from an earlier bind.
                key.setShortcutEnable(false);
            }

        }
    }

    @Override
    public int getItemCount() {
        // Examples: 0 pictures gives 1 tile (camera only), 2 pictures give 3, and 3 pictures give
        // 3 with no camera tile.
        final int contentCount = mData.size() + 1;
        return Math.min(MAX_PICTURE_COUNT, contentCount);
    }

    private boolean isLastOne(int position) {
        return getItemCount() == position + 1;
    }

    /**
     * 最后一个item在图片未满时为添加按钮, 图片已满时显示图片.
     */
    private boolean isAddPicturePosition(int position) {
        // Example: with 2 pictures the count is 3, position 2 is last and 3 - 2 = 1, so it is the
        // add tile; with 3 pictures, position 2 is last but 3 - 3 = 0, so it shows a picture.
        return isLastOne(position) && MAX_PICTURE_COUNT - mData.size() >= 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_image);
            // The cast requires the image view's parent in the item layout to be a FrameLayout.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            params.width = mImageSize;
            params.height = mImageSize;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it reflects inserts and removals made
                    // after the tile was bound.
                    int position = getLayoutPosition();

                    if (isAddPicturePosition(position)) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.selectPicture();
                        }
                    } else {
                        if (mOnItemClickListener != null) {
                            // The clicked position indexes mData directly, which holds because the
                            // add tile was ruled out just above.
                            mOnItemClickListener.showPicture(position, mData.get(position).bitmap);
                        }
                    }

                }
            });

        }
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mOnItemClickListener = l;
    }

    public interface OnItemClickListener {

        void selectPicture();

        void showPicture(int position, Bitmap bitmap);

    }

    public int getBitmapCount() {
        return mData.size();
    }

    /**
     * Returns the adapter's own list, so callers that change it bypass the notifications sent by
     * addPicture and deletePictureItem.
     */
    public ArrayList<PictureItem> getPictureList() {
        return mData;
    }

    public boolean deletePictureItem(PictureItem item) {
        if (mData.contains(item)) {
            int position = mData.indexOf(item);
            // Taken before removal: only a list that was full had its add tile hidden, and that
            // tile must reappear afterwards.
            boolean wasFull = mData.size() >= MAX_PICTURE_COUNT;
            boolean delete = mData.remove(item);
            if (delete) {
                notifyItemRemoved(position);
                if (wasFull) {
                    // Example: with 3 pictures, deleting index 1 removes tile 1; the count is then
                    // 2 + 1 = 3, so the camera tile is inserted at position 2.
                    notifyItemInserted(getItemCount() - 1);
                }
            }
            return delete;
        }

        return false;
    }

    public void addPicture(PictureItem item) {
        // Items without a bitmap are ignored without any notice.
        if (item != null && item.bitmap != null) {
            mData.add(item);
            // Example: going from 1 to 2 pictures inserts a tile at 1 and pushes the camera tile
            // to 2. Reaching 3 adds no tile; instead the camera tile at 2 is rebound as a picture.
            if (mData.size() < MAX_PICTURE_COUNT) {
                notifyItemInserted(mData.size() - 1);
            } else {
                notifyItemChanged(mData.size() - 1);
            }
        }
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // Drops the bitmap reference held by a holder that is going back to the pool.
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
        // Detaching cleared the image, so the holder is rebound on reattach; this is skipped while
        // the holder has no adapter position.
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            onBindViewHolder(holder, position);
        }
    }

    public int getMaxPictureCount() {
        return MAX_PICTURE_COUNT;
    }

    /**
     * One selected picture: its bitmap plus an upload path and an origin path, carried across
     * Parcels.
     */
    public static class PictureItem implements Parcelable {
        Bitmap bitmap;
        String uploadFilePath;
        String originFilePath;

        public PictureItem(Bitmap bitmap, String uploadFilePath, String originFilePath) {
            this.bitmap = bitmap;
            this.uploadFilePath = uploadFilePath;
            this.originFilePath = originFilePath;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getUploadFilePath() {
            return uploadFilePath;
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
            // The write order here must match the read order in the Parcel constructor: bitmap,
            // upload path, then origin path.
            dest.writeParcelable(this.bitmap, flags);
            dest.writeString(this.uploadFilePath);
            dest.writeString(this.originFilePath);
        }

        public static final Creator<PictureItem> CREATOR = new Creator<PictureItem>() {
            public PictureItem createFromParcel(Parcel source) {
                return new PictureItem(source);
            }

            public PictureItem[] newArray(int size) {
                return new PictureItem[size];
            }
        };

        protected PictureItem(Parcel in) {
            this.bitmap = in.readParcelable(Bitmap.class.getClassLoader());
            this.uploadFilePath = in.readString();
            this.originFilePath = in.readString();
        }
    }

}
