/*
 * A singleton data-access object that stores trail points in the SQLite table "trail" and reads
 * them back, through one open helper built from the context TrailContext holds at the first
 * getInstance call. Every public method is synchronized on the instance, opens the writable
 * database, does its work and closes the helper in finally, so each call is a self-contained
 * open/close cycle. Writes check each record with checkTrailInfoDTO and pack type-specific extras
 * into a JSON "feature" column via buildFeature. Reads rebuild DTOs in buildTrailInfoDTO, which
 * reverses that packing. Failures are logged and returned as -1, false or an empty list rather
 * than thrown.
 */
package com.milavan.wireless.octans.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.milavan.wireless.locus.util.LogUtil;
import com.milavan.wireless.octans.trail.TrailContext;
import com.milavan.wireless.octans.trail.dto.OrderDispatchTrailInfoDTO;
import com.milavan.wireless.octans.trail.dto.TrailInfoDTO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * sqlite数据存取
 */
public class OctansSQLiteDAO implements OctansDAO {
    /**
     * Created lazily by getInstance and exposed only through the OctansDAO interface.
     */
    private static OctansDAO instance = null;
    private OctansSQLiteOpenHelper octansSQLiteOpenHelper;

    private OctansSQLiteDAO() {
        Context context = TrailContext.getInstance().getContext();
        this.octansSQLiteOpenHelper = new OctansSQLiteOpenHelper(context);
    }

    /**
     * Synchronized on the class, so concurrent first calls still create a single instance and a
     * single helper.
     */
    public static synchronized OctansDAO getInstance() {
        if (instance == null) {
            instance = new OctansSQLiteDAO();
        }
        return instance;
    }

    /**
     * 检查trailInfoDTO的必要字段是否合法
     */
    private boolean checkTrailInfoDTO(TrailInfoDTO trailInfoDTO) {
        // Rejects null, a non-positive timestamp or userId, and a null bizKey or uuid. lon and lat
        // are not checked, so a point at 0.0/0.0 passes, while timestamp 0 fails.
        if (trailInfoDTO == null) {
            return false;
        }
        if (trailInfoDTO.timestamp <= 0) {
            return false;
        }
        if (trailInfoDTO.bizKey == null) {
            return false;
        }
        if (trailInfoDTO.userId <= 0) {
            return false;
        }
        if (trailInfoDTO.uuid == null) {
            return false;
        }
        return true;
    }

