/*
 * Stores OrderPayModel records in the ORDER_PAY_MODEL table through greenDAO's AbstractDao. Each
 * row has an autoincrement Long key, fourteen nullable TEXT columns and two NOT NULL integer
 * columns. createTable and dropTable manage the schema, the bindValues overloads copy an entity
 * into statement parameters 1 to 17, and the readEntity methods fill an entity from cursor columns
 * offset + 0 to offset + 16. These five methods and the Properties ordinals all use one column
 * order, so inserting a column in the middle shifts every later index in all of them.
 */
package com.milavan.wireless.sdk.database.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.milavan.wireless.sdk.database.OrderPayModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ORDER_PAY_MODEL".
*/
public class OrderPayModelDao extends AbstractDao<OrderPayModel, Long> {

    public static final String TABLENAME = "ORDER_PAY_MODEL";

    /**
     * Properties of entity OrderPayModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OrderId = new Property(1, String.class, "orderId", false, "ORDER_ID");
        /**
         * amount is held as a String and stored as TEXT. The table keeps the text exactly as
         * given, and sorting by AMOUNT is textual rather than numeric, so "10" orders before "9".
         */
        public final static Property Amount = new Property(2, String.class, "amount", false, "AMOUNT");
        public final static Property Pan = new Property(3, String.class, "pan", false, "PAN");
        public final static Property Mid = new Property(4, String.class, "mid", false, "MID");
        public final static Property Tid = new Property(5, String.class, "tid", false, "TID");
        public final static Property Rrn = new Property(6, String.class, "rrn", false, "RRN");
        public final static Property Systrace = new Property(7, String.class, "systrace", false, "SYSTRACE");
        public final static Property BatchNo = new Property(8, String.class, "batchNo", false, "BATCH_NO");
        /**
         * reqTime is also TEXT rather than INTEGER, so comparisons and ordering on it follow text
         * rules.
         */
        public final static Property ReqTime = new Property(9, String.class, "reqTime", false, "REQ_TIME");
        public final static Property Issuer = new Property(10, String.class, "issuer", false, "ISSUER");
        public final static Property VoucherNo = new Property(11, String.class, "voucherNo", false, "VOUCHER_NO");
        public final static Property TraceNo = new Property(12, String.class, "traceNo", false, "TRACE_NO");
        public final static Property ElecSign = new Property(13, String.class, "elecSign", false, "ELEC_SIGN");
        public final static Property DeviceSupplier = new Property(14, String.class, "deviceSupplier", false, "DEVICE_SUPPLIER");
        /**
         * These two ints are the only non-key properties with primitive types. They map to INTEGER
         * NOT NULL columns and are bound with bindLong, which widens the int without changing its
         * value.
         */
        public final static Property DataStatuYinshi = new Property(15, int.class, "dataStatuYinshi", false, "DATA_STATU_YINSHI");
        public final static Property DataStatuSelf = new Property(16, int.class, "dataStatuSelf", false, "DATA_STATU_SELF");
    }


    public OrderPayModelDao(DaoConfig config) {
        super(config);
    }

    public OrderPayModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true. Otherwise, creating a table that
        // already exists makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id and the two DATA_STATU columns carry constraints. Every other column accepts
        // NULL, which is what the binders leave when a string field is null.
        db.execSQL("CREATE TABLE " + constraint + "\"ORDER_PAY_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ORDER_ID\" TEXT," + // 1: orderId
                "\"AMOUNT\" TEXT," + // 2: amount
                "\"PAN\" TEXT," + // 3: pan
                "\"MID\" TEXT," + // 4: mid
                "\"TID\" TEXT," + // 5: tid
                "\"RRN\" TEXT," + // 6: rrn
                "\"SYSTRACE\" TEXT," + // 7: systrace
                "\"BATCH_NO\" TEXT," + // 8: batchNo
                "\"REQ_TIME\" TEXT," + // 9: reqTime
                "\"ISSUER\" TEXT," + // 10: issuer
                "\"VOUCHER_NO\" TEXT," + // 11: voucherNo
                "\"TRACE_NO\" TEXT," + // 12: traceNo
                "\"ELEC_SIGN\" TEXT," + // 13: elecSign
                "\"DEVICE_SUPPLIER\" TEXT," + // 14: deviceSupplier
                "\"DATA_STATU_YINSHI\" INTEGER NOT NULL ," + // 15: dataStatuYinshi
                "\"DATA_STATU_SELF\" INTEGER NOT NULL );"); // 16: dataStatuSelf
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table fails; with ifExists true, the call does
        // nothing in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORDER_PAY_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OrderPayModel entity) {
        // Each string field is bound only when non-null, so clearing first is what makes a null
        // field store NULL. Without it, a reused statement would keep the value bound for the
        // previous entity. The parameter index is the ordinal plus 1: orderId (ordinal 1) binds at
        // 2 and deviceSupplier (ordinal 14) at 15.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving the id unbound when null makes it NULL, so the AUTOINCREMENT key assigns a new
        // row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(2, orderId);
        }
 
        String amount = entity.getAmount();
        if (amount != null) {
            stmt.bindString(3, amount);
        }
 
        String pan = entity.getPan();
        if (pan != null) {
            stmt.bindString(4, pan);
        }
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(5, mid);
        }
 
        String tid = entity.getTid();
        if (tid != null) {
            stmt.bindString(6, tid);
        }
 
        String rrn = entity.getRrn();
        if (rrn != null) {
            stmt.bindString(7, rrn);
        }
 
        String systrace = entity.getSystrace();
        if (systrace != null) {
            stmt.bindString(8, systrace);
        }
 
        String batchNo = entity.getBatchNo();
        if (batchNo != null) {
            stmt.bindString(9, batchNo);
        }
 
        String reqTime = entity.getReqTime();
        if (reqTime != null) {
            stmt.bindString(10, reqTime);
        }
 
        String issuer = entity.getIssuer();
        if (issuer != null) {
            stmt.bindString(11, issuer);
        }
 
        String voucherNo = entity.getVoucherNo();
        if (voucherNo != null) {
            stmt.bindString(12, voucherNo);
        }
 
        String traceNo = entity.getTraceNo();
        if (traceNo != null) {
            stmt.bindString(13, traceNo);
        }
 
        String elecSign = entity.getElecSign();
        if (elecSign != null) {
            stmt.bindString(14, elecSign);
        }
 
        String deviceSupplier = entity.getDeviceSupplier();
        if (deviceSupplier != null) {
            stmt.bindString(15, deviceSupplier);
        }
        // The two ints are bound unconditionally at 16 and 17, matching their NOT NULL columns.
        stmt.bindLong(16, entity.getDataStatuYinshi());
        stmt.bindLong(17, entity.getDataStatuSelf());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OrderPayModel entity) {
        // Same bindings for Android's SQLiteStatement; any column change must be mirrored in both
        // overloads.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(2, orderId);
        }
 
        String amount = entity.getAmount();
        if (amount != null) {
            stmt.bindString(3, amount);
        }
 
        String pan = entity.getPan();
        if (pan != null) {
            stmt.bindString(4, pan);
        }
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(5, mid);
        }
 
        String tid = entity.getTid();
        if (tid != null) {
            stmt.bindString(6, tid);
        }
 
        String rrn = entity.getRrn();
        if (rrn != null) {
            stmt.bindString(7, rrn);
        }
 
        String systrace = entity.getSystrace();
        if (systrace != null) {
            stmt.bindString(8, systrace);
        }
 
        String batchNo = entity.getBatchNo();
        if (batchNo != null) {
            stmt.bindString(9, batchNo);
        }
 
        String reqTime = entity.getReqTime();
        if (reqTime != null) {
            stmt.bindString(10, reqTime);
        }
 
        String issuer = entity.getIssuer();
        if (issuer != null) {
            stmt.bindString(11, issuer);
        }
 
        String voucherNo = entity.getVoucherNo();
        if (voucherNo != null) {
            stmt.bindString(12, voucherNo);
        }
 
        String traceNo = entity.getTraceNo();
        if (traceNo != null) {
            stmt.bindString(13, traceNo);
        }
 
        String elecSign = entity.getElecSign();
        if (elecSign != null) {
            stmt.bindString(14, elecSign);
        }
 
        String deviceSupplier = entity.getDeviceSupplier();
        if (deviceSupplier != null) {
            stmt.bindString(15, deviceSupplier);
        }
        stmt.bindLong(16, entity.getDataStatuYinshi());
        stmt.bindLong(17, entity.getDataStatuSelf());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns start in the row, so the key sits at offset +
        // 0; a NULL key returns null instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public OrderPayModel readEntity(Cursor cursor, int offset) {
        // Constructor argument n comes from column offset + n, so the argument order must match
        // the ordinals. With offset 0, column 3 fills pan and column 15 fills dataStatuYinshi. The
        // string columns turn NULL into null, while the two int columns are read directly because
        // they cannot be NULL.
        OrderPayModel entity = new OrderPayModel(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12),
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13),
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14),
            cursor.getInt(offset + 15),
            cursor.getInt(offset + 16)
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, OrderPayModel entity, int offset) {
        // Refreshes an existing entity from the row with the same mapping as the constructor form,
        // using setters rather than creating a new object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOrderId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAmount(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPan(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRrn(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSystrace(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBatchNo(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setReqTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIssuer(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setVoucherNo(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTraceNo(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setElecSign(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDeviceSupplier(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setDataStatuYinshi(cursor.getInt(offset + 15));
        entity.setDataStatuSelf(cursor.getInt(offset + 16));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(OrderPayModel entity, long rowId) {
        // Stores the row id that SQLite assigned, so the entity now carries the key of its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(OrderPayModel entity) {
        // A null entity yields a null key here instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OrderPayModel entity) {
        // Returns true once the entity has been inserted or loaded with an id. It calls getId
        // directly, so a null entity is not accepted.
        return entity.getId() != null;
    }

    /**
     * Declares entities of this type modifiable, which updateKeyAfterInsert and the refilling
     * readEntity rely on when they change an existing instance.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
