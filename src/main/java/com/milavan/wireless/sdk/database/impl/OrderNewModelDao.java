/*
 * Maps OrderNewModel objects to and from rows of the ORDER_NEW_MODEL SQLite table for the greenDAO
 * AbstractDao base class. Each column has one fixed position, and four things must agree on it:
 * the ordinal in Properties, the column order in createTable, the statement index in both
 * bindValues methods (ordinal + 1) and the cursor offset in readKey and both readEntity methods
 * (offset + ordinal). The receiver and sender UserInfo objects are stored as TEXT through two
 * converter instances, and every other field is stored as it is. Null object fields are left
 * unbound so they become NULL, while the primitive listType is always written and read.
 */
package com.milavan.wireless.sdk.database.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.milavan.wireless.sdk.database.OrderNewModel;
import com.milavan.wireless.sdk.database.UserInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ORDER_NEW_MODEL".
*/
public class OrderNewModelDao extends AbstractDao<OrderNewModel, Long> {

    /**
     * Table name for this DAO. The SQL in createTable and dropTable spells the name out instead of
     * using this constant, so renaming the table means changing all three places.
     */
    public static final String TABLENAME = "ORDER_NEW_MODEL";

    /**
     * Turns a receiver UserInfo into the string bound to the RECEIVER column and turns that string
     * back when reading. It is called only for non-null values on both sides.
     */
    private final OrderNewModel.UserInfoConverter receiverConverter = new OrderNewModel.UserInfoConverter();
    /**
     * Does the same job as receiverConverter, for the SENDER column. It is a separate instance of
     * the same converter class.
     */
    private final OrderNewModel.UserInfoConverter senderConverter = new OrderNewModel.UserInfoConverter();

    /**
     * Properties of entity OrderNewModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
*/
    public static class Properties {
        /**
         * The first argument is the column ordinal, which matches the column order in createTable.
         * The fourth argument marks the primary key, which this property maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TaskOrderId = new Property(1, String.class, "taskOrderId", false, "TASK_ORDER_ID");
        public final static Property ExpectPeroidEnd = new Property(2, String.class, "expectPeroidEnd", false, "EXPECT_PEROID_END");
        public final static Property ExpectPeroidStart = new Property(3, String.class, "expectPeroidStart", false, "EXPECT_PEROID_START");
        /**
         * Declared as String because the column holds the converter's text, even though the entity
         * field is a UserInfo. The same holds for Sender on the next line.
         */
        public final static Property Receiver = new Property(4, String.class, "receiver", false, "RECEIVER");
        public final static Property Sender = new Property(5, String.class, "sender", false, "SENDER");
        public final static Property PayState = new Property(6, String.class, "payState", false, "PAY_STATE");
        public final static Property TaskStatus = new Property(7, String.class, "taskStatus", false, "TASK_STATUS");
        public final static Property IsFinish = new Property(8, String.class, "isFinish", false, "IS_FINISH");
        public final static Property ProductCode = new Property(9, String.class, "productCode", false, "PRODUCT_CODE");
        public final static Property DonePeroidEnd = new Property(10, String.class, "donePeroidEnd", false, "DONE_PEROID_END");
        /**
         * The only primitive property, which is why its column is declared INTEGER NOT NULL and is
         * read without a null check.
         */
        public final static Property ListType = new Property(11, int.class, "listType", false, "LIST_TYPE");
        public final static Property MajorViewCat = new Property(12, String.class, "majorViewCat", false, "MAJOR_VIEW_CAT");
        public final static Property IsNewTask = new Property(13, String.class, "isNewTask", false, "IS_NEW_TASK");
        public final static Property RequireOrderId = new Property(14, String.class, "requireOrderId", false, "REQUIRE_ORDER_ID");
        public final static Property CreateUserId = new Property(15, String.class, "createUserId", false, "CREATE_USER_ID");
        public final static Property SendType = new Property(16, String.class, "sendType", false, "SEND_TYPE");
        public final static Property IsCompleteOperation = new Property(17, String.class, "isCompleteOperation", false, "IS_COMPLETE_OPERATION");
        public final static Property MailNo = new Property(18, String.class, "mailNo", false, "MAIL_NO");
    }


