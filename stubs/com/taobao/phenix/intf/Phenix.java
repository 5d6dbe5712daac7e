// Stand-in for the Phenix image loader. The app only sets it up (context, disk cache and its size per
// priority); it loads no image through it, so the settings are only kept.
package com.taobao.phenix.intf;

import android.content.Context;

import com.taobao.phenix.compat.NonCatalogDiskCacheSupplier;

import java.util.HashMap;
import java.util.Map;

public class Phenix {

    private static final Phenix INSTANCE = new Phenix();

    private final DiskCacheBuilder diskCacheBuilder = new DiskCacheBuilder();
    private Context context;

    public static Phenix instance() {
        return INSTANCE;
    }

    public Phenix with(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
        return this;
    }

    public DiskCacheBuilder diskCacheBuilder() {
        return diskCacheBuilder;
    }

    public static class DiskCacheBuilder {
        private NonCatalogDiskCacheSupplier supplier;
        private final Map<Integer, Integer> maxSizes = new HashMap<>();

        public DiskCacheBuilder with(NonCatalogDiskCacheSupplier supplier) {
            this.supplier = supplier;
            return this;
        }

        public DiskCacheBuilder maxSize(int priority, int bytes) {
            maxSizes.put(priority, bytes);
            return this;
        }
    }
}
