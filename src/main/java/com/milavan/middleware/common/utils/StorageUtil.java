/*
 * Measures the primary external storage through StatFs, in gigabytes for display or in bytes for a
 * threshold test, and tells whether that storage is mounted.
 */
package com.milavan.middleware.common.utils;

import android.os.Environment;
import android.os.StatFs;

public class StorageUtil {
    /**
     * 获取可用存储空间大小 单位：GB
     */
    public static double getAvailaleSize(){
        StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());

        long count = fs.getBlockSize();
        // The block size is a long, so the product is computed in long. Example: 4096-byte blocks
        // times 1,000,000 free blocks gives 4,096,000,000 bytes, about 3.81 GB.
        long size = count * fs.getAvailableBlocks();
        double result = size * 1.0 / 1024 / 1024 / 1024;
        return result;

    }

    /**
     * 获取存储空间总大小 单位：GB
     */
    public static double getAllSize(){
        StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());

        long count = fs.getBlockSize();
        long size = count * fs.getBlockCount();
        double result = size * 1.0 / 1024 / 1024 / 1024;
        return result;
    }

    /**
     * 判断外部存储是否可用
     */
    public static boolean isStorageCardAvailable(){
        String state = Environment.getExternalStorageState();
        if(state.equals(Environment.MEDIA_MOUNTED)){
            return true;
        }
        return false;
    }

    /**
     * 存储空间小于某一个界限时 提示
     */
    public static boolean isStorageFull(){
        boolean full = false;
        final double avalaiableSize = getAvailaleSize();
        // 0.03 GB is about 30.7 MB. Free space at or below that counts as full.
        if(avalaiableSize <= 0.03){
            full = true;
        }
        return full;
    }

    /**
     * 存储空间是否足够
     */
    public static boolean isStorageEnough(long limit) {
        StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());

        long count = fs.getBlockSize();
        long leftSize = fs.getAvailableBlocks() * count;
        // limit is in bytes, and free space must be strictly greater than it.
        return leftSize > limit;
    }
}
