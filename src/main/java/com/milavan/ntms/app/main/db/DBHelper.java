/*
 * Lazily created singleton SQLiteOpenHelper for zpbSimpleDb.db at version 1. It carries a
 * single-thread executor on which DeleteHelper's observables run, so queued operations run one at
 * a time in order. Tables are not made in onCreate but from CreateHelper's SQL.
 */
package com.milavan.ntms.app.main.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class DBHelper extends SQLiteOpenHelper {

  private static final String DATABASE_NAME = "zpbSimpleDb.db";
  private static final int DATABASE_VERSION = 1;
  private static volatile DBHelper self;

  private Executor dbExecutor;

  private DBHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);

    dbExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
      @Override
      public Thread newThread(Runnable r) {
        return new Thread(r, "SimpleDB thread");
      }
    });
    self = DBHelper.this;
  }

  /**
   * Double-checked locking; self is volatile, so other threads see a fully built helper, and only
   * the first caller's context is used.
   */
  public static DBHelper getInstance(Context context) {
    if (null == self) {
      synchronized (DBHelper.class) {
        if (null == self) {
          self = new DBHelper(context);
        }
      }
    }
    return self;
  }

  /**
   * Returns null until getInstance(Context) has run once, which QueryHelper.query depends on.
   */
  public static DBHelper getInstance() {
    return self;
  }

  /**
   * Creates no tables; DeleteHelper.clearTable creates them from CreateHelper's SQL.
   */
  @Override
  public void onCreate(SQLiteDatabase db) {
    SimpleDbLog.d("onCreate");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  /**
   * getWritableDatabase creates the file, and so runs onCreate, only when it does not yet exist.
   */
  public void createTables() {//建表，在`DeleteHelper#clearTable`后使用

    //使用 onCreate体 创建表。
    SQLiteDatabase db = this.getWritableDatabase();

    db.close();//用完后关闭
  }

  public Executor getDbExecutor() {
    return dbExecutor;
  }
}
