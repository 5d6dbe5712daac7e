/*
 * Stores MsgItemModel messages through the MsgItemModelDao from XDBManager, matched by msgId and
 * userId. It covers inserts, upserts that keep the stored read flag, updates, per-user deletes and
 * per-user reads. Observable variants defer the work until subscription and run it on this class's
 * own single-thread executor, so those writes run one after another. The public direct methods
 * catch exceptions, print them and return null or 0, or just return. update and
 * delete(MsgItemModel) are reached only through the observables.
 */
package com.milavan.ntms.app.main.db;

import com.milavan.wireless.sdk.database.MsgItemModel;
import com.milavan.wireless.sdk.database.XDBManager;
import com.milavan.wireless.sdk.database.impl.MsgItemModelDao;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import rx.Observable;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class InsertHelper {

    // 开启线程写入数据库

    static Executor dbExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "SimpleDB thread");
        }
    });

    private InsertHelper() {
    }


    public static Executor getDbExecutor() {
        return dbExecutor;
    }

    /**
     * Plain insert with no duplicate check; any failure is printed and dropped, so the caller
     * cannot tell it happened.
     */
    public static void insert(MsgItemModel item) {

        try {


            MsgItemModelDao msgItemModelDao = getDao();
            msgItemModelDao.insert(item);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static MsgItemModelDao getDao() {
        return XDBManager.getInstance().getDaoSession().getMsgItemModelDao();
    }
    /**
     * Nothing catches here, so a failure reaches the caller.
     */
    public  static void dropTable(){
        MsgItemModelDao.dropTable(getDao().getDatabase(),true);
    }

    /**
     * Emits true after removing every message of the item's user, not only this item.
     */
    public static Observable<Boolean> getDeleteObservable(final MsgItemModel item) {
        Observable<Boolean> observable = Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                return Observable.just(delete(item));
            }
        });
        observable = observable.subscribeOn(Schedulers.from(getDbExecutor()));

        return observable;

    }

    private static boolean delete(MsgItemModel item) {

        // Matches all rows whose UserId equals the text form of the item's userId.
        delete(String.valueOf(item.userId));

        return true;
    }

    /**
     * An exception from update is delivered through onError of the returned Observable.
     */
    public static Observable<?> updateObservable(final MsgItemModel item) {
        // update runs only when the Observable is subscribed, on the executor, not inside this
        // try.
        Observable<?> observable;
        try {
            observable = Observable.defer(new Func0<Observable<Integer>>() {
                @Override
                public Observable<Integer> call() {
                    return Observable.just(update(item));
                }
            }).subscribeOn(Schedulers.from(getDbExecutor()));
            return observable;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Looks up by msgId only, across all users, and returns the first match, or null when there is
     * none or the query fails.
     */
    public static MsgItemModel readEntity(int msgId) {
        MsgItemModel model;
        try {
            List<MsgItemModel> models = getDao().queryBuilder()
                    .where(MsgItemModelDao.Properties.MsgId.eq(msgId))
                    .build().list();
            model = (models == null || models.size() == 0) ?
                    null : models.get(0);
            return model;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Synchronized on the class, so concurrent calls run one at a time; the delete is built as SQL
     * and removes every row with this UserId.
     */
    public static synchronized void delete(String userId) {
        try {
            getDao()
                    .queryBuilder()
                    .where(MsgItemModelDao.Properties.UserId.eq(userId))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static List<MsgItemModel> queryMessage(String userId) {
        try {
            // " 1=1 " lets each condition start with AND, and the user id is bound as a parameter
            // rather than placed in the text.
            String sql = " WHERE " +
                    " 1=1 " +
                    " AND " +
                    MsgItemModelDao.Properties.UserId.columnName + "=?";
            return getDao().queryRawCreate(sql, new Object[]{userId}).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    public static List<MsgItemModel> queryUnReadMessage(String userId) {
        try {
            // Only rows whose IsRead column is 0 count as unread.
            String sql = " WHERE " +
                    " 1=1 " +
                    " AND " +
                    MsgItemModelDao.Properties.UserId.columnName + "=? " +
                    " AND " +
                    MsgItemModelDao.Properties.IsRead.columnName + "=0";

            return getDao().queryRawCreate(sql, new Object[]{userId}).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns 1 when a row with the same msgId and userId exists and item is written, and 0 for a
     * null item or no match; exceptions are not caught, so they reach the subscriber's onError.
     */
    private static int update(MsgItemModel item) {
        if (item == null) return 0;
        final List<MsgItemModel> list = getDao()
                .queryBuilder()
                .where(MsgItemModelDao.Properties.MsgId.eq(item.msgId),
                        MsgItemModelDao.Properties.UserId.eq(item.getUserId()))
                .build()
                .list();
        if (list == null || list.size() == 0) {
            return 0;
        }
        getDao().update(item);
        return 1;
    }

    /**
     * On a match, the stored isRead is copied into item before the update, so re-saving a message
     * keeps its read state. It returns the number of matches, so two duplicates give 2 though only
     * item is written. It returns 1 after an insert and 0 on error.
     */
    public static int insertOrUpdate(MsgItemModel item){

        try {
            final List<MsgItemModel> list = getDao()
                    .queryBuilder()
                    .where(MsgItemModelDao.Properties.MsgId.eq(item.getMsgId()),
                            MsgItemModelDao.Properties.UserId.eq(item.getUserId()))
                    .build()
                    .list();
            if (list != null && list.size() > 0) {
                item.setIsRead(list.get(0).getIsRead());
                getDao().update(item);
                return list.size();
            }
            getDao().insert(item);
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Emits insertOrUpdate's count on this class's executor once subscribed.
     */
    public static Observable<Integer> getInsertOrUpdateObservable(final MsgItemModel item) {
        Observable<Integer> observable = Observable.defer(new Func0<Observable<Integer>>() {
            @Override
            public Observable<Integer> call() {
                return Observable.just(insertOrUpdate(item));
            }
        }).subscribeOn(Schedulers.from(getDbExecutor()));
        return observable;
    }

}
