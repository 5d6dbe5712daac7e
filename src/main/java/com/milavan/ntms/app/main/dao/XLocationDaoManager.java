/*
 * Static wrappers over the LocationModel DAO from XDBManager's DAO session that stamp inserts with
 * the current time and read rows newest first. Each method catches any Throwable and prints it, so
 * insert returns false, the reads return null and delete simply returns.
 */
package com.milavan.ntms.app.main.dao;

import com.milavan.wireless.sdk.database.LocationModel;
import com.milavan.wireless.sdk.database.XDBManager;
import com.milavan.wireless.sdk.database.impl.LocationModelDao;

import java.util.List;

public class XLocationDaoManager {

  private XLocationDaoManager(){

  }

  public static boolean insert(LocationModel entity){
    boolean ret = false;
    try {
      LocationModelDao dao = XDBManager.getInstance().getDaoSession().getLocationModelDao();
      // Overwrites any time the caller set with now, the value that both read methods sort on.
      entity.setTime(System.currentTimeMillis());
      dao.insert(entity);
      ret = true;
    } catch (Throwable t) {
      t.printStackTrace();
    }
    return ret;
  }

  public static LocationModel readEntity() {
    try {
      // Sorting by Time descending with limit 1 yields only the most recent row.
      List<LocationModel> models = XDBManager.getInstance().getDaoSession().getLocationModelDao().queryBuilder().orderDesc(LocationModelDao.Properties.Time).limit(1).build().list();
      // Null stands both for an empty table and, in the catch below, for a failed read.
      return (models == null || models.size() == 0) ? null : models.get(0);
    } catch (Throwable e) {
      e.printStackTrace();
      return null;
    }
  }

  public static List<LocationModel> readEntities() {
    try {
      // All rows newest first; null on failure, which callers must tell apart from an empty list.
      return XDBManager.getInstance().getDaoSession().getLocationModelDao().queryBuilder().orderDesc(LocationModelDao.Properties.Time).build().list();
    } catch (Throwable e) {
      e.printStackTrace();
      return null;
    }
  }

  public static void delete(List<LocationModel> entities){
    try {
      // deleteInTx removes the given entities in one transaction.
      XDBManager.getInstance().getDaoSession().getLocationModelDao().deleteInTx(entities);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }


}