    /**
     * 构造json串
     */
    private String buildFeature(String bizType, TrailInfoDTO trailInfoDTO) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only "trail_orderdispatch" adds a field; every other bizType stores "{}". If the
            // cast or put throws (for example, a NaN distance), the error is logged and whatever
            // the object holds so far is still returned.
            if ("trail_orderdispatch".equals(bizType)) {
                OrderDispatchTrailInfoDTO orderDispatchTrailInfoDTO = (OrderDispatchTrailInfoDTO)trailInfoDTO;
                jsonObject.put("senderDistance", orderDispatchTrailInfoDTO.senderDistance);
            }
        } catch (Exception e) {
            LogUtil.e("cdss-octans", "OctansSQLiteDAO.buildFeature fail, bizType=" + bizType + ", trailInfoDTO=" + trailInfoDTO, e);
        }
        return jsonObject.toString();
    }

    /**
     * 单条轨迹落盘，失败返回-1
     */
    @Override
    public synchronized long saveTrailInfo(String bizType, TrailInfoDTO trailInfoDTO) {
        LogUtil.i("cdss-octans", "OctansSQLiteDAO.saveTrailInfo() enter bizType=" + bizType + ", trailInfoDTO=" + trailInfoDTO);
        // A null or empty bizType returns -1 before the database is opened.
        if (TextUtils.isEmpty(bizType)) {
            return -1;
        }
        if (!checkTrailInfoDTO(trailInfoDTO)) {
            return -1;
        }
        try {
            SQLiteDatabase db = octansSQLiteOpenHelper.getWritableDatabase();
            if (db != null) {
                ContentValues values = new ContentValues();
                values.put("bizType", bizType);
                values.put("userId", trailInfoDTO.userId);
                values.put("bizKey", trailInfoDTO.bizKey);
                values.put("timestamp", trailInfoDTO.timestamp);
                values.put("lon", trailInfoDTO.lon);
                values.put("lat", trailInfoDTO.lat);
                values.put("uuid", trailInfoDTO.uuid);
                values.put("feature", buildFeature(bizType, trailInfoDTO));

                // With CONFLICT_REPLACE, a row that breaks a constraint replaces the old one
                // instead of failing. The row id or -1 is returned before finally closes the
                // helper.
                return db.insertWithOnConflict("trail", "", values, SQLiteDatabase.CONFLICT_REPLACE);
            } else {
                LogUtil.w("cdss-octans", "OctansSQLiteDAO.saveTrailInfo db=null, bizType=" + bizType + ", trailInfoDTO=" + trailInfoDTO);
            }
        } catch (Throwable e) {
            LogUtil.e("cdss-octans", "OctansSQLiteDAO.saveTrailInfo fail, bizType=" + bizType + ", trailInfoDTO=" + trailInfoDTO, e);
        } finally {
            octansSQLiteOpenHelper.close();
        }
        return -1;
    }

    /**
     * 在一个事务中批量落盘轨迹，不合法的轨迹跳过
     */
    @Override
    public synchronized boolean saveTrailInfoList(String bizType, List<TrailInfoDTO> trailInfoDTOList) {
        LogUtil.i("cdss-octans", "OctansSQLiteDAO.saveTrailInfoList() enter bizType=" + bizType + ", trailInfoDTOList=" + trailInfoDTOList);
        if (TextUtils.isEmpty(bizType)) {
            return false;
        }
        // An empty list counts as a failure, so callers get false even though nothing went wrong.
        if (trailInfoDTOList == null || trailInfoDTOList.isEmpty()) {
            return false;
        }
        SQLiteDatabase db = null;
        // Set only after the loop finishes; finally reads it to decide between commit and
        // rollback.
        boolean allWritten = false;
        try {
            db = octansSQLiteOpenHelper.getWritableDatabase();
            if (db != null) {
                db.beginTransaction();
                for (TrailInfoDTO trailInfoDTO : trailInfoDTOList) {
                    // Invalid records are skipped without logging and do not affect the result.
                    if (!checkTrailInfoDTO(trailInfoDTO)) {
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    values.put("bizType", bizType);
                    values.put("userId", trailInfoDTO.userId);
                    values.put("bizKey", trailInfoDTO.bizKey);
                    values.put("timestamp", trailInfoDTO.timestamp);
                    values.put("lon", trailInfoDTO.lon);
                    values.put("lat", trailInfoDTO.lat);
                    values.put("uuid", trailInfoDTO.uuid);
                    values.put("feature", buildFeature(bizType, trailInfoDTO));

                    long result = db.insertWithOnConflict("trail", "", values, SQLiteDatabase.CONFLICT_REPLACE);
                    // A failed single insert is only logged. The transaction is still committed
                    // and true is returned, so true means the loop completed, not that every row
                    // was written.
                    if (result == -1) {
                        LogUtil.w("cdss-octans", "OctansSQLiteDAO.saveTrailInfoList, insert fail, bizType=" + bizType + ", trailInfoDTO=" + trailInfoDTO);
                    }
                }
                allWritten = true;
            } else {
                LogUtil.w("cdss-octans", "OctansSQLiteDAO.saveTrailInfoList db=null, bizType=" + bizType + ", trailInfoDTOList=" + trailInfoDTOList);
                // finally still runs here; with db null it skips the transaction calls and only
                // closes the helper.
                return false;
            }
        } catch (Throwable e) {
            LogUtil.e("cdss-octans", "OctansSQLiteDAO.saveTrailInfoList fail, bizType=" + bizType + ", trailInfoDTOList=" + trailInfoDTOList, e);
            return false;
        } finally {
            // 出错时不提交，已写入的部分回滚
            try {
                // If an exception stopped the loop, this is skipped and endTransaction rolls back
                // every row from this call.
                if (db != null && allWritten) {
                    db.setTransactionSuccessful();
                }
            } catch (Throwable e) {}
            // Kept in its own try so that a failed setTransactionSuccessful cannot stop the
            // transaction from being ended.
            try {
                if (db != null) {
                    db.endTransaction();
                }
            } catch (Throwable e) {}

            octansSQLiteOpenHelper.close();
        }
        return true;
    }

    /**
     * 按时间倒序查询，最多1000条
     */
    @Override
    public synchronized List<TrailInfoDTO> queryTrailInfos(TrailInfoOption trailInfoOption) {
        LogUtil.i("cdss-octans", "OctansSQLiteDAO.queryTrailInfos() enter trailInfoOption=" + trailInfoOption);
        List<TrailInfoDTO> returnList = new ArrayList<>();
        // Missing criteria give an empty list, never null. bizKey is optional, but bizType and a
        // positive userId are required.
        if (trailInfoOption == null || trailInfoOption.bizType == null || trailInfoOption.userId <= 0) {
            return returnList;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = octansSQLiteOpenHelper.getWritableDatabase();
            StringBuilder selection = new StringBuilder();
            // Placeholders and args are appended in the same order. For bizKey "k" and userId 123
            // the clause is "bizType=? and userId=? and bizKey=?" with args [bizType, "123", "k"].
            selection.append("bizType").append("=?")
                    .append(" and ")
                    .append("userId").append("=?");
            if (trailInfoOption.bizKey != null) {
                selection.append(" and ")
                        .append("bizKey").append("=?");
            }
            List<String> selectionArgsList = new ArrayList<>();
            selectionArgsList.add(trailInfoOption.bizType);
            selectionArgsList.add(String.valueOf(trailInfoOption.userId));
            if (trailInfoOption.bizKey != null) {
                selectionArgsList.add(trailInfoOption.bizKey);
            }

            // Newest first; anything beyond the 1000 most recent matching rows is not returned.
            cursor = db.query("trail", null, selection.toString(), selectionArgsList.toArray(new String[selectionArgsList.size()]), null, null, "timestamp desc ", " 1000");
            while (cursor != null && cursor.moveToNext()) {
                TrailInfoDTO trailInfoDTO = buildTrailInfoDTO(cursor);
                // Rows that failed to parse come back as null and are left out, so the list can be
                // shorter than the matched rows.
                if (trailInfoDTO != null) {
                    returnList.add(trailInfoDTO);
                }
            }
        } catch (Throwable e) {
            LogUtil.e("cdss-octans", "OctansSQLiteDAO.queryTrailInfos fail, trailInfoOption=" + trailInfoOption, e);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable e) {}
            octansSQLiteOpenHelper.close();
        }
        return returnList;
    }

    /**
     * Starts with a plain DTO and swaps in the order-dispatch subclass when the row's bizType
     * matches. The bizType column is read only to choose the class.
     */
    private TrailInfoDTO buildTrailInfoDTO(Cursor cursor) {
        TrailInfoDTO trailInfoDTO = new TrailInfoDTO();
        try {
            String bizType = cursor.getString(cursor.getColumnIndex("bizType"));
            if ("trail_orderdispatch".equals(bizType)) {
                trailInfoDTO = new OrderDispatchTrailInfoDTO();
                String feature = cursor.getString(cursor.getColumnIndex("feature"));
                if (!TextUtils.isEmpty(feature)) {
                    JSONObject jsonObject = new JSONObject(feature);
                    // getDouble throws when the key is absent, for example when "{}" was stored
                    // after buildFeature failed. The whole row then becomes null and is dropped by
                    // queryTrailInfos.
                    double senderDistance = jsonObject.getDouble("senderDistance");
                    ((OrderDispatchTrailInfoDTO)trailInfoDTO).senderDistance = senderDistance;

                }
            }
            // getColumnIndex gives -1 for an unknown column, and the read that follows throws into
            // the catch below, so a schema mismatch also yields null.
            trailInfoDTO.userId = cursor.getLong(cursor.getColumnIndex("userId"));
            trailInfoDTO.bizKey = cursor.getString(cursor.getColumnIndex("bizKey"));
            trailInfoDTO.timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
            trailInfoDTO.lon = cursor.getDouble(cursor.getColumnIndex("lon"));
            trailInfoDTO.lat = cursor.getDouble(cursor.getColumnIndex("lat"));
            trailInfoDTO.uuid = cursor.getString(cursor.getColumnIndex("uuid"));
        } catch (Exception e) {
            LogUtil.e("cdss-octans", "OctansSQLiteDAO.buildTrailInfoDTO fail, ", e);
            return null;
        }
        return trailInfoDTO;
    }

    /**
     * Deletes the rows of one bizType for every user and every bizKey. Only null is rejected, so
     * an empty string runs a delete that matches only rows with an empty bizType.
     */
    @Override
    public synchronized boolean clearTrailInfos(String bizType) {
        LogUtil.i("cdss-octans", "OctansSQLiteDAO.clearTrailInfos() enter");
        if (bizType == null) {
            return false;
        }
        try {
            SQLiteDatabase db = octansSQLiteOpenHelper.getWritableDatabase();
            if (db == null) {
                return false;
            }
            // The deleted-row count is ignored, so true is returned even when no row matched.
            db.delete("trail", " bizType=?", new String[]{bizType});
            return true;
        } catch (Throwable e) {
            LogUtil.e("cdss-octans", "OctansSQLiteDAO.clearTrailInfos fail ", e);
            return false;
        } finally {
            // Runs after the return value is chosen, closing the helper on success, on a null db
            // and on failure alike.
            octansSQLiteOpenHelper.close();
        }
    }
}
