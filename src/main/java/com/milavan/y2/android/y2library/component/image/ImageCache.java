/*
 * Shows image files in ImageViews through an in-memory LRU cache of decoded bitmaps keyed by file
 * path. loadImage sets a cached bitmap directly. Otherwise it blanks the view and starts a
 * background task that decodes the file at the requested minimum size, caches the bitmap, and sets
 * it on the view if the view still exists. mTasks links each view to its latest task, so a new
 * request for the same view cancels the old one.
 */
package com.milavan.y2.android.y2library.component.image;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import com.milavan.y2.android.y2library.utils.BitmapUtil;
import com.milavan.y2.android.y2library.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * 图片缓存类，统一处理图片压缩及加载问题
 */
public class ImageCache {

    private static final String TAG = "ImageCache";

    private LruCache<String, Bitmap> mMemoryCache;

    /**
     * Weak keys let a discarded ImageView be collected along with its entry.
     */
    private final WeakHashMap<ImageView, BitmapWorkerTask> mTasks = new WeakHashMap<>();

    public ImageCache() {
        // The budget and sizeOf are both in kilobytes. With a 256 MB heap limit, 262144 / 8 =
        // 32768 KB. A 1000x1000 ARGB_8888 bitmap counts 4,000,000 / 1024 = 3906 KB, so about eight
        // such bitmaps fit before the least recently used is evicted.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 8;

        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    /**
     * 保存图片到缓存中
     */
    private void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // Keeps the first bitmap stored for a path; a later decode of the same path is not stored.
        // This is called on the worker thread.
        if (getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    /**
     * 根据文件路径，去缓存中查找图片
     *
     * @param key 待查找图片的路径
     * @return 如果找到对应的图片，返回该图片；如果没有找到，返回null
     */
    private Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    /**
     * 移除缓存中key对应的图片
     *
     * @param key 图片的路径
     */
    private void removeBitmapFromMemoryCache(String key) {
        mMemoryCache.remove(key);
    }

    /**
     * 显示图片
     * 先从缓存中获取，如果没有获取到，就异步从文件解码图片
     *
     * @param imageView 图片显示控件
     * @param filePath  图片资源路径
     * @param minWidth  显示图片的最小宽度
     * @param minHeight 显示图片的最小高度
     */
    public void loadImage(ImageView imageView, String filePath, int minWidth, int minHeight) {
        LogUtil.i(TAG, "loadImage, filePath = " + filePath + ", minWidth = " + minWidth + ", minHeight = " + minHeight);
        BitmapWorkerTask previous = mTasks.remove(imageView);
        if (previous != null) {
            // cancel(false) lets a running decode finish, and it is still cached. AsyncTask skips
            // onPostExecute for a cancelled task, so an older image cannot replace the newer one
            // in a reused view.
            previous.cancel(false);
        }
        Bitmap bitmap = getBitmapFromMemCache(filePath);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            // Clears whatever the view showed before while the new decode runs.
            imageView.setImageBitmap(null);

            BitmapWorkerTask task = new BitmapWorkerTask(imageView);
            mTasks.put(imageView, task);
            // Sizes travel as strings to match the task's String parameter type. The cache key is
            // the path alone, so a later call with other sizes gets the bitmap decoded for the
            // first call.
            task.execute(filePath, String.valueOf(minWidth), String.valueOf(minHeight));
        }
    }

    /**
     * 异步加载图片
     */
    private class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {

        private WeakReference<ImageView> mImageView = null;

        public BitmapWorkerTask(ImageView imageView) {
            mImageView = new WeakReference<>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            final String filePath = params[0];
            int minWidth = Integer.parseInt(params[1]);
            int minHeight = Integer.parseInt(params[2]);
            Bitmap bitmap = BitmapUtil.decodeBitmapFromFile(filePath, minWidth, minHeight);

            if (bitmap != null) {
                addBitmapToMemoryCache(filePath, bitmap);
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            ImageView imageView = mImageView.get();
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
