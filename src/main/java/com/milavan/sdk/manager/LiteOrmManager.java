/*
 * Holds one LiteOrm handle that init creates; save and deleteAll check it under the same lock.
 * Before init has run, they return -1 or 0 instead of touching a database.
 */
package com.milavan.sdk.manager;

import android.content.Context;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;

/**
 * The courier SDK's local database (one file, "courier_sdk.db"). Until init has run, saving and
 * deleting do nothing.
 */
public class LiteOrmManager {

    private static final String DB_NAME = "courier_sdk.db";

    private static final LiteOrmManager INSTANCE = new LiteOrmManager();

    private LiteOrm liteOrm;

    private LiteOrmManager() {
    }

    public static LiteOrmManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, boolean debug) {
        // A second init, or one with no context, keeps the existing handle, so the debug flag of
        // the first successful init stays in force.
        if (liteOrm != null || context == null) {
            return;
        }
        DataBaseConfig config = new DataBaseConfig(context.getApplicationContext(), DB_NAME);
        config.debugged = debug;
        liteOrm = LiteOrm.newSingleInstance(config);
    }

    public synchronized long save(Object entity) {
        if (liteOrm == null || entity == null) {
            // -1 is also the result for a null entity.
            return -1;
        }
        return liteOrm.save(entity);
    }

    public synchronized int deleteAll(Class<?> type) {
        if (liteOrm == null) {
            return 0;
        }
        return liteOrm.deleteAll(type);
    }
}
