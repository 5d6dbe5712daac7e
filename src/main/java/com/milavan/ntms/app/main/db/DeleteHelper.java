/*
 * Deletes rows from, or drops and recreates, the table named after a class's simple name. Each
 * works as a direct call or as an RxJava Observable deferred to DBHelper's single-thread executor.
 * delete runs the given where text verbatim, and clearTable returns false on any error instead of
 * throwing.
 */
package com.milavan.ntms.app.main.db;

import android.database.sqlite.SQLiteDatabase;

import rx.Observable;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class DeleteHelper {

  public static Observable<Boolean> getDeleteObservable(final DBHelper helper, final Class<?> tclass, final String where) {

    // 1 发送数据
    Observable<Boolean> observale = Observable.defer(new Func0<Observable<Boolean>>() {
      @Override
      public Observable<Boolean> call() {
        // defer runs delete only when subscribed, and subscribeOn moves it to the helper's
        // executor, so nothing is deleted until someone subscribes.
        return Observable.just(delete(helper, tclass, where));
      }
    });
    // 2  新开线程/线程池
    observale = observale.subscribeOn(Schedulers.from(helper.getDbExecutor()));


    return observale;
  }

  /**
   * Returns false for a null class and otherwise true once execSQL returns, without counting rows;
   * an SQL error propagates to the caller, or to onError of the observable.
   */
  public static boolean delete(DBHelper helper, Class<?> tclass, String where) {
    if (tclass == null) {
      return false;
    }

    String simpleTableName = tclass.getSimpleName();
    String sql = buildeDeleteString(simpleTableName, where);

    SQLiteDatabase db = helper.getWritableDatabase();
    db.execSQL(sql);
    // The shared helper stays open so other operations can keep using it.

    return true;
  }


  private static String buildeDeleteString(String simpleTableName, String where) {

    // With class Msg and where "id=3" this gives " DELETE FROM Msg WHERE id=3".
    String sql = " DELETE FROM " + simpleTableName + " WHERE " + where;

    SimpleDbLog.d("delete SQL:" + sql);

    return sql;
  }

  /////////////
  /// 清表
  /////////////

  public static boolean clearTable(DBHelper helper, Class tclass) {
    SQLiteDatabase db = null;
    try {
      db = helper.getWritableDatabase();

      db.execSQL("DROP TABLE IF EXISTS " + tclass.getSimpleName());
      // An existing database never runs onCreate again, so createTables alone leaves the dropped
      // table missing; it is made again, empty, from its class.
      db.execSQL(CreateHelper.getCrateSql(tclass));

      // The database is closed before createTables, which opens and closes it again.
      db.close();
      helper.createTables();
      return true;

    } catch (Throwable t) {
      // Any failure, including a null class whose name cannot be read, is logged and ends in
      // false.
      SimpleDbLog.printErr(t);
    }


    return false;
  }

  /**
   * Same deferred pattern as getDeleteObservable, emitting clearTable's result from the helper's
   * executor.
   */
  public static Observable getClearTableObservable(final DBHelper helper, final Class tclass) {

    // 1 发送数据
    Observable<Boolean> observale = Observable.defer(new Func0<Observable<Boolean>>() {
      @Override
      public Observable<Boolean> call() {
        return Observable.just(clearTable(helper, tclass));
      }
    });
    // 2  新开线程/线程池
    observale = observale.subscribeOn(Schedulers.from(helper.getDbExecutor()));


    return observale;
  }

}
