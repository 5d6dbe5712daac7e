/*
 * Persists LocationModel objects in the LOCATION_MODEL table through greenDAO's AbstractDao, one
 * row per latitude, longitude and time, with an autoincrement Long key. The bindValues overloads
 * fill statements and readEntity reads rows back, and both walk the columns in the order the
 * Properties ordinals give. Every non-key column is NOT NULL, so the id is the only value that can
 * be left unbound.
 */
package com.milavan.wireless.sdk.database.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.milavan.wireless.sdk.database.LocationModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LOCATION_MODEL".
*/
public class LocationModelDao extends AbstractDao<LocationModel, Long> {

    public static final String TABLENAME = "LOCATION_MODEL";

    /**
     * Properties of entity LocationModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Stored in REAL NOT NULL columns, so a row always carries both coordinates.
         */
        public final static Property Latitude = new Property(1, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(2, double.class, "longitude", false, "LONGITUDE");
        /**
         * Stored in an INTEGER NOT NULL column; ordinal 3 means bind index 4 and cursor column
         * offset + 3.
         */
        public final static Property Time = new Property(3, long.class, "time", false, "TIME");
    }


    public LocationModelDao(DaoConfig config) {
        super(config);
    }

    public LocationModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The prefix is added only when ifNotExists is true. Without it, creating a table that
        // already exists makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOCATION_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LATITUDE\" REAL NOT NULL ," + // 1: latitude
                "\"LONGITUDE\" REAL NOT NULL ," + // 2: longitude
                "\"TIME\" INTEGER NOT NULL );"); // 3: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCATION_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LocationModel entity) {
        // Parameters are reset first so that a null id from this entity is not replaced by one
        // left bound from an earlier use of the statement. An unbound id becomes NULL, and
        // AUTOINCREMENT then assigns the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The coordinates and time are bound without null checks, matching their NOT NULL columns.
        // The index is the ordinal plus 1, so latitude (ordinal 1) goes to 2.
        stmt.bindDouble(2, entity.getLatitude());
        stmt.bindDouble(3, entity.getLongitude());
        stmt.bindLong(4, entity.getTime());
    }

    /**
     * Same bindings for Android's SQLiteStatement; both overloads must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LocationModel entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindDouble(2, entity.getLatitude());
        stmt.bindDouble(3, entity.getLongitude());
        stmt.bindLong(4, entity.getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LocationModel readEntity(Cursor cursor, int offset) {
        // Only the key is null-checked. The coordinates and time come straight from getDouble and
        // getLong because their columns can never hold NULL.
        LocationModel entity = new LocationModel(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.getDouble(offset + 1),
            cursor.getDouble(offset + 2),
            cursor.getLong(offset + 3)
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LocationModel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLatitude(cursor.getDouble(offset + 1));
        entity.setLongitude(cursor.getDouble(offset + 2));
        entity.setTime(cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LocationModel entity, long rowId) {
        // Copies the new row id into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LocationModel entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LocationModel entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