    public OrderNewModelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also hands the session to the base class, unlike the single-argument constructor.
     */
    public OrderNewModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS "ORDER_NEW_MODEL",
        // so calling it on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must match the Properties ordinals. Because _id is INTEGER PRIMARY
        // KEY AUTOINCREMENT, SQLite assigns the id itself when the value is left NULL on insert.
        db.execSQL("CREATE TABLE " + constraint + "\"ORDER_NEW_MODEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TASK_ORDER_ID\" TEXT," + // 1: taskOrderId
                "\"EXPECT_PEROID_END\" TEXT," + // 2: expectPeroidEnd
                "\"EXPECT_PEROID_START\" TEXT," + // 3: expectPeroidStart
                "\"RECEIVER\" TEXT," + // 4: receiver
                "\"SENDER\" TEXT," + // 5: sender
                "\"PAY_STATE\" TEXT," + // 6: payState
                "\"TASK_STATUS\" TEXT," + // 7: taskStatus
                "\"IS_FINISH\" TEXT," + // 8: isFinish
                "\"PRODUCT_CODE\" TEXT," + // 9: productCode
                "\"DONE_PEROID_END\" TEXT," + // 10: donePeroidEnd
                "\"LIST_TYPE\" INTEGER NOT NULL ," + // 11: listType
                "\"MAJOR_VIEW_CAT\" TEXT," + // 12: majorViewCat
                "\"IS_NEW_TASK\" TEXT," + // 13: isNewTask
                "\"REQUIRE_ORDER_ID\" TEXT," + // 14: requireOrderId
                "\"CREATE_USER_ID\" TEXT," + // 15: createUserId
                "\"SEND_TYPE\" TEXT," + // 16: sendType
                "\"IS_COMPLETE_OPERATION\" TEXT," + // 17: isCompleteOperation
                "\"MAIL_NO\" TEXT);"); // 18: mailNo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false this yields DROP TABLE "ORDER_NEW_MODEL", which SQLite rejects as an
        // error if the table does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORDER_NEW_MODEL\"";
        db.execSQL(sql);
    }

    /**
     * Statement indexes are 1-based, so each field's index is its ordinal + 1. For example, mailNo
     * has ordinal 18 and is bound at index 19.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, OrderNewModel entity) {
        // Resets every parameter to NULL first. A statement can be reused for many entities, and
        // without this reset a field skipped because it is null would keep the previous entity's
        // value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so on insert SQLite picks the next row id for the
        // primary key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String taskOrderId = entity.getTaskOrderId();
        if (taskOrderId != null) {
            stmt.bindString(2, taskOrderId);
        }
 
        String expectPeroidEnd = entity.getExpectPeroidEnd();
        if (expectPeroidEnd != null) {
            stmt.bindString(3, expectPeroidEnd);
        }
 
        String expectPeroidStart = entity.getExpectPeroidStart();
        if (expectPeroidStart != null) {
            stmt.bindString(4, expectPeroidStart);
        }
 
        // A null receiver skips the converter entirely and leaves the column NULL. A non-null one
        // is stored as the converter's string.
        UserInfo receiver = entity.getReceiver();
        if (receiver != null) {
            stmt.bindString(5, receiverConverter.convertToDatabaseValue(receiver));
        }
 
        UserInfo sender = entity.getSender();
        if (sender != null) {
            stmt.bindString(6, senderConverter.convertToDatabaseValue(sender));
        }
 
        String payState = entity.getPayState();
        if (payState != null) {
            stmt.bindString(7, payState);
        }
 
        String taskStatus = entity.getTaskStatus();
        if (taskStatus != null) {
            stmt.bindString(8, taskStatus);
        }
 
        String isFinish = entity.getIsFinish();
        if (isFinish != null) {
            stmt.bindString(9, isFinish);
        }
 
        String productCode = entity.getProductCode();
        if (productCode != null) {
            stmt.bindString(10, productCode);
        }
 
        String donePeroidEnd = entity.getDonePeroidEnd();
        if (donePeroidEnd != null) {
            stmt.bindString(11, donePeroidEnd);
        }
        // Always bound, with no null check, because listType is an int, and it is widened to long
        // for bindLong. This matches the NOT NULL column.
        stmt.bindLong(12, entity.getListType());
 
        String majorViewCat = entity.getMajorViewCat();
        if (majorViewCat != null) {
            stmt.bindString(13, majorViewCat);
        }
 
        String isNewTask = entity.getIsNewTask();
        if (isNewTask != null) {
            stmt.bindString(14, isNewTask);
        }
 
        String requireOrderId = entity.getRequireOrderId();
        if (requireOrderId != null) {
            stmt.bindString(15, requireOrderId);
        }
 
        String createUserId = entity.getCreateUserId();
        if (createUserId != null) {
            stmt.bindString(16, createUserId);
        }
 
        String sendType = entity.getSendType();
        if (sendType != null) {
            stmt.bindString(17, sendType);
        }
 
        String isCompleteOperation = entity.getIsCompleteOperation();
        if (isCompleteOperation != null) {
            stmt.bindString(18, isCompleteOperation);
        }
 
        // The last column, so its index of 19 equals the total column count.
        String mailNo = entity.getMailNo();
        if (mailNo != null) {
            stmt.bindString(19, mailNo);
        }
    }

    /**
     * Repeats the DatabaseStatement binding above for the Android SQLiteStatement type. Adding,
     * removing or reordering a column means editing both methods in the same way.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OrderNewModel entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String taskOrderId = entity.getTaskOrderId();
        if (taskOrderId != null) {
            stmt.bindString(2, taskOrderId);
        }
 
        String expectPeroidEnd = entity.getExpectPeroidEnd();
        if (expectPeroidEnd != null) {
            stmt.bindString(3, expectPeroidEnd);
        }
 
        String expectPeroidStart = entity.getExpectPeroidStart();
        if (expectPeroidStart != null) {
            stmt.bindString(4, expectPeroidStart);
        }
 
        UserInfo receiver = entity.getReceiver();
        if (receiver != null) {
            stmt.bindString(5, receiverConverter.convertToDatabaseValue(receiver));
        }
 
        UserInfo sender = entity.getSender();
        if (sender != null) {
            stmt.bindString(6, senderConverter.convertToDatabaseValue(sender));
        }
 
        String payState = entity.getPayState();
        if (payState != null) {
            stmt.bindString(7, payState);
        }
 
        String taskStatus = entity.getTaskStatus();
        if (taskStatus != null) {
            stmt.bindString(8, taskStatus);
        }
 
        String isFinish = entity.getIsFinish();
        if (isFinish != null) {
            stmt.bindString(9, isFinish);
        }
 
        String productCode = entity.getProductCode();
        if (productCode != null) {
            stmt.bindString(10, productCode);
        }
 
        String donePeroidEnd = entity.getDonePeroidEnd();
        if (donePeroidEnd != null) {
            stmt.bindString(11, donePeroidEnd);
        }
        stmt.bindLong(12, entity.getListType());
 
        String majorViewCat = entity.getMajorViewCat();
        if (majorViewCat != null) {
            stmt.bindString(13, majorViewCat);
        }
 
        String isNewTask = entity.getIsNewTask();
        if (isNewTask != null) {
            stmt.bindString(14, isNewTask);
        }
 
        String requireOrderId = entity.getRequireOrderId();
        if (requireOrderId != null) {
            stmt.bindString(15, requireOrderId);
        }
 
        String createUserId = entity.getCreateUserId();
        if (createUserId != null) {
            stmt.bindString(16, createUserId);
        }
 
        String sendType = entity.getSendType();
        if (sendType != null) {
            stmt.bindString(17, sendType);
        }
 
        String isCompleteOperation = entity.getIsCompleteOperation();
        if (isCompleteOperation != null) {
            stmt.bindString(18, isCompleteOperation);
        }
 
        String mailNo = entity.getMailNo();
        if (mailNo != null) {
            stmt.bindString(19, mailNo);
        }
    }

    /**
     * Writes the row id SQLite assigned back into the entity. After that, hasKey returns true, and
     * getKey returns the new id for later updates or deletes. For example, inserting an entity
     * with a null id into an empty table gives rowId 1, which becomes its id.
     */
    @Override
    protected final Long updateKeyAfterInsert(OrderNewModel entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity instead of throwing. hasKey below has no such guard, so
     * callers must pass it a non-null entity.
     */
    @Override
    public Long getKey(OrderNewModel entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OrderNewModel entity) {
        // A key counts as present only when the id is non-null. An entity that has not been
        // inserted yet has no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * The offset is the cursor column where this entity's columns start. With offset 0 the id is
     * column 0 and mailNo is column 18.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The isNull check turns a SQL NULL id into a null Long instead of reading it as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /**
     * Builds a new entity from one cursor row. The constructor arguments must follow the column
     * order exactly, since every value is taken by position.
     */
    @Override
    public OrderNewModel readEntity(Cursor cursor, int offset) {
        // Each object field is checked with isNull, so SQL NULL becomes Java null. The converters
        // are called only on non-null text. listType is read directly with getInt because its
        // column is NOT NULL.
        OrderNewModel entity = new OrderNewModel(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // taskOrderId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // expectPeroidEnd
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // expectPeroidStart
            cursor.isNull(offset + 4) ? null : receiverConverter.convertToEntityProperty(cursor.getString(offset + 4)), // receiver
            cursor.isNull(offset + 5) ? null : senderConverter.convertToEntityProperty(cursor.getString(offset + 5)), // sender
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // payState
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // taskStatus
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // isFinish
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // productCode
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // donePeroidEnd
            cursor.getInt(offset + 11), // listType
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // majorViewCat
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // isNewTask
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // requireOrderId
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // createUserId
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // sendType
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // isCompleteOperation
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // mailNo
        );
        return entity;
    }
     
    /**
     * Fills an existing entity in place instead of creating one. It uses the same offsets as the
     * other readEntity, so the two methods must change together.
     */
    @Override
    public void readEntity(Cursor cursor, OrderNewModel entity, int offset) {
        // Overwrites the id along with every other field, so the instance ends up matching the row
        // even if it held a different key before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTaskOrderId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setExpectPeroidEnd(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setExpectPeroidStart(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // A NULL receiver column sets the field to null. Otherwise the stored text passes through
        // the receiver converter, as the next line does for the sender.
        entity.setReceiver(cursor.isNull(offset + 4) ? null : receiverConverter.convertToEntityProperty(cursor.getString(offset + 4)));
        entity.setSender(cursor.isNull(offset + 5) ? null : senderConverter.convertToEntityProperty(cursor.getString(offset + 5)));
        entity.setPayState(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTaskStatus(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsFinish(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setProductCode(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDonePeroidEnd(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // Read without a null check because LIST_TYPE is NOT NULL in the table, matching the
        // always-bound int in bindValues.
        entity.setListType(cursor.getInt(offset + 11));
        entity.setMajorViewCat(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setIsNewTask(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setRequireOrderId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCreateUserId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSendType(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setIsCompleteOperation(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        // Offset 18 is the last column, which matches index 19 in bindValues and the last column
        // in createTable.
        entity.setMailNo(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
     }
    
}
