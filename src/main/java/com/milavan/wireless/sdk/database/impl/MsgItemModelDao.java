/*
 * Stores MsgItemModel objects in the MSG_ITEM_MODEL table through greenDAO's AbstractDao. Each row
 * has an autoincrement Long key, five nullable TEXT columns, a NOT NULL time and a NOT NULL read
 * flag. The bindValues overloads turn an entity into statement parameters, readEntity and readKey
 * turn a cursor row back into one, and createTable and dropTable manage the schema. All of them
 * share one column order fixed by the Properties ordinals, so adding or moving a column means
 * updating the SQL, both binders and both readers together.
 */
package com.milavan.wireless.sdk.database.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.milavan.wireless.sdk.database.MsgItemModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MSG_ITEM_MODEL".
*/
public class MsgItemModelDao extends AbstractDao<MsgItemModel, Long> {

    public static final String TABLENAME = "MSG_ITEM_MODEL";

    /**
     * Properties of entity MsgItemModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MsgId = new Property(1, String.class, "msgId", false, "MSG_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property Type = new Property(5, String.class, "type", false, "TYPE");
        public final static Property Time = new Property(6, long.class, "time", false, "TIME");
        /**
         * SQLite has no boolean type, so this flag is stored as INTEGER 1 or 0 by bindValues and
         * read back as true for any nonzero value.
         */
        public final static Property IsRead = new Property(7, boolean.class, "isRead", false, "IS_READ");
    }


    public MsgItemModelDao(DaoConfig config) {
        super(config);
    }

    public MsgItemModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column list follows ordinals 0 to 7. The TEXT columns allow NULL, while TIME and
        // IS_READ are NOT NULL, so the binders must always supply those two.
        db.execSQL("CREATE TABLE " + constraint + "\"MSG_ITEM_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MSG_ID\" TEXT," + // 1: msgId
                "\"USER_ID\" TEXT," + // 2: userId
                "\"TITLE\" TEXT," + // 3: title
                "\"CONTENT\" TEXT," + // 4: content
                "\"TYPE\" TEXT," + // 5: type
                "\"TIME\" INTEGER NOT NULL ," + // 6: time
                "\"IS_READ\" INTEGER NOT NULL );"); // 7: isRead
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MSG_ITEM_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MsgItemModel entity) {
        // Clearing first is required because each nullable field skips its bind when null. On a
        // reused statement, the earlier entity's msgId, title or other text would otherwise be
        // inserted in place of NULL.
        stmt.clearBindings();
 
        // An unbound id stays NULL, so the AUTOINCREMENT key gives the row a new id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(2, msgId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }
        // time and isRead are always bound. The flag becomes 1L or 0L; for example, a read message
        // stores IS_READ = 1.
        stmt.bindLong(7, entity.getTime());
        stmt.bindLong(8, entity.getIsRead() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MsgItemModel entity) {
        // Same bindings for Android's SQLiteStatement; any change must be made in both overloads.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(2, msgId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }
        stmt.bindLong(7, entity.getTime());
        stmt.bindLong(8, entity.getIsRead() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column sits at offset + 0, the start of this entity's columns in the cursor row;
        // a NULL key yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MsgItemModel readEntity(Cursor cursor, int offset) {
        // Column offset + n feeds constructor argument n, in ordinal order. getShort(offset + 7)
        // != 0 converts the stored flag, so 1 gives true and 0 gives false.
        MsgItemModel entity = new MsgItemModel(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
            cursor.getLong(offset + 6),
            cursor.getShort(offset + 7) != 0
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MsgItemModel entity, int offset) {
        // Overwrites each field of an existing entity, using the same mapping as the constructor
        // form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTime(cursor.getLong(offset + 6));
        entity.setIsRead(cursor.getShort(offset + 7) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MsgItemModel entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity so the entity matches its stored
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MsgItemModel entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MsgItemModel entity) {
        // Reports whether the entity already carries a row id. It calls getId directly, so the
        // entity must not be null.
        return entity.getId() != null;
    }

    /**
     * Declares that entities of this type can be modified, which updateKeyAfterInsert and the
     * refilling readEntity both do.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
