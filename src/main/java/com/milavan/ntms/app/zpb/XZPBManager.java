/*
 * Keeps short search histories in a greenDAO table, where each row holds a text, a timestamp and a
 * cache name that keeps one history apart from another. All public methods are static and reach
 * the table through XDBManager's shared DaoSession, and the singleton instance holds no state.
 * insert adds a new row or refreshes the timestamp of an existing one, then calls
 * deleteByTimestamp, which reads the rows newest first and trims the history to ten. Most reads
 * clear the session's entity cache before querying, so they see rows as they are stored. Empty
 * names or texts turn the data methods into no-ops, and caught errors are printed and swallowed.
 */
package com.milavan.ntms.app.zpb;

import android.text.TextUtils;

import com.milavan.wireless.sdk.database.HistoryCacheModel;
import com.milavan.wireless.sdk.database.XDBManager;
import com.milavan.wireless.sdk.database.impl.DaoSession;
import com.milavan.wireless.sdk.database.impl.HistoryCacheModelDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class XZPBManager {

    /**
     * These are the cache-name keys that let dispatching searches and track searches share one
     * table without mixing; rows are matched on these exact strings.
     */
    public static final String CACHE_NAME_OF_DISPATCHING_SEARCH = "dispactching_cache";
    public static final String CACHE_NAME_OF_TRACK_SEARCH = "track_cache";


    //运单号最大保存数量
    private static final int maxCacheItems = 10;

    private static final XZPBManager instance = new XZPBManager();

    public static XZPBManager getInstance() {
        return instance;
    }

    public static void init() {

    }

    private XZPBManager() {

    }

    public static HistoryCacheModelDao getHistoryCacheModelDao() {
        return XDBManager.getInstance().getDaoSession().getHistoryCacheModelDao();
    }

    public static QueryBuilder<HistoryCacheModel> getQueryBuilder(){
        return XDBManager.getInstance().getDaoSession().getHistoryCacheModelDao().queryBuilder();
    }

    public static DaoSession getDaoSession() {
        return XDBManager.getInstance().getDaoSession();
    }

    /**
     * Returns the rows of one cache name newest first. It returns null when the name is empty or
     * the query fails, so callers must handle null as well as an empty list.
     */
    public static List<HistoryCacheModel> readEntities(String cacheName) {
        try {
            List<HistoryCacheModel> datas = null;
            if (!TextUtils.isEmpty(cacheName)) {
                // Clearing the session's identity scope drops cached entities, so the query builds
                // objects from the current database rows instead of reusing in-memory ones.
                getDaoSession().clear();
                QueryBuilder<HistoryCacheModel> queryBuilder = getQueryBuilder();
                queryBuilder.where(HistoryCacheModelDao.Properties.CacheName.eq(cacheName)).orderDesc(HistoryCacheModelDao.Properties.Timestamp);
                datas = queryBuilder.build().list();
            }
            return datas;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Runs the same query as readEntities but returns rows oldest first; it also returns null on
     * an empty name or a failure.
     */
    public static List<HistoryCacheModel> readEntitiesOrderAscByTimestamp(String cacheName) {
        try {
            List<HistoryCacheModel> datas = null;
            if (!TextUtils.isEmpty(cacheName)) {
                getDaoSession().clear();
                QueryBuilder<HistoryCacheModel> queryBuilder = getQueryBuilder();
                queryBuilder.where(HistoryCacheModelDao.Properties.CacheName.eq(cacheName)).orderAsc(HistoryCacheModelDao.Properties.Timestamp);
                datas = queryBuilder.build().list();
            }
            return datas;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the first row whose cache name and text both match. It returns null when either
     * argument is empty, nothing matches or the query fails, and insert relies on this lookup to
     * avoid a second row for the same text.
     */
    public static HistoryCacheModel readEntityByCacheHistory(String cacheName, String his) {
        try {
            List<HistoryCacheModel> datas = null;
            if (!TextUtils.isEmpty(cacheName) && !TextUtils.isEmpty(his)) {
                getDaoSession().clear();
                QueryBuilder<HistoryCacheModel> queryBuilder = getQueryBuilder();
                queryBuilder.where(queryBuilder.and(HistoryCacheModelDao.Properties.CacheName.eq(cacheName), HistoryCacheModelDao.Properties.HisotyCache.eq(his)));
                datas = queryBuilder.build().list();

                if (datas != null && datas.size() > 0)
                    return datas.get(0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * An unseen text gets a new row built with the current time in two constructor arguments. A
     * known text only gets its timestamp refreshed, which moves it to the top of the newest-first
     * order. The method returns true even when an argument is empty and nothing was written, and
     * false only when an error was caught.
     */
    public static boolean insert(String cacheName, String hiriory) {
        try {
            if (!TextUtils.isEmpty(cacheName) && !TextUtils.isEmpty(hiriory)) {
                HistoryCacheModel historyCacheModel = readEntityByCacheHistory(cacheName, hiriory);
                HistoryCacheModelDao historyCacheModelDao = getHistoryCacheModelDao();
                if (historyCacheModel == null) {
                    historyCacheModel = new HistoryCacheModel(System.currentTimeMillis(), System.currentTimeMillis(), hiriory, cacheName);
                    historyCacheModelDao.insert(historyCacheModel);
                } else {
                    historyCacheModel.setTimestamp(System.currentTimeMillis());
                    historyCacheModelDao.update(historyCacheModel);
                }
                // Trimming after each write keeps a name at or below maxCacheItems rows; for
                // example, the eleventh distinct text pushes out the oldest one.
                deleteByTimestamp(cacheName);
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Refreshes the timestamp of the first row that matches both name and text, then writes it
     * back, and returns silently if no row matches. Unlike the read methods, it does not clear the
     * session first, and it catches Exception rather than Throwable.
     */
    public static void updateHisotyCache(String cacheName, String hiriory) {
        try {
            if (!TextUtils.isEmpty(cacheName) && !TextUtils.isEmpty(hiriory)) {
                HistoryCacheModelDao historyCacheModelDao = getHistoryCacheModelDao();
                QueryBuilder<HistoryCacheModel> queryBuilder = historyCacheModelDao.queryBuilder();
                queryBuilder.where(queryBuilder.and(HistoryCacheModelDao.Properties.CacheName.eq(cacheName), HistoryCacheModelDao.Properties.HisotyCache.eq(hiriory)));
                List<HistoryCacheModel> datas = queryBuilder.build().list();
                if(datas==null || datas.size()==0) return;
                HistoryCacheModel entity = datas.get(0);
                entity.setTimestamp(System.currentTimeMillis());
                entity.setHisotyCache(hiriory);
                historyCacheModelDao.update(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With the list newest first, index 10 is the eleventh newest row, and every row of that name
     * with a timestamp at or below its timestamp is deleted in one transaction. For example,
     * twelve rows stamped 120, 110 … 10 give a cut-off of 20, so the rows at 20 and 10 go and ten
     * remain. Any row sharing the cut-off timestamp is deleted along with it.
     */
    public static void deleteByTimestamp(String cacheName) {
        try {
            if (!TextUtils.isEmpty(cacheName)) {
                List<HistoryCacheModel> entityList = readEntities(cacheName);
                if (entityList != null) {
                    if (entityList.size() > maxCacheItems) {
                        getDaoSession().clear();
                        HistoryCacheModelDao entityModelDao = getHistoryCacheModelDao();
                        QueryBuilder<HistoryCacheModel> queryBuilder = entityModelDao.queryBuilder();

                        queryBuilder.where(queryBuilder.and(HistoryCacheModelDao.Properties.CacheName.eq(cacheName), HistoryCacheModelDao.Properties.Timestamp.le(entityList.get(maxCacheItems).getTimestamp())));

                        List<HistoryCacheModel> entities = queryBuilder.build().list();

                        entityModelDao.deleteInTx(entities);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every row of one cache name in a single transaction; the descending order of the
     * query does not affect which rows are removed.
     */
    public static void deleteByCacheNameALL(String cacheName) {
        try {
            if (!TextUtils.isEmpty(cacheName)) {
                getDaoSession().clear();
                QueryBuilder<HistoryCacheModel> queryBuilder = getQueryBuilder();
                queryBuilder.where(HistoryCacheModelDao.Properties.CacheName.eq(cacheName)).orderDesc(HistoryCacheModelDao.Properties.Timestamp);
                List<HistoryCacheModel> datas = queryBuilder.build().list();

                if (datas != null  && datas.size() > 0) {
                    HistoryCacheModelDao historyCacheModelDao = getHistoryCacheModelDao();
                    historyCacheModelDao.deleteInTx(datas);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
