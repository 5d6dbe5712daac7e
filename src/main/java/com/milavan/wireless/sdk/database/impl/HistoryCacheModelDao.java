/*
 * Maps HistoryCacheModel objects to rows of the HISTORY_CACHE_MODEL table through greenDAO's
 * AbstractDao, keyed by a Long row id. createTable and dropTable issue the schema SQL, the
 * bindValues overloads copy an entity into a prepared statement, and the readEntity and readKey
 * methods rebuild objects from a cursor row. Property ordinals, bind indices and cursor offsets
 * all follow one column order, so changing one means changing all of them.
 */
package com.milavan.wireless.sdk.database.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.milavan.wireless.sdk.database.HistoryCacheModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HISTORY_CACHE_MODEL".
*/
public class HistoryCacheModelDao extends AbstractDao<HistoryCacheModel, Long> {

    public static final String TABLENAME = "HISTORY_CACHE_MODEL";

    /**
     * Properties of entity HistoryCacheModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key in column "_id". It is a boxed Long so that an entity with
         * no id yet can be inserted and receive one from AUTOINCREMENT.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Timestamp = new Property(1, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property HisotyCache = new Property(2, String.class, "hisotyCache", false, "HISOTY_CACHE");
        public final static Property CacheName = new Property(3, String.class, "cacheName", false, "CACHE_NAME");
    }


    public HistoryCacheModelDao(DaoConfig config) {
        super(config);
    }

    public HistoryCacheModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS, so a call on a database
        // that already has the table leaves it unchanged instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY_CACHE_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 1: timestamp
                "\"HISOTY_CACHE\" TEXT," + // 2: hisotyCache
                "\"CACHE_NAME\" TEXT);"); // 3: cacheName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY_CACHE_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HistoryCacheModel entity) {
        // The clear is needed because a statement can be reused across entities. A null field
        // skips its bind call, and without the clear it would keep the previous entity's value
        // rather than NULL. Indices are 1-based, one above the ordinal; for example, timestamp
        // (ordinal 1) binds at 2.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTimestamp());
 
        String hisotyCache = entity.getHisotyCache();
        if (hisotyCache != null) {
            stmt.bindString(3, hisotyCache);
        }
 
        String cacheName = entity.getCacheName();
        if (cacheName != null) {
            stmt.bindString(4, cacheName);
        }
    }

    /**
     * Same binding for Android's SQLiteStatement; keep both overloads identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HistoryCacheModel entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTimestamp());
 
        String hisotyCache = entity.getHisotyCache();
        if (hisotyCache != null) {
            stmt.bindString(3, hisotyCache);
        }
 
        String cacheName = entity.getCacheName();
        if (cacheName != null) {
            stmt.bindString(4, cacheName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row, so the key sits at offset + 0; a
        // NULL key returns null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public HistoryCacheModel readEntity(Cursor cursor, int offset) {
        // timestamp is read without a null check because its column is NOT NULL; the TEXT columns
        // map SQL NULL back to null.
        HistoryCacheModel entity = new HistoryCacheModel(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.getLong(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3)
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, HistoryCacheModel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTimestamp(cursor.getLong(offset + 1));
        entity.setHisotyCache(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCacheName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(HistoryCacheModel entity, long rowId) {
        // Stores the row id SQLite assigned so that later updates and deletes can locate the row
        // by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(HistoryCacheModel entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HistoryCacheModel entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
